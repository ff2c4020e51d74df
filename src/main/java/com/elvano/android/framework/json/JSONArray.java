package com.elvano.android.framework.json;

import java.util.ArrayList;

/**
 * JSON array kept as a list of values (String, Number, Boolean, JSONObject, JSONArray).
 */
public class JSONArray extends ArrayList<Object> {

    public String toJSONString() {
        return com.elvano.android.framework.JsonUtils.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
