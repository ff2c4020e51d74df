/*
 * Gathers device, app and network attributes and serializes them into JSON strings for reporting.
 * One shared instance, created through the holder class, keeps rarely changing values in fields
 * that the private getters fill on first read. Volatile values such as free memory and battery are
 * read again on every call. toJson, toJson2 and toJsonNetData first store the given Context in
 * mContext, which the private getters read. The two network-config methods run probes on an
 * executor and leave their results in package-visible fields; toJsonNetData reads those fields, so
 * it reports whatever the last probe left, or null before any probe.
 */
package com.elvano.analysis.internal;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.callback.OnIpAndLocalDnsCallback;
import com.elvano.analysis.callback.OnNetConfigCallback;
import com.elvano.analysis.callback.OnNewNetConfigCallback;
import com.elvano.analysis.internal.executor.NetworkExecutor;
import com.elvano.analysis.yzid.YZIDUtils;

import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * 设备信息单例持有者
     */
    static class InstanceImpl {

        /**
         * The instance is built when InstanceImpl is first initialized, which happens on the first
         * getInstance call; JVM class initialization runs only once, so every caller gets the same
         * object.
         */
        final static DeviceInfo mInstance = new DeviceInfo();

        private InstanceImpl() {
        }

    }

    /**
     * Single-string callback used for two lookups: getNetDbm stores its value in netDbm and
     * getSignalLevel stores it in signalLevel.
     */
    public interface DbmCallback {
        void onNetDbm(String netDbm);
    }

    /**
     * Set by toJson, toJson2, toJsonNetData and both network-config methods, each call overwriting
     * the previous value. Private getters that read it need one of those calls to have run first;
     * otherwise they pass null on to Tools.
     */
    private Context mContext;

    /**
     * The cached fields below start null, meaning not yet read. The getters for deviceName,
     * deviceCookie, model, factory, totalRomSize and totalMemSize turn a null result into "", so
     * that value is cached and never looked up again. cpsid, os, packageName, version and
     * resolution keep a null result, so their lookup repeats on the next call.
     */
    private String cpsid;

    private String os;

    private String packageName;

    private String version;

    private String deviceName;

    private String deviceCookie;

    private String model;

    private String factory;

    private String resolution;

    private String totalRomSize;

    private String totalMemSize;

    private String root;

    /**
     * Created once in the constructor; both network-config methods queue their probes on it, so
     * the threading and ordering of those probes follow NetworkExecutor.
     */
    private Executor networkConfigExecutor;

    /**
     * pingInfo, ipInfo, routings, ipOut and signalLevel are written by the network probes, partly
     * from callbacks, and are read by toJsonNetData; netDbm is written by getNetDbm's callback.
     */
    String pingInfo;

    String ipInfo;

    String routings;

    String ipOut;

    String netDbm;

    String signalLevel;

    /**
     * netDbm starts at "0" so that getNetDbm has a value to return before its callback has ever
     * delivered one.
     */
    DeviceInfo()  {
        netDbm = "0";
        this.networkConfigExecutor = new NetworkExecutor();
    }

    /**
     * Re-read on every call rather than cached, since free memory changes. A null result becomes
     * "", so the JSON value is an empty string; getAvailableRomSize follows the same rule.
     */
    private String getAvailableMemSize() {
        String size = Tools.getMemAvailableSize(mContext);
        if (size == null) {
            size = "";
        }
        return size;
    }

    private String getAvailableRomSize() {
        String size = Tools.getRomAvailableSize(mContext);
        if (size == null) {
            size = "";
        }
        return size;
    }

    private String getBatteryRemain() {
        return Tools.getBattery();
    }

    /**
     * Cached only once Tools returns non-null; a null result is returned as null and retried on
     * the next call.
     */
    private String getCpsid() {
        if (cpsid == null) {
            cpsid = Tools.getYZCpsId(mContext);
        }
        return cpsid;
    }

    private String getDeviceCookie() {
        if (deviceCookie == null) {
            deviceCookie = Tools.getDeviceCookie(mContext);
            if (deviceCookie == null) {
                deviceCookie = "";
            }
        }
        return deviceCookie;
    }

    /**
     * Not cached: Tools.getDeviceId is asked again on every call, and a null answer is reported as
     * the fixed placeholder "0_0_0".
     */
    private String getDeviceId() {
        String deviceId = Tools.getDeviceId(mContext);
        if (deviceId == null) {
            return "0_0_0";
        }
        return deviceId;
    }

    private String getDeviceName() {
        if (deviceName == null) {
            deviceName = Tools.getDeviceUser(mContext);
            if (deviceName == null) {
                deviceName = "";
            }
        }
        return deviceName;
    }

    private String getFactory() {
        if (factory == null) {
            factory = Tools.getFactory();
            if (factory == null) {
                factory = "";
            }
        }
        return factory;
    }

    /**
     * Returns without waiting for the result. ipOut changes only when the callback runs.
     */
    final void getIPAndLocalDNS() {
        Tools.getIPAndLocalDNS(new OnIpAndLocalDnsCallback() {
            @Override
            public void onResult(String result) {
                ipOut = result;
            }
        });
    }

    public static final DeviceInfo getInstance() {
        return InstanceImpl.mInstance;
    }

    final String getIpInfo() {
        return Tools.getIpDetail();
    }

    private String getIsNotify() {
        return Tools.isNotificationEnabled(mContext) ? "1" : "0";
    }

    private String getIsVpn(){
        return Tools.isVpnUsed() ? "1" : "0";
    }

    private String getLanguage() {
        return Tools.getLanguage();
    }

    private String getModel() {
        if (model == null) {
            model = Tools.getBrand();
            if (model == null) {
                model = "";
            }
        }
        return model;
    }

    /**
     * Returns netDbm as it stands after Tools.getNetworkDbm returns. That is the new reading if
     * the callback has already run; otherwise it is the previous value, which is "0" before any
     * reading.
     */
    private String getNetDbm() {
        Tools.getNetworkDbm(mContext, new DbmCallback() {
            @Override
            public void onNetDbm(String dbm) {
                netDbm = dbm;
            }
        });
        return netDbm;
    }

    private String getNetOperator() {
        String operator = Tools.getNetOperator(mContext);
        if (operator == null) {
            operator = "";
        }
        return operator;
    }

    private String getNetType() {
        String netType = Tools.getNetworkType(mContext);
        if (netType == null) {
            netType = "";
        }
        return netType;
    }

    // 默认取 android_id，国内版本尝试使用 imei
    private String getNewDeviceId(){
        // TextUtils.isEmpty covers both null and "", so a missing ANDROID_ID yields "0" unless a
        // non-empty IMEI replaces it below.
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0";
        }
        // On non-foreign builds the IMEI from TelephonyManager takes over only if getDeviceId
        // returns one without throwing. A SecurityException (phone permission not granted), any
        // other exception or an empty IMEI keeps the ANDROID_ID value.
        if (!AnalysisSDK.getInstance().isForeign){
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    String imei = tm.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        deviceId = imei;
                    }
                } catch (SecurityException e) {
                    AnalysisLog.w("Tools", "获取imei失败，可能是权限问题");
                } catch (Exception e){
                    AnalysisLog.d("getDeviceId", Log.getStackTraceString(e));
                }
            }
        }
        return deviceId;
    }

    private String getOs() {
        if (os == null) {
            os = Tools.getAndroidVerion();
        }
        return os;
    }

    private String getPackageName() {
        if (packageName == null) {
            packageName = Tools.getPackageName(mContext);
        }
        return packageName;
    }

    /**
     * A null phone number is reported as "-1", unlike the empty string the other getters use for
     * missing values.
     */
    private String getPhone() {
        String phone = Tools.getPhoneNumber(mContext);
        if (phone == null) {
            phone = "-1";
        }
        return phone;
    }

    /**
     * Pings url and then a fixed public resolver address, one after the other. Returns a
     * two-element JSON array shaped [{"host":url,"data":<url
     * result>},{"host":<resolver>,"data":<resolver result>}], whichever isForeign branch runs. A
     * null ping result leaves that object with only "host", because org.json's put removes the key
     * for a null value. Any Throwable while building the array yields "".
     */
    final String getPingInfo(String url) {
        String result;
        String pingInfo;
        String pingGoogleInfo;
        JSONArray pingInfoArray = new JSONArray();

        pingInfo = Tools.getPingInfo(10, url);
        pingGoogleInfo = Tools.getPingInfo(10, "8.8.8.8");
        if (AnalysisSDK.getInstance().isForeign){
            try {
                JSONObject pingObject1 = new JSONObject();
                pingObject1.put("host", url);
                pingObject1.put("data", pingInfo);
                pingInfoArray.put(pingObject1);

                JSONObject pingObject2 = new JSONObject();
                pingObject2.put("host", "8.8.8.8");
                pingObject2.put("data", pingGoogleInfo);
                pingInfoArray.put(pingObject2);

                result = pingInfoArray.toString();
            } catch (Throwable e) {
                e.printStackTrace();
                result = "";
            }
        }else {
            try {
                JSONObject pingObject1 = new JSONObject();
                pingObject1.put("host", url);
                pingObject1.put("data", pingInfo);
                pingInfoArray.put(pingObject1);

                JSONObject pingObject2 = new JSONObject();
                pingObject2.put("host", "8.8.8.8");
                pingObject2.put("data", pingGoogleInfo);
                pingInfoArray.put(pingObject2);

                result = pingInfoArray.toString();
            } catch (Throwable e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;


    }

    private String getResolution() {
        if (resolution == null) {
            resolution = Tools.getResolution(mContext);
        }
        return resolution;
    }

    /**
     * Cached as "1" when Tools.isRootSystem reports root and "0" otherwise, so the check runs once
     * per process.
     */
    private String getRoot() {
        if (root == null) {
            root = Tools.isRootSystem() ? "1" : "0";
        }
        return root;
    }

    final String getRoutings() {
        return Tools.getEthernetRouteIpAddress();
    }

    /**
     * Like getIPAndLocalDNS, returns without waiting; signalLevel changes only when the callback
     * delivers a value.
     */
    final void getSignalLevel() {
        Tools.getNetSignal(mContext, new DbmCallback() {
            @Override
            public void onNetDbm(String level) {
                signalLevel = level;
            }
        });
    }

    private String getTotalMemSize() {
        if (totalMemSize == null) {
            totalMemSize = Tools.getMemTotalSize(mContext);
            if (totalMemSize == null) {
                totalMemSize = "";
            }
        }
        return totalMemSize;
    }

    private String getTotalRomSize() {
        if (totalRomSize == null) {
            totalRomSize = Tools.getRomTotalSize(mContext);
            if (totalRomSize == null) {
                totalRomSize = "";
            }
        }
        return totalRomSize;
    }

    private String getVersion() {
        if (version == null) {
            version = Tools.getVersionName(mContext);
        }
        return version;
    }

    /**
     * Unlike the other JSON builders, returns "" rather than a serialized empty object when
     * context is null. It reads identifiers straight from the given context through YZIDUtils and
     * never sets mContext. install_list is always an empty string, and imei is included only when
     * isForeign is false.
     */
    public String getClientDeviceInfo(Context context) {
        com.elvano.android.framework.json.JSONObject json = new com.elvano.android.framework.json.JSONObject();
        if (context == null) {
            return "";
        }

        // 仅国内版本上报imei
        if (!AnalysisSDK.getInstance().isForeign){
            json.put("imei", YZIDUtils.getPhoneImei(context));
        }
        json.put("mac_address", YZIDUtils.getMacAddress(context));
        json.put("android_id", YZIDUtils.getANDROID_ID(context));
        json.put("serial_number", Build.SERIAL);
        json.put("abi", YZIDUtils.getCpuAbi());
        json.put("install_list", "");
        json.put("fingerprint", Build.FINGERPRINT);
        json.put("os_type", "android");
        return json.toJSONString();
    }

    /**
     * A null context returns at once without invoking callback. Otherwise the runnable fills
     * pingInfo, ipInfo and routings in that order, then starts the two callback-based lookups and
     * calls callback.onResult right after they return. ipOut and signalLevel are current at that
     * moment only if those lookups reported before returning.
     */
    public void getNetWorkConfig(Context context, final String url, final OnNetConfigCallback callback) {

        if (context == null) {
            return;
        }

        mContext = context;

        networkConfigExecutor.execute(new Runnable() {
            @Override
            public void run() {

                pingInfo = getPingInfo(url);

                ipInfo = getIpInfo();

                routings = getRoutings();

                getIPAndLocalDNS();

                getSignalLevel();

                if (callback != null) {
                    callback.onResult();
                }

            }
        });
    }

    /**
     * Runs the same probe sequence as getNetWorkConfig, but the ping result goes to a local
     * variable that shadows the field and is handed to callback. The pingInfo field is left as it
     * was, so toJsonNetData includes ping_info only from an earlier getNetWorkConfig run.
     */
    public void getNewNetWorkConfig(Context context, final String url, final OnNewNetConfigCallback callback) {

        if (context == null) {
            return;
        }

        mContext = context;

        networkConfigExecutor.execute(new Runnable() {
            @Override
            public void run() {

                String pingInfo = getPingInfo(url);

                ipInfo = getIpInfo();

                routings = getRoutings();

                getIPAndLocalDNS();

                getSignalLevel();

                if (callback != null) {
                    callback.onResult(pingInfo);
                }

            }
        });
    }

    /**
     * A null context yields the serialization of an empty object. Otherwise each key is filled
     * from the getters above; toJson2 and toJsonNetData start with this same key list and add
     * their own keys after it.
     */
    public String toJson(Context context) {
        com.elvano.android.framework.json.JSONObject json = new com.elvano.android.framework.json.JSONObject();
        if (context == null) {
            return json.toJSONString();
        }
        mContext = context;

        // new_device_id comes from getNewDeviceId (ANDROID_ID or IMEI), while device_id comes from
        // Tools.getDeviceId with its "0_0_0" fallback.
        json.put("new_device_id",getNewDeviceId());
        json.put("device_id",getDeviceId());

        json.put("device_name",getDeviceName());
        json.put("device_cookie",getDeviceCookie());
        json.put("os",getOs());
        json.put("package_name",getPackageName());
        json.put("version",getVersion());
        json.put("model",getModel());
        json.put("factory",getFactory());
        json.put("resolution",getResolution());
        json.put("total_disk_size",getTotalRomSize());
        json.put("total_mem_size",getTotalMemSize());
        json.put("phone_number",getPhone());
        json.put("jailbreak",getRoot());

        // The idfv key carries the cpsid value.
        json.put("idfv",getCpsid());
        json.put("net_type",getNetType());
        json.put("net_operator",getNetOperator());
        json.put("language",getLanguage());

        //是否开启通知
        json.put("is_notify",getIsNotify());
        //是否vpn代理中
        json.put("is_vpn",getIsVpn());
        json.put("battery_remain",getBatteryRemain());
        json.put("available_disk_size",getAvailableRomSize());
        json.put("available_mem_size",getAvailableMemSize());
        return json.toJSONString();
    }

    /**
     * Extends toJson's key list with report fields. game_version and language_device repeat the
     * version and language values. country, city, language_sys, client_ip and the three ad fields
     * are always empty strings, and tag is a fixed string.
     */
    public String toJson2(Context context) {

        com.elvano.android.framework.json.JSONObject json = new com.elvano.android.framework.json.JSONObject();
        if (context == null) {
            return json.toJSONString();
        }
        mContext = context;

        json.put("new_device_id",getNewDeviceId());
        json.put("device_id",getDeviceId());

        json.put("device_name",getDeviceName());
        json.put("device_cookie",getDeviceCookie());
        json.put("os",getOs());
        json.put("package_name",getPackageName());
        json.put("version",getVersion());
        json.put("model",getModel());
        json.put("factory",getFactory());
        json.put("resolution",getResolution());
        json.put("total_disk_size",getTotalRomSize());
        json.put("total_mem_size",getTotalMemSize());
        json.put("phone_number",getPhone());
        json.put("jailbreak",getRoot());

        json.put("idfv",getCpsid());
        json.put("net_type",getNetType());
        json.put("net_operator",getNetOperator());
        json.put("language",getLanguage());

        //是否开启通知
        json.put("is_notify",getIsNotify());
        //是否vpn代理中
        json.put("is_vpn",getIsVpn());
        json.put("battery_remain",getBatteryRemain());
        json.put("available_disk_size",getAvailableRomSize());
        json.put("available_mem_size",getAvailableMemSize());

        // Whole seconds by integer division: 1234567 ms becomes "1234".
        json.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        json.put("country", "");
        json.put("city", "");
        json.put("language_device", getLanguage());
        json.put("game_version", getVersion());
        json.put("language_sys", "");
        json.put("client_ip", "");
        json.put("ad_id", "");
        json.put("ad_agent", "");
        json.put("ad_source", "");
        json.put("tag", "collect_sdk_behavior_data");
        return json.toJSONString();
    }

    /**
     * Appends the network probe results to toJson's key list. No probe is started here, so these
     * fields hold whatever the last getNetWorkConfig or getNewNetWorkConfig left, or null before
     * any probe.
     */
    public String toJsonNetData(Context context) {

        com.elvano.android.framework.json.JSONObject json = new com.elvano.android.framework.json.JSONObject();
        if (context == null) {
            return json.toJSONString();
        }
        mContext = context;

        json.put("new_device_id", getNewDeviceId());
        json.put("device_id", getDeviceId());
        json.put("device_name", getDeviceName());

        json.put("device_cookie", getDeviceCookie());
        json.put("os", getOs());
        json.put("package_name", getPackageName());
        json.put("version", getVersion());
        json.put("model", getModel());
        json.put("factory", getFactory());
        json.put("resolution", getResolution());
        json.put("total_disk_size", getTotalRomSize());
        json.put("total_mem_size", getTotalMemSize());
        json.put("phone_number", getPhone());
        json.put("jailbreak", getRoot());

        json.put("idfv", getCpsid());
        json.put("net_type", getNetType());
        json.put("net_operator", getNetOperator());
        json.put("language", getLanguage());

        //是否开启通知
        json.put("is_notify", getIsNotify());
        //是否vpn代理中
        json.put("is_vpn", getIsVpn());
        json.put("battery_remain", getBatteryRemain());
        json.put("available_disk_size", getAvailableRomSize());
        json.put("available_mem_size", getAvailableMemSize());

        json.put("tag", "collect_sdk_network_info");
        json.put("signal_level", signalLevel);
        json.put("ip_out", ipOut);
        json.put("routings", routings);
        json.put("ip_info", ipInfo);
        // ping_info is added only for a non-empty result. pingInfo is "" when getPingInfo failed
        // and null before getNetWorkConfig has run.
        if (pingInfo != null && !pingInfo.isEmpty()) {
            json.put("ping_info", pingInfo);
        }
        return json.toJSONString();
    }
}
