/*
 * Forwards the host's push requests to MobPush and turns each asynchronous answer into a
 * PushListener.onResult call. init must come first, because it stores the listener and registers
 * the receiver; every callback and the notification-opened report call that listener. Alias and
 * tag calls return nothing themselves, and their outcome comes back through the receiver.
 * Registration id requests answer through their own callback.
 */
package com.elvano.sdk.mobpush;

import android.content.Context;
import android.content.Intent;

import com.elvano.bcore.module.mobpush.BcorePushConst;
import com.elvano.sdk.mobpush.config.PushBean;
import com.elvano.sdk.mobpush.config.PushCode;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushLocalNotification;
import com.mob.pushsdk.MobPushReceiver;

import java.util.Map;

/**
 * Wrapper over MobPush: every answer goes to the PushListener given to init, under the name of
 * the function that asked, with a PushCode.
 */
public class MobPushManager {
    /** Name an opened notification is reported under, with the code PushCode.PUSH. */
    public static final String NOTIFY_OPENED = "notifyMessageOpened";

    /**
     * Set only by init. Any answer that arrives before init would find it null.
     */
    private PushListener listener;

    /**
     * Each call makes a separate manager, and each one needs its own init.
     */
    public static MobPushManager newInstance() {
        return new MobPushManager();
    }

    /**
     * Alias and tag operations answer through this receiver: operation 0 get, 1 set or add,
     * 2 delete, 3 clean.
     */
    private final MobPushReceiver receiver = new MobPushReceiver() {
        @Override
        public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
            // The operation code indexes this array, so get maps to GETBINDUSER, set to BINDUSER
            // and delete to DELETEUSER.
            String[] names = {BcorePushConst.GETBINDUSER, BcorePushConst.BINDUSER, BcorePushConst.DELETEUSER};
            // Error code 0 means success. A failed set, that is a bind, reports BIND_USER_FA, and
            // any other failed operation reports FAILED.
            PushBean bean = new PushBean(names[operation], errorCode == 0 ? PushCode.SUCCESS
                    : operation == 1 ? PushCode.BIND_USER_FA : PushCode.FAILED);
            bean.alias = alias;
            listener.onResult(names[operation], bean, bean.code);
        }

        @Override
        public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
            String[] names = {BcorePushConst.GETTAGS, BcorePushConst.ADDTAGS, BcorePushConst.DELETETAGS,
                    BcorePushConst.CLEANTAGS};
            // On failure, add reports ADD_TAGS_FA, delete reports DELL_TAGS_FA, and get or clean
            // report FAILED.
            int failed = operation == 1 ? PushCode.ADD_TAGS_FA : operation == 2 ? PushCode.DELL_TAGS_FA : PushCode.FAILED;
            PushBean bean = new PushBean(names[operation], errorCode == 0 ? PushCode.SUCCESS : failed);
            bean.tags = tags;
            listener.onResult(names[operation], bean, bean.code);
        }
    };

    public void init(Context context, PushListener listener) {
        this.listener = listener;
        // Registers the receiver so that alias and tag answers reach the listener.
        MobPush.addPushReceiver(receiver);
    }

    public void registerPush() {
        reportRegistrationId(BcorePushConst.REGISTERPUSH);
    }

    public void getRegistrationId() {
        reportRegistrationId(BcorePushConst.GETREGISTRATIONID);
    }

    /**
     * Registering for push and asking for the id run the same request and differ only in the
     * function name reported.
     */
    private void reportRegistrationId(final String funcName) {
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String rid) {
                // A null id is reported with PushCode.PUSH instead of SUCCESS.
                listener.onResult(funcName, rid, rid == null ? PushCode.PUSH : PushCode.SUCCESS);
            }
        });
    }

    /**
     * The outcome arrives later in onAliasCallback as BINDUSER.
     */
    public void bindUser(String userId) {
        MobPush.setAlias(userId);
    }

    /**
     * Reported later in onAliasCallback as DELETEUSER.
     */
    public void UnBind() {
        MobPush.deleteAlias();
    }

    /**
     * The bound alias arrives later in onAliasCallback as GETBINDUSER.
     */
    public void getBindUserId() {
        MobPush.getAlias();
    }

    /**
     * params: title, content, isAlarm ("1" rings), notificationId (a number), timeTamp (epoch ms).
     */
    public void addLocalNotification(Map<String, String> params) {
        MobPushLocalNotification notification = new MobPushLocalNotification();
        notification.setTitle(params.get("title"));
        notification.setContent(params.get("content"));
        // Sound is on only when isAlarm is exactly "1". Anything else, or a missing value, gives a
        // silent notification.
        notification.setVoice("1".equals(params.get("isAlarm")));
        // A missing or non-numeric notificationId or timeTamp throws NumberFormatException before
        // anything is scheduled.
        notification.setNotificationId(Integer.parseInt(params.get("notificationId")));
        notification.setTimestamp(Long.parseLong(params.get("timeTamp")));
        MobPush.addLocalNotification(notification);
    }

    public void clearLocalNotifications() {
        MobPush.clearLocalNotifications();
    }

    public void setClickNotificationToLaunchMainActivity(boolean launch) {
        MobPush.setClickNotificationToLaunchMainActivity(launch);
    }

    /**
     * map: startHour, startMinute, endHour, endMinute.
     */
    public void setSilenceTime(Map<String, Object> map) {
        // Each value is converted with toString and parsed, so a value may be a number or numeric
        // text. A missing key throws NullPointerException.
        MobPush.setSilenceTime(Integer.parseInt(map.get("startHour").toString()),
                Integer.parseInt(map.get("startMinute").toString()),
                Integer.parseInt(map.get("endHour").toString()),
                Integer.parseInt(map.get("endMinute").toString()));
    }

    public void setAppForegroundHiddenNotification(boolean hidden) {
        MobPush.setAppForegroundHiddenNotification(hidden);
    }

    public boolean isPushStopped() {
        return MobPush.isPushStopped();
    }

    public void restartPush() {
        MobPush.restartPush();
    }

    public void stopPush() {
        MobPush.stopPush();
    }

    /**
     * An intent opened from a push notification reports that notification.
     */
    public void onNewIntent(Intent intent) {
        // Intents without a message id extra, such as an ordinary relaunch, report nothing.
        if (intent != null && intent.hasExtra(MobPush.EXTRA_MESSAGE_ID)) {
            PushBean bean = new PushBean(NOTIFY_OPENED, PushCode.PUSH);
            bean.messageId = intent.getStringExtra(MobPush.EXTRA_MESSAGE_ID);
            bean.title = intent.getStringExtra(MobPush.EXTRA_TITLE);
            bean.content = intent.getStringExtra(MobPush.EXTRA_CONTENT);
            listener.onResult(NOTIFY_OPENED, bean, PushCode.PUSH);
        }
    }
}
