/*
 * Persists string key-value pairs as a Java Properties file at a fixed path on external storage.
 * The constructor creates missing folders and the file, then loads it. Each setValue rewrites the
 * whole file. The table is static, so every new instance replaces the shared table with a fresh
 * load.
 */
package com.meldelix.basic.model;

import android.os.Environment;

import com.meldelix.basic.core.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesStore {

	private static Properties properties;

	private final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.cody/cat.png";

	public PropertiesStore() {
		Logger.debug("path = " + filePath);

		properties = new Properties();

		File file = new File(filePath);

		if (false == file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		try {
			// An empty file is created on first run so the load below reads an empty table.
			if (false == file.exists()) {
				file.createNewFile();
			}
			InputStream stream = new FileInputStream(file);
			properties.load(stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getValue(String key) {
		// Missing keys return "" rather than null.
		return properties.getProperty(key, "");
	}

	public void setValue(String key, String value) {
		// Opening the stream truncates the file, and the whole table is then written back in one
		// go.
		try (OutputStream outputFile = new FileOutputStream(filePath)) {
			properties.setProperty(key, value);
			properties.store(outputFile, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
