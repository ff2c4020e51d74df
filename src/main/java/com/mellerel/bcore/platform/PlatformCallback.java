package com.mellerel.bcore.platform;

import com.elvano.bcore.base.BCoreLog;
import com.mellerel.bcore.platform.internal.PlatformData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How the platform SDKs answer: each result goes to PlatformModule.moduleCallback under its
 * function name, as {"code":..,"msg":..,"data":..}, where code 1 is success.
 */
public class PlatformCallback {
    private static final PlatformCallback mInstance = new PlatformCallback();

    public static PlatformCallback getInstance() {
        return mInstance;
    }

    public void initResult(String msg, int code) {
        callback("init", code, msg, null);
    }

    /**
     * On success msg is the login verify reply, with user_id and the Base64 osdk_ticket: it is
     * handed on as data, and its user_id becomes the account of the game data.
     */
    public void loginResult(String msg, int code) {
        JSONObject data = verifiedData(msg, code);
        callback("login", code, msg, data);
    }

    /**
     * A guest login answers as the otherFunction "GuestLogin", with the login data as parameters.
     */
    public void guestLoginResult(String msg, int code) {
        JSONObject data = verifiedData(msg, code);
        otherFunctionResult("GuestLogin", code, msg, null == data ? "" : data.toString());
    }

    private JSONObject verifiedData(String msg, int code) {
        if (1 != code) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(msg);
            PlatformData.getInstance().setAccountId(data.getString("user_id"));
            return data;
        } catch (JSONException e) {
            BCoreLog.e("login verify reply has no user_id: " + msg);
            return null;
        }
    }

    public void logoutResult(String msg, int code, int type) {
        callback("logout", code, msg, type);
    }

    public void exitResult(String msg, int code) {
        callback("exit", code, msg, null);
    }

    public void payResult(String msg, int code) {
        callback("pay", code, msg, null);
    }

    public void orderIdResult(String orderId) {
        callback("payOrderId", 1, "", orderId);
    }

    /**
     * The result of otherFunction(name, ...): data carries the name and the parameters given back.
     */
    private void otherFunctionResult(String name, int code, String msg, String parameters) {
        JSONObject data = new JSONObject();
        try {
            data.put("otherFuncName", name);
            data.put("parameters", parameters);
        } catch (JSONException e) {
            BCoreLog.e(e.toString());
        }
        callback("otherFunction", code, msg, data.toString());
    }

    public void extraResult(String functionName, int code, String msg, Object data) {
        callback(functionName, code, msg, data);
    }

    private void callback(String functionName, int code, String msg, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", null == msg ? "" : msg);
            if (null != data) {
                json.put("data", JSONObject.wrap(data));
            }
        } catch (JSONException e) {
            BCoreLog.e(e.toString());
        }
        PlatformModule.getInstance().moduleCallback(functionName, json.toString());
    }
}
