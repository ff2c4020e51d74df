/*
 * Checks SDKUtils' device, storage, push, web view and permission functions on the example game.
 * Robolectric shadows set battery, storage, memory and permission state, and also read back
 * alarms, notifications, started activities and dialogs. Most tests start the game through
 * TestGame, call SDKUtils with a string map built by map, and compare the returned string or what
 * the game's callbacker received. Web view tests build MeldelixWebViewActivitySimple from the
 * intent loadUrl started and search its view tree with find.
 */
package com.meldelix.basic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.example.game.ExampleGameActivity;
import com.example.game.TestGame;
import com.meldelix.basic.widgets.MeldelixWebViewActivitySimple;
import com.meldelix.basic.widgets.UpdateDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.utils.core.SDKUtils;

import org.cocos2dx.lib.PCPlatformHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/** The device, storage and web view utilities of the bridge, on the example game. */
@RunWith(RobolectricTestRunner.class)
public class BridgeUtilsTest {

    /**
     * Reads the arguments as key, value pairs, so a later duplicate key overwrites an earlier one;
     * an odd count throws at the last key.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Searches depth-first, checking the view itself before its children in order; returns the
     * first match, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dataStaysOnDeviceAndLocalPushAlarmPostsItsNotification() {
        ExampleGameActivity game = TestGame.start();
        SDKUtils.saveDataInDevice(map("key", "last_server", "value", "s12"));
        assertEquals("s12", SDKUtils.getDataFromDevice(map("key", "last_server")));

        // The push timestamp is in seconds (one hour ahead), and the alarm triggers at that time
        // in milliseconds: at * 1000.
        long at = System.currentTimeMillis() / 1000 + 3600;
        SDKUtils.setLocalPush(map("timestamp", String.valueOf(at), "message", "Energy is full"));
        SDKUtils.setLocalPush(map("timestamp", String.valueOf(at + 3600), "message", "Guild war starts"));
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(at * 1000, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        // The two firings post two notifications with the message as text and "bcore" as title.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        TestGame.idle();
        List<Notification> posted = shadowOf(game.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, posted.size());
        assertEquals("Energy is full", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("bcore", posted.get(0).extras.getString(Notification.EXTRA_TITLE));

        // cancelLocalPush with an empty map removes every scheduled alarm, including one just set.
        SDKUtils.setLocalPush(map("timestamp", String.valueOf(at), "message", "again"));
        SDKUtils.cancelLocalPush(map());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void loadUrlOpensWebViewOrBrowserByType() {
        ExampleGameActivity game = TestGame.start();
        // Drains the activities the game's start opened, so the checks below see only what loadUrl
        // starts.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the screens the game start opened
        }
        // An empty url starts nothing.
        SDKUtils.loadUrl(map("url", "", "type", "0"));
        assertNull(shadowOf(game).getNextStartedActivity());

        // Types 1 and 2 hand the url to an outside viewer with ACTION_VIEW; type 0 opens the
        // in-app web view.
        SDKUtils.loadUrl(map("url", "https://game.example/news", "type", "1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        SDKUtils.loadUrl(map("url", "https://game.example/news", "type", "2"));
        assertEquals("https://game.example/news", shadowOf(game).getNextStartedActivity().getDataString());

        SDKUtils.loadUrl(map("url", "https://game.example/news", "type", "0"));
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(MeldelixWebViewActivitySimple.class.getName(), open.getComponent().getClassName());
        MeldelixWebViewActivitySimple page = Robolectric.buildActivity(MeldelixWebViewActivitySimple.class, open).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("https://game.example/news", shadowOf(web).getLastLoadedUrl());
        // A progress dialog shows while the page loads and is hidden by onPageFinished.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://game.example/news");
        assertTrue(!progress.isShowing());
        // The first ImageButton in the tree acts as the close button and finishes the page.
        find(page.getWindow().getDecorView(), ImageButton.class).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webViewClosesOnBackAloneOfTheKeys() {
        Intent open = new Intent().putExtra("url", "https://game.example/news");
        MeldelixWebViewActivitySimple page = Robolectric.buildActivity(MeldelixWebViewActivitySimple.class, open).setup().get();
        // A key other than back leaves the page open.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void deviceFunctionsAnswerFromTheDevice() throws Exception {
        ExampleGameActivity game = TestGame.start();
        // Level 40 of scale 100 gives "0.4", and plugged into USB gives "1".
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        TestGame.idle();
        assertEquals("0.4", SDKUtils.getBatteryPercent(map()));
        assertEquals("1", SDKUtils.getUsbConnectState(map()));
        assertEquals("1", SDKUtils.getNetworkStatus(map()));
        assertEquals("35", SDKUtils.getApiLevel(map()));
        assertEquals("Android", new JSONObject(SDKUtils.getDeviceInfo(map())).getString("system_name"));
        assertEquals("com.elvano.bcore", new JSONObject(SDKUtils.getPackageInfo(map())).getString("package_name"));

        File root = game.getFilesDir();
        shadowOf(game.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("internal", root, "Internal", Process.myUserHandle(), "mounted").build());
        // With 4096-byte blocks, 1,000,000 total blocks are 4,096,000,000 bytes / 1,048,576 =
        // 3906.25 MB, and 250,000 available blocks give 976.5625 MB.
        ShadowStatFs.registerStats(root, 1000000, 500000, 250000);
        assertEquals("3906.25,0.0", SDKUtils.getTotalDiskSize(map()));
        assertEquals("976.5625,0.0", SDKUtils.getAvailableDiskSize(map()));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2147483648 / 1048576 = 2048.0 MB total and 1073741824 / 1048576 = 1024.0 MB available.
        memory.totalMem = 2147483648L;
        memory.availMem = 1073741824L;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals("2048.0", SDKUtils.getTotalMemorySize(map()));
        assertEquals("1024.0", SDKUtils.getAvailableMemorySize(map()));

        // The looper runs before the read-back so the change has been applied.
        SDKUtils.setScreenBrightness(map("value", "0.3"));
        TestGame.idle();
        assertEquals("0.3", SDKUtils.getScreenBrightness(map()));
        SDKUtils.copyToClipboard(map("text", "invite-code"));
        TestGame.idle();
        assertEquals("invite-code", game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        SDKUtils.setUserId(map("user_id", "player-9001"));
        // setUserId sets the crash report user id.
        assertEquals("player-9001", CrashReport.getUserId());

        PCPlatformHelper.init(game);
        assertEquals("com.elvano.bcore", PCPlatformHelper.getPackageName());
        // PCPlatformHelper reports available memory through Formatter, matching the shadowed 1
        // GiB.
        assertEquals(Formatter.formatFileSize(game, memory.availMem), PCPlatformHelper.getSysAvailableMemory());
    }

    @Test
    public void launchValuesAndUpdateDialog() {
        TestGame.server();
        // getPokeballValue reads launch-intent extras; an absent key answers "sanguowushuang".
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("invite_from", "p77");
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, launch).setup().get();
        TestGame.idle();
        assertEquals("p77", SDKUtils.getPokeballValue(map("key", "invite_from")));
        assertEquals("sanguowushuang", SDKUtils.getPokeballValue(map("key", "absent")));

        // Type 1 shows an UpdateDialog.
        SDKUtils.update(map("type", "1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storagePermissionAnswersThroughTheCallbacker() {
        ExampleGameActivity game = TestGame.start();
        SDKUtils.checkExternalStoragePermission(map());
        // The storage check asks under code 1; refusal tells the game 8002 "{}", while
        // already-granted permissions give 8001 "{}" without asking.
        assertEquals(1, shadowOf(game).getLastRequestedPermission().requestCode);
        game.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("{}", TestGame.answer(8002));

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SDKUtils.checkExternalStoragePermission(map());
        assertEquals("{}", TestGame.answer(8001));
    }

    @Test
    public void diskSizesAreZeroWhenNoVolumePathIsFound() {
        TestGame.start();
        assertEquals("0.0,0.0", SDKUtils.getTotalDiskSize(map()));
        assertEquals("0.0,0.0", SDKUtils.getAvailableDiskSize(map()));
    }

    @Test
    public void permissionResultsAfterTheStorageAnswerReachTheModules() {
        ExampleGameActivity game = TestGame.start();
        SDKUtils.checkExternalStoragePermission(map());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        game.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLog.clear();
        // a module's own request, answered later under the same code
        game.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowLog.getLogsForTag("BCore").stream().anyMatch(l -> l.msg.equals("onRequestPermissionsResult")));
    }
}
