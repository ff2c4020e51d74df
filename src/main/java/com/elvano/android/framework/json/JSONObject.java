package com.elvano.android.framework.json;

import java.util.LinkedHashMap;

/**
 * JSON object kept as a map of keys to values (String, Number, Boolean, JSONObject, JSONArray).
 * Getters answer null or 0 for a missing key instead of throwing.
 */
public class JSONObject extends LinkedHashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public int getIntValue(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public String toJSONString() {
        return com.elvano.android.framework.JsonUtils.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
