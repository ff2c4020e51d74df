/*
 * Sends form or multipart POST requests over HttpURLConnection. send() resolves the URL through
 * BCoreUrls, calls onStart on the caller's thread, then runs request() on a shared pool, tries
 * again after each IOException and posts the outcome to the main looper. sendSync() makes one
 * attempt on the calling thread. request() picks the body form from RequestParams: no file
 * parameters gives a urlencoded body, any file gives multipart, and the whole body is built in
 * memory before it is written.
 */
package com.elvano.android.framework;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.ResponseInfo;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.android.framework.http.client.util.EasyX509TrustManager;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.bcore.base.BCoreUrls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The framework's HTTP client. send() makes the request on a background thread and answers on the
 * main thread: any status the server gives comes to onSuccess with its code and body; only a
 * request that gets no answer comes to onFailure, after the configured number of retries. Every
 * URL passes through BCoreUrls.getRequestUrl, and https goes through EasyX509TrustManager.
 */
public class HttpUtils {
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones, so several
     * send() calls run in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Separates the parts of a multipart body and is named in that body's Content-Type header.
     */
    private static final String BOUNDARY = "----ElvanoFormBoundary7MA4YWxk";

    /**
     * Read by the worker of each later send(): with count n a request is tried up to n+1 times,
     * e.g. 2 gives three attempts; a negative count makes no attempt and goes straight to
     * onFailure.
     */
    private int retryCount = 0;

    /** How many times a request that got no answer is sent again; 0 (the default) sends it once. */
    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public <T> void send(final HttpMethod method, String url, final RequestParams params, final RequestCallBack<T> callBack) {
        // Resolved once, before the worker starts, so every retry goes to the same address.
        final String requestUrl = BCoreUrls.getInstance().getRequestUrl(url);
        final Handler main = new Handler(Looper.getMainLooper());
        // Runs on the thread that called send, before any network work, not through the main
        // handler.
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                IOException last = null;
                // Only IOException leads to another attempt; any HTTP status, 4xx and 5xx
                // included, is an answer and ends the loop in onSuccess.
                for (int i = 0; i <= retryCount; i++) {
                    try {
                        final ResponseInfo<T> info = request(method, requestUrl, params);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(info);
                            }
                        });
                        // Returning skips the failure path, so at most one of onSuccess and
                        // onFailure is posted per send.
                        return;
                    } catch (IOException e) {
                        LogUtils.d("request " + requestUrl + " failed (" + (i + 1) + "): " + e);
                        last = e;
                    }
                }
                // last holds the error of the final attempt; earlier ones are only logged.
                final HttpException error = new HttpException(last);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(error, error.getMessage());
                    }
                });
            }
        });
    }

    /** Sends once, on the calling thread. */
    public ResponseInfo<String> sendSync(HttpMethod method, String url, RequestParams params) throws IOException {
        return request(method, BCoreUrls.getInstance().getRequestUrl(url), params);
    }

    @SuppressWarnings("unchecked")
    private <T> ResponseInfo<T> request(HttpMethod method, String url, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn instanceof HttpsURLConnection) {
                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[]{new EasyX509TrustManager((KeyStore) null)}, null);
                    ((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
                } catch (Exception e) {
                    // SSL setup errors become IOException so they take the same retry path as
                    // network errors.
                    throw new IOException(e);
                }
            }
            conn.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body;
            if (params.getFileParams().isEmpty()) {
                // Set after the caller's headers, so it replaces any Content-Type given through
                // params.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = formBody(params).getBytes("UTF-8");
            } else {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                body = multipartBody(params);
            }
            // A fixed length also keeps the connection from sending a POST again on its own.
            conn.setDoOutput(true);
            // The body is complete before this, so its length is known; e.g. the form "a=1&b=2"
            // declares 7 bytes.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int status = conn.getResponseCode();
            // For an error status the body is on the error stream, which is null when the server
            // sent none; reading it here keeps a 404 an answer rather than a retry.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, answer);
            }
            // The body is always decoded as UTF-8 text and cast to T, so callers must use String
            // for T.
            return new ResponseInfo<T>(status, (T) answer.toString("UTF-8"));
        } finally {
            // Runs whether reading succeeded or threw, releasing the connection either way.
            conn.disconnect();
        }
    }

    private static String formBody(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.getBodyParams().entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are percent-encoded with spaces as '+', and a null value is sent
            // empty; e.g. key "a b" with null gives "a+b=".
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] multipartBody(RequestParams params) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Text parts come first, then files, each in the order they were added to RequestParams.
        for (Map.Entry<String, String> param : params.getBodyParams().entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\n\r\n" + (param.getValue() == null ? "" : param.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> param : params.getFileParams().entrySet()) {
            File file = param.getValue();
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + params.getFileType(param.getKey())
                    + "\r\n\r\n").getBytes("UTF-8"));
            copy(new FileInputStream(file), out);
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter carries two trailing dashes after the boundary.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Stops when read gives 0 or -1; the input is closed but the output is left open for the
        // caller to keep writing.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
    }
}
