/*
 * Robolectric tests of the stats module and the analysis SDK. Before each test the example game is
 * started fresh and the server's received requests are cleared. Each test fires events through
 * SDKUtils, MelleRel.invoke or AnalysisSDK. It then searches the bodies posted to
 * /analysis/report, each with an events array and a device object, for the event it expects. A
 * check that an event was not sent first waits for an event fired after it. tearDown stops the
 * timer report and resets isForeign, so neither carries over into the next test.
 */
package com.elvano.bcore.module.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.internal.DataHandler;
import com.elvano.analysis.internal.HttpDnsHelper;
import com.elvano.analysis.internal.ReportHandler;
import com.elvano.analysis.internal.Tools;
import com.elvano.analysis.yzid.YZIDSharedPreferences;
import com.elvano.su.platform.utils.DomainComImpl;
import com.example.game.ExampleGameActivity;
import com.example.game.ShadowMelleRel;
import com.example.game.TestGame;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellerel.openapi.MelleRel;
import com.utils.core.SDKUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** The stats module and the analysis SDK from the example game, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private ExampleGameActivity game;
    private StubServer server;

    @Before
    public void setUp() {
        server = TestGame.server();
        server.received.clear();
        game = TestGame.start();
    }

    @After
    public void tearDown() {
        AnalysisSDK.getInstance().stopTimerReport();
        AnalysisSDK.getInstance().isForeign = false;
    }

    /**
     * Arguments alternate key and value. An odd count would throw on pairs[i + 1].
     */
    private static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The first event the stats upload got whose key has the value, or null. */
    private JsonObject find(String key, String value) {
        for (StubServer.Req req : server.receivedOn("/analysis/report")) {
            for (JsonElement e : JsonParser.parseString(req.body).getAsJsonObject().getAsJsonArray("events")) {
                // An event without the key makes get return null and getAsString throw, so every
                // event searched must carry the key.
                if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Waits (up to 8 s) for the stats upload to get the event. */
    private JsonObject sent(String eventId) {
        JsonObject[] found = new JsonObject[1];
        // The assignment inside the condition keeps the latest search result, so the assert below
        // can name the missing event id.
        TestGame.await(() -> (found[0] = find("event_id", eventId)) != null, 8000);
        assertNotNull("event " + eventId + " not uploaded", found[0]);
        return found[0];
    }

    @Test
    public void uploadReportDataIsStoredSentAndDropped() {
        // The extra carries eventname, role_id and game_id. The uploaded extra is expected to
        // begin with plat_1_ and the eventname, then a tab and fields split by "|", with the role
        // id among them.
        SDKUtils.uploadReportData(map("event_id", "G1", "event_label", "levelup", "desc", "d1",
                "extra", "{\"eventname\":\"lv_up\",\"role_id\":\"r9\",\"game_id\":\"x\"}"));
        JsonObject event = sent("G1");
        assertEquals("levelup", event.get("event_label").getAsString());
        assertEquals("d1", event.get("description").getAsString());
        String extra = event.get("extra").getAsString();
        // the configured yz_game_id "1" wins over the game's own game_id
        assertTrue(extra, extra.startsWith("plat_1_lv_up\tlv_up|1|"));
        assertTrue(extra, extra.contains("|r9|"));
        // DataHandler.load(10) coming back empty shows that the stored row was removed once it was
        // sent.
        assertTrue(TestGame.await(() -> DataHandler.getInstance().load(10).isEmpty(), 3000));
        // The device object of the first upload carries the game's package name.
        JsonObject device = JsonParser.parseString(server.receivedOn("/analysis/report").get(0).body)
                .getAsJsonObject().getAsJsonObject("device");
        assertEquals(game.getPackageName(), device.get("package_name").getAsString());
    }

    @Test
    public void customDataWithoutEventNameIsNotReported() {
        // A missing eventname, or an extra that is a JSON array rather than an object, keeps the
        // event from being reported. G1after is fired last and awaited, so both misses can then be
        // checked.
        SDKUtils.uploadReportData(map("event_id", "G1none", "event_label", "l", "extra", "{\"role_id\":\"r9\"}"));
        SDKUtils.uploadReportData(map("event_id", "G1bad", "event_label", "l", "extra", "[1]"));
        SDKUtils.uploadReportData(map("event_id", "G1after", "event_label", "l", "extra", "{\"eventname\":\"e\"}"));
        sent("G1after");
        assertNull(find("event_id", "G1none"));
        assertNull(find("event_id", "G1bad"));
    }

    @Test
    public void reportNetInfoDataReportsTheProbe() {
        // This net probe is expected to come out with description 1 and the opid 7 as stack. Its
        // extra starts with a Domain line for the host with HttpCode 0 and also holds one for
        // 8.8.8.8.
        SDKUtils.reportNetInfoData(map("event_id", "G2", "event_label", "net", "host", "game.example.com",
                "opid", "7", "error", "timeout"));
        JsonObject event = sent("G2");
        assertEquals("1", event.get("description").getAsString());
        assertEquals("7", event.get("stack").getAsString());
        String extra = event.get("extra").getAsString();
        assertTrue(extra, extra.startsWith("data: Domain:game.example.com,HttpCode:0,"));
        assertTrue(extra, extra.contains("Domain:8.8.8.8,"));
    }

    @Test
    public void getDeviceInfoDataAnswersTheDeviceJson() {
        // Level 40 of scale 50 is 40 / 50 = 0.80, the battery_remain text expected below.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50);
        game.sendBroadcast(battery);
        // Idling the main looper delivers the broadcast before the device info is read.
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject json = JsonParser.parseString(SDKUtils.getDeviceInfoData(new HashMap<>())).getAsJsonObject();
        assertEquals(game.getPackageName(), json.get("package_name").getAsString());
        assertTrue(json.get("os").getAsString().startsWith("Android"));
        assertEquals("-1", json.get("phone_number").getAsString());
        assertEquals("0.80", json.get("battery_remain").getAsString());
    }

    @Test
    public void reportIsSentAndEmptyIdOrLabelRefused() {
        // An empty event_id or an empty event_label makes report refuse the event. G4, sent last,
        // keeps its stack and extra as given and gets an empty description because none was
        // passed.
        MelleRel.invoke("stats", "report", map("event_id", "", "event_label", "G4noid"));
        MelleRel.invoke("stats", "report", map("event_id", "G4nolabel", "event_label", ""));
        MelleRel.invoke("stats", "report", map("event_id", "G4", "event_label", "shop", "stack", "s", "extra", "x", "other", "o"));
        JsonObject event = sent("G4");
        assertEquals("shop", event.get("event_label").getAsString());
        assertEquals("s", event.get("stack").getAsString());
        assertEquals("x", event.get("extra").getAsString());
        assertEquals("", event.get("description").getAsString());
        // The first refused call is searched by its label, since its id is empty.
        assertNull(find("event_label", "G4noid"));
        assertNull(find("event_id", "G4nolabel"));
    }

    @Test
    public void httpDNSParseAnswersTheStandInAddress() {
        // With isForeign set, httpDNSParse answers code 1 and a 127.0.0.x address. The answer is
        // read back from ShadowMelleRel by function name.
        AnalysisSDK.getInstance().isForeign = true;
        MelleRel.invoke("stats", "httpDNSParse", map("host", "g4.example.com"));
        JsonObject json = JsonParser.parseString(ShadowMelleRel.take("httpDNSParse")).getAsJsonObject();
        assertEquals("1", json.get("code").getAsString());
        String ip = json.get("ip").getAsString();
        assertTrue(ip, ip.matches("127\\.0\\.0\\.\\d+"));
        // the A lookup is followed by the AAAA one
        assertEquals("AAAA", server.receivedOn("/resolve").get(1).get("type"));

        // HttpDnsHelper, at home, asks the plain service for both and gets the same stored address
        AnalysisSDK.getInstance().isForeign = false;
        String[] result = new String[1];
        HttpDnsHelper.getInstance().getHttpDNSV4("g4.example.com", r -> result[0] = r);
        assertTrue(TestGame.await(() -> result[0] != null, 5000));
        JsonObject helper = JsonParser.parseString(result[0]).getAsJsonObject();
        assertEquals(ip, helper.getAsJsonArray("ipv4").get(0).getAsString());
        // At home the ipv6 entry is the IPv4-mapped form of the same address: ::ffff: followed by
        // the IPv4 text.
        assertEquals("::ffff:" + ip, helper.getAsJsonArray("ipv6").get(0).getAsString());

        // abroad, the helper keeps each AAAA answer as ipv6
        AnalysisSDK.getInstance().isForeign = true;
        result[0] = null;
        HttpDnsHelper.getInstance().getHttpDNSV4("g4.example.com", r -> result[0] = r);
        assertTrue(TestGame.await(() -> result[0] != null, 5000));
        assertEquals("::ffff:" + ip, JsonParser.parseString(result[0]).getAsJsonObject().getAsJsonArray("ipv6").get(0).getAsString());
    }

    @Test
    public void deviceWithoutImeiOrWifiKeepsItsAndroidId() {
        AnalysisSDK.getInstance().isForeign = false;
        // With ANDROID_ID set and no IMEI or Wi-Fi, Tools and getDeviceInfo's new_device_id both
        // give the Android id itself.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", Tools.getNewDeviceId(game));
        JsonObject json = JsonParser.parseString(AnalysisSDK.getInstance().getDeviceInfo(game)).getAsJsonObject();
        assertEquals("a1b2c3d4", json.get("new_device_id").getAsString());
        // Clearing the Wi-Fi network info makes isWifiConnect report false.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(Tools.isWifiConnect(game));
    }

    @Test
    public void initReportsTheDeviceInfoOnce() {
        // Three seconds of main looper time let the device info report from init run. It arrives
        // as event deviceClient with label 9527 and the device JSON in extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        JsonObject event = sent("deviceClient");
        assertEquals("9527", event.get("event_label").getAsString());
        JsonObject device = JsonParser.parseString(event.get("extra").getAsString()).getAsJsonObject();
        assertEquals("collect_sdk_device_info", device.get("tag").getAsString());
        assertEquals(game.getPackageName(), device.get("package_name").getAsString());
        // within 12 hours a new start does not report again
        assertTrue(TestGame.await(() -> YZIDSharedPreferences.getLong(game, "report_time", 0) > 0, 5000));
        // After clearing, a second init, three more seconds and a later event G5after show that no
        // new deviceClient is sent once report_time is stored.
        server.received.clear();
        AnalysisSDK.getInstance().init(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AnalysisSDK.getInstance().reportEvent("G5after", "l", "");
        sent("G5after");
        assertNull(find("event_id", "deviceClient"));
    }

    @Test
    public void reportEventRefusesEmptyLabelOrId() {
        // An empty label or an empty id makes reportEvent return false. Null desc, stack and extra
        // are accepted, and extra is uploaded as an empty string.
        assertFalse(AnalysisSDK.getInstance().reportEvent("G5", "", "e"));
        assertFalse(AnalysisSDK.getInstance().reportEvent("", "l", "d", "s", "e"));
        assertTrue(AnalysisSDK.getInstance().reportEvent("G5", "l", null, null, null));
        assertEquals("", sent("G5").get("extra").getAsString());
    }

    @Test
    public void timerSendsWhatCouldNotBeSent() throws InterruptedException {
        // With no report URL the event cannot be uploaded. The 300 ms wait gives the attempt time
        // to fail before the URL is restored.
        ReportHandler.getInstance().setReportUrl(null);
        AnalysisSDK.getInstance().reportEvent("G5timer", "l", "");
        TestGame.await(() -> false, 300);
        ReportHandler.getInstance().setReportUrl("https://stats.example.com/analysis/report");
        // The timer, started with "1", then paused and resumed, is expected to pick up the unsent
        // row and upload it.
        AnalysisSDK.getInstance().startTimerReport("1");
        AnalysisSDK.getInstance().pauseTimerReport();
        AnalysisSDK.getInstance().resumeTimerReport();
        // waits with the main looper stopped, so no other report (such as the device info one) sends the row
        for (long end = System.currentTimeMillis() + 5000; find("event_id", "G5timer") == null
                && System.currentTimeMillis() < end; ) {
            // Polls every 50 ms for at most 5 seconds.
            Thread.sleep(50);
        }
        assertNotNull(find("event_id", "G5timer"));
    }

    @Test
    public void networkConfigFillsTheNetworkDeviceInfo() {
        boolean[] done = new boolean[2];
        // done[0] marks the first call's callback. done[1] is checked only at the end, after the
        // network info has filled in, so a late callback from the second call would still be
        // caught.
        AnalysisSDK.getInstance().getNetWorkConfig(game, "g5.example.com", "60", () -> done[0] = true);
        assertTrue(TestGame.await(() -> done[0], 5000));
        // a second call within the minimum interval does nothing
        AnalysisSDK.getInstance().getNetWorkConfig(game, "g5.example.com", "60", () -> done[1] = true);
        // Polls until the network device info contains 127.0.0.1. ip_out, trimmed, is then
        // expected to equal it, and ping_info names the probed host.
        assertTrue(TestGame.await(() -> AnalysisSDK.getInstance().getDeviceInfoForNetwork(game).contains("127.0.0.1"), 5000));
        JsonObject json = JsonParser.parseString(AnalysisSDK.getInstance().getDeviceInfoForNetwork(game)).getAsJsonObject();
        assertEquals("collect_sdk_network_info", json.get("tag").getAsString());
        assertEquals("127.0.0.1", json.get("ip_out").getAsString().trim());
        assertTrue(json.get("ping_info").getAsString().contains("g5.example.com"));
        assertFalse(done[1]);
    }

    @Test
    public void platformEventsAreReported() {
        // A platform enterGame call is expected as event EnterGame with the role and server ids in
        // extra. A platform report uses its desc as the label.
        MelleRel.invoke("platform", "enterGame", new HashMap<String, Object>(Map.of("role_id", "r7", "server_id", "s7")));
        String extra = sent("EnterGame").get("extra").getAsString();
        assertTrue(extra, extra.contains("r7") && extra.contains("s7"));
        MelleRel.invoke("platform", "report", new HashMap<String, Object>(Map.of("event_id", "G7", "desc", "from game")));
        assertEquals("from game", sent("G7").get("event_label").getAsString());
        // a plug-in event without a description has its id as label
        DomainComImpl.loginVerify("u7", "t7", (status, msg) -> { });
        // The verify callback is empty because only the stats event it triggers is checked.
        assertEquals("LoginVerifyBegin", sent("LoginVerifyBegin").get("event_label").getAsString());
    }
}
