package com.mellerel.framework;

import org.json.JSONObject;

/**
 * Answer of an asynchronous MelleRelHttpApi send, on the main thread. The JSON is empty when no
 * URL answered.
 */
public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject jsonObj);
}
