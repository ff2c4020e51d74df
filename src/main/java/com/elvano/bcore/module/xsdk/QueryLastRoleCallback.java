/*
 * Reports the first role of a role query to the listener as JSON under xsdk/queryLastRole. Both
 * callbacks fetch the listener from the XSDKModule singleton at call time instead of holding one,
 * so it has to be registered there before a result arrives. An empty list goes through onFailure.
 * The caller therefore sees either CODE_SUCCESS with a data object, or a failure code with a
 * prefixed msg.
 */
package com.elvano.bcore.module.xsdk;

import com.elvano.bcore.base.BCoreConst;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.gserver.GSRolesCallBack;
import com.elvano.gserver.entity.GSGameRole;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class QueryLastRoleCallback implements GSRolesCallBack {

    // 成员变量，XSDKHandler实例
    final XSDKHandler xsdkHandler;

    QueryLastRoleCallback(XSDKHandler handler) {
        this.xsdkHandler = handler;
    }

    @Override
    public void onFailure(final int code, final String msg) {
        // The received code is sent unchanged and msg gets a prefix. For example, msg "timeout"
        // becomes "查询最后角色信息失败：timeout".
        OnModuleListener listener = XSDKModule.getInstance().getModuleListener();

        try {
            JSONObject resultValue = new JSONObject();
            resultValue.put("code", code);
            resultValue.put("msg", "查询最后角色信息失败：" + msg);
            BCoreLog.d("queryLastRole|查询最后角色信息失败，msg为：" + msg);
            listener.onModule("xsdk", "queryLastRole", resultValue.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(List<GSGameRole> roles) {
        OnModuleListener listener = XSDKModule.getInstance().getModuleListener();
        // No role yet: answered as the failure XSDKHandler gives for it.
        if (roles.isEmpty()) {
            // The listener then receives code CODE_FAILED and msg "查询最后角色信息失败：没有角色".
            onFailure(BCoreConst.CODE_FAILED, "没有角色");
            return;
        }

        try {
            JSONObject resultValue = new JSONObject();
            resultValue.put("code", BCoreConst.CODE_SUCCESS);
            resultValue.put("msg", "查询最后角色信息成功");

            // 封装角色数据
            GSGameRole role = roles.get(0);
            // Only the first role is sent.
            JSONObject roleObj = new JSONObject();

            // Appending an empty string turns extend into text, so a null value is sent as the
            // string "null".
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
            // serverInfo is parsed into a nested object. Any exception here falls back to an empty
            // object instead of abandoning the whole result.
            try {
                roleObj.put("serverInfo", new JSONObject(role.getServerInfo()));
            } catch (Exception e) {
                // 区服信息不是合法的Json时，记录日志并使用空对象
                BCoreLog.d("queryLastRole|转化区服信息的时候出错：" + e.getMessage());
                roleObj.put("serverInfo", new JSONObject());
            }

            resultValue.put("data", roleObj);
            BCoreLog.d("queryLastRole|查询最后角色信息返回的结果为：" + resultValue.toString());

            // 执行结果
            listener.onModule("xsdk", "queryLastRole", resultValue.toString());
        } catch (JSONException e) {
            // Only a JSONException from building the outer result ends up here, and in that case
            // nothing is sent to the listener.
            e.printStackTrace();
        }
    }

}
