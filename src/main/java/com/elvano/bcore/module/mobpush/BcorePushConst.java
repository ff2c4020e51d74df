package com.elvano.bcore.module.mobpush;

/**
 * Name of the push module and of the functions it answers; each function name is also the name
 * its result comes back under.
 */
public class BcorePushConst {
    public static final String MODULE_NAME = "push";

    public static final String REGISTERPUSH = "registerPush";
    public static final String BINDUSER = "bindUser";
    public static final String GETBINDUSER = "getBindUserId";
    public static final String DELETEUSER = "deleteUser";
    public static final String ADDTAGS = "addTags";
    public static final String DELETETAGS = "deleteTags";
    public static final String CLEANTAGS = "cleanTags";
    public static final String GETTAGS = "getTags";
    public static final String GETREGISTRATIONID = "getRegistrationId";
    public static final String ADDLOCALNOTIFICATION = "addLocalNotification";
    public static final String REMOVELOCALNOTIFICATION = "removeLocalNotification";
    public static final String CLEARLOCALNOTIFICATIONS = "clearLocalNotifications";
}
