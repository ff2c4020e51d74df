package com.elvano.gserver;

/**
 * Answer of a role deletion.
 */
public interface GSDeleteCallBack {

    void onComplete(boolean success, int code, String msg);
}
