/*
 * Adapts the push library to the base push module as one process-wide singleton. attachBaseContext
 * reads is_abroad from the JSON config, and appOnCreate later applies it with the default
 * notification icon, so attachBaseContext must run first for the value to take effect. init keeps
 * the activity as context, starts the push manager with the shared pushListener and submits
 * privacy consent. Most public methods take the caller's argument map and forward to
 * MobPushManager. Results come back through pushListener, which wraps each one with its code and
 * function name, serializes it with Gson and hands it to MobPushCallback keyed by that function
 * name.
 */
package com.mellerel.formobpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.pushsdk.MobPush;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.mobpush.BcorePushConst;
import com.elvano.bcore.module.mobpush.MobPushBase;
import com.elvano.bcore.module.mobpush.MobPushCallback;
import com.elvano.sdk.mobpush.MobPushManager;
import com.elvano.sdk.mobpush.PushListener;
import com.elvano.sdk.mobpush.config.PushBean;
import com.elvano.sdk.mobpush.config.PushCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mobpush SDK 一方包装实现
 */

public class MobpushImpl extends MobPushBase {


    /**
     * Created lazily by getInstance under the class lock; the constructor is private, so this is
     * the only instance.
     */
    private static MobpushImpl instance;
    /**
     * Logged on init to identify this wrapper in logs.
     */
    private final String version = "MobpushImpl_1.1.2";
    /**
     * Passed to MobPush.setDomainAbroad in appOnCreate; stays 0 when the config has no numeric
     * is_abroad entry.
     */
    private int isAbroad = 0;
    /**
     * Null until init stores the activity; setNotifyIcon refuses to run while it is null.
     */
    private Context context;
    private Map<String, String> sdkConfig;
    /**
     * Created once in the constructor; every forwarding method below goes through this manager.
     */
    private MobPushManager pushManager;

    private MobpushImpl() {
        pushManager = MobPushManager.newInstance();
    }

    /**
     * Synchronized so two threads calling first at the same moment cannot create two instances.
     */
    public static synchronized MobpushImpl getInstance() {
        if (instance == null) {
            instance = new MobpushImpl();
        }
        return instance;
    }

    @Override
    public void attachBaseContext(Application application, Context base, String config) {
        BCoreLog.d("MobpushImplattachBaseContext");
        super.attachBaseContext(application, base, config);
        try {
            JSONObject configObj = new JSONObject(config);
            // getString throws JSONException for a missing key, and parseInt NumberFormatException
            // for a non-numeric value; the catch below logs either and leaves isAbroad at 0.
            String isAbroadStr = configObj.getString("is_abroad");
            // An empty string is skipped and leaves isAbroad at 0.
            if (!TextUtils.isEmpty(isAbroadStr)) {
                isAbroad = Integer.parseInt(isAbroadStr);
                BCoreLog.d("MobpushImplisabroad " + isAbroad);
            }
        } catch (JSONException | NumberFormatException e) {
            BCoreLog.d("MobpushImpl config error:" + e.getMessage());
        }
    }

    @Override
    public void init(Activity activity, Map<String, String> sdkConfig) {
        BCoreLog.d("MobpushImplinit " + version);
        super.init(activity, sdkConfig);
        context = activity;
        // Asynchronous results of later manager calls arrive through pushListener.
        pushManager.init(activity, pushListener);

        // Always reports consent as granted; both outcomes are only logged and nothing waits on
        // them.
        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                Log.d("MobpushImpl", "隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("MobpushImpl", "隐私协议授权结果提交：失败");
            }
        });
    }

    @Override
    public void appOnCreate(Context base) {
        super.appOnCreate(base);
        MobSDK.init(base);
        // Uses the isAbroad parsed in attachBaseContext; if that step found no usable value, 0 is
        // passed.
        MobPush.setDomainAbroad(isAbroad);
        try {
            // getIdentifier returns 0 when the package has no drawable named push_icon; that is
            // logged, but 0 is still passed to setNotifyIcon.
            int res_ID = base.getResources().getIdentifier("push_icon", "drawable", base.getPackageName());
            if (res_ID == 0) {
                BCoreLog.e("error:icon is null");
            }
            MobPush.setNotifyIcon(res_ID);
        } catch (Exception e) {
            BCoreLog.e("error icon res");
        }
    }

    @Override
    public void registerPush(Map<String, Object> map) {
        BCoreLog.d("registerPush");
        super.registerPush(map);
        pushManager.registerPush();
    }

    @Override
    public void bindUser(Map<String, Object> map) {
        BCoreLog.d("bindUser");
        // checkFuc is false for a null map, a missing key or a non-String value, and then no bind
        // happens.
        if (checkFuc(map, "osdk_user_id")) {
            String userid = (String) map.get("osdk_user_id");
            pushManager.bindUser(userid);
        }
    }

    public void deleteUser(Map<String, Object> map) {
        BCoreLog.d("deleteUser兼容IOS/unity");
        // Alias so callers using the delete name reach the same unbind path.
        unBindUser(map);
    }

    @Override
    public void unBindUser(Map<String, Object> map) {
        super.unBindUser(map);
        BCoreLog.d("unBindUser");
        // The map is not read here; the current binding is dropped whatever it holds.
        pushManager.UnBind();
    }

    @Override
    public void getBindUserId(Map<String, Object> map) {
        super.getBindUserId(map);
        BCoreLog.d("getBindUserId");
        // The id is not returned here; it arrives later through pushListener.
        pushManager.getBindUserId();
    }

    @Override
    public void addLocalNotification(Map<String, Object> map) {
        BCoreLog.d("addLocalNotification");
        super.addLocalNotification(map);
        // A null map does nothing and sends no callback.
        if (map != null) {
            try {
                Map<String, String> params = new HashMap<>();
                // Caller keys are renamed for the manager: alertTitle to title, alertBody to
                // content, identifier to notificationId, fireDate to timeTamp. A missing key makes
                // toString throw NullPointerException, which the catch below logs, so neither the
                // manager call nor the callback happens.
                params.put("title", map.get("alertTitle").toString());
                params.put("content", map.get("alertBody").toString());
                params.put("isAlarm", map.get("isAlarm").toString());
                params.put("notificationId", map.get("identifier").toString());
                params.put("timeTamp", map.get("fireDate").toString());

                pushManager.addLocalNotification(params);

                // The reply echoes the caller's own key names and reports PushCode.SUCCESS once
                // the manager call returns without throwing.
                LocPushBean result = new LocPushBean();
                LocBean notification = new LocBean();
                notification.setAlertBody(map.get("alertBody").toString());
                notification.setAlertTitle(map.get("alertTitle").toString());
                notification.setIsAlarm(map.get("isAlarm").toString());
                notification.setIdentifier(map.get("identifier").toString());
                notification.setFireDate(map.get("fireDate").toString());

                result.setCode(PushCode.SUCCESS);
                result.setMsg("添加本地推送成功");
                result.setData(notification);
                MobPushCallback.getInstance().pushCallback(BcorePushConst.ADDLOCALNOTIFICATION, new Gson().toJson(result));
            } catch (Exception ex) {
                BCoreLog.e("addLocalNotification" + ex.getMessage());
            }
        }
    }

    public void deleteLocalNotification(Map<String, Object> map) {
        BCoreLog.d("deleteLocalNotification兼容IOS/unity");
        removeLocalNotification(map);
    }

    @Override
    public void removeLocalNotification(Map<String, Object> map) {
        BCoreLog.d("removeLocalNotification");
        // Only the base class handles removal; the push manager is not called.
        super.removeLocalNotification(map);
    }

    public void deleteAllLocalNotifications(Map<String, Object> map) {
        BCoreLog.d("deleteAllLocalNotifications兼容IOS/unity");
        clearLocalNotifications(map);
    }

    public void setClickNotificationToLaunchMainActivity(Map<String, Object> map) {
        BCoreLog.d("deleteAllLocalNotifications兼容IOS/unity");
        // The map is ignored and false is always passed.
        pushManager.setClickNotificationToLaunchMainActivity(false);
    }

    @Override
    public void clearLocalNotifications(Map<String, Object> map) {
        BCoreLog.d("clearLocalNotifications");
        super.clearLocalNotifications(map);
        pushManager.clearLocalNotifications();
    }


    /**
     * True only when the map is non-null and the value under key is a String; for example {"icon":
     * 5} gives false and logs "5 is not string".
     */
    private boolean checkFuc(Map<String, Object> map, String key) {
        BCoreLog.d("checkFuc:" + key);
        boolean isString = false;
        if (map != null) {
            if (!(map.get(key) instanceof String)) {
                BCoreLog.e("checkFuc: " + map.get(key) + " is not string");
            } else {
                isString = true;
            }

        }
        return isString;
    }

    public void setSilenceTime(Map<String, Object> map) {
        // The map is passed on unchanged; its keys are read by the manager.
        pushManager.setSilenceTime(map);
    }

    public void setAppForegroundHiddenNotification(Map<String, Object> map) {
        // The map is ignored and true is always passed.
        pushManager.setAppForegroundHiddenNotification(true);
    }

    public boolean isPushStopped(Map<String, Object> map) {
        return pushManager.isPushStopped();
    }

    public void restartPush(Map<String, Object> map) {
        pushManager.restartPush();
    }

    public void stopPush(Map<String, Object> map) {
        pushManager.stopPush();
    }

    public void setnotifyicon(Map<String, Object> map) {
        setNotifyIcon(map);
    }

    public void setNotifyIcon(Map<String, Object> map) {
        if (context == null) {
            BCoreLog.e("mobpush init first!!!!");
            return;
        }
        if (checkFuc(map, "icon")) {
            try {
                // The icon value is looked up as a drawable name in this app's package; an unknown
                // name gives 0, which is logged and still passed on.
                int res_ID = context.getResources().getIdentifier(map.get("icon").toString(), "drawable", context.getPackageName());
                if (res_ID == 0) {
                    BCoreLog.e("error icon res");
                }
                MobPush.setNotifyIcon(res_ID);
            } catch (Exception ex) {
                BCoreLog.e("error icon res");
            }
        }
    }

    @Override
    public void getRegistrationId(Map<String, Object> map) {
        pushManager.getRegistrationId();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pushManager.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, a notification click launches the main activity; onResume turns this off
        // again.
        MobPush.setClickNotificationToLaunchMainActivity(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobPush.setClickNotificationToLaunchMainActivity(false);
    }

    /**
     * Shared by every manager call through init; the two overloads differ only in whether the
     * payload is a PushBean or a plain string.
     */
    PushListener pushListener = new PushListener() {
        @Override
        public void onResult(String funcName, PushBean result, int code) {
            BCoreLog.d("funcName:" + funcName + "  " + code + "  result:" + result.toString());

            DataBean dataBean = new DataBean();
            dataBean.setCode(code);
            dataBean.setMsg(funcName);
            dataBean.setData(result);

            // funcName serves both as the envelope's msg and as the key the callback is routed by.
            MobPushCallback.getInstance().pushCallback(funcName, new Gson().toJson(dataBean));
        }

        @Override
        public void onResult(String funcName, String result, int code) {
            BCoreLog.d("funcName:" + funcName + "  " + code + "  result:" + result);

            StringBean stringBean = new StringBean();
            stringBean.setCode(code);
            stringBean.setMsg(funcName);
            stringBean.setData(result);

            MobPushCallback.getInstance().pushCallback(funcName, new Gson().toJson(stringBean));
        }
    };
}
