/*
 * Holds the string keys of the GTA plugin, mostly names of visibility, login, payment and
 * permission switches, along with that plugin's implementation class name and version string.
 */
package com.mellerel.forgta;

/**
 * Shares its simple name with com.mellerel.forgoogle.Constants, so the import decides which set of
 * keys a class sees.
 */
public class Constants {
    /**
     * Kept as a plain string, so renaming that class does not update this value.
     */
    public static final String JARNAME = "com.mellerel.forgta.GtaMellerelImpl";
    public static final String OPID = "opid";

    public static final String GAME_APP_NAME = "game_app_name";
    /**
     * Not final, so other code may replace this version string at run time.
     */
    public static String VERSIONCODE = "1.0.8";

    public static final String GTA_FONTS = "gta_fonts";
    public static final String GTARCADE_VISIBILITY = "gtarcade_visibility";
    public static final String GOOGLE_VISIBILITY = "google_visibility";
    public static final String FACEBOOK_VISIBILITY = "facebook_visibility";
    public static final String FACEBOOK_USER_FRIENDS_FLAG = "facebook_user_friends_flag";
    public static final String TWITTER_VISIBILITY = "twitter_visibility";
    public static final String DIALOG_VISIBILITY = "dialog_visibility";
    public static final String IS_READ_STORAGE = "readextstorage";
    public static final String IS_DELETE_GUEST = "delete_guest";
    public static final String IS_WEB_PAY = "web_pay";
    public static final String KEY_PAY_RESTRAIN = "pay_restrain";
    public static final String KEY_JA_PAY_RESTRAIN = "ja_pay_restrain";
    public static final String KEY_OPEN_ANALYSIS = "open_analysis";
    /**
     * The key strings keep their spelling as written, such as forcelogin and loginmodel, so any
     * stored or received data must use these exact strings.
     */
    public static final String ISGUEST = "enableguest";
    public static final String ISFLOFIN = "forcelogin";
    public static final String IS_SHOW_PERMISSION_DIALOG = "show_permission_dialog";
    public static final String LOHINMODE = "loginmodel";
    public static final String JA_LOGIN_VISIBILITY = "ja_login_visibility";
    public static final String MEET_POLITICAL_REGISTER_URL = "meet_political_register_url";
    public static final String GUEST_LOADING_SHOW = "guest_loading_show";

}
