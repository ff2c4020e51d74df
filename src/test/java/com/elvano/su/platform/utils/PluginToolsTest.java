/*
 * Exercises the plug-in helpers PluginTools, PluginDomain, DomainComImpl and RequestUtils against
 * the stub server that TestGame starts. Answers come back asynchronously through a callback, the
 * game's callbacker (TestGame.answer) or the MelleRel answer queue (ShadowMelleRel.take), so each
 * check polls while running the main looper. setUp starts the game, clears kept answers and stores
 * role data for server s1 and role r1, which order requests then send. Tests that point the first
 * URL at a dead port restore it with TestGame.server(), and the domain test switches back to the
 * first domain, because these settings are static and carry over to later tests.
 */
package com.elvano.su.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.elvano.bcore.base.BCoreUrls;
import com.example.game.ShadowMelleRel;
import com.example.game.TestGame;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.forgoogle.Constants;
import com.mellerel.forgoogle.GooglePayTest;
import com.mellerel.framework.platform.MelleRelComImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** The plug-in helper library as a plug-in author calls it. */
@RunWith(RobolectricTestRunner.class)
public class PluginToolsTest {
    /**
     * The stub server; receivedOn lists the requests it got on a path, oldest first.
     */
    private StubServer server;
    /**
     * Holds a callback's answer: every callback here writes got[1] before got[0], so a non-null
     * got[0] means got[1] is ready.
     */
    private final Object[] got = new Object[2];

    @Before
    public void setUp() {
        TestGame.start();
        server = TestGame.server();
        ShadowMelleRel.clear();
        PlatformData.getInstance().updateRoleData(new HashMap<String, Object>(Map.of("server_id", "s1", "role_id", "r1")));
    }

    private boolean answered() {
        // Polls for up to 5 seconds while running the main looper; false means no callback set
        // got[0].
        return TestGame.await(() -> got[0] != null, 5000);
    }

    private IOrderIdSuccessCallBack orderCallback() {
        return (relpid, orderId) -> {
            got[1] = orderId;
            got[0] = relpid;
        };
    }

    private StubServer.Req last(String path) {
        List<StubServer.Req> list = server.receivedOn(path);
        // Returns the newest request on the path and throws if none arrived.
        return list.get(list.size() - 1);
    }

    @Test
    public void pluginToolsOrderIdLoginVerifyAndOtherInfo() throws Exception {
        // The callback's first value is the product id passed in (gem60), and the request carries
        // payment_sdk_id 2 and role id r1 from setUp.
        PluginTools.getOrderId(Constants.JAR_NAME, 6, 0, "gem60", "gems", "x",
                PlatformData.getInstance().getGameData(), orderCallback());
        assertTrue(answered());
        assertEquals("gem60", got[0]);
        StubServer.Req order = last("/Api/getOrderId");
        assertEquals("2", order.get("payment_sdk_id"));
        assertEquals("r1", order.get("game_role_id"));

        PluginTools.loginVerify("u1", new JSONObject().put("uid", "u1").put("token", "t1"));
        // loginVerify tells the game code 2, and its c_ticket holds the login JSON, including the
        // token.
        String login = TestGame.answer(2);
        assertNotNull(login);
        assertTrue(new JSONObject(login).getString("c_ticket").contains("\"token\":\"t1\""));
        assertEquals("u1", last("/Api/loginVerify").get("user_id"));

        // Clears the ready flag so the next wait doesn't succeed on the previous answer.
        got[0] = null;
        PluginTools.getOtherInfo(Map.of("k", "v"), (status, data) -> {
            got[1] = data;
            got[0] = status;
        });
        assertTrue(answered());
        // Status 1, with data that is the passed map as JSON.
        assertEquals(1, got[0]);
        assertEquals("v", new JSONObject((String) got[1]).getString("k"));
    }

    @Test
    public void loginVerifyRefusesEmptyDataAndEmptyToken() throws Exception {
        int sent = server.receivedOn("/Api/loginVerify").size();
        // Empty login data gives -10106 and an empty token gives -10107, both on the MelleRel
        // "login" answer; the final check shows neither request reached the server.
        PluginTools.loginVerify("u1", new JSONObject());
        assertEquals(-10106, new JSONObject(ShadowMelleRel.take("login")).getInt("code"));
        ShadowMelleRel.clear();
        PluginDomain.loginVerify("u1", new JSONObject().put("token", ""));
        assertEquals(-10107, new JSONObject(ShadowMelleRel.take("login")).getInt("code"));
        assertEquals(sent, server.receivedOn("/Api/loginVerify").size());
    }

    @Test
    public void refusedOrderAndOtherInfoReachTheirCallbacks() throws Exception {
        // An empty product id fails the order: the game is told 3004 with code 0, and the callback
        // is not used.
        PluginTools.getOrderId(Constants.JAR_NAME, 6, 0, "", "gems", "x",
                PlatformData.getInstance().getGameData(), orderCallback());
        String pay = TestGame.answer(3004);
        assertNotNull(pay);
        assertEquals(0, new JSONObject(pay).getInt("code"));
        // An empty map gets status 0 and "no parameters" without a usable answer.
        PluginTools.getOtherInfo(new HashMap<String, String>(), (status, data) -> {
            got[1] = data;
            got[0] = status;
        });
        assertTrue(answered());
        assertEquals(0, got[0]);
        assertEquals("no parameters", got[1]);
    }

    @Test
    public void otherInfoWithNoAnswerReachesItsCallback() {
        // Nothing listens on port 1, so the request fails and both helpers report -10205.
        BCoreUrls.getInstance().setFirstUrl("http://127.0.0.1:1");
        PluginTools.getOtherInfo(new HashMap<String, String>(), (status, data) -> got[0] = status);
        assertTrue(answered());
        assertEquals(-10205, got[0]);
        got[0] = null;
        PluginDomain.getOtherInfo(new HashMap<String, String>(), (status, data) -> got[0] = status);
        assertTrue(answered());
        assertEquals(-10205, got[0]);
        TestGame.server();
    }

    @Test
    public void pluginDomainOnTheSecondDomain() throws Exception {
        PluginDomain.changeDomain(PluginDomain.DOMAIN_SECOND);
        // 5 is not one of the domain constants, and the next check shows the second domain stays
        // set.
        PluginDomain.changeDomain(5);
        assertEquals(PluginDomain.DOMAIN_SECOND, PluginDomain.getDomainType());
        PluginDomain.getOrderId(Constants.JAR_NAME, 6, 0, "gem60", "gems", "x",
                PlatformData.getInstance().getGameData(), orderCallback());
        assertTrue(answered());
        assertEquals(32, ((String) got[1]).length());

        // with no server answering, the second domain is tried first, then the first
        BCoreUrls.getInstance().setFirstUrl("http://127.0.0.1:1");
        ShadowLog.clear();
        DomainComImpl.getOrderId(6, "u1", "2", "s1", 0, "d", "gem60", "gems", "r1", "1", "x", (status, msg, orderId) -> { });
        // MelleRelHttpApi logs once per URL it tries; the first of the two lines is the second
        // domain's getOrderId URL.
        assertTrue(TestGame.await(() -> ShadowLog.getLogsForTag("MelleRelHttpApi").size() == 2, 5000));
        assertTrue(ShadowLog.getLogsForTag("MelleRelHttpApi").get(0).msg.startsWith("http://sdkcgi2.example/Api/getOrderId"));
        TestGame.server();
        PluginDomain.changeDomain(PluginDomain.DOMAIN_FIRST);
    }

    @Test
    public void domainComImplLoginVerifyAnswersTheTicket() throws Exception {
        // The answer's osdk_ticket is Base64 of JSON whose login.uid is the uid from the token; a
        // string that is not a token gets status 0.
        DomainComImpl.loginVerify("u2", MelleRelComImpl.generateTokenEx("{\"uid\":\"u2\"}"), (status, msg) -> {
            got[1] = msg;
            got[0] = status;
        });
        assertTrue(answered());
        assertEquals(1, got[0]);
        JSONObject answer = new JSONObject((String) got[1]);
        assertEquals("u2", answer.getString("user_id"));
        String ticket = new String(Base64.decode(answer.getString("osdk_ticket"), Base64.DEFAULT));
        assertEquals("u2", new JSONObject(ticket).getJSONObject("login").getString("uid"));
        got[0] = null;
        DomainComImpl.loginVerify("u2", "not a token", (status, msg) -> {
            got[1] = msg;
            got[0] = status;
        });
        assertTrue(answered());
        assertEquals(0, got[0]);
    }

    @Test
    public void requestUtilsProductsOfTheScheme() throws Exception {
        // An empty scheme still answers status 1 with a data object, and the request's sign is 32
        // characters long.
        RequestUtils.getProductId("", json -> got[0] = json);
        assertTrue(answered());
        JSONObject json = (JSONObject) got[0];
        assertEquals(1, json.getInt("status"));
        assertNotNull(json.getJSONObject("data"));
        assertTrue(last("/Api/getProductsByScheme").get("sign").length() == 32);
    }
}
