/*
 * Holds the string keys, flags and numbers shared by the Google payment plugin: resource and
 * preference names, Play Billing settings, receipt field names and the parameter names of the
 * order report that PluginBase.setParam builds and PayHandler posts.
 */
package com.mellerel.forgoogle;

public class Constants {

    //===============谷歌平台常量===================
    public static final String TAG = GooglePayMellerelImpl.class.getSimpleName();
    /**
     * Not final, so other code may overwrite this version string at run time; it differs from the
     * VERSION parameter, which setParam always sends as 1.0.
     */
    public static String VERSIONCODE = "1.0.2";
    public static final String JAR_NAME = "com.mellerel.forgoogle.GooglePayMellerelImpl";
    public static final String PREFERENCE_NORMAL = "yz_grarcade_normal";
    public static final String YZ_ICON_TITLE_CLOSE = "yz_ic_title_close";
    public static final String YZ_ICON_TITLE_BACK = "yz_ic_title_back";
    public static final String KEY_LIST_PARAMETER = "list_parameter";
    public static final String KEY_LANGUAGE_DIR = "language_dir";
    public static final String PAY_ERROR_HINT = "google_pay_error_hint";
    public static final String CLOSE = "google_close";
    public static final String GOOGLE_OOAP_ORDER = "google_ooap_order";
    public static final String GOOGLE_OOAP_ORDER_WORDS = "google_ooap_order_words";
    public static final String GOOGLE_OOAP_ORDER_HISTORY = "google_ooap_order_history";
    /**
     * Mutable static flags shared across the process; any reader sees whatever value was last
     * assigned.
     */
    public static boolean isOpenOoapOrders = false;
    public static boolean isOpenMainPage = false;
    public static final String CONFIRM_CONSUMPTION = "google_confirm_consumption";
    public static final String ALL_CONFIRM = "google_all_confirm";
    /**
     * NUMBERMSG is the map key under which PayHandler keeps an order's failed-report count, and
     * NUMBER is the limit: a failed order is dropped once its count exceeds 5, so it is sent at
     * most seven times.
     */
    public static final String NUMBERMSG = "number";
    public static final int NUMBER = 5;
    //========================================


    //===============谷歌支付常量===================
    //商品类型 针对consumable 商品
    public static final String GOOGLEPLAY_TYPE = "inapp";
    //支付请求码
    public static final int GOOGLEPLAY_REQUESTCODE = 1001;
    //版本号
    public static final int GOOGLEPLAY_VERSION = 3;
    //=========================================


    //==============谷歌支付结果数据===================
    public static final String RECEIPT = "receipt";
    /**
     * DATA and SIGN name the two fields that setParam wraps into a JSON object before
     * Base64-encoding it under RECEIPT.
     */
    public static final String DATA = "data";
    public static final String SIGN = "sign";
    //==========================================


    //==============http请求参数====================
    public static final String IS_LOSE = "is_lose";
    public static final String ORDER_ID = "order_id";
    public static final String USER_ID = "user_id";
    public static final String OSDK_CONF_ID = "osdk_conf_id";
    public static final String PAYMENT_SDK_ID = "payment_sdk_id";
    public static final String SERVER_ID = "server_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String AMOUNT = "amount";
    public static final String DEVICE_ID = "device_id";
    public static final String VERSION = "version";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_NAME = "product_name";
    public static final String GAME_ROLE_ID = "game_role_id";
    public static final String TEANSACTION_ID = "transaction_id";
    public static final String IS_SANDBOX = "is_sandbox";
    public static final String CUSTOM_DATA = "custom_data";
    //==========================================


    public static final String DEVELOPER_PAYLOAD = "developerPayload";
    public static final String SKUS_NAME = "get_currency_type";
    public static final String PAYLOAD = "payload";

}
