/*
 * Drives the platform module through SDKUtils on the example game and checks what reaches the
 * game, the recorded module answers and the test server. The game's answers are strings of the
 * form "code data", which count() tallies and TestGame.answer() reads by code. Login and logout go
 * through the platform handler's throttle, so each test begins with start(), which waits it out
 * before starting the game. Dialogs are checked by walking the latest dialog's view tree with
 * find().
 */
package com.mellerel.bcore.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.example.game.ExampleGameActivity;
import com.example.game.ShadowMelleRel;
import com.example.game.TestGame;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.common.splash.SplashActivity;
import com.mellerel.framework.constant.PreferenceTools;
import com.mellerel.framework.userAgreement.UserAgreementDialog;
import com.mellerel.openapi.MelleRel;
import com.utils.core.SDKUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/**
 * The platform module as the game calls it through SDKUtils on the example game, with the sign-in
 * stand-in as login SDK and the Google plug-in as pay SDK. The handler's 2 s throttle lives in a
 * singleton, so tests that log in or out first wait it out.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformModuleTest {

    private static ExampleGameActivity start() throws InterruptedException {
        // 2100 ms clears the handler's 2000 ms window with 100 ms to spare, even when the previous
        // test logged in at its very end.
        Thread.sleep(2100);
        return TestGame.start();
    }

    private static int count(int code) {
        // Idles first so answers from work that is already queued are counted.
        TestGame.idle();
        int n = 0;
        // Holds the list's monitor while looping, so a writer that locks the same list cannot
        // change it mid-iteration.
        synchronized (ExampleGameActivity.answers) {
            for (String a : ExampleGameActivity.answers) {
                // The trailing space keeps codes apart: count(2) matches "2 {...}" but not "20
                // ..." or "2001 ...".
                n += a.startsWith(code + " ") ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Depth-first, pre-order search that returns the first match, or null if the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Text is compared through a Button cast, so callers pass a text only when the type is
        // Button; a null text matches on type alone.
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View latestDialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The decor view is the root of the dialog's window, so find() searches the whole dialog.
        return dialog.getWindow().getDecorView();
    }

    /**
     * Login data is JSON whose c_ticket is itself a JSON string and whose osdk_ticket must
     * Base64-decode to exactly that string; both levels must carry the same user id.
     */
    private static void assertLoginData(String data, String userId) throws Exception {
        assertNotNull("login code 2 expected", data);
        JSONObject login = new JSONObject(data);
        assertEquals(userId, login.getString("user_id"));
        JSONObject ticket = new JSONObject(login.getString("c_ticket"));
        assertEquals(new String(Base64.decode(login.getString("osdk_ticket"), Base64.DEFAULT)), login.getString("c_ticket"));
        assertEquals(userId, ticket.getString("user_id"));
    }

    @Test
    public void loginShowsTheAgreementFirstThenSignsInTheGuest() throws Exception {
        ExampleGameActivity game = start();
        // With the agreement not yet read, login shows the agreement dialog before it signs anyone
        // in, so no code 2 may appear yet.
        SDKUtils.login(new HashMap<>());
        TestGame.idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof UserAgreementDialog);
        assertEquals(0, count(2));

        // Clicking the 同意 button must mark "isRead", close the dialog and only then complete the
        // guest login.
        find(latestDialogView(), Button.class, "同意").performClick();
        assertTrue(PreferenceTools.getBoolean(game, "isRead"));
        assertFalse(agreement.isShowing());
        // The guest id is "guest_" followed by the device id, as the platform data stores it as
        // the account id.
        String userId = "guest_" + com.elvano.bcore.utils.DeviceUtil.getDeviceId(game);
        assertLoginData(TestGame.answer(2), userId);
        assertEquals(userId, PlatformData.getInstance().getGameData().getAccountId());
        // the ticket goes to the game, not to the device log
        String ticket = new JSONObject(TestGame.answer(2)).getString("osdk_ticket");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf turns a null log message into "null", so items without a message do
            // not throw.
            assertFalse(item.msg, String.valueOf(item.msg).contains(ticket));
        }
    }

    @Test
    public void aSecondLoginWithinTwoSecondsIsDropped() throws Exception {
        ExampleGameActivity game = start();
        // The agreement is marked read up front so the login is not held by the dialog.
        PreferenceTools.saveBoolean(game, "isRead", true);
        // The server lives on across tests, so the count is taken as a baseline instead of assumed
        // to be zero.
        int before = TestGame.server().receivedOn("/Api/loginVerify").size();
        SDKUtils.login(new HashMap<>());
        // The second call comes at once, inside the 2 s window, so it must produce neither a
        // second answer nor a second loginVerify request.
        SDKUtils.login(new HashMap<>());
        assertNotNull(TestGame.answer(2));
        assertEquals(1, count(2));
        assertEquals(before + 1, TestGame.server().receivedOn("/Api/loginVerify").size());
    }

    @Test
    public void logoutAsksFirstAndCancelAnswersMinus2() throws Exception {
        start();
        // Logout first shows a confirm dialog, and nothing is answered until a button is pressed.
        SDKUtils.logout(new HashMap<>());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, count(5));
        // The positive button yields answer 5.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(TestGame.answer(5));

        // Waits out the throttle again, or the second logout would be dropped and no dialog would
        // appear.
        Thread.sleep(2100);
        SDKUtils.logout(new HashMap<>());
        // The negative button yields answer 6, and count(5) stays at 1, so cancelling does not log
        // out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(TestGame.answer(6));
        assertEquals(1, count(5));
    }

    @Test
    public void exitFromBackKeyAndBackPressed() throws Exception {
        start();
        // onKeyDown reports the key as handled, and both it and onBackPressed produce an exit
        // answer, so two 9999 answers are expected.
        assertTrue(SDKUtils.onKeyDown());
        new SDKUtils().onBackPressed();
        assertNotNull(TestGame.answer(9999));
        assertEquals(2, count(9999));
    }

    @Test
    public void roleCallsKeepTheRoleAndReportIt() throws Exception {
        start();
        StubServer server = TestGame.server();
        HashMap<String, String> role = new HashMap<>();
        role.put("server_id", "s1");
        role.put("role_id", "r1");
        role.put("level", "1");
        SDKUtils.createRole(role);
        SDKUtils.enterGame(role);
        // The same map is reused, so only the level changes for the upgrade.
        role.put("level", "2");
        SDKUtils.upgradeRole(role);
        assertEquals("r1", PlatformData.getInstance().getGameData().getRoleId());
        assertEquals("s1", PlatformData.getInstance().getGameData().getServerId());
        // Reports are sent asynchronously, so the test polls for up to 3000 ms. The Java literal
        // is the text \"level\":\"2\" because the role fields arrive as a JSON string nested in
        // the report body, with their quotes escaped.
        assertTrue(TestGame.await(() -> reported(server, "LevelUp", "\\\"level\\\":\\\"2\\\""), 3000));
        assertTrue(reported(server, "CreateRole", "\\\"role_id\\\":\\\"r1\\\""));
        assertTrue(reported(server, "EnterGame", "\\\"server_id\\\":\\\"s1\\\""));
    }

    private static boolean reported(StubServer server, String eventId, String extra) {
        for (StubServer.Req req : server.receivedOn("/analysis/report")) {
            // The event id is matched with its quotes, so an id is not found inside a longer one.
            if (req.body.contains("\"" + eventId + "\"") && req.body.contains(extra)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void agreementPagesShowTheServersUrls() throws Exception {
        start();
        // The start itself asks the server for agreement pages with osdk_conf_id 1.
        StubServer.Req asked = TestGame.server().receivedOn("/platform/agreement").get(0);
        assertEquals("1", asked.get("osdk_conf_id"));

        SDKUtils.openPrivacy(new HashMap<>());
        // Each call opens a dialog whose WebView last loaded the page for its name; the KG
        // variants show the same pages as the plain ones.
        assertTrue(shadowOf(find(latestDialogView(), WebView.class, null)).getLastLoadedUrl().endsWith("name=privacy"));
        SDKUtils.KGOpenUserService(new HashMap<>());
        assertTrue(shadowOf(find(latestDialogView(), WebView.class, null)).getLastLoadedUrl().endsWith("name=user_service"));
        SDKUtils.openUserService(new HashMap<>());
        assertTrue(shadowOf(find(latestDialogView(), WebView.class, null)).getLastLoadedUrl().endsWith("name=user_service"));
        SDKUtils.KGOpenPrivacy(new HashMap<>());
        assertTrue(shadowOf(find(latestDialogView(), WebView.class, null)).getLastLoadedUrl().endsWith("name=privacy"));
    }

    @Test
    public void guestLoginAndAbroadLoginAnswerTheLoginCode() throws Exception {
        ExampleGameActivity game = start();
        // No guest exists before the first guest login, and one does after it.
        assertFalse(SDKUtils.hasGuest(new HashMap<>()));
        SDKUtils.guestLogin(new HashMap<>());
        assertLoginData(TestGame.answer(2), "guest_" + com.elvano.bcore.utils.DeviceUtil.getDeviceId(game));
        assertTrue(SDKUtils.hasGuest(new HashMap<>()));

        HashMap<String, String> other = new HashMap<>();
        other.put("otherFuncName", "GuestLogin");
        // abroadLogin with otherFuncName GuestLogin ends in a second code-2 answer, which may
        // arrive late, so it is polled for.
        SDKUtils.abroadLogin(other);
        assertTrue(TestGame.await(() -> count(2) == 2, 3000));
    }

    private static int moduleCode(String func) throws Exception {
        // ShadowMelleRel.take returns the JSON answer recorded for the function name; only its
        // "code" is read.
        return new JSONObject(ShadowMelleRel.take(func)).getInt("code");
    }

    @Test
    public void accountFunctionsAnswerFromTheSignedInAccount() throws Exception {
        ExampleGameActivity game = start();
        // Clears the recorded answers so the take calls below see only this test's answers.
        ShadowMelleRel.clear();
        SDKUtils.getAccountInfo(new HashMap<>());
        assertEquals(0, moduleCode("accountInfo"));
        // The first isBindPhone gives 3102, bindPhone gives 3007, and the next isBindPhone gives
        // 3101, so binding changes the answer.
        SDKUtils.isBindPhone(new HashMap<>());
        assertNotNull(TestGame.answer(3102));
        SDKUtils.bindPhone(new HashMap<>());
        assertNotNull(TestGame.answer(3007));
        SDKUtils.isBindPhone(new HashMap<>());
        assertNotNull(TestGame.answer(3101));
        SDKUtils.openPlatform(new HashMap<>());
        assertEquals(1, moduleCode("openPlatform"));

        SDKUtils.guestLogin(new HashMap<>());
        assertNotNull(TestGame.answer(2));
        ShadowMelleRel.clear();
        SDKUtils.getAccountInfo(new HashMap<>());
        // The account answer's "data" is a JSON string, so it is parsed twice.
        JSONObject account = new JSONObject(new JSONObject(ShadowMelleRel.take("accountInfo")).getString("data"));
        assertTrue(account.getBoolean("is_guest"));
        SDKUtils.showAccountLink(new HashMap<>());
        assertEquals(1, moduleCode("showAccountLink"));
        // After showAccountLink, hasGuest reports no guest.
        assertFalse(SDKUtils.hasGuest(new HashMap<>()));

        SDKUtils.guestLogin(new HashMap<>());
        assertTrue(TestGame.await(() -> SDKUtils.hasGuest(new HashMap<>()), 3000));
        // Empties the answers so the code-2 data checked below can only come from guestUpgrade.
        ExampleGameActivity.answers.clear();
        SDKUtils.guestUpgrade(new HashMap<>());
        String userId = "guest_" + com.elvano.bcore.utils.DeviceUtil.getDeviceId(game);
        assertLoginData(TestGame.answer(2), userId);
        // The upgrade keeps the guest's user id, but hasGuest becomes false.
        assertFalse(SDKUtils.hasGuest(new HashMap<>()));
    }

    @Test
    public void featureQueriesAnswerWhatTheLoginSdkHas() throws Exception {
        start();
        // The feature queries answer the string "0", not a boolean.
        assertEquals("0", SDKUtils.haveForum(new HashMap<>()));
        assertEquals("0", SDKUtils.havePlatformCenter(new HashMap<>()));
        assertEquals("0", SDKUtils.haveCustomerService(new HashMap<>()));
        assertFalse(SDKUtils.isLogout(new HashMap<>()));
        SDKUtils.openForum(new HashMap<>());
        SDKUtils.enterPlatformCenter(new HashMap<>());
        SDKUtils.enterCustomerService(new HashMap<>());
        TestGame.idle();
        // The open calls must give neither answer 19 nor 20; the list is printed if they do.
        assertEquals(ExampleGameActivity.answers.toString(), 0, count(19) + count(20));
    }

    @Test
    public void initShowsTheSplashLogoForTwoSeconds() throws Exception {
        ExampleGameActivity game = start();
        assertEquals("1", SDKUtils.getInitState(new HashMap<>()));
        // Init starts SplashActivity from the game, and that same intent is used to build it.
        Intent splash = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        assertFalse(controller.get().isFinishing());
        // Idling the main looper for 2100 ms moves the clock past the 2 s logo, after which the
        // splash must be finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void reportSendsTheEventAndNeedsAnEventId() throws Exception {
        start();
        Map<String, Object> report = new HashMap<>();
        report.put("event_id", "tutorial_done");
        report.put("desc", "d");
        MelleRel.invoke("platform", "report", report);
        // Here desc is matched unescaped ("d"), unlike the role fields.
        assertTrue(TestGame.await(() -> reported(TestGame.server(), "tutorial_done", "\"d\""), 3000));
        int sent = TestGame.server().receivedOn("/analysis/report").size();

        // An empty event_id must send nothing; idling first lets a wrongly queued send land before
        // the count is compared.
        report.put("event_id", "");
        MelleRel.invoke("platform", "report", report);
        TestGame.idle();
        assertEquals(sent, TestGame.server().receivedOn("/analysis/report").size());
    }
}
