/*
 * Gathers the device facts of the YZID report. Most methods hand on to Tools, while the IMEI,
 * Android ID, CPU ABI and package name are read here straight from the platform, with "0" standing
 * for an id that cannot be read.
 */
package com.elvano.analysis.yzid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elvano.analysis.internal.Tools;

/**
 * Device facts of the YZID device-info report; "" (or "0" for an id) when a value cannot be read.
 */
public class YZIDUtils {

    public static String getPhoneImei(Context context) {
        try {
            // getDeviceId needs the phone-state permission and throws where it is denied; the
            // catch turns that, like a null answer, into "0".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "0" : imei;
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getMacAddress(Context context) {
        return Tools.getMacAddress(context);
    }

    public static String getANDROID_ID(Context context) {
        // Settings.Secure answers null when no ANDROID_ID is set; that is reported as "0", the
        // same as a missing IMEI.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "0" : id;
    }

    public static String getCpuAbi() {
        // The first entry of SUPPORTED_ABIS is the device's preferred ABI; an empty array gives
        // "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getNetworkType(Context context) {
        return Tools.getNetworkType(context);
    }

    public static String getNetOperator(Context context) {
        return Tools.getNetOperator(context);
    }

    public static String getAndroidVerion() {
        return Tools.getAndroidVerion();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getResolution(Context context) {
        return Tools.getResolution(context);
    }

    public static String getTotalMemory(Context context) {
        return Tools.getMemTotalSize(context);
    }

    public static String getFreeMem(Context context) {
        return Tools.getMemAvailableSize(context);
    }

    public static String getRomTotalSize(Context context) {
        return Tools.getRomTotalSize(context);
    }

    public static String getRomAvailableSize(Context context) {
        return Tools.getRomAvailableSize(context);
    }

    public static boolean isVpnUsed() {
        return Tools.isVpnUsed();
    }

    /**
     * The context is not used; the address comes from Tools.getIpAddress alone.
     */
    public static String getLocalIpAddress(Context context) {
        return Tools.getIpAddress();
    }
}
