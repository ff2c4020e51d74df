package com.mellerel.framework.data;

import com.mellerel.bcore.platform.internal.PlatformConfig;

import java.util.Map;

/**
 * A plug-in's own entry of the platform module's sdk_list, found by its jar_name.
 */
public class SdkConfig {
    private static final SdkConfig sInstance = new SdkConfig();

    public static SdkConfig getInstance() {
        return sInstance;
    }

    /** The config entry of the plug-in class jarName, or null when none names it. */
    public Map<String, String> getMapByName(String jarName) {
        return PlatformConfig.getInstance().getMapByName(jarName);
    }

    /** The sdk_id of the plug-in class jarName, or "" when none names it. */
    public String getSdkIdByName(String jarName) {
        Map<String, String> map = getMapByName(jarName);
        return map == null || map.get("sdk_id") == null ? "" : map.get("sdk_id");
    }
}
