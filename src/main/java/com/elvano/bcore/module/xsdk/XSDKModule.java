/*
 * Hooks XSDKHandler into the module lifecycle. attachBaseContext passes the module's config text
 * to setConfig so that is_mix is known before any call, and callFunction dispatches each function
 * by name to the handler. The handler reads this module's listener back through
 * getInstance().getModuleListener() when it builds its callbacks.
 */
package com.elvano.bcore.module.xsdk;

import android.app.Application;
import android.content.Context;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * Module registered as "xsdk": game servers and roles. The XSDKHandler singleton does the work.
 */
public class XSDKModule extends BCoreModule {

    /**
     * The module is built lazily on the first getInstance call, which both the framework and
     * XSDKHandler use.
     */
    private static class InstanceImpl {
        private static final XSDKModule mInstance = new XSDKModule();
    }

    public static final XSDKModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String config) {
        BCoreLog.d("attachBaseContext");
        // The config text must be JSON for is_mix to be read; otherwise setConfig only logs it.
        XSDKHandler.getInstance().setConfig(config);
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("XSDKModule:callFunction|方法名为：" + funcName);
        // An unknown name gives null and a warning log, while an exception inside a handler method
        // propagates to the caller.
        return ClassUtils.invoke(XSDKHandler.getInstance(), getModuleName(), funcName, params);
    }

    @Override
    public String getModuleName() {
        return "xsdk";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
