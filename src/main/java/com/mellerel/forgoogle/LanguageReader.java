package com.mellerel.forgoogle;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The plug-in's texts in the player's language: the JSON object of assets/&lt;language dir&gt;/strings.json,
 * "language" unless a language dir is set.
 */
public class LanguageReader {
    private static final String DEFAULT_PATH = "language";
    private static final LanguageReader sInstance = new LanguageReader();
    private String mPath = DEFAULT_PATH;
    private JSONObject mStrings;

    public static LanguageReader getInstance() {
        return sInstance;
    }

    /** Forgets the texts read and goes back to the default language dir. */
    public void clear() {
        mPath = DEFAULT_PATH;
        mStrings = null;
    }

    public void setPath(String path) {
        mPath = path;
        mStrings = null;
    }

    /** The text named name, or "" when there is none. */
    public String getString(Context context, String name) {
        if (mStrings == null) {
            mStrings = new JSONObject();
            try {
                InputStream in = context.getAssets().open(mPath + "/strings.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                mStrings = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mStrings.optString(name);
    }
}
