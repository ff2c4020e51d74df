/*
 * Ties the analysis SDK to the module lifecycle. attachBaseContext gives the report handler the
 * report_url from the module's config text, appOnCreate starts AnalysisSDK with the foreign flag
 * from BCoreUrls, and init shares the module listener with StatsExternal. Each later callFunction
 * is dispatched by name to StatsExternal, and the module version reported is the SDK's own.
 */
package com.elvano.bcore.module.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.internal.ReportHandler;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Module registered as "stats": starts the analysis SDK with its config (report_url) and hands
 * every call to StatsExternal.
 */
public class StatsModule extends BCoreModule {

    /**
     * The holder class is loaded only on the first getInstance call, so the module is built lazily
     * and once.
     */
    private static class InstanceImpl {
        private static final StatsModule mInstance = new StatsModule();
    }

    public static final StatsModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String config) {
        BCoreLog.d("attachBaseContext");
        try {
            // Invalid JSON and a missing or non-string report_url both throw a JSONException,
            // which falls into the catch. The handler's URL is then left as it was.
            ReportHandler.getInstance().setReportUrl(new JSONObject(config).getString("report_url"));
        } catch (Exception e) {
            BCoreLog.w("stats config has no report_url, reports stay stored: " + config);
        }
    }

    @Override
    public void appOnCreate(Context context) {
        BCoreLog.d("appOnCreate");
        // The same foreign flag read from BCoreUrls decides how the SDK is started.
        AnalysisSDK.getInstance().init(context, BCoreUrls.getInstance().isForeign());
    }

    @Override
    public void init(Activity activity, Map<String, String> initInfo, OnModuleListener moduleListener) {
        super.init(activity, initInfo, moduleListener);
        // StatsExternal gets the very listener object that the base init received, assigned
        // straight into its field.
        StatsExternal.getInstance().listener = moduleListener;
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("StatsModule:callFunction " + funcName);
        return ClassUtils.invoke(StatsExternal.getInstance(), getModuleName(), funcName, params);
    }

    @Override
    public String getModuleName() {
        return "stats";
    }

    @Override
    public String getModuleVersion() {
        // The version comes from AnalysisSDK at each call rather than from a fixed string.
        return AnalysisSDK.getInstance().getVersion();
    }
}
