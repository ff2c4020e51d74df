/*
 * Stand-in for MobPush (MobTech's push SDK, served by no registry). There is no push server: the
 * registration id, the bound alias, the tags and the switches are kept on the device
 * (SharedPreferences "mobpush"), alias and tag results go at once to the receivers added with
 * addPushReceiver, and a local notification is an AlarmManager alarm whose LocalReceiver posts it
 * when due (declared in the manifest).
 */
package com.mob.pushsdk;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobPush {
    public static final String EXTRA_MESSAGE_ID = "mobpush_message_id";
    public static final String EXTRA_TITLE = "mobpush_title";
    public static final String EXTRA_CONTENT = "mobpush_content";
    private static final String EXTRA_VOICE = "mobpush_voice";

    private static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mobpush", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(MobSDK.getContext());
    }

    /** Chooses the server region; the stand-in has no server. */
    public static void setDomainAbroad(int abroad) {
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void getRegistrationId(MobPushCallback<String> callback) {
        String rid = prefs().getString("rid", null);
        if (rid == null) {
            rid = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("rid", rid).apply();
        }
        callback.onCallback(rid);
    }

    public static void setAlias(String alias) {
        if (!TextUtils.isEmpty(alias)) {
            prefs().edit().putString("alias", alias).apply();
        }
        aliasResult(alias, 1, TextUtils.isEmpty(alias) ? 1 : 0);
    }

    public static void getAlias() {
        aliasResult(prefs().getString("alias", ""), 0, 0);
    }

    public static void deleteAlias() {
        String alias = prefs().getString("alias", "");
        prefs().edit().remove("alias").apply();
        aliasResult(alias, 2, 0);
    }

    private static void aliasResult(String alias, int operation, int errorCode) {
        for (MobPushReceiver r : receivers) {
            r.onAliasCallback(MobSDK.getContext(), alias, operation, errorCode);
        }
    }

    public static void addTags(String[] tags) {
        Set<String> all = tags();
        all.addAll(Arrays.asList(tags));
        saveTags(all, tags, 1);
    }

    public static void deleteTags(String[] tags) {
        Set<String> all = tags();
        all.removeAll(Arrays.asList(tags));
        saveTags(all, tags, 2);
    }

    public static void cleanTags() {
        saveTags(new HashSet<String>(), new String[0], 3);
    }

    public static void getTags() {
        saveTags(tags(), tags().toArray(new String[0]), 0);
    }

    private static Set<String> tags() {
        return new HashSet<>(prefs().getStringSet("tags", new HashSet<String>()));
    }

    private static void saveTags(Set<String> all, String[] result, int operation) {
        prefs().edit().putStringSet("tags", all).apply();
        for (MobPushReceiver r : receivers) {
            r.onTagsCallback(MobSDK.getContext(), result, operation, 0);
        }
    }

    public static void addLocalNotification(MobPushLocalNotification n) {
        Context context = MobSDK.getContext();
        Intent intent = new Intent(context, LocalReceiver.class)
                .putExtra(EXTRA_MESSAGE_ID, String.valueOf(n.notificationId))
                .putExtra(EXTRA_TITLE, n.title).putExtra(EXTRA_CONTENT, n.content).putExtra(EXTRA_VOICE, n.voice);
        PendingIntent pending = PendingIntent.getBroadcast(context, n.notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, n.timestamp, pending);
        Set<String> ids = new HashSet<>(prefs().getStringSet("local_ids", new HashSet<String>()));
        ids.add(String.valueOf(n.notificationId));
        prefs().edit().putStringSet("local_ids", ids).apply();
    }

    public static void removeLocalNotification(int id) {
        Context context = MobSDK.getContext();
        PendingIntent pending = PendingIntent.getBroadcast(context, id, new Intent(context, LocalReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            pending.cancel();
        }
        Set<String> ids = new HashSet<>(prefs().getStringSet("local_ids", new HashSet<String>()));
        ids.remove(String.valueOf(id));
        prefs().edit().putStringSet("local_ids", ids).apply();
    }

    public static void clearLocalNotifications() {
        for (String id : prefs().getStringSet("local_ids", new HashSet<String>()).toArray(new String[0])) {
            removeLocalNotification(Integer.parseInt(id));
        }
    }

    public static void setNotifyIcon(int icon) {
        prefs().edit().putInt("icon", icon).apply();
    }

    public static void setClickNotificationToLaunchMainActivity(boolean launch) {
        prefs().edit().putBoolean("click_launch", launch).apply();
    }

    public static void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        prefs().edit().putInt("silence_start", startHour * 60 + startMinute)
                .putInt("silence_end", endHour * 60 + endMinute).apply();
    }

    public static void setAppForegroundHiddenNotification(boolean hidden) {
        prefs().edit().putBoolean("foreground_hidden", hidden).apply();
    }

    public static boolean isPushStopped() {
        return prefs().getBoolean("stopped", false);
    }

    public static void restartPush() {
        prefs().edit().putBoolean("stopped", false).apply();
    }

    public static void stopPush() {
        prefs().edit().putBoolean("stopped", true).apply();
    }

    /**
     * Posts a due local notification unless push is stopped, the time is in the silence window,
     * or the app is in front and hides notifications there.
     */
    public static class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences p = prefs(context);
            Set<String> ids = new HashSet<>(p.getStringSet("local_ids", new HashSet<String>()));
            ids.remove(intent.getStringExtra(EXTRA_MESSAGE_ID));
            p.edit().putStringSet("local_ids", ids).apply();

            Calendar now = Calendar.getInstance();
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int start = p.getInt("silence_start", -1), end = p.getInt("silence_end", -1);
            boolean silent = start >= 0 && (start <= end ? minute >= start && minute < end : minute >= start || minute < end);
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            boolean front = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            if (p.getBoolean("stopped", false) || silent || (front && p.getBoolean("foreground_hidden", false))) {
                return;
            }

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel("mobpush", "Push", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, "mobpush");
            }
            builder
                    .setSmallIcon(p.getInt("icon", android.R.drawable.stat_notify_chat))
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                    .setAutoCancel(true);
            if (intent.getBooleanExtra(EXTRA_VOICE, false)) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (p.getBoolean("click_launch", false) && launch != null) {
                launch.putExtras(intent);
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            nm.notify(Integer.parseInt(intent.getStringExtra(EXTRA_MESSAGE_ID)), builder.build());
        }
    }
}
