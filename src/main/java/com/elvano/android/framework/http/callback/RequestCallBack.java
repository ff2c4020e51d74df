package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.ResponseInfo;
import com.elvano.android.framework.http.ResponseObject;

/**
 * Answers of one request, on the main thread. It has two forms: the generic one overrides
 * onStart / onSuccess(ResponseInfo) / onFailure(HttpException, String); the raw one overrides
 * onSuccess(ResponseObject) / onFailure(Exception), and the generic methods hand on to it: a body
 * that is no JSON object, or a status other than 200, comes to onFailure(Exception).
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(ResponseInfo<T> responseInfo) {
        ResponseObject object;
        try {
            if (responseInfo.statusCode != 200) {
                throw new IllegalStateException("HTTP " + responseInfo.statusCode + ": " + responseInfo.result);
            }
            object = new ResponseObject(JsonUtils.parseObject(String.valueOf(responseInfo.result)));
        } catch (Exception e) {
            onFailure(e);
            return;
        }
        onSuccess(object);
    }

    public void onFailure(HttpException error, String msg) {
        onFailure(error);
    }

    public void onSuccess(ResponseObject responseObject) {
    }

    public void onFailure(Exception exception) {
    }
}
