/*
 * Stand-in for the company's game server (game servers and roles of the xsdk module). Not the real
 * service: it answers from a server list of its own and keeps in memory the roles it is sent.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameServerRoutes {

    /** The game servers: ids 1 to 6, the newest two recommended. */
    private static final List<JSONObject> SERVERS = new ArrayList<>();
    /** Stored roles by gameId|userId|serverId|roleId. */
    private static final Map<String, JSONObject> ROLES = new LinkedHashMap<>();

    static {
        try {
            for (int i = 1; i <= 6; i++) {
                SERVERS.add(new JSONObject().put("serverId", "" + i).put("opServerId", "" + (100 + i))
                        .put("serverName", "S" + i).put("recommend", i > 4 ? 1 : 0));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void register(StubServer s) {
        s.on("/server/queryServers", req -> {
            if (empty(req.get("gameId"))) {
                return fail(400, "gameId is required");
            }
            List<JSONObject> page = SERVERS;
            if (req.get("pageSize") != null && req.get("pageNo") != null) {
                int size = Integer.parseInt(req.get("pageSize"));
                int from = Math.min(SERVERS.size(), size * (Integer.parseInt(req.get("pageNo")) - 1));
                page = SERVERS.subList(from, Math.min(SERVERS.size(), from + size));
            }
            return servers(SERVERS.size(), page, req.get("columns"));
        });
        s.on("/server/queryRecoServers", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject server : SERVERS) {
                if (server.getInt("recommend") == 1) {
                    list.add(server);
                }
            }
            return servers(list.size(), list, null);
        });
        s.on("/server/queryAppointServers", req -> {
            List<String> ids = Arrays.asList(String.valueOf(req.get("serverIds")).split(","));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject server : SERVERS) {
                if (ids.contains(server.getString("serverId"))) {
                    list.add(server);
                }
            }
            return servers(list.size(), list, req.get("columns"));
        });
        s.on("/role/queryRoles", req -> {
            if (empty(req.get("gameId")) || empty(req.get("userId"))) {
                return fail(400, "gameId and userId are required");
            }
            JSONArray data = new JSONArray();
            synchronized (ROLES) {
                for (JSONObject role : ROLES.values()) {
                    if (role.getString("gameId").equals(req.get("gameId"))
                            && role.getString("userId").equals(req.get("userId"))
                            && ("1".equals(req.get("isMix")) || role.getString("opId").equals(req.get("opId")))) {
                        data.put(role);
                    }
                }
            }
            return new JSONObject().put("code", 200).put("message", "ok").put("data", data).toString();
        });
        s.on("/role/updateRoles", req -> {
            JSONArray data = new JSONArray(req.get("data"));
            synchronized (ROLES) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject role = data.getJSONObject(i);
                    ROLES.put(key(role.getString("gameId"), role.getString("userId"), role.getString("serverId"),
                            role.getString("roleId")), role);
                }
            }
            return ok();
        });
        s.on("/role/updateLoginTime", req -> {
            synchronized (ROLES) {
                JSONObject role = ROLES.get(key(req));
                if (role == null) {
                    return fail(404, "role not found");
                }
                role.put("loginTime", Long.parseLong(req.get("loginTime")));
            }
            return ok();
        });
        StubServer.Route delete = req -> {
            synchronized (ROLES) {
                return ROLES.remove(key(req)) == null ? fail(404, "role not found") : ok();
            }
        };
        s.on("/role/deleteRole", delete);
        s.on("/role/deleteRoleNew", delete);
    }

    /** {"code":200,"data":{"totalCount":..,"list":[..]}}, each server with only the asked columns. */
    private static String servers(int count, List<JSONObject> list, String columns) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject server : list) {
            array.put(empty(columns) ? server : new JSONObject(server, columns.split(",")));
        }
        JSONObject data = new JSONObject().put("totalCount", count).put("list", array);
        return new JSONObject().put("code", 200).put("message", "ok").put("data", data).toString();
    }

    private static String key(StubServer.Req req) {
        return key(req.get("gameId"), req.get("userId"), req.get("serverId"), req.get("roleId"));
    }

    private static String key(String gameId, String userId, String serverId, String roleId) {
        return gameId + "|" + userId + "|" + serverId + "|" + roleId;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String ok() throws JSONException {
        return new JSONObject().put("code", 200).put("message", "ok").toString();
    }

    private static String fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).toString();
    }
}
