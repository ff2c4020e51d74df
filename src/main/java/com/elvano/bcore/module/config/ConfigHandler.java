package com.elvano.bcore.module.config;

import android.content.Context;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The SDK's configuration, read from the asset bcore_config.json: the general keys at its top
 * level and the "modules" list ({"name", "class", "config"} each).
 */
public class ConfigHandler {

    public static final String CONFIG_FILE = "bcore_config.json";

    private static final ConfigHandler mInstance = new ConfigHandler();

    private JSONObject mConfig = new JSONObject();

    public static ConfigHandler getInstance() {
        return mInstance;
    }

    /** Reads the config asset; a missing or broken asset leaves an empty config and logs why. */
    public void load(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            mConfig = JsonUtils.parseObject(out.toString("UTF-8"));
        } catch (IOException | IllegalArgumentException e) {
            BCoreLog.e("config file " + CONFIG_FILE + " unreadable: " + e.getMessage());
            mConfig = new JSONObject();
        }
    }

    /** The general key's value as text, or defaultValue when the key is absent or empty. */
    public String getConfigInfo(String key, String defaultValue) {
        String value = StringUtil.toString(mConfig.get(key));
        return value.length() == 0 ? defaultValue : value;
    }

    /** The configured modules, in config order. */
    public JSONArray getModules() {
        JSONArray modules = mConfig.getJSONArray("modules");
        return modules == null ? new JSONArray() : modules;
    }

    /** The config module's getValue: the general key "key" of params, "" when absent. */
    public String getValue(Map<String, Object> params) {
        return getConfigInfo(params == null ? "" : StringUtil.toString(params.get("key")), "");
    }
}
