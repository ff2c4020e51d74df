/*
 * Implements the xsdk module's functions, which ClassUtils.invoke reaches by name. The server
 * queries wrap the module listener in a callback and turn the JSON reply into a total plus a list
 * of item strings. The role queries read the user's stored roles and convert them to game roles.
 * Create and update both read the full role list and write it back whole, while enter, delete and
 * deleteNew send a single role built from the call's map. The isMix flag, set once from config,
 * goes with every role request, and the game id is read from ConfigHandler on each call.
 */
package com.elvano.bcore.module.xsdk;

import com.elvano.bcore.base.BCoreConst;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.gserver.GSDeleteCallBack;
import com.elvano.gserver.GSRolesCallBack;
import com.elvano.gserver.GServerCallBack;
import com.elvano.gserver.entity.GSDBRole;
import com.elvano.gserver.entity.GSGameRole;
import com.elvano.gserver.utils.GSHttpsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Functions of the "xsdk" module. Each reads its call's map (opid, osdk_user_id, server_id,
 * role_id, ...), asks the game server through GSHttpsUtil and answers through its callback.
 */
public class XSDKHandler {

    // 是否混服，来自模块配置is_mix
    private boolean isMix;

    /**
     * The holder class builds the handler lazily on the first getInstance call.
     */
    private static class InstanceImpl {
        private static final XSDKHandler mInstance = new XSDKHandler();
    }

    public static final XSDKHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Called from XSDKModule.attachBaseContext, so the flag is set before any module function
     * runs.
     */
    void setConfig(String config) {
        try {
            // optBoolean gives false for a missing or non-boolean is_mix. On invalid JSON, isMix
            // keeps its previous value, which is false unless set earlier.
            isMix = new JSONObject(config).optBoolean("is_mix");
        } catch (JSONException e) {
            BCoreLog.d("xsdk|模块配置不是合法的Json：" + config);
        }
    }

    public void queryServers(Map<String, Object> params) {
        // The module listener is fetched at call time and wrapped in the callback that
        // answerServers later answers through.
        final GServerCallBack back = new QueryServersCallback(this, XSDKModule.getInstance().getModuleListener());
        // An empty pageSize or pageNo becomes 0. A non-numeric value throws NumberFormatException
        // before any request is sent.
        GSHttpsUtil.getInstance().queryServers(gameId(), str(params, "opid"), str(params, "opgameid"),
                num(params, "pageSize"), num(params, "pageNo"), str(params, "columns"),
                new GSHttpsUtil.HServerBack() {
                    @Override
                    public void onResult(boolean succ, String msg, String json) {
                        answerServers(back, succ, msg, json);
                    }
                });
    }

    public void queryRecoServers(Map<String, Object> params) {
        final GServerCallBack back = new QueryRecoServersCallback(this, XSDKModule.getInstance().getModuleListener());
        // Note that queryRecoServers takes opid before the game id, unlike queryServers.
        GSHttpsUtil.getInstance().queryRecoServers(str(params, "opid"), gameId(), str(params, "opgameid"),
                new GSHttpsUtil.HServerRecoBack() {
                    @Override
                    public void onResult(boolean succ, String msg, String json) {
                        answerServers(back, succ, msg, json);
                    }
                });
    }

    public void queryRoles(Map<String, Object> params) {
        // All stored roles of the user are returned, in server order.
        findRoles(params, false, new QueryRolesCallback(this));
    }

    public void queryLastRole(Map<String, Object> params) {
        findRoles(params, true, new QueryLastRoleCallback(this));
    }

    /**
     * createRole and updateRole share one path: a stored role with the same server_id and role_id
     * is overwritten, otherwise a new one is appended.
     */
    public void createRole(Map<String, Object> params) {
        saveRole(params);
    }

    public void updateRole(Map<String, Object> params) {
        saveRole(params);
    }

    public void enterGame(Map<String, Object> params) {
        // The login time is the current epoch milliseconds. The result is only logged and never
        // answered to the caller.
        GSHttpsUtil.getInstance().updateLoginTime(gameRole(params), isMix, System.currentTimeMillis(),
                logBack("enterGame"));
    }

    public void deleteRole(Map<String, Object> params) {
        // The delete result reaches the caller through deleteBack as a success or failure code.
        GSHttpsUtil.getInstance().deleteRole(gameRole(params), isMix,
                deleteBack(new DeleteRoleCallback(this, XSDKModule.getInstance().getModuleListener())));
    }

    public void deleteRoleNew(Map<String, Object> params) {
        GSHttpsUtil.getInstance().deleteRoleNew(gameRole(params), isMix,
                deleteBack(new DeleteRoleNewCallback(this, XSDKModule.getInstance().getModuleListener())));
    }

    /**
     * The server answers {"code":200,"data":{"totalCount":..,"list":[..]}}.
     */
    private void answerServers(GServerCallBack back, boolean succ, String msg, String json) {
        // A transport failure passes the server's message through unchanged.
        if (!succ) {
            back.onFailure(BCoreConst.CODE_FAILED, msg);
            return;
        }
        try {
            // A missing data object, list array or totalCount throws a JSONException and ends in
            // the failure branch. Only data is read from the reply.
            JSONObject data = new JSONObject(json).getJSONObject("data");
            JSONArray list = data.getJSONArray("list");
            List<String> infoList = new ArrayList<String>();
            for (int i = 0; i < list.length(); i++) {
                infoList.add(list.getString(i));
            }
            // totalCount is the server's total, not the list size; for example, a page of 10 out
            // of 57 answers onSuccess(57, ten strings).
            back.onSuccess(data.getInt("totalCount"), infoList);
        } catch (JSONException e) {
            back.onFailure(BCoreConst.CODE_FAILED, "请求错误");
        }
    }

    /**
     * Every role of the user, or, when last is set, only the one that logged in last.
     */
    private void findRoles(Map<String, Object> params, final boolean last, final GSRolesCallBack back) {
        // Both modes share one query; last only changes how the result list is filled.
        GSHttpsUtil.getInstance().queryRolesForUid(gameId(), str(params, "osdk_user_id"), str(params, "opid"), isMix,
                new GSHttpsUtil.HRoleBack() {
                    @Override
                    public void onResult(boolean succ, String msg, List<GSDBRole> dbRoles) {
                        if (!succ) {
                            back.onFailure(BCoreConst.CODE_FAILED, msg);
                            return;
                        }
                        List<GSGameRole> roles = new ArrayList<GSGameRole>();
                        for (GSDBRole dbRole : dbRoles) {
                            GSGameRole role = toGameRole(dbRole);
                            // With last set, one slot keeps the newest role. For login times 100,
                            // 300, 200: 100 is added, 300 replaces it, and 200 is ignored, leaving
                            // [300]. On a tie the earlier role stays.
                            if (!last || roles.isEmpty()) {
                                roles.add(role);
                            } else if (role.getLoginTime() > roles.get(0).getLoginTime()) {
                                roles.set(0, role);
                            }
                        }
                        // Without last, no roles still counts as success and answers an empty
                        // list.
                        if (last && roles.isEmpty()) {
                            back.onFailure(BCoreConst.CODE_FAILED, "没有角色");
                        } else {
                            back.onSuccess(roles);
                        }
                    }
                });
    }

    /**
     * Creates or updates the role of the map among the user's stored roles and sends them back
     * through updateRoles. A new role takes the current time as creation and login time.
     */
    private void saveRole(final Map<String, Object> params) {
        // The game id is read once so the query and the later updateRoles use the same value.
        final String gameId = gameId();
        final String userId = str(params, "osdk_user_id");
        GSHttpsUtil.getInstance().queryRolesForUid(gameId, userId, str(params, "opid"), isMix,
                new GSHttpsUtil.HRoleBack() {
                    @Override
                    public void onResult(boolean succ, String msg, List<GSDBRole> dbRoles) {
                        // A failed query is only logged, so the caller gets no answer and nothing
                        // is written.
                        if (!succ) {
                            BCoreLog.d("saveRole|查询角色失败，msg为：" + msg);
                            return;
                        }
                        GSDBRole role = null;
                        for (GSDBRole dbRole : dbRoles) {
                            // If several stored roles match, the last match in the list is the one
                            // updated.
                            if (dbRole.getServerId().equals(str(params, "server_id"))
                                    && dbRole.getRoleId().equals(str(params, "role_id"))) {
                                role = dbRole;
                            }
                        }
                        if (role == null) {
                            role = new GSDBRole();
                            role.setCreateTime(System.currentTimeMillis());
                            // A new role gets the same millisecond as both creation and login
                            // time.
                            role.setLoginTime(role.getCreateTime());
                            dbRoles.add(role);
                        }
                        // These fields are overwritten on both new and matched roles; a matched
                        // role keeps its stored creation and login times.
                        role.setUserId(userId);
                        role.setGameId(gameId);
                        role.setOpId(str(params, "opid"));
                        role.setServerId(str(params, "server_id"));
                        role.setOpServerId(str(params, "op_server_id"));
                        role.setServerName(str(params, "server_name"));
                        role.setRoleId(str(params, "role_id"));
                        role.setRoleName(str(params, "role_name"));
                        // The whole list goes back, untouched roles included, and the result is
                        // only logged.
                        GSHttpsUtil.getInstance().updateRoles(gameId, userId, isMix, dbRoles, logBack("saveRole"));
                    }
                });
    }

    /**
     * serverInfo becomes JSON text such as {"serverId":"s1","opServerId":"o1","serverName":"S1"}.
     * A null value leaves its key out, because org.json's put removes the key for null.
     */
    private GSGameRole toGameRole(GSDBRole dbRole) {
        GSGameRole role = new GSGameRole();
        role.setGameId(dbRole.getGameId());
        role.setUserId(dbRole.getUserId());
        role.setOpId(dbRole.getOpId());
        role.setServerId(dbRole.getServerId());
        role.setRoleId(dbRole.getRoleId());
        role.setRoleName(dbRole.getRoleName());
        role.setRoleCreateTime(dbRole.getCreateTime());
        role.setLoginTime(dbRole.getLoginTime());
        try {
            JSONObject serverInfo = new JSONObject();
            serverInfo.put("serverId", dbRole.getServerId());
            serverInfo.put("opServerId", dbRole.getOpServerId());
            serverInfo.put("serverName", dbRole.getServerName());
            role.setServerInfo(serverInfo.toString());
        } catch (JSONException e) {
            // On a JSONException the role is still returned, just without serverInfo.
            e.printStackTrace();
        }
        return role;
    }

    /**
     * Only the identifying fields are set; a missing key becomes "".
     */
    private GSGameRole gameRole(Map<String, Object> params) {
        GSGameRole role = new GSGameRole();
        role.setGameId(gameId());
        role.setUserId(str(params, "osdk_user_id"));
        role.setOpId(str(params, "opid"));
        role.setServerId(str(params, "server_id"));
        role.setRoleId(str(params, "role_id"));
        return role;
    }

    /**
     * The role list of the reply is ignored. succ=true answers CODE_SUCCESS with the message,
     * otherwise CODE_FAILED.
     */
    private GSHttpsUtil.HRoleBack deleteBack(final GSDeleteCallBack back) {
        return new GSHttpsUtil.HRoleBack() {
            @Override
            public void onResult(boolean succ, String msg, List<GSDBRole> dbRoles) {
                back.onComplete(succ, succ ? BCoreConst.CODE_SUCCESS : BCoreConst.CODE_FAILED, msg);
            }
        };
    }

    /**
     * Used for requests whose result is only logged and never answered to the caller.
     */
    private GSHttpsUtil.HRoleBack logBack(final String funcName) {
        return new GSHttpsUtil.HRoleBack() {
            @Override
            public void onResult(boolean succ, String msg, List<GSDBRole> dbRoles) {
                BCoreLog.d(funcName + "|结果：" + succ + "，msg为：" + msg);
            }
        };
    }

    private String gameId() {
        // Read on every call, with "" passed as the fallback.
        return ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");
    }

    /**
     * A missing key or null value gives ""; any other value goes through String.valueOf, so
     * Integer 20 becomes "20".
     */
    private static String str(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static int num(Map<String, Object> params, String key) {
        String value = str(params, key);
        // "" gives 0 and "20" gives 20; "abc" throws NumberFormatException.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
