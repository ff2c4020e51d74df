/*
 * A base class whose every hook does nothing or gives a default answer. A platform SDK subclass
 * overrides only the steps it handles. Any hook it leaves alone stays silent: queries answer false
 * and getLogoutType answers 0, so an SDK that overrides nothing claims no forum, user center,
 * customer service, float window or guest state. The caller passes game data to each step as JSON
 * text, and the base ignores it.
 */
package com.mellerel.framework.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The other kind of platform SDK class PlatformHandler dispatches to: a jar_name class that is no
 * PlatformTmp. Each step gets the game data (PlatformData's GameParams.convert()) as JSON text;
 * every step does nothing unless the SDK overrides it.
 */
public class MelleRelPlatformTemplate {

    public void onApplicationCreate(Context context) {
    }

    public void onAttachBaseContext(Context context) {
    }

    public void onInitActivity(Activity activity) {
    }

    public void onInit() {
    }

    public void onLogin(String gameData) {
    }

    public void logout(String gameData) {
    }

    /**
     * Gives 0 unless a subclass returns its own value; nothing in this class reads or interprets
     * the number.
     */
    public int getLogoutType() {
        return 0;
    }

    public void onExit(String gameData) {
    }

    public void onExitGame(String gameData) {
    }

    public void onEnterGame(String gameData) {
    }

    public void onCreateRole(String gameData) {
    }

    public void onLevelUp(String gameData) {
    }

    public void onGuestUpgrade(String gameData) {
    }

    /**
     * Takes the order data text, not the general game data that the other steps get.
     */
    public void onPay(String gameOrderData) {
    }

    /**
     * A free-form hook: the function name and its parameter text come in as given, and the base
     * class ignores both.
     */
    public void callOtherFunction(String functionName, String functionParam) {
    }

    /**
     * This query and the three after it, plus isGuest, all answer false here. A subclass must
     * override each feature it offers before that feature is reported as present.
     */
    public boolean hasForum() {
        return false;
    }

    public boolean hasPlatformCenter() {
        return false;
    }

    public boolean hasCustomerService() {
        return false;
    }

    public boolean hasFloatWindow() {
        return false;
    }

    public boolean isGuest() {
        return false;
    }

    public void onOpenForum(String gameData) {
    }

    public void onOpenUserCenter(String gameData) {
    }

    public void onOpenCustomerService(String gameData) {
    }

    public void onOpenMainPage(String gameData) {
    }

    public void onOpenLoginPage(String gameData) {
    }

    /**
     * Opening and closing the float window take no game data, unlike the other open steps.
     */
    public void onOpenFloatWindow() {
    }

    public void onCloseFloatWindow() {
    }

    /**
     * The activity result, configuration, intent, state and lifecycle hooks below take the same
     * arguments as Activity's callbacks of those names; each is empty in the base.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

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
}
