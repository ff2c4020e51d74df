package com.mellerel.framework;

import android.app.Activity;
import android.os.Build;

import com.elvano.bcore.utils.DeviceUtil;
import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.bcore.platform.internal.PlatformConfig;

import org.json.JSONObject;

/**
 * What the plug-ins ask of the SDK: the game's activity (the platform module's), the device data
 * sent with server requests and the channel id of the config.
 */
public class MelleRelManager {
    private static final MelleRelManager sInstance = new MelleRelManager();

    public static MelleRelManager getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        return PlatformModule.getInstance().getActivity();
    }

    /** The device data as JSON text. */
    public String getDeviceData() {
        JSONObject json = new JSONObject();
        try {
            Activity activity = getActivity();
            json.put("device_id", activity == null ? "0" : DeviceUtil.getDeviceId(activity));
            json.put("model", Build.MODEL);
            json.put("os_version", DeviceUtil.getAndroidVerion());
            json.put("language", DeviceUtil.getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getChannelId() {
        return PlatformConfig.getInstance().getData("channel_id", "0");
    }
}
