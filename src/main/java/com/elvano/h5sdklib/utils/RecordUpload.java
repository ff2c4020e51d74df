/*
 * Uploads one recording file, given by path, with an RSA-encrypted, Base64-encoded token that
 * describes it. It reports simulated progress, the result or an error to the web page by calling
 * JavaScript functions the page named. startUpload builds the token and the request. Its callback
 * object shares a volatile done flag with a progress thread started in onStart, so ticking stops
 * when the request ends.
 */
package com.elvano.h5sdklib.utils;

import android.app.Activity;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.ResponseInfo;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.h5sdklib.view.H5SDKWebView;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RecordUpload
 * @Description: 录音上传类
 */
public class RecordUpload {
    private static final String RECORD_UPLOAD_URL = "https://sdkcgi.example/Api/upload/h5sdk";

    public RecordUpload() {
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    public void startUpload(Map<String, String> params, final Activity activity, final H5SDKWebView webView) {
        try {
            // resId is used as a filesystem path; only its last segment goes into the token, while
            // the whole file is attached as the file part.
            String resId = params.get("resId");
            final String resultCallBack = params.get("resultCallBack");
            final String progressCallBack = params.get("progressCallBack");
            final String failCallback = params.get("failCallback");

            JSONObject jsonObject = new JSONObject();
            JSONArray data = new JSONArray();
            RequestParams requestParams = new RequestParams();

            // count和data
            int ts = (int) (System.currentTimeMillis() / 1000);

            H5SDKLog.d("RecordUpload:startUpload|" + "录音的路径为：" + resId);
            File file = new File(resId);
            final String fileName = file.getName();
            data.put(0, fileName);
            // count is fixed at 1 and data holds just the file name, matching the single file part
            // added below.
            jsonObject.put("count", 1);
            jsonObject.put("data", data);
            jsonObject.put("ts", ts);

            // 加密
            PublicKey publicKey = RSAUtils.loadPublicKey(activity.getResources().getAssets().open("rsa_public_key.pem"));

            // 上传录音文件
            requestParams.addBodyParameter("token",
                    Base64Utils.encode(RSAUtils.encryptData(jsonObject.toString().getBytes(), publicKey)));
            requestParams.addBodyParameter("file", file);

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpMethod.POST, RECORD_UPLOAD_URL, requestParams, new RequestCallBack<String>() {
                // Written by onSuccess and onFailure, read by the progress thread; volatile makes
                // each write visible there without locking.
                private volatile boolean done;

                @Override
                public void onStart() {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Ticks every 100 ms by 1, so the page sees 1, 2 and so on up to 94
                            // over roughly 9.4 seconds, unless done is set first, in which case
                            // the loop ends without a further report.
                            int count = 0;
                            while (true) {
                                try {
                                    Thread.sleep(100);
                                    count++;
                                    if (done) {
                                        break;
                                    }
                                    webView.loadUrl("javascript:" + progressCallBack + "(" + count + ");");
                                    if (count >= 94) {
                                        break;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    done = true;
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        if ("1".equals(json.optString("ret"))) {
                            String jsonData = json.optString("data");
                            JSONObject object = new JSONObject(jsonData);
                            // Here img is read as a single string, not as an array as in the image
                            // upload reply.
                            String voiceName = object.getString("img");
                            JSONObject jsonObject = new JSONObject();
                            // This local object shadows the token object of the same name; the
                            // page gets one string joining local and server names with a bar, e.g.
                            // local rec1 and server s9 give rec1|s9.
                            jsonObject.put("result", fileName + "|" + voiceName);
                            webView.loadUrl("javascript:" + resultCallBack + "(" + jsonObject + ");");
                        } else {
                            String message = json.optString("msg");
                            webView.loadUrl("javascript:" + failCallback + "(" + toJsString(message) + ");");
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or that lacks data or img, ends here and
                        // is reported to failCallback with the parser's message.
                        e.printStackTrace();
                        webView.loadUrl("javascript:" + failCallback + "(" + toJsString(e.getMessage()) + ");");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // done is set first so the progress thread stops at its next check.
                    done = true;
                    H5SDKLog.d("RecordUpload:startUpload|" + "录音上传失败");
                    webView.loadUrl("javascript:" + failCallback + "(" + toJsString(msg) + ");");
                }

            });

        } catch (JSONException e) {
            // These catches cover failures before the request is sent, such as building the token
            // or reading the key asset; failCallback is read again from params because the earlier
            // local is scoped to the try.
            e.printStackTrace();
            webView.loadUrl("javascript:" + params.get("failCallback") + "(" + toJsString(e.getMessage()) + ");");
        } catch (IOException e) {
            e.printStackTrace();
            webView.loadUrl("javascript:" + params.get("failCallback") + "(" + toJsString(e.getMessage()) + ");");
        } catch (Exception e) {
            e.printStackTrace();
            webView.loadUrl("javascript:" + params.get("failCallback") + "(" + toJsString(e.getMessage()) + ");");
        }
    }
}
