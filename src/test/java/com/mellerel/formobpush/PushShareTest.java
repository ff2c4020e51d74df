/*
 * Drives push and share through SDKUtils on the example game, reading push answers recorded by
 * ShadowMelleRel and share answers by the game's answer codes. The push tests chain calls and
 * check state kept between them: registration id, bound user alias, tags and scheduled alarms. The
 * share tests set up the Robolectric package manager and permissions before starting the game, so
 * the share code sees which apps are installed and which can take an ACTION_SEND, then check the
 * intent started and the answer given.
 */
package com.mellerel.formobpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elvano.bcore.module.mobshare.PermissionActivity;
import com.elvano.sdk.mobpush.config.PushCode;
import com.example.game.ExampleGameActivity;
import com.example.game.ShadowMelleRel;
import com.example.game.TestGame;
import com.utils.core.SDKUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** Push and share, from SDKUtils on the example game. */
@RunWith(RobolectricTestRunner.class)
public class PushShareTest {

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        // Reads key and value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The next answer the push module gave the game's listener for func. */
    private static JSONObject pushResult(String func) throws Exception {
        String answer = ShadowMelleRel.take(func);
        // take() gives null when no answer was recorded for func; the assert names the function
        // instead of failing inside the JSON parser.
        assertNotNull("no answer to " + func, answer);
        return new JSONObject(answer);
    }

    @Test
    public void pushRegistersAtStartAndKeepsUserAndTags() throws Exception {
        TestGame.start();
        // Registration happens during the game's start, with no SDKUtils call, and yields a
        // non-empty id that getRegistrationId later returns unchanged.
        JSONObject reg = pushResult("registerPush");
        assertEquals(PushCode.SUCCESS, reg.getInt("code"));
        String rid = reg.getString("data");
        assertFalse(rid.isEmpty());
        SDKUtils.getRegistrationId(map());
        assertEquals(rid, pushResult("getRegistrationId").getString("data"));

        SDKUtils.bindUser(map("osdk_user_id", "u42"));
        assertEquals(PushCode.SUCCESS, pushResult("bindUser").getInt("code"));
        SDKUtils.getBinduser(map());
        assertEquals("u42", pushResult("getBindUserId").getJSONObject("data").getString("alias"));
        // An empty user id is refused with BIND_USER_FA, and deleteUser then leaves the alias as
        // "".
        SDKUtils.bindUser(map("osdk_user_id", ""));
        assertEquals(PushCode.BIND_USER_FA, pushResult("bindUser").getInt("code"));
        SDKUtils.deleteUser(map());
        SDKUtils.getBinduser(map());
        assertEquals("", pushResult("getBindUserId").getJSONObject("data").getString("alias"));

        // Tags are comma-separated: adding "vip,cn" and deleting "cn" leaves ["vip"], and
        // cleanAllTags leaves an empty array.
        SDKUtils.addTags(map("tags", "vip,cn"));
        SDKUtils.deleteTags(map("tags", "cn"));
        SDKUtils.getTagsWithResult(map());
        JSONObject tags = pushResult("getTags").getJSONObject("data");
        assertEquals("[\"vip\"]", tags.getJSONArray("tags").toString());
        SDKUtils.cleanAllTags(map());
        SDKUtils.getTagsWithResult(map());
        assertEquals(0, pushResult("getTags").getJSONObject("data").getJSONArray("tags").length());
    }

    @Test
    public void localNotificationIsPendingUntilRemoved() throws Exception {
        ExampleGameActivity game = TestGame.start();
        AlarmManager am = game.getSystemService(AlarmManager.class);
        // The date lies far ahead, so the alarm is still pending when it is checked.
        HashMap<String, String> n = map("dateStr", "2099-01-02 03:04:05", "alertTitle", "Raid", "alertBody", "Boss is up",
                "identifier", "7");
        SDKUtils.addLocalNotification(n);
        JSONObject added = pushResult("addLocalNotification");
        assertEquals(0, added.getInt("code"));
        assertEquals("7", added.getJSONObject("data").getString("identifier"));
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        // The answer's fireDate is a string of epoch milliseconds and must equal the alarm's
        // trigger time.
        assertEquals(Long.parseLong(added.getJSONObject("data").getString("fireDate")),
                shadowOf(am).getScheduledAlarms().get(0).getTriggerAtMs());

        SDKUtils.deleteLocalNotification(map("identifier", "7"));
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());

        SDKUtils.addLocalNotification(n);
        // The same map is sent again under a new identifier, so 7 and 8 are two separate alarms.
        n.put("identifier", "8");
        SDKUtils.addLocalNotification(n);
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());
        SDKUtils.deleteAllLocalNotifications(map());
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void shareWithStorageGrantedGoesToThePlatformApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission, package and send activity are set up before the game starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(facebook);
        ResolveInfo sendActivity = new ResolveInfo();
        sendActivity.activityInfo = shadowOf(pm).addActivityIfNotPresent(new ComponentName("com.facebook.katana", "Composer"));
        // Registers an activity in the installed package that resolves ACTION_SEND of text/plain,
        // so that app can take the share.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.facebook.katana"),
                sendActivity);
        ExampleGameActivity game = TestGame.start();
        // Drains the activities the game start opened, so the next started activity is the
        // share's.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the screens the game start opened
        }

        SDKUtils.share(map("platform", "7", "title", "My game", "content", "#raid", "url", "https://game.example/r"));
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        // The shared text is the content, a newline and the url; the title is not part of it.
        assertEquals("#raid\nhttps://game.example/r", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(TestGame.answer(3103));

        // Twitter's app is not installed: code 4, and nothing is started.
        SDKUtils.share(map("platform", "12", "content", "x"));
        assertTrue(TestGame.answer(15).contains("\"code\":4"));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void shareWithoutStorageAsksFirstThenReportsNoTakingApp() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // This package is installed but has no send activity, and storage is not granted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        ExampleGameActivity game = TestGame.start();
        SDKUtils.share(map("platform", "1", "content", "hello"));
        Intent ask = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        ActivityController<PermissionActivity> permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        // PermissionActivity asks for storage with request code 5917; denying it finishes the
        // activity.
        assertEquals(5917, shadowOf(permission.get()).getLastRequestedPermission().requestCode);
        permission.get().onRequestPermissionsResult(5917, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(permission.get().isFinishing());
        // Hands the activity's result back to the game, as the system would after it finishes.
        shadowOf(game).receiveResult(ask, shadowOf(permission.get()).getResultCode(), shadowOf(permission.get()).getResultIntent());

        // Refused storage still shares; the installed app takes no share, so the game hears the error.
        assertTrue(TestGame.answer(15).contains("\"code\":3"));
    }

    @Test
    public void shareWithoutPlatformAfterAMissingClientGoesToThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.mail", "Send"));
        // Registers an activity for any text/plain ACTION_SEND, with no package, so a chooser has
        // an entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        ExampleGameActivity game = TestGame.start();
        SDKUtils.share(map("platform", "12", "content", "x"));
        assertTrue(TestGame.answer(15).contains("\"code\":4"));
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the screens the game start opened
        }

        // With no platform given, share opens an ACTION_CHOOSER and answers 3103.
        SDKUtils.share(map("content", "x"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(game).getNextStartedActivity().getAction());
        assertNotNull(TestGame.answer(3103));
    }

    @Test
    public void pushConfigWithAWordForIsAbroadIsTaken() {
        Application app = RuntimeEnvironment.getApplication();
        // is_abroad is given as the string "true", not a JSON boolean; the test passes if this
        // does not throw.
        MobpushImpl.getInstance().attachBaseContext(app, app, "{\"is_abroad\":\"true\"}");
    }
}
