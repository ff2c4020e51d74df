package com.mellerel.openapi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;

import java.util.List;

/**
 * The activity's lifecycle for the SDK: each hook forwards to the matching method of every module
 * MelleRel.init brought up (forbidden ones excepted).
 */
public class MelleRel$lifecycle {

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
