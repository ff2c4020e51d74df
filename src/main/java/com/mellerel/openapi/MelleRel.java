package com.mellerel.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreConst;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry: init brings up the modules of the config asset, invoke* call a module's
 * function, and every module answer reaches the game's OnMelleRelListener.
 */
public class MelleRel {

    /** The module whose answers come through OnModuleListener.callback. */
    static final String PLATFORM = "platform";

    private static OnMelleRelListener sListener;

    /** The one listener every module gets in init. */
    static final OnModuleListener sModuleListener = new OnModuleListener() {
        @Override
        public void onModule(String moduleName, String funcName, String result) {
            answer(moduleName, funcName, result);
        }

        @Override
        public void onModule(String moduleName, String funcName, int code, Object data) {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", code == BCoreConst.CODE_SUCCESS ? "success" : "failed");
            json.put("data", data);
            answer(moduleName, funcName, json.toJSONString());
        }

        @Override
        public void callback(String funcName, String result) {
            answer(PLATFORM, funcName, result);
        }
    };

    private static void answer(String moduleName, String funcName, String result) {
        BCoreLog.d("answer " + moduleName + "." + funcName);
        if (sListener == null) {
            BCoreLog.w("no OnMelleRelListener, answer of " + moduleName + "." + funcName + " dropped");
            return;
        }
        sListener.onMelleRel(moduleName, funcName, result);
    }

    public static void openLog(boolean open) {
        BCoreLog.setOpen(open);
    }

    /**
     * Reads the config asset and creates each configured module through its static
     * getInstance(); then runs attachBaseContext(application, application, module config text) on
     * all, appOnCreate(application) on all, and init(activity, module config as a map, module
     * listener) on all. A module forbidden on the way gets no later step.
     */
    public static void init(Activity activity, OnMelleRelListener listener) {
        sListener = listener;
        Application application = activity.getApplication();
        ConfigHandler.getInstance().load(application);
        BCoreModuleManager manager = BCoreModuleManager.getInstance();
        manager.clear();
        Map<BCoreModule, JSONObject> configs = new HashMap<BCoreModule, JSONObject>();
        for (Object entry : ConfigHandler.getInstance().getModules()) {
            JSONObject moduleJson = (JSONObject) entry;
            String name = moduleJson.getString("name");
            BCoreModule module = ClassUtils.getInstance(moduleJson.getString("class"), BCoreModule.class);
            if (module == null) {
                BCoreLog.e("module " + name + " not created, class " + moduleJson.getString("class"));
                continue;
            }
            Object config = moduleJson.get("config");
            configs.put(module, config instanceof JSONObject ? (JSONObject) config : new JSONObject());
            manager.addModule(name, module);
        }
        for (BCoreModule module : manager.getActiveModules()) {
            module.attachBaseContext(application, application, configs.get(module).toJSONString());
        }
        for (BCoreModule module : manager.getActiveModules()) {
            module.appOnCreate(application);
        }
        for (BCoreModule module : manager.getActiveModules()) {
            module.init(activity, StringUtil.jsonToMap(configs.get(module)), sModuleListener);
            BCoreLog.d("module " + module.getModuleName() + " " + module.getModuleVersion() + " initialised");
        }
    }

    /**
     * The module's callFunction(funcName, params) result; null, with a log line, when the module
     * is not configured or is forbidden.
     */
    @SuppressWarnings("unchecked")
    public static Object invoke(String moduleName, String funcName, Map<String, ?> params) {
        BCoreModuleManager manager = BCoreModuleManager.getInstance();
        BCoreModule module = manager.getModule(moduleName);
        if (module == null) {
            BCoreLog.w("module " + moduleName + " is not configured, " + funcName + " not called");
            return null;
        }
        if (manager.isModuleForbid(moduleName)) {
            BCoreLog.w("module " + moduleName + " is forbidden, " + funcName + " not called");
            return null;
        }
        return module.callFunction(funcName, (Map<String, Object>) params);
    }

    /** invoke's result as a boolean: true only for true or "true". */
    public static boolean invokeBool(String moduleName, String funcName, Map<String, ?> params) {
        return Boolean.parseBoolean(String.valueOf(invoke(moduleName, funcName, params)));
    }

    /** invoke's result as text; "" for no result. */
    public static String invokeString(String moduleName, String funcName, Map<String, ?> params) {
        return StringUtil.toString(invoke(moduleName, funcName, params));
    }

    /**
     * The activity's lifecycle for the SDK: each hook forwards to the matching method of every module
     * MelleRel.init brought up (forbidden ones excepted).
     */
    public static class lifecycle {

        /** The modules a hook reaches, each logged as "hook -> module". */
        private static List<BCoreModule> reach(String hook) {
            List<BCoreModule> modules = BCoreModuleManager.getInstance().getActiveModules();
            for (BCoreModule module : modules) {
                BCoreLog.d(hook + " -> " + module.getModuleName());
            }
            return modules;
        }

        public static void onStart() {
            for (BCoreModule module : reach("onStart")) {
                module.onStart();
            }
        }

        public static void onRestart() {
            for (BCoreModule module : reach("onRestart")) {
                module.onRestart();
            }
        }

        public static void onResume() {
            for (BCoreModule module : reach("onResume")) {
                module.onResume();
            }
        }

        public static void onPause() {
            for (BCoreModule module : reach("onPause")) {
                module.onPause();
            }
        }

        public static void onStop() {
            for (BCoreModule module : reach("onStop")) {
                module.onStop();
            }
        }

        public static void onDestroy() {
            for (BCoreModule module : reach("onDestroy")) {
                module.onDestroy();
            }
        }

        public static void onNewIntent(Intent intent) {
            for (BCoreModule module : reach("onNewIntent")) {
                module.onNewIntent(intent);
            }
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (BCoreModule module : reach("onActivityResult")) {
                module.onActivityResult(requestCode, resultCode, data);
            }
        }

        public static void onSaveInstanceState(Bundle outState) {
            for (BCoreModule module : reach("onSaveInstanceState")) {
                module.onSaveInstanceState(outState);
            }
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            for (BCoreModule module : reach("onConfigurationChanged")) {
                module.onConfigurationChanged(newConfig);
            }
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (BCoreModule module : reach("onRequestPermissionsResult")) {
                module.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
