/*
 * A lazily made singleton that opens one full-screen web page per openH5View call. callFunction
 * checks the function name and the url, and openH5View builds a dialog holding an H5SDKWebView on
 * the UI thread and remembers the view in mWebView. onActivityResult forwards results to that page
 * until its dialog is dismissed, at which point the field is cleared and the view destroyed.
 */
package com.elvano.h5sdklib;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.h5sdklib.view.H5SDKWebView;
import com.elvano.sdk.gtarcade.SdkManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Module "h5sdk": openH5View shows the page of the map's "url" over the game; closing it answers
 * H5ViewDidClose.
 */
public class H5SDKModule extends BCoreModule {

    /**
     * The JVM initializes this holder once, at the first getInstance call, so exactly one module
     * is created, and only when it is first asked for.
     */
    private static class InstanceImpl {
        private static final H5SDKModule mInstance = new H5SDKModule();
    }

    public static final H5SDKModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private H5SDKWebView mWebView;

    @Override
    public void attachBaseContext(Application application, Context context, String config) {
        BCoreLog.d("attachBaseContext");
        try {
            JSONObject json = new JSONObject(config);
            // A missing isApplyPermissionDialog key reads as true; config text that is not JSON is
            // only logged, and the Config value stays as it was.
            SdkManager.getInstance().getConfig().setApplyPermissionDialog(json.optBoolean("isApplyPermissionDialog", true));
        } catch (Exception e) {
            BCoreLog.w("h5sdk config: " + e);
        }
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("H5SDKModule:callFunction|" + funcName);
        // Any other function name, a null map or a missing url does nothing, and every call
        // returns null.
        if ("openH5View".equals(funcName) && params != null && params.get("url") != null) {
            openH5View(getActivity(), BCoreUrls.getInstance().getRequestUrl(String.valueOf(params.get("url"))));
        }
        return null;
    }

    private void openH5View(final Activity activity, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
                final H5SDKWebView webView = new H5SDKWebView(activity, dialog);
                dialog.setContentView(webView);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Cleared before destroy so that a late activity result is not handed to a
                        // destroyed view.
                        mWebView = null;
                        webView.destroy();
                        getModuleListener().onModule(getModuleName(), "H5ViewDidClose", "{}");
                    }
                });
                mWebView = webView;
                webView.loadUrl(url);
                dialog.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while no page is open are dropped here.
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getModuleName() {
        return "h5sdk";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
