package com.mellerel.framework;

/**
 * The server URLs of the plug-ins: each endpoint on the main domain and on the backup domain.
 */
public class MelleRelUrlManager {
    private static final String[] DOMAINS = {"http://sdkcgi.example", "http://sdkcgi2.example"};
    private static final MelleRelUrlManager sInstance = new MelleRelUrlManager();

    public static MelleRelUrlManager getInstance() {
        return sInstance;
    }

    private String[] urls(String path) {
        String[] urls = new String[DOMAINS.length];
        for (int i = 0; i < DOMAINS.length; i++) {
            urls[i] = DOMAINS[i] + path;
        }
        return urls;
    }

    public String[] getLoginVerifyUrls() {
        return urls("/Api/loginVerify");
    }

    public String[] getOrderIDUrls() {
        return urls("/Api/getOrderId");
    }

    /** The pay verify URL of the main domain. */
    public String getOrderUrl() {
        return DOMAINS[0] + "/Api/orderVerify";
    }

    public String[] getOrderUrls() {
        return urls("/Api/orderVerify");
    }

    public String getOtherUrl() {
        return DOMAINS[0] + "/Other";
    }

    public String[] getOtherUrls() {
        return urls("/Other");
    }
}
