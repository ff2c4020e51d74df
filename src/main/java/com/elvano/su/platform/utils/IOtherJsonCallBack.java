package com.elvano.su.platform.utils;

public interface IOtherJsonCallBack {
    /** On status 1 data is the answer's "data" JSON, else the server's msg or the error. */
    void onCallBack(int status, String data);
}
