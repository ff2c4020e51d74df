/*
 * Wraps the order-id, login-verify and extra-info requests for plugin code, sending them through
 * MelleRelComImpl and MelleRelHttpApi. Order parameters come from GameParams, SdkConfig and the
 * device id. Login verify converts the login JSON into a token with generateTokenEx before
 * sending. Results are delivered to CallBackListenerManager, or to the caller's callback for order
 * success and extra-info replies.
 */
package com.elvano.su.platform.utils;

import android.text.TextUtils;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.ErrorCode;
import com.mellerel.framework.IHttpRequestJsonCallBack;
import com.mellerel.framework.MelleRelHttpApi;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.MelleRelUrlManager;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.platform.IGetOrderIdCallBack;
import com.mellerel.framework.platform.IVerifyCallBack;
import com.mellerel.framework.platform.MelleRelComImpl;
import com.elvano.bcore.utils.DeviceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginTools extends BaseTools {

    /**
     * Sends the current time as epoch seconds text. Only status 1 counts as success: it notifies
     * the global order listener, then callBack with the product id mapped by getRelPid from the
     * reply text. Any other status goes only to callPayResult, so callBack is not invoked.
     */
    public static void getOrderId(String jarName, int amount, int payChannel, final String productId,
            final String productName, String customData, GameParams gameData, final IOrderIdSuccessCallBack callBack) {
        String paymentSdkId = SdkConfig.getInstance().getSdkIdByName(jarName);
        String serverId = gameData.getServerId();
        String deviceId = DeviceUtil.getDeviceId(MelleRelManager.getInstance().getActivity());
        String roleId = gameData.getRoleId();
        String time = (System.currentTimeMillis() / 1000) + "";
        final String userId = gameData.getAccountId();
        MelleRelComImpl.getOrderId(amount, userId, paymentSdkId, serverId, payChannel, deviceId,
                productId, productName, roleId, time, customData, new IGetOrderIdCallBack() {
                    @Override
                    public void callBack(int status, String msg, String orderId) {
                        if (1 == status) {
                            CallBackListenerManager.getInstance().callGetOrderIdSuccessResult(msg, status, orderId);
                            String relpid = getRelPid(productId, msg);
                            callBack.onSuccess(relpid, orderId);
                        } else {
                            CallBackListenerManager.getInstance().callPayResult(msg, status);
                        }
                    }
                });
    }

    /**
     * Null or empty login JSON reports -10106, and an empty generated token reports -10107; in
     * both cases no request is made. Otherwise the server's status and message are forwarded
     * unchanged to callLoginResult.
     */
    public static void loginVerify(String userId, JSONObject loginVerifyData) {
        if (loginVerifyData != null && loginVerifyData.length() > 0) {
            String loginKey = MelleRelComImpl.generateTokenEx(loginVerifyData.toString());
            if (TextUtils.isEmpty(loginKey)) {
                CallBackListenerManager.getInstance().callLoginResult("login verify token is empty",
                        -10107);
            } else {
                MelleRelComImpl.loginVerify(userId, loginKey, new IVerifyCallBack() {
                    @Override
                    public void callBack(int status, String msg) {
                        CallBackListenerManager.getInstance().callLoginResult(msg, status);
                    }
                });
            }
        } else {
            CallBackListenerManager.getInstance().callLoginResult("login verify json is empty",
                    -10106);
        }
    }
    
    /**
     * Posts map to the "other" endpoint and hands the caller one status plus either the server msg
     * or the serialized "data" object.
     */
    public static void getOtherInfo(Map<String, String> map, final IOtherJsonCallBack callback) {
        IHttpRequestJsonCallBack mOtherCallback = new IHttpRequestJsonCallBack() {
            
            @Override
            public void callBack(JSONObject jsonObj) {
                // An empty or null reply and any JSON parse failure share code -10205, with
                // getExceptionInfo supplying the text for the latter.
                if (jsonObj != null && jsonObj.length() > 0) {
                    try {
                        int status = jsonObj.getInt("status");
                        String msg = jsonObj.getString("msg");
                        if (status != ErrorCode.SUCCESS) {
                            callback.onCallBack(status, msg);
                        } else {
                            String data = jsonObj.getJSONObject("data").toString();
                            callback.onCallBack(status, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onCallBack(-10205, getExceptionInfo(e));
                    }
                } else {
                    callback.onCallBack(-10205, "pay json is empty");
                }

            }
        };

        // The single URL wins when set; the URL list is only a fallback for an empty value.
        String url = MelleRelUrlManager.getInstance().getOtherUrl();
        if (!TextUtils.isEmpty(url)) {
            MelleRelHttpApi melleRelHttpApi = new MelleRelHttpApi();
            melleRelHttpApi.send(MelleRelHttpApi.MelleRelHttpMethod.POST, url, map, mOtherCallback);
        } else {
            String[] urls = MelleRelUrlManager.getInstance().getOtherUrls();
            MelleRelHttpApi melleRelHttpApi = new MelleRelHttpApi();
            melleRelHttpApi.send(MelleRelHttpApi.MelleRelHttpMethod.POST, urls, map, mOtherCallback);
        }
    }
}
