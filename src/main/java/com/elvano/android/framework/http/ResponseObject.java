package com.elvano.android.framework.http;

/**
 * An answer whose body is read as a JSON object (a com.elvano.android.framework.json.JSONObject).
 */
public class ResponseObject {
    public final Object result;

    public ResponseObject(Object result) {
        this.result = result;
    }
}
