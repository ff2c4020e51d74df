package com.mellerel.openapi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;

/**
 * The activity's lifecycle for the SDK: each hook forwards to the matching method of every module
 * MelleRel.init brought up (forbidden ones excepted).
 */
public class MelleRel$lifecycle {

    public static void onStart() {
        for (BCoreModule module : BCoreModuleManager.getInstance().getActiveModules()) {
            module.onStart();
        }
    }

    public static void onRestart() {
        for (BCoreModule module : BCoreModuleManager.getInstance().getActiveModules()) {
            module.onRestart();
        }
    }

    public static void onResume() {
        for (BCoreModule module : BCoreModuleManager.getInstance().getActiveModules()) {
            module.onResume();
        }
    }

    public static void onPause() {
        for (BCoreModule module : BCoreModuleManager.getInstance().getActiveModules()) {
            module.onPause();
        }
    }

    public static void onStop() {
        for (BCoreModule module : BCoreModuleManager.getInstance().getActiveModules()) {
            module.onStop();
        }
    }

    public static void onDestroy() {
        for (BCoreModule module : BCoreModuleManager.getInstance().getActiveModules()) {
            module.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (BCoreModule module : BCoreModuleManager.getInstance().getActiveModules()) {
            module.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BCoreModule module : BCoreModuleManager.getInstance().getActiveModules()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        for (BCoreModule module : BCoreModuleManager.getInstance().getActiveModules()) {
            module.onSaveInstanceState(outState);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (BCoreModule module : BCoreModuleManager.getInstance().getActiveModules()) {
            module.onConfigurationChanged(newConfig);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BCoreModule module : BCoreModuleManager.getInstance().getActiveModules()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
