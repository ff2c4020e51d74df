/*
 * Turns the outcome of a role deletion into a JSON string with code and msg, and passes it to the
 * listener under the xsdk/deleteRole keys. The listener is fixed at construction.
 */
package com.elvano.bcore.module.xsdk;

import com.elvano.bcore.base.BCoreConst;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.gserver.GSDeleteCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteRoleCallback implements GSDeleteCallBack {

    // 成员变量，XSDKHandler实例
    final XSDKHandler xsdkHandler;

    // 成员变量，OnModuleListener回调
    final OnModuleListener listener;

    DeleteRoleCallback(XSDKHandler handler, OnModuleListener listener) {
        this.xsdkHandler = handler;
        this.listener = listener;
    }

    @Override
    public void onComplete(boolean success, final int code, final String msg) {
        // Success is assumed first. These values are replaced only when success is false, so on
        // success the incoming code is ignored and CODE_SUCCESS is always sent.
        String msgDisplay = "删除角色成功：" + msg;
        int codeDisplay = BCoreConst.CODE_SUCCESS;

        if (!success) {
            msgDisplay = "删除角色是失败：" + msg;
            codeDisplay = code;
        }

        try {
            JSONObject resultValue = new JSONObject();
            resultValue.put("code", codeDisplay);
            resultValue.put("msg", msgDisplay);

            // 返回执行结果
            this.listener.onModule("xsdk", "deleteRole", resultValue.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
