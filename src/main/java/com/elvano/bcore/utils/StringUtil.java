package com.elvano.bcore.utils;

import android.util.Base64;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StringUtil {

    /** null gives "". */
    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }

    /** Each value of the object as text. */
    public static Map<String, String> jsonToMap(Map<String, Object> json) {
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            map.put(entry.getKey(), toString(entry.getValue()));
        }
        return map;
    }

    /** The exception's stack trace as text. */
    public static String getStackMsg(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Base64 (no wrap) of the text's UTF-8 bytes. */
    public static String toBase64fromString(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
