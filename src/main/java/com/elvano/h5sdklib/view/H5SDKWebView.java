/*
 * A page opened by H5SDKModule inside a dialog, whose JavaScript calls land in Bridge. The WebView
 * runs Bridge methods off the main thread, so close posts to the UI thread and loadUrl posts
 * itself when it has to. Choosing a picture is a round trip: chooseImage stores the callback name
 * and starts SdkActivity with UploadModel. The result comes back through
 * H5SDKModule.onActivityResult to onActivityResult here, which caches the picture's path and calls
 * the stored JavaScript function with its key.
 */
package com.elvano.h5sdklib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.webkit.WebView;

import com.elvano.h5sdklib.utils.BitmapUpload;
import com.elvano.h5sdklib.utils.H5SDKLog;
import com.elvano.h5sdklib.utils.JSCache;
import com.elvano.h5sdklib.utils.RecordUpload;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.web.UploadModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The H5 page. Its JavaScript reaches the SDK through the object "H5SDK": chooseImage (the picture
 * chooser; the chosen picture is kept in JSCache under the key handed to resultCallBack),
 * uploadImages (BitmapUpload), uploadRecord (RecordUpload) and close. Each takes a JSON object text.
 */
@SuppressLint("SetJavaScriptEnabled")
public class H5SDKWebView extends WebView {
    /**
     * onActivityResult ignores results that carry any other request code.
     */
    public static final int CHOOSE_IMAGE_REQ = 4801;

    private final Activity mActivity;
    private final Dialog mDialog;
    /**
     * Name of the JavaScript function from the last chooseImage call; a later call replaces it.
     */
    private String mChooseCallBack;

    public H5SDKWebView(Activity activity, Dialog dialog) {
        super(activity);
        mActivity = activity;
        mDialog = dialog;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links open inside this view instead of going to a browser app.
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new Bridge(), "H5SDK");
    }

    /** The upload callbacks answer from other threads; a WebView is only used on the main thread. */
    @Override
    public void loadUrl(final String url) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.loadUrl(url);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    H5SDKWebView.super.loadUrl(url);
                }
            });
        }
    }

    /** The picture chooser's answer: imagePath for a photo taken, the data URI for a picture picked. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CHOOSE_IMAGE_REQ || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String path = data.getStringExtra("imagePath");
        try {
            // A picked picture's content URI is copied into the cache directory, because only a
            // file path goes into JSCache; this path wins over imagePath when both are present.
            if (data.getData() != null) {
                File file = new File(mActivity.getCacheDir(), "h5pick_" + System.currentTimeMillis() + ".jpg");
                InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
                path = file.getAbsolutePath();
            }
        } catch (Exception e) {
            H5SDKLog.d("H5SDKWebView: cannot read the picked picture, " + e);
            // When the copy fails, the page gets no callback.
            return;
        }
        if (path == null) {
            return;
        }
        // The file name is the key, so /cache/h5pick_1.jpg is cached as "h5pick_1.jpg", and a
        // second picture with the same name replaces the first.
        String key = new File(path).getName();
        JSCache.imagePathMap.put(key, path);
        // JSONObject.quote turns the key into a quoted, escaped JavaScript string literal.
        loadUrl("javascript:" + mChooseCallBack + "(" + JSONObject.quote(key) + ");");
    }

    /**
     * Every value becomes text through String.valueOf, so a nested object arrives as its JSON text
     * and a JSON null as "null". Text that is not a JSON object throws out of the bridge method
     * that called this.
     */
    private static Map<String, String> toMap(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String name = it.next();
            map.put(name, String.valueOf(object.get(name)));
        }
        return map;
    }

    class Bridge {
        @JavascriptInterface
        public void chooseImage(String json) throws Exception {
            mChooseCallBack = toMap(json).get("resultCallBack");
            Intent intent = new Intent(mActivity, SdkActivity.class);
            // SdkActivity reads this extra and builds the named class by reflection.
            intent.putExtra("model", UploadModel.class.getName());
            mActivity.startActivityForResult(intent, CHOOSE_IMAGE_REQ);
        }

        @JavascriptInterface
        public void uploadImages(String json) throws Exception {
            new BitmapUpload().upLoad(mActivity, toMap(json), H5SDKWebView.this);
        }

        @JavascriptInterface
        public void uploadRecord(String json) throws Exception {
            new RecordUpload().startUpload(toMap(json), mActivity, H5SDKWebView.this);
        }

        @JavascriptInterface
        public void close() {
            // Dialogs must be dismissed on the UI thread, and bridge calls arrive on another
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            });
        }
    }
}
