/*
 * Drives the tools module through MelleRel calls as the example game makes them, under
 * Robolectric, and checks the visible effects: dialogs shown, clipboard contents, saved key and
 * value data, device facts, window brightness and a signed request seen by StubServer. setUp
 * starts the game and then clears ShadowLog, so gameLogged only sees lines logged during the
 * current test. Answers that arrive later are observed through the SDKUtils log tag or the
 * server's request lists, polled by TestGame.await for up to 5000 ms. TestGame.idle runs pending
 * main-thread work before a dialog or the clipboard is inspected. A nested shadow makes system
 * setting writes throw, so brightness without write permission is tested on its own.
 */
package com.elvano.bcore.module.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.EncryptUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.TestGame;
import com.mellerel.openapi.MelleRel;
import com.utils.core.SDKUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** The tools module as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class ToolsModuleTest {
    /**
     * The running example activity from TestGame.start; its content resolver, preferences and
     * window are read back in assertions.
     */
    private ExampleGameActivity game;

    @Before
    public void setUp() {
        game = TestGame.start();
        // Cleared after start so log lines written while the game starts cannot satisfy a later
        // gameLogged check.
        ShadowLog.clear();
    }

    /**
     * Builds an argument map from alternating keys and values, e.g. map("key", "level", "value",
     * "12") gives {key=level, value=12}; map() gives an empty map, which the tests use apart from
     * passing null.
     */
    private static Map<String, Object> map(String... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /** What the game logged of the module answers (SDKUtils logs alert and getClientIPInfo). */
    private static boolean gameLogged(String text) {
        // True once any SDKUtils line contains the text within 5000 ms, not only the latest line.
        return TestGame.await(() -> ShadowLog.getLogsForTag("SDKUtils").stream().anyMatch(l -> l.msg.contains(text)), 5000);
    }

    /**
     * Depth-first walk that appends each view of the type, parents before children, so list order
     * follows layout order and index 1 means the second button found.
     */
    private static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    @Test
    public void deviceIdsFromSDKUtils() {
        // Secure settings are writable under Robolectric, so the ANDROID_ID that getNewDeviceId
        // returns can be set directly.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", SDKUtils.getNewDeviceId(null));

        // With nothing stored getElvanoId answers "0"; after elvano_id is written into the
        // yzid_sp_name preferences it answers that value.
        assertEquals("0", SDKUtils.getElvanoId(null));
        game.getSharedPreferences("yzid_sp_name", Context.MODE_PRIVATE).edit().putString("elvano_id", "77").commit();
        assertEquals("77", SDKUtils.getElvanoId(null));
    }

    @Test
    public void alertShowsNoticeOrButtonDialogAndAnswersTheClickedIndex() {
        assertTrue(MelleRel.invokeBool("tools", "alert", map("tools_title", "Notice", "tools_content", "Server down")));
        // idle runs the posted dialog work so getLatestDialog sees the new dialog.
        TestGame.idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        // Title and content with no buttons give a YZNotice, whose mContent text view is read
        // directly.
        assertTrue(notice instanceof YZNotice && notice.isShowing());
        assertEquals("Server down", ((YZNotice) notice).mContent.getText().toString());

        // The spec "Stay|Quit|" ends with a separator, yet the test expects exactly two buttons.
        assertTrue(MelleRel.invokeBool("tools", "alert", map("tools_content", "Quit?", "tools_button", "Stay|Quit|")));
        TestGame.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), Button.class, buttons);
        assertEquals(2, buttons.size());
        assertEquals("Quit", ((TextView) buttons.get(1)).getText().toString());
        // Clicking index 1 must dismiss the dialog, and the game is expected to log result: 1, the
        // zero-based index of the clicked button.
        buttons.get(1).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(gameLogged("result: 1"));

        // neither title nor content nor buttons: nothing is shown
        assertFalse(MelleRel.invokeBool("tools", "alert", map()));
        // A null map is refused just as an empty one is.
        assertFalse(MelleRel.invokeBool("tools", "alert", null));
    }

    @Test
    public void clipboardAndSavedData() {
        assertTrue(MelleRel.invokeBool("tools", "copyToClipboard", map("value", "invite-42")));
        // Runs pending main-thread work before the clipboard's primary clip is read.
        TestGame.idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Without a value key the copy is refused.
        assertFalse(MelleRel.invokeBool("tools", "copyToClipboard", map()));

        assertTrue(MelleRel.invokeBool("tools", "saveData", map("key", "level", "value", "12")));
        assertTrue(MelleRel.invokeBool("tools", "saveData", map("key", "name", "value", "Ann")));
        // Saving level again overwrites 12 with 13 while name keeps Ann, so getData answers the
        // latest value for each key.
        assertTrue(MelleRel.invokeBool("tools", "saveData", map("key", "level", "value", "13")));
        assertEquals("13", MelleRel.invokeString("tools", "getData", map("key", "level")));
        assertEquals("Ann", MelleRel.invokeString("tools", "getData", map("key", "name")));
        // A save without a value fails; getData without a key answers the empty string.
        assertFalse(MelleRel.invokeBool("tools", "saveData", map("key", "level")));
        assertEquals("", MelleRel.invokeString("tools", "getData", map()));
    }

    @Test
    public void clientIpInfoIsAskedSignedAndAnswered() throws Exception {
        StubServer server = TestGame.server();
        // Count taken before the call, so get(before) below picks the request this test caused
        // even if the path was hit earlier.
        int before = server.receivedOn("/Api/Api/GetClientIpInfo").size();
        MelleRel.invoke("tools", "getClientIPInfo", null);
        assertTrue(gameLogged("{\"ip\":\"127.0.0.1\"}"));

        StubServer.Req req = server.receivedOn("/Api/Api/GetClientIpInfo").get(before);
        String config = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "");
        String key = ConfigHandler.getInstance().getConfigInfo("solution_key", "");
        assertEquals(config, req.get("config_id"));
        // Sign rule checked: MD5 of config_id, then the request's device_id, then solution_key,
        // joined in that order with no separator; config and key come from ConfigHandler with
        // empty defaults.
        assertEquals(EncryptUtils.MD5(config + req.get("device_id") + key), req.get("sign"));
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        // The activity the module holds; its window is the one whose brightness is read below.
        Activity activity = ToolsModule.getInstance().getActivity();
        assertEquals(game.getPackageName(), MelleRel.invokeString("tools", "getPackageName", null));
        // getCollectionData answers a JSON object string whose model must equal Build.MODEL.
        JSONObject facts = new JSONObject(MelleRel.invokeString("tools", "getCollectionData", null));
        assertEquals(Build.MODEL, facts.getString("model"));
        assertEquals("", MelleRel.invokeString("tools", "getMetaData", map()));

        // 1.7 is above the window's 0 to 1 brightness range; the test expects 1.0 on the window
        // and 255 in screen_brightness, the top of that setting's 0 to 255 scale.
        assertTrue(MelleRel.invokeBool("tools", "setScreenLight", map("value", "1.7")));
        // what the window shows: its attributes as last handed back to it
        WindowManager.LayoutParams shown = ReflectionHelpers.getField(activity.getWindow().getDecorView().getViewRootImpl(), "mWindowAttributes");
        assertEquals(1.0f, shown.screenBrightness, 0f);
        assertEquals(255, Settings.System.getInt(game.getContentResolver(), "screen_brightness"));
        // A value that is not a number is refused.
        assertFalse(MelleRel.invokeBool("tools", "setScreenLight", map("value", "bright")));
    }

    /** System settings as an app without the write-settings right sees them: writes throw. */
    @Implements(Settings.System.class)
    public static class NoWriteSettings extends ShadowSettings.ShadowSystem {
        /**
         * System setting writes that go through putStringForUser throw here, as for an app lacking
         * WRITE_SETTINGS.
         */
        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int user) {
            throw new SecurityException("no " + android.Manifest.permission.WRITE_SETTINGS);
        }
    }

    @Test
    @Config(shadows = NoWriteSettings.class)
    public void setScreenLightWithoutWriteSettingsLightsTheWindowAndSaysFalse() {
        // The device starts in automatic brightness mode, value 1, for this case.
        Settings.System.putString(game.getContentResolver(), "screen_brightness_mode", "1");
        // The call answers false, yet the window brightness is still set to 0.4, so the window
        // change does not wait on a successful settings write.
        assertFalse(MelleRel.invokeBool("tools", "setScreenLight", map("value", "0.4")));
        WindowManager.LayoutParams shown = ReflectionHelpers.getField(game.getWindow().getDecorView().getViewRootImpl(), "mWindowAttributes");
        assertEquals(0.4f, shown.screenBrightness, 0f);
    }
}
