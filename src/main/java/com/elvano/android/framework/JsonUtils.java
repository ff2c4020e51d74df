/*
 * Turns JSON text into the framework's map-backed JSONObject and list-backed JSONArray by parsing
 * with org.json and copying the tree, and writes maps and collections back out through org.json.
 */
package com.elvano.android.framework;

import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.json.JSONObject;

import org.json.JSONException;
import org.json.JSONTokener;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts between JSON text and the framework's JSONObject / JSONArray.
 */
public class JsonUtils {

    /**
     * Empty text gives an empty object; text that is not a JSON object throws
     * IllegalArgumentException.
     */
    public static JSONObject parseObject(String text) {
        // Null or blank text counts as an empty object, not an error, which lets an empty config
        // file load as an empty config.
        if (text == null || text.trim().length() == 0) {
            return new JSONObject();
        }
        try {
            // nextValue reads only the first value of the text.
            Object value = convert(new JSONTokener(text).nextValue());
            if (value instanceof JSONObject) {
                return (JSONObject) value;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a json object: " + text, e);
        }
        // Reached for valid JSON that is not an object, e.g. "[1,2]" or "5".
        throw new IllegalArgumentException("not a json object: " + text);
    }

    /**
     * Maps and collections are written as JSON objects and arrays; anything else as its text.
     */
    public static String toJSONString(Object object) {
        if (object instanceof Map) {
            // The framework's JSONObject is a Map, so its toJSONString comes through this branch.
            return new org.json.JSONObject((Map<?, ?>) object).toString();
        }
        if (object instanceof Collection) {
            return new org.json.JSONArray((Collection<?>) object).toString();
        }
        // A null object gives the text "null".
        return String.valueOf(object);
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject source = (org.json.JSONObject) value;
            JSONObject result = new JSONObject();
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is converted recursively so nested objects and arrays also become
                // framework types.
                result.put(key, convert(source.get(key)));
            }
            return result;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray source = (org.json.JSONArray) value;
            JSONArray result = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                result.add(convert(source.get(i)));
            }
            return result;
        }
        // JSONObject.NULL becomes Java null, so a key whose JSON value is null reads as null
        // through getString, just like a missing key.
        return value == org.json.JSONObject.NULL ? null : value;
    }
}
