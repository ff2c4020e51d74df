package com.mellerel.framework;

import android.os.Handler;
import android.os.Looper;

import com.elvano.bcore.base.BCoreUrls;
import com.mellerel.framework.util.MelleRelLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form-encoded HTTP sends whose answer is a JSON object. With several URLs, each is tried in turn
 * until one answers. Every URL passes through BCoreUrls.getRequestUrl.
 */
public class MelleRelHttpApi {
    private static final String TAG = "MelleRelHttpApi";

    public enum MelleRelHttpMethod {
        GET, POST
    }

    /** Returns the answer, or null when the request or its JSON failed. */
    public JSONObject sendSync(MelleRelHttpMethod method, String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
            String requestUrl = BCoreUrls.getInstance().getRequestUrl(url);
            if (method == MelleRelHttpMethod.GET && form.length() > 0) {
                requestUrl += (requestUrl.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method.name());
            if (method == MelleRelHttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MelleRelLog.e(TAG, requestUrl + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            MelleRelLog.e(TAG, url + ": " + e);
            return null;
        }
    }

    public JSONObject sendSync(MelleRelHttpMethod method, String[] urls, Map<String, String> params) {
        for (String url : urls) {
            JSONObject json = sendSync(method, url, params);
            if (json != null) {
                return json;
            }
        }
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
                final JSONObject answer = json == null ? new JSONObject() : json;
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
