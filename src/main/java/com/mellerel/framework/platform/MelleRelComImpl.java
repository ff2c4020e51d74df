package com.mellerel.framework.platform;

import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.su.platform.utils.DomainComImpl;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The login verify and order id requests of the plug-ins. They are DomainComImpl's, whose sender
 * is this framework's MelleRelHttpApi.
 */
public class MelleRelComImpl {

    /**
     * The login token posted to the login verify endpoint: the sign-in data JSON without its empty
     * values, in Base64; "" when no value is left or the text is no JSON object.
     */
    public static String generateTokenEx(String loginVerifyJson) {
        try {
            JSONObject json = new JSONObject(loginVerifyJson);
            JSONObject token = new JSONObject();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(json.optString(key))) {
                    token.put(key, json.get(key));
                }
            }
            return token.length() == 0 ? "" : CryptUtils.base64Encode(token.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Posts user_id and token to the login verify endpoint. On status 1 msg is the answer JSON,
     * with "user_id" and "osdk_ticket" (Base64).
     */
    public static void loginVerify(String userId, String token, IVerifyCallBack callBack) {
        DomainComImpl.loginVerify(userId, token, callBack);
    }

    public static void getOrderId(int amount, String userId, String paymentSdkId, String serverId, int channelId,
                                  String deviceId, String productId, String productName, String gameRoleId,
                                  String time, String customData, IGetOrderIdCallBack callBack) {
        DomainComImpl.getOrderId(amount, userId, paymentSdkId, serverId, channelId, deviceId, productId,
                productName, gameRoleId, time, customData, callBack);
    }
}
