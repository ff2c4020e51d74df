package com.elvano.bcore.module.mobpush;

import android.app.Activity;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;
import com.mob.pushsdk.MobPush;

import java.util.Map;

/**
 * Module side of push: routes each function by name to the method of the same name, hands the
 * module listener to MobPushCallback, and holds the hooks the implementation overrides. The tag
 * functions and removing one local notification go to MobPush here; their results come back
 * through the push receiver the implementation registered.
 */
public abstract class MobPushBase extends BCoreModule {

    @Override
    public void init(Activity activity, Map<String, String> initInfo, OnModuleListener moduleListener) {
        super.init(activity, initInfo, moduleListener);
        MobPushCallback.getInstance().setListener(moduleListener);
        init(activity, initInfo);
    }

    public void init(Activity activity, Map<String, String> sdkConfig) {
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("MobPushBase:callFunction|" + funcName);
        return ClassUtils.invoke(this, getModuleName(), funcName, params);
    }

    @Override
    public String getModuleName() {
        return BcorePushConst.MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }

    public void registerPush(Map<String, Object> map) {
    }

    public void bindUser(Map<String, Object> map) {
    }

    public void unBindUser(Map<String, Object> map) {
    }

    public void getBindUserId(Map<String, Object> map) {
    }

    public void getRegistrationId(Map<String, Object> map) {
    }

    public void addLocalNotification(Map<String, Object> map) {
    }

    public void clearLocalNotifications(Map<String, Object> map) {
    }

    public void removeLocalNotification(Map<String, Object> map) {
        if (checkFuc(map, "identifier")) {
            MobPush.removeLocalNotification(Integer.parseInt((String) map.get("identifier")));
        }
    }

    /**
     * tags: one string, tags separated by commas.
     */
    public void addTags(Map<String, Object> map) {
        if (checkFuc(map, "tags")) {
            MobPush.addTags(((String) map.get("tags")).split(","));
        }
    }

    public void deleteTags(Map<String, Object> map) {
        if (checkFuc(map, "tags")) {
            MobPush.deleteTags(((String) map.get("tags")).split(","));
        }
    }

    public void cleanTags(Map<String, Object> map) {
        MobPush.cleanTags();
    }

    public void getTags(Map<String, Object> map) {
        MobPush.getTags();
    }

    private boolean checkFuc(Map<String, Object> map, String key) {
        if (map == null || !(map.get(key) instanceof String)) {
            BCoreLog.e("checkFuc: " + key + " is not string");
            return false;
        }
        return true;
    }
}
