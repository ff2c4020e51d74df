package com.mellerel.bcore.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvano.bcore.utils.StringUtil;

import java.util.Map;

/**
 * Base of every platform SDK class named by a config entry's jar_name. PlatformHandler calls the
 * handler form (init(), initActivity, pay(Map), enterGame(), resetActivity ...); a plug-in
 * overrides the plug-in form (init(Activity), pay(float, ...), onEnterGame(), setActivity ...).
 * The handler form hands on to the plug-in form; every other step does nothing by default.
 */
public class PlatformTmp {

    protected Activity mActivity;

    public void applicationOnCreate(Context context) {
    }

    public void attachBaseContext(Context context) {
    }

    public void initActivity(Activity activity) {
        mActivity = activity;
        setActivity(activity);
    }

    public void resetActivity(Activity activity) {
        mActivity = activity;
        setActivity(activity);
    }

    public void setActivity(Activity activity) {
    }

    public void init() {
        init(mActivity);
    }

    public void init(Activity activity) {
    }

    public void login() {
    }

    public void logout() {
    }

    public int getLogoutType() {
        return 0;
    }

    public void exit() {
    }

    public void exitGame() {
    }

    public void enterGame() {
        onEnterGame();
    }

    public void onEnterGame() {
    }

    public void createRole() {
    }

    public void levelUp() {
    }

    public void guestUpgrade() {
    }

    /**
     * The game's pay keys (those PlatformHandler reads for a template) in the plug-in form:
     * price is the amount, itemname the product id, subject its name, extra the custom data.
     */
    public void pay(Map<String, Object> map) {
        String price = StringUtil.toString(map.get("price"));
        String subject = StringUtil.toString(map.get("subject"));
        pay(TextUtils.isEmpty(price) ? 0 : Float.parseFloat(price), StringUtil.toString(map.get("itemname")),
                subject, subject, "", "", subject, StringUtil.toString(map.get("extra")), 0);
    }

    public void pay(float amount, String productId, String productName, String productDesc, String pointRate,
                    String pointName, String orderTitle, String customData, int channelId) {
    }

    public void otherFunction(String functionName, String functionParam) {
    }

    public void KGOpenPrivacy(Map<String, Object> map) {
        PlatformHandler.getInstance().openPrivacy(map);
    }

    public void KGOpenUserService(Map<String, Object> map) {
        PlatformHandler.getInstance().openUserService(map);
    }

    public boolean hasForum() {
        return false;
    }

    public boolean hasUserCenter() {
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

    public void openForum() {
    }

    public void openUserCenter() {
    }

    public void openCustomerService() {
    }

    public void openFloatWindow() {
    }

    public void closeFloatWindow() {
    }

    public void openMainPage() {
    }

    public void openLoginPage() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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
