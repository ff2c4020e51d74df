package com.mellerel.bcore.platform.internal;

import android.text.TextUtils;

import com.elvano.bcore.module.config.ConfigHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The config of each platform SDK (one sdk_list entry of the platform module), kept by sdk_id.
 */
public class PlatformConfig {
    private static final PlatformConfig mInstance = new PlatformConfig();

    private final Map<String, Map<String, String>> mConfigs = new LinkedHashMap<>();

    public static PlatformConfig getInstance() {
        return mInstance;
    }

    public void setMap(Map<String, String> map, String sdkId) {
        mConfigs.put(sdkId, map);
    }

    /**
     * The entry whose jar_name is the given class name, or null.
     */
    public Map<String, String> getMapByName(String jarName) {
        for (Map<String, String> map : mConfigs.values()) {
            if (jarName.equals(map.get("jar_name"))) {
                return map;
            }
        }
        return null;
    }

    /**
     * A value of an SDK entry, else the general config value of that key, else def.
     */
    public String getData(String key, String def) {
        for (Map<String, String> map : mConfigs.values()) {
            if (!TextUtils.isEmpty(map.get(key))) {
                return map.get(key);
            }
        }
        return ConfigHandler.getInstance().getConfigInfo(key, def);
    }

    /**
     * The config of the last entry of the given sdk_type, or null when there is none.
     */
    public Map<String, String> getMapBySdkType(String sdkType) {
        Map<String, String> res = null;
        for (Map<String, String> map : mConfigs.values()) {
            if (sdkType.equals(map.get("sdk_type"))) {
                res = map;
            }
        }
        return res;
    }
}
