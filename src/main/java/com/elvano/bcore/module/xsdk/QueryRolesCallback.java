/*
 * Converts every role from a role query into a JSON array and reports it to the listener under
 * xsdk/queryRoles. The listener is fetched from the XSDKModule singleton each time a callback
 * fires, so it has to be registered there first. Unlike QueryLastRoleCallback, an empty list still
 * counts as a success: code CODE_SUCCESS with an empty data array.
 */
package com.elvano.bcore.module.xsdk;

import com.elvano.bcore.base.BCoreConst;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.gserver.GSRolesCallBack;
import com.elvano.gserver.entity.GSGameRole;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryRolesCallback implements GSRolesCallBack {

    // 成员变量，XSDKHandler实例
    final XSDKHandler xsdkHandler;

    QueryRolesCallback(XSDKHandler handler) {
        this.xsdkHandler = handler;
    }

    @Override
    public void onFailure(final int code, final String msg) {
        OnModuleListener listener = XSDKModule.getInstance().getModuleListener();

        try {
            JSONObject resultValue = new JSONObject();
            resultValue.put("code", code);
            // The code is sent unchanged. For example, msg "timeout" is sent as "查询角色失败：timeout".
            resultValue.put("msg", "查询角色失败：" + msg);
            BCoreLog.d("queryRoles|查询角色失败，msg为：" + msg);
            listener.onModule("xsdk", "queryRoles", resultValue.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(List<GSGameRole> roles) {
        OnModuleListener listener = XSDKModule.getInstance().getModuleListener();

        try {
            JSONObject resultValue = new JSONObject();
            resultValue.put("code", BCoreConst.CODE_SUCCESS);
            resultValue.put("msg", "查询角色信息成功");

            // 封装角色数据
            JSONArray jsonArray = new JSONArray();
            // Roles keep their list order, because each object is stored at the same index i that
            // it had in roles.
            for (int i = 0; i < roles.size(); i++) {
                GSGameRole role = roles.get(i);
                JSONObject roleObj = new JSONObject();

                // The concatenation makes extend a string, so a null value is sent as "null".
                roleObj.put("extend", role.getExtend() + "");
                roleObj.put("yz_game_id", role.getGameId());
                roleObj.put("level", role.getRoleLevel());
                roleObj.put("opid", role.getOpId());
                roleObj.put("role_id", role.getRoleId());
                roleObj.put("role_name", role.getRoleName());
                roleObj.put("server_id", role.getServerId());
                roleObj.put("osdk_user_id", role.getUserId());
                roleObj.put("vip_grade", role.getRoleVip());
                roleObj.put("roleCreateTime", role.getRoleCreateTime());
                roleObj.put("roleLoginTime", role.getLoginTime());
                // A bad serverInfo affects only this role's field. The loop carries on and gives
                // this role an empty object.
                try {
                    roleObj.put("serverInfo", new JSONObject(role.getServerInfo()));
                } catch (Exception e) {
                    // 区服信息不是合法的Json时，记录日志并使用空对象
                    BCoreLog.d("queryRoles|转化区服信息的时候出错：" + e.getMessage());
                    roleObj.put("serverInfo", new JSONObject());
                }

                jsonArray.put(i, roleObj);
            }

            resultValue.put("data", jsonArray);
            BCoreLog.d("queryRoles|查询角色返回的结果为：" + resultValue.toString());

            // 执行结果
            listener.onModule("xsdk", "queryRoles", resultValue.toString());
        } catch (JSONException e) {
            // Any other JSONException abandons the whole result and, unlike the server queries,
            // sends nothing to the listener.
            e.printStackTrace();
        }
    }

}
