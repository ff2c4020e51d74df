/*
 * Base of every SDK module: it keeps the activity and listener handed over by init together with
 * an init flag, and declares the call entry, name and version each module must supply. The
 * lifecycle hooks are empty, so a subclass overrides only those it needs.
 */
package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * A module of the SDK. MelleRel creates each configured module through its static getInstance(),
 * calls attachBaseContext, appOnCreate and init, routes MelleRel.invoke to callFunction and the
 * activity's lifecycle to the hooks below (which do nothing unless overridden).
 */
public abstract class BCoreModule {

    /**
     * Protected so subclasses can answer through it directly; null until init runs.
     */
    protected OnModuleListener mModuleListener;

    private Activity mActivity;

    /**
     * Turns true only in this class's init, so a subclass overriding init must call super.init for
     * isInit to report true.
     */
    private boolean mInit = false;

    public void attachBaseContext(Application application, Context base, String config) {
    }

    public void appOnCreate(Context context) {
    }

    public void init(Activity activity, Map<String, String> initInfo, OnModuleListener moduleListener) {
        mActivity = activity;
        mModuleListener = moduleListener;
        mInit = true;
    }

    public boolean isInit() {
        return mInit;
    }

    /**
     * Null before init; after resetActivity it gives the activity passed there.
     */
    public Activity getActivity() {
        return mActivity;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }

    /**
     * Replaces only the activity; the listener and the init flag stay as init set them.
     */
    public void resetActivity(Activity currentViewActivity) {
        mActivity = currentViewActivity;
    }

    public abstract Object callFunction(String funcName, Map<String, Object> params);

    public abstract String getModuleName();

    public abstract String getModuleVersion();

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
