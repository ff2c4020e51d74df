package com.meldelix.pokeball;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the values the game was launched with (the extras of its launch intent).
 */
public class Pokeball {
	private static final Pokeball instance = new Pokeball();
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public static Pokeball getInstance() {
		return instance;
	}

	public void handleIntent(Intent intent) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null) {
			return;
		}
		for (String key : extras.keySet()) {
			values.put(key, String.valueOf(extras.get(key)));
		}
	}

	/**
	 * The kept values as a JSON object, with the device id under device_id.
	 */
	public String getMap(String device) {
		JSONObject json = new JSONObject(values);
		try {
			json.put("device_id", device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getValue(String key, String defaultValue) {
		String value = values.get(key);
		return value != null ? value : defaultValue;
	}
}
