package com.elvano.bcore.base;

import com.elvano.bcore.module.config.ConfigHandler;

/**
 * The URL setting every HTTP client of the SDK follows. With mUrlType 0 a request goes to the URL
 * it names; otherwise to getFirstUrl() with the request's own path and query.
 */
public class BCoreUrls {

    private static final BCoreUrls mInstance = new BCoreUrls();

    /** 0 = normal. */
    public int mUrlType = 0;

    private String mFirstUrl;

    public static BCoreUrls getInstance() {
        return mInstance;
    }

    public String getFirstUrl() {
        return mFirstUrl;
    }

    public void setFirstUrl(String url) {
        mFirstUrl = url;
    }

    /** Foreign servers unless the config's sp_url_type is "1" (the default). */
    public boolean isForeign() {
        return !"1".equals(ConfigHandler.getInstance().getConfigInfo("sp_url_type", "1"));
    }

    public String getRequestUrl(String url) {
        if (mUrlType == 0 || url == null || mFirstUrl == null) {
            return url;
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int path = url.length();
        for (char c : new char[]{'/', '?'}) {
            int i = url.indexOf(c, start);
            if (i >= 0 && i < path) {
                path = i;
            }
        }
        String base = mFirstUrl.endsWith("/") ? mFirstUrl.substring(0, mFirstUrl.length() - 1) : mFirstUrl;
        String rest = url.substring(path);
        if (rest.indexOf('#') >= 0) {
            rest = rest.substring(0, rest.indexOf('#'));
        }
        return base + rest;
    }
}
