/*
 * Exercises game server and role functions from the example game against StubServer: server pages,
 * role creation, update, login time and deletion, recommended and appointed servers, and failure
 * answers. Each test gets a user id from System.nanoTime, so roles kept from earlier tests do not
 * show in its lists. Calls go out through SDKUtils or MelleRel.invoke; answers come back either as
 * the game's answer under a numeric code, read by ask after clearing ExampleGameActivity.answers,
 * or as the module listener's JSON taken from ShadowMelleRel. Role writes are awaited by watching
 * the request count on /role/updateRoles grow before later reads run.
 */
package com.elvano.bcore.module.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvano.gserver.utils.GSHttpsUtil;
import com.example.game.ExampleGameActivity;
import com.example.game.ShadowMelleRel;
import com.example.game.TestGame;
import com.mellerel.openapi.MelleRel;
import com.utils.core.SDKUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import server.GameServerRoutes;
import server.StubServer;

/** Game servers and roles (xsdk, gserver) from the example game, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XSDKTest {

    /**
     * The shared server from TestGame; its routes and received requests persist across tests,
     * which is why counts are taken before each call.
     */
    private StubServer server;
    /** A user of its own for each test: the stand-in keeps roles between tests. */
    private String user;

    @Before
    public void setUp() {
        TestGame.start();
        server = TestGame.server();
        // Distinct per test within a run, e.g. u followed by the nanosecond clock value.
        user = "u" + System.nanoTime();
    }

    /**
     * Role payload for the current user with opid 7; server_name is S plus the id, e.g. server 1
     * gives S1. Empty ids are passed when only the user matters, as in list queries.
     */
    private HashMap<String, String> role(String serverId, String roleId, String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("osdk_user_id", user);
        map.put("opid", "7");
        map.put("server_id", serverId);
        map.put("server_name", "S" + serverId);
        map.put("role_id", roleId);
        map.put("role_name", name);
        return map;
    }

    /** Creates or updates a role and waits until the server has stored it. */
    private void save(HashMap<String, String> role, boolean create) {
        // The await below passes only once a request newer than this count reaches
        // /role/updateRoles.
        int sent = server.receivedOn("/role/updateRoles").size();
        if (create) {
            SDKUtils.serCreateRole(role);
        } else {
            SDKUtils.serUpdateRole(role);
        }
        assertTrue(TestGame.await(() -> server.receivedOn("/role/updateRoles").size() > sent, 5000));
    }

    /** The game's answer with this code, asked afresh. */
    private String ask(int code, Runnable call) {
        // Cleared first so TestGame.answer(code) cannot return an answer left by an earlier call
        // with the same code.
        ExampleGameActivity.answers.clear();
        call.run();
        return TestGame.answer(code);
    }

    /** What an xsdk function answered the SDK's module listener. */
    private JSONObject moduleAnswer(String func) throws Exception {
        // take returns the recorded listener answer for that function name, a JSON object with
        // code and msg or data.
        return new JSONObject(ShadowMelleRel.take(func));
    }

    private JSONArray roles() throws Exception {
        HashMap<String, String> map = role("", "", "");
        // The game answers a role list under code 9101 as a JSON array of roles.
        return new JSONArray(ask(9101, () -> SDKUtils.getRoleList(map)));
    }

    @Test
    public void getServerListGivesTheAskedPage() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("opid", "7");
        map.put("pageSize", "2");
        map.put("pageNo", "2");
        // With 6 servers and pageSize 2, pageNo 2 counts from one: it holds the third and fourth
        // servers, so its first entry is S3.
        JSONObject data = new JSONObject(ask(9002, () -> SDKUtils.getServerList(map)));
        assertEquals(6, data.getInt("totalCount"));
        JSONArray list = data.getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals("S3", list.getJSONObject(0).getString("serverName"));
        java.util.List<StubServer.Req> sent = server.receivedOn("/server/queryServers");
        StubServer.Req req = sent.get(sent.size() - 1);
        // The request carries appId 1_android and the opid under the key opId.
        assertEquals("1_android", req.get("appId"));
        assertEquals("7", req.get("opId"));
    }

    @Test
    public void createdRolesComeBackAndTheEnteredOneIsLast() throws Exception {
        save(role("1", "r1", "Ann"), true);
        save(role("2", "r2", "Bob"), true);
        JSONArray roles = roles();
        assertEquals(2, roles.length());
        JSONObject ann = roles.getJSONObject(0);
        assertEquals("r1", ann.getString("role_id"));
        assertEquals("Ann", ann.getString("role_name"));
        assertEquals(user, ann.getString("osdk_user_id"));
        // yz_game_id and the nested serverInfo are not in the sent map, so they come from the
        // server's answer.
        assertEquals("1", ann.getString("yz_game_id"));
        assertEquals("S1", ann.getJSONObject("serverInfo").getString("serverName"));

        HashMap<String, String> last = role("", "", "");
        // r2 was created last and is the last role until r1 enters the game.
        assertEquals("r2", new JSONObject(ask(9102, () -> SDKUtils.getLastRole(last))).getString("role_id"));
        int entered = server.receivedOn("/role/updateLoginTime").size();
        SDKUtils.serEnterGame(role("1", "r1", "Ann"));
        // Entering posts to /role/updateLoginTime, after which r1 is the last role.
        assertTrue(TestGame.await(() -> server.receivedOn("/role/updateLoginTime").size() > entered, 5000));
        assertEquals("r1", new JSONObject(ask(9102, () -> SDKUtils.getLastRole(last))).getString("role_id"));
    }

    @Test
    public void updatedRoleKeepsItsCreationTime() throws Exception {
        save(role("1", "r1", "Ann"), true);
        // The update below, with create false, must rename the same role without adding a second
        // one or changing roleCreateTime.
        long created = roles().getJSONObject(0).getLong("roleCreateTime");
        save(role("1", "r1", "Anna"), false);
        JSONArray roles = roles();
        assertEquals(1, roles.length());
        assertEquals("Anna", roles.getJSONObject(0).getString("role_name"));
        assertEquals(created, roles.getJSONObject(0).getLong("roleCreateTime"));
    }

    @Test
    public void deletedRolesAreGone() throws Exception {
        save(role("1", "r1", "Ann"), true);
        save(role("2", "r2", "Bob"), true);
        MelleRel.invoke("xsdk", "deleteRole", role("1", "r1", ""));
        // Both deleteRole and deleteRoleNew answer code 1 on success, and afterwards the user's
        // list is empty.
        assertEquals(1, moduleAnswer("deleteRole").getInt("code"));
        MelleRel.invoke("xsdk", "deleteRoleNew", role("2", "r2", ""));
        assertEquals(1, moduleAnswer("deleteRoleNew").getInt("code"));
        assertEquals(0, roles().length());
    }

    @Test
    public void deletingAnUnknownRoleFailsWithTheServerMessage() throws Exception {
        MelleRel.invoke("xsdk", "deleteRole", role("1", "nobody", ""));
        JSONObject answer = moduleAnswer("deleteRole");
        // A failed delete answers code 0 with the server's message passed through in msg.
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getString("msg").contains("role not found"));
    }

    @Test
    public void queryRecoServersAnswersTheRecommendedOnes() throws Exception {
        MelleRel.invoke("xsdk", "queryRecoServers", new HashMap<String, String>());
        JSONObject data = moduleAnswer("queryRecoServers").getJSONObject("data");
        // Two servers are recommended, the first being S5.
        assertEquals(2, data.getInt("totalCount"));
        assertEquals("S5", data.getJSONArray("list").getJSONObject(0).getString("serverName"));
    }

    @Test
    public void gsHttpsUtilQueriesAppointedServers() throws Exception {
        String[] json = new String[1];
        // Asks for servers 1 and 3 as a comma-separated list; the callback stores the raw JSON in
        // a one-element array, which the lambda can write, and the await polls until it is set.
        // Index 1 holds server 3, so the answer follows the asked order.
        GSHttpsUtil.getInstance().queryAppointServers("1", "7", "1,3", (succ, msg, result) -> json[0] = result);
        assertTrue(TestGame.await(() -> json[0] != null, 5000));
        JSONArray list = new JSONObject(json[0]).getJSONObject("data").getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals("3", list.getJSONObject(1).getString("serverId"));
    }

    @Test
    public void serverFailuresReachTheGame() throws Exception {
        // Another code: the server refuses a role query without a user.
        HashMap<String, String> noUser = new HashMap<>();
        // A role list with no osdk_user_id is answered under code 3113 with code 0 and the
        // server's message.
        JSONObject failed = new JSONObject(ask(3113, () -> SDKUtils.getRoleList(noUser)));
        assertEquals(0, failed.getInt("code"));
        assertTrue(failed.getString("msg").contains("userId are required"));

        // No role yet: getLastRole fails.
        HashMap<String, String> last = role("", "", "");
        // The fresh user has no role yet, so getLastRole answers {} under code 3112.
        assertEquals("{}", ask(3112, () -> SDKUtils.getLastRole(last)));

        // An empty body.
        server.on("/server/queryServers", req -> "");
        try {
            failed = new JSONObject(ask(3104, () -> SDKUtils.getServerList(new HashMap<>())));
            assertTrue(failed.getString("msg").contains("获取失败"));
        } finally {
            GameServerRoutes.register(server);
        }
        // With routes restored, getServerList answers under 9002 again.
        assertFalse(ask(9002, () -> SDKUtils.getServerList(new HashMap<>())) == null);
    }

    @Test
    public void anEmptyRoleListAnswersNoLastRole() {
        // Calls the callback directly with an empty list; it answers {} under 3112, the same as a
        // user with no roles on the server.
        assertEquals("{}", ask(3112, () -> new QueryLastRoleCallback(null).onSuccess(new java.util.ArrayList<>())));
    }
}
