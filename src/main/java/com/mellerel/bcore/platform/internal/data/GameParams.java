package com.mellerel.bcore.platform.internal.data;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's data as the platform SDKs see it: the account of the last login ("account") and the
 * role data the game hands to enterGame, createRole and levelUp ("server_id", "role_id",
 * "role_name", "level", ...), plus the order fields for a pay. Ids not yet known are null.
 */
public class GameParams {
    final Map<String, String> mData = new LinkedHashMap<>();

    public GameParams() {
    }

    /**
     * A copy of base's data, to add to without changing base.
     */
    public GameParams(GameParams base) {
        mData.putAll(base.mData);
    }

    public String getAccountId() {
        return mData.get("account");
    }

    public String getServerId() {
        return mData.get("server_id");
    }

    public String getRoleId() {
        return mData.get("role_id");
    }

    public void put(String key, String value) {
        mData.put(key, value);
    }

    /**
     * All the data as JSON text.
     */
    public String convert() {
        return new JSONObject(mData).toString();
    }
}
