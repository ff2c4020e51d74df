package com.mellerel.bcore.platform.internal;

import android.app.Activity;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.ResponseObject;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.bcore.base.BCoreLog;
import com.mellerel.bcore.platform.internal.callback.IOrderCallback;
import com.mellerel.framework.IHttpRequestJsonCallBack;
import com.mellerel.framework.MelleRelHttpApi;
import com.mellerel.framework.MelleRelUrlManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The platform module's requests to the SDK server: the user agreement page URLs (from the
 * "agreement_url" of the platform config) and pay order ids (the plug-ins' order id endpoint).
 */
public class PlatformHttp {

    /**
     * Asks for the privacy and user service page URLs and keeps them in PlatformData. A failed
     * request keeps the URLs known before.
     */
    public static void getUserAgreementUrl(Activity activity) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("osdk_conf_id", PlatformConfig.getInstance().getData("osdk_conf_id", ""));
        params.addBodyParameter("language", Locale.getDefault().getLanguage());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, PlatformConfig.getInstance().getData("agreement_url", ""),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseObject responseObject) {
                        try {
                            JSONObject data = new JSONObject(responseObject.result.toString()).getJSONObject("data");
                            PlatformData.getInstance().setAgreementUrls(data.getString("privacy_url"),
                                    data.getString("user_service_url"));
                        } catch (Exception e) {
                            BCoreLog.e("getUserAgreementUrl failed: " + responseObject.result);
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        BCoreLog.e("getUserAgreementUrl failed: " + exception);
                    }
                });
    }

    /**
     * Asks the server for a new order id. The callback gets the reply's status, the whole reply as
     * msg and its orderId; a reply without status (or none) answers -10205.
     */
    public static void getOrderId(float amount, String userId, String paymentSdkId, String serverId, int channelId,
                                  String deviceId, String productId, String productName, String roleId, String time,
                                  String customData, String language, String region, String currency,
                                  final IOrderCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("osdk_conf_id", PlatformConfig.getInstance().getData("osdk_conf_id", ""));
        params.put("amount", String.valueOf(amount));
        params.put("user_id", userId);
        params.put("payment_sdk_id", paymentSdkId);
        params.put("server_id", serverId);
        params.put("channel_id", String.valueOf(channelId));
        params.put("device_id", deviceId);
        params.put("product_id", productId);
        params.put("product_name", productName);
        params.put("game_role_id", roleId);
        params.put("time", time);
        params.put("custom_data", customData);
        params.put("language", language);
        params.put("region", region);
        params.put("currency", currency);
        new MelleRelHttpApi().send(MelleRelHttpApi.MelleRelHttpMethod.POST, MelleRelUrlManager.getInstance().getOrderIDUrls(),
                params, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject json) {
                        callback.onFinish(json.optInt("status", -10205), json.toString(), json.optString("orderId"));
                    }
                });
    }
}
