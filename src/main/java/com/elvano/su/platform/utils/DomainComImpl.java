/*
 * Sends the login-verify and order-id requests by POSTing form parameters through DomainHttpApi to
 * a list of URLs from MelleRelUrlManager. Each request attaches the device data, Base64-encoded,
 * under "data". The JSON reply is reduced to a status code and a message for the caller's
 * callback. The login path shows a progress bar before sending and hides it only inside the reply
 * handler, after the callback has run. Neither method returns a value, so every outcome reaches
 * the caller asynchronously.
 */
package com.elvano.su.platform.utils;

import com.mellerel.framework.ErrorCode;
import com.mellerel.framework.IHttpRequestJsonCallBack;
import com.mellerel.framework.MelleRelHttpApi;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.MelleRelPublicVariables;
import com.mellerel.framework.MelleRelUrlManager;
import com.mellerel.bcore.platform.internal.PlatformConfig;
import com.mellerel.framework.platform.IGetOrderIdCallBack;
import com.mellerel.framework.platform.IVerifyCallBack;
import com.mellerel.framework.util.ProgressBarUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.framework.util.MelleRelStatLog;
import com.elvano.android.framework.CryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only request helper; its one field is the log tag shared by both methods.
 */
public class DomainComImpl {
    private static final String sLogTag = DomainComImpl.class.getName();

	/**
	 * Verifies a login token with the server. callBack receives the status and either the server's
	 * "msg" or, on success, the whole reply JSON as text. A null callBack is accepted and only
	 * skips the notification; the progress bar is still hidden.
	 */
	public static void loginVerify(String userId, String token, final IVerifyCallBack callBack) {
        MelleRelLog.d(sLogTag, "loginVerify");
        MelleRelStatLog.log(MelleRelStatLog.StatType.CUSTOM, MelleRelPublicVariables.STAT_EVENT_LOGIN_VERIFY_BEGIN, "", "");
        
        MelleRelLog.d(sLogTag, "loginVerify: 打开progressBar");
        ProgressBarUtil.showProgressBar(MelleRelManager.getInstance().getActivity());

        MelleRelLog.d(sLogTag, "loginVerify: 开始拼接http参数");
        // 设置变量
        Map<String, String> loginParam = new HashMap<String, String>();
        loginParam.put("user_id", userId);
        loginParam.put("token", token);
        // getBytes() without a charset uses the platform default, so the server receives Base64 of
        // the device string's bytes in that encoding.
        loginParam.put("data", CryptUtils.base64Encode(MelleRelManager.getInstance().getDeviceData().getBytes()));
        MelleRelLog.d(sLogTag, "loginParam=" + loginParam.toString());
        String[] urls = MelleRelUrlManager.getInstance().getLoginVerifyUrls();

        MelleRelLog.d(sLogTag, "loginVerify: 拼接完毕，开始http请求");
        DomainHttpApi domainHttpApi = new DomainHttpApi();
        domainHttpApi.send(MelleRelHttpApi.MelleRelHttpMethod.POST, urls, loginParam, new IHttpRequestJsonCallBack() {
            
            @Override
            public void callBack(JSONObject jsonObj) {
                MelleRelLog.d(sLogTag, "loginVerify: http回调");
                
                // These defaults never reach the callback: either both fields parse, or the catch
                // assigns LOGIN_VERIFY_JSON_ERROR and the exception message.
                int ret = -1;
                String msg = "";
                try {
                    MelleRelLog.d(sLogTag, "loginVerify: 开始解析static msg");
                    ret = jsonObj.getInt("status");
                    msg = jsonObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                    ret = ErrorCode.LOGIN_VERIFY_JSON_ERROR;
                    
                    MelleRelLog.d(sLogTag, "loginVerify: 登录验证失败");
                }
                // On success the short msg is replaced by the full reply, so the caller can read
                // any extra fields the server returned.
                if (ret == ErrorCode.SUCCESS) {
                    msg = jsonObj.toString();// 返回给游戏
                    MelleRelLog.d(sLogTag, "loginVerify: 登录验证成功");
                }
                if (callBack != null) {
                    MelleRelLog.d(sLogTag, "loginVerify: 开始调用httpcallback");
                    callBack.callBack(ret, msg);
                }

                // Hiding comes after the callback, so the caller's code runs while the bar is
                // still shown.
                MelleRelLog.d(sLogTag, "loginVerify: 关闭progressBar");
                ProgressBarUtil.hideProgressBar(MelleRelManager.getInstance().getActivity());
            }
        });
    }
    
    /**
     * Requests a new order id for a purchase. The callback gets the status, the reply text and the
     * order id. The order id stays empty unless the status equals ErrorCode.SUCCESS and "orderId"
     * parsed.
     */
    public static void getOrderId(int amount, String userId, String paymentSdkId,
			String serverId, int channelId, String deviceId, String productId,
			String productName, String gameRoleId, String time,
			String customData, final IGetOrderIdCallBack callBack) {
		
	    MelleRelLog.d(sLogTag, "getOrderId");

	    MelleRelLog.d(sLogTag, "getOrderId: 开始拼接http参数");
		Map<String, String> payParam = new HashMap<String, String>();
		payParam.put("user_id", userId);
        // Falls back to "0" when the platform config holds no value for this key.
        payParam.put(MelleRelPublicVariables.OSDK_CONFIG_ID, PlatformConfig.getInstance().getData(MelleRelPublicVariables.OSDK_CONFIG_ID, "0"));
        payParam.put("payment_sdk_id", paymentSdkId); // 要支付的渠道sdk
		payParam.put("server_id", serverId);
		// A channelId of 0 means "use the manager's configured channel"; for example, 0 sends
		// MelleRelManager's channel id string, while 15 sends "15".
		payParam.put("channel_id", channelId == 0 ? MelleRelManager
				.getInstance().getChannelId() : String.valueOf(channelId)); // 渠道sdk的值
		payParam.put("amount", String.valueOf(amount));
		payParam.put("device_id", deviceId);
		payParam.put("version", "1.0");
		payParam.put("product_id", productId);
		payParam.put("product_name", productName);
		payParam.put("game_role_id", gameRoleId);
		payParam.put("time", time);
		payParam.put("custom_data", customData);
		payParam.put("data", CryptUtils.base64Encode(MelleRelManager
				.getInstance().getDeviceData().getBytes()));
        // scheme_id is added only when the config holds a non-empty value, so otherwise the server
        // sees no key at all rather than an empty one.
        if (!PlatformConfig.getInstance().getData("scheme_id", "").equals("")) {
            payParam.put("scheme_id", PlatformConfig.getInstance().getData("scheme_id", ""));
        }
		MelleRelLog.d(sLogTag, "payParam=" + payParam.toString());
		String[] urls = MelleRelUrlManager.getInstance().getOrderIDUrls();

        MelleRelLog.d(sLogTag, "getOrderId: 拼接http参数结束，开始http请求");
		DomainHttpApi domainHttpApi = new DomainHttpApi();
		domainHttpApi.send(MelleRelHttpApi.MelleRelHttpMethod.POST, urls,payParam, new IHttpRequestJsonCallBack() {

			@Override
			public void callBack(JSONObject obj) {
				MelleRelLog.d(sLogTag, "getOrderId: http回调");

				// Only the field matching the status is read: msg on failure, orderId on success.
				// A reply that succeeds without "msg" therefore still parses.
				int ret = -1;
				String msg = "";
				String orderId = "";
				try {
				    MelleRelLog.d(sLogTag, "getOrderId: 开始解析static msg orderid");
					ret = obj.getInt("status");
					if (ret != ErrorCode.SUCCESS) {
					    MelleRelLog.d(sLogTag, "getOrderId: 获取订单号失败");
						msg = obj.getString("msg");
					} else {
						orderId = obj.getString("orderId");
					}
				} catch (JSONException e) {
					e.printStackTrace();
                    MelleRelLog.d(sLogTag, "getOrderId: 解析崩溃获取订单号失败");
					// A missing or non-numeric field replaces the server status with
					// GET_ORDER_ID_JSON_ERROR and clears any order id expectation.
					ret = ErrorCode.GET_ORDER_ID_JSON_ERROR;
					msg = e.getMessage();
				}
				MelleRelLog.d(sLogTag, "json result :" + obj.toString()
						+ ",status=" + ret + ", msg=" + msg);
				if (callBack != null) {
				    MelleRelLog.d(sLogTag, "getOrderId: http回调");
					// Callers receive the whole reply JSON text as the message rather than the
					// parsed msg field whenever a reply object exists.
					callBack.callBack(ret,
							obj == null ? msg : obj.toString(), orderId);
				}
			}

		});

	}
}
