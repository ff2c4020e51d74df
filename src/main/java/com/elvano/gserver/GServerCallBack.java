package com.elvano.gserver;

import java.util.List;

/**
 * Answer of a server-list query: the total count and one JSON object text per server.
 */
public interface GServerCallBack {

    void onFailure(int code, String msg);

    void onSuccess(int count, List<String> infoList);
}
