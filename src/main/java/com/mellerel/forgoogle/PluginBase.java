/*
 * Shared helper for the Google payment plugin: it reports errors to the stat log, builds the
 * order-report parameter map that PayHandler posts, reads localized strings, and reads and writes
 * SharedPreferences strings. Only setlog and setParam use the instance; the other methods are
 * static.
 */
package com.mellerel.forgoogle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvano.bcore.utils.StringUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.framework.util.MelleRelStatLog;
import com.mellerel.framework.util.MelleRelStatLog.StatType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase {
    private static PluginBase _instance = null;

    /**
     * Creates the instance lazily on the first call.
     */
    public static PluginBase getInstance() {
        if (_instance == null) {
            _instance = new PluginBase();
        }
        return _instance;
    }

    /**
     * Parses a fixed JSON that lists supported function names, each flagged 1; if parsing fails,
     * an empty JSONObject is returned.
     */
    public static JSONObject getPayFuncList() {
        String payFuncJson = "{\"init\":1,\"callOtherFunction\":1,\"onPauseGame\":1,\"openHomePage\":1,\"onResumeGame\":1,\"onActivityResult\":1,\"onDestroy\":1,\"onEnterGame\":1}";
        JSONObject payFuncList = new JSONObject();
        try {
            payFuncList = new JSONObject(payFuncJson);
            MelleRelLog.e("getPayFuncList", "母包解析payFunclist 成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payFuncList;
    }

    /**
     * Every entry is filed as an ERROR stat under the name GoogleErrorPayLog, with stateType and
     * stateDes passed through unchanged.
     */
    public void setlog(String stateType, String stateDes) {
        MelleRelStatLog.log(StatType.ERROR, "GoogleErrorPayLog", stateType, stateDes);
    }

    /**
     * Builds the POST parameters. data and sign become a JSON object with those two fields, which
     * is Base64-encoded into receipt; payload is sent as order_id; version and is_sandbox are
     * fixed at 1.0 and 0. If anything inside the try throws, the error is logged and the map
     * filled so far is returned, so callers can receive a partial map.
     */
    public Map<String, String> setParam(String data, String sign, String user_id,
                                        String server_id, String channel_id, String amount, String device_id,
                                        String game_role_id, String product_name, String payload,
                                        String is_lose, String osdk_conf_id, String payment_sdk_id,
                                        String product_id, String transaction_id, String custom_data
    ) {
        Map<String, String> loginParam = new HashMap<String, String>();

        try {
            JSONObject josArray = new JSONObject();
            josArray.put(Constants.DATA, data);
            josArray.put(Constants.SIGN, sign);
            String base64Data = StringUtil.toBase64fromString(josArray.toString());
            MelleRelLog.d(Constants.TAG, "receipt  to loginParam ");

            loginParam.put(Constants.IS_LOSE, is_lose);
            loginParam.put(Constants.ORDER_ID, payload);
            loginParam.put(Constants.USER_ID, user_id);
            loginParam.put(Constants.OSDK_CONF_ID, osdk_conf_id);
            loginParam.put(Constants.PAYMENT_SDK_ID, payment_sdk_id);
            loginParam.put(Constants.SERVER_ID, server_id);
            loginParam.put(Constants.CHANNEL_ID, channel_id);
            loginParam.put(Constants.AMOUNT, amount);
            loginParam.put(Constants.DEVICE_ID, device_id);
            loginParam.put(Constants.VERSION, "1.0");
            loginParam.put(Constants.PRODUCT_ID, product_id);
            loginParam.put(Constants.PRODUCT_NAME, product_name);
            loginParam.put(Constants.GAME_ROLE_ID, game_role_id);
            loginParam.put(Constants.TEANSACTION_ID, transaction_id);
            loginParam.put(Constants.IS_SANDBOX, "0");
            loginParam.put(Constants.CUSTOM_DATA, custom_data);
            loginParam.put(Constants.RECEIPT, base64Data);
        } catch (Exception e) {
            setlog("error", StringUtil.getStackMsg(e) + ",-10202");
        }

        return loginParam;
    }


    /**
     * Looks the name up through LanguageReader and turns a null or empty result into an empty
     * string, so callers never get null.
     */
    public static String getString(Context context, String name) {
        String value = LanguageReader.getInstance().getString(context, name);
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }


    /**
     * Returns an empty string when the key is absent.
     */
    public static String getSpString(Context context, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * commit writes synchronously and returns whether the write succeeded, so this blocks the
     * calling thread until the value is stored.
     */
    public static boolean saveSpString(Context context, String spName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        return editor.putString(key, value).commit();
    }
}
