package com.elvano.bcore.utils;

import android.app.Activity;

import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.module.tools.ToolsModule;

/**
 * Collects the device and network facts of DeviceUtil for the tools module.
 */
public class AppUtils {

    /** The facts as a JSON object text, read from the tools module's current activity. */
    public static String getCollectingData() {
        Activity activity = ToolsModule.getInstance().getActivity();
        JSONObject json = new JSONObject();
        json.put("device_id", DeviceUtil.getDeviceId(activity));
        json.put("imei", DeviceUtil.getDeviceIdImei(activity));
        json.put("imsi", DeviceUtil.getIMSIValue(activity));
        json.put("phone_number", DeviceUtil.getPhoneNumber(activity));
        json.put("os", DeviceUtil.getAndroidVerion());
        json.put("model", DeviceUtil.getModel());
        json.put("factory", DeviceUtil.getDivaceName());
        json.put("language", DeviceUtil.getLanguage());
        json.put("resolution", DeviceUtil.getResolution(activity));
        json.put("net_type", DeviceUtil.getNetworkType(activity));
        json.put("net_operator", DeviceUtil.getNetOperator(activity));
        return json.toJSONString();
    }
}
