/*
 * Sends form-encoded requests through HttpUtils and turns each answer into a JSON object. Any
 * failure becomes null, and the URL-list variant uses that null to move on to the next URL. The
 * asynchronous send does this on a new thread and hands the result, or an empty object, to the
 * callback on the main thread.
 */
package com.mellerel.framework;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.ResponseInfo;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.mellerel.framework.util.MelleRelLog;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form-encoded HTTP sends, through the framework's HttpUtils, whose answer is a JSON object. With
 * several URLs, each is tried in turn until one answers.
 */
public class MelleRelHttpApi {
    private static final String TAG = "MelleRelHttpApi";

    public enum MelleRelHttpMethod {
        POST
    }

    /** Returns the answer, or null when the request or its JSON failed. */
    public JSONObject sendSync(MelleRelHttpMethod method, String url, Map<String, String> params) {
        try {
            RequestParams request = new RequestParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    request.addBodyParameter(e.getKey(), e.getValue());
                }
            }
            // The request always goes out as POST; the method argument is not read, and the enum
            // offers only POST.
            ResponseInfo<String> answer = new HttpUtils().sendSync(HttpMethod.POST, url, request);
            // Any status other than 200 counts as no answer, even when the body holds JSON.
            if (answer.statusCode != HttpURLConnection.HTTP_OK) {
                MelleRelLog.e(TAG, url + " answered " + answer.statusCode);
                return null;
            }
            // A body that is not a JSON object throws here and ends in the catch, giving null.
            return new JSONObject(answer.result);
        } catch (Exception e) {
            MelleRelLog.e(TAG, url + ": " + e);
            return null;
        }
    }

    public JSONObject sendSync(MelleRelHttpMethod method, String[] urls, Map<String, String> params) {
        // Tried in order until one answers: for urls {a, b}, if a answers 500 and b answers 200
        // with valid JSON, b's object is returned.
        for (String url : urls) {
            JSONObject json = sendSync(method, url, params);
            if (json != null) {
                return json;
            }
        }
        // Reached when every URL failed, or when the array is empty.
        return null;
    }

    public void send(MelleRelHttpMethod method, String url, Map<String, String> params, IHttpRequestJsonCallBack callBack) {
        send(method, new String[]{url}, params, callBack);
    }

    /** Sends on a new thread and answers on the main thread. */
    public void send(final MelleRelHttpMethod method, final String[] urls, final Map<String, String> params,
                     final IHttpRequestJsonCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = sendSync(method, urls, params);
                // Callers never get null; an empty object means no URL answered.
                final JSONObject answer = json == null ? new JSONObject() : json;
                // The Handler is bound to the main looper, so the callback runs on the main thread
                // whatever thread sends.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(answer);
                    }
                });
            }
        }).start();
    }
}
