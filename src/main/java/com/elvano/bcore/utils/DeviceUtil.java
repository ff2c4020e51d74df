/*
 * Collects device, SIM, locale, display and network facts as strings, and each method reads the
 * platform afresh on every call with no shared state. Telephony, settings and connectivity lookups
 * that fail become fixed placeholders such as "0", "0_0_0", "other" or "NETWORK UNAVAILABLE"
 * instead of throwing. The composite identifiers join their parts with underscores. Whether the
 * IMEI or the hardware-derived UUID from getUniquePsuedoID fills the first part depends on
 * BCoreUrls.getInstance().isForeign().
 */
package com.elvano.bcore.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elvano.analysis.AnalysisLog;
import com.elvano.bcore.base.BCoreUrls;

import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {
	//当前系统版本
	public static String getAndroidVerion() {
		String release = Build.VERSION.RELEASE;
		// A null or empty release string is reported as "1.0", so the result is never empty.
		if (TextUtils.isEmpty(release)) {
			release = "1.0";
		}
		return release;
	}

	// pseudo ID + ANDROID_ID
	public static String getDeviceIDNew(Activity activity) {
		StringBuffer sb = new StringBuffer();
		sb.append(getUniquePsuedoID());
		sb.append("_");
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can come back null or empty, and "0" keeps the three-part shape intact.
		if (TextUtils.isEmpty(androidId)) androidId = "0";
		sb.append(androidId);
		sb.append("_");
		sb.append("0");
		String deviceId = sb.toString();
		Log.d("Tools", "stat imei = " + deviceId);
		return deviceId;
	}
	
	// IMEI
	public static String getDeviceId(Context context) {
		TelephonyManager tm;
		StringBuffer sb = new StringBuffer();
		String imei = "";
		
		if(BCoreUrls.getInstance().isForeign()){
			sb.append(getUniquePsuedoID());
			sb.append("_");
		}else{
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without a telephony service the method returns "0_0_0" at once and skips the
			// ANDROID_ID lookup as well.
			if (tm == null) {
				imei = "0_0_0";
				return imei;
			}
			// The IMEI read throws SecurityException when phone-state permission is missing; both
			// handlers fall back to "0" so the string keeps its shape.
			try {
				imei = tm.getDeviceId();
			} catch (SecurityException e) {
				AnalysisLog.w("Tools", "获取imei失败，可能是权限问题");
				imei = "0";
			} catch (Exception e) {
				AnalysisLog.d("getDeviceId", Log.getStackTraceString(e));
				imei = "0";
			}
			if (TextUtils.isEmpty(imei)) imei = "0";
			sb.append(imei);
			sb.append("_");
		}
		
		// The imei variable is reused here to hold ANDROID_ID before it is appended.
		imei = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(imei))
			imei = "0";

		sb.append(imei);
		sb.append("_");
		sb.append("0");

		imei = sb.toString();

		return imei;
	}

	// IMEI
	public static String getDeviceIdImei(Context context) {
		TelephonyManager tm;

		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "0";
		}
		String imei = "";
		try {
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			Log.w("DeviceUtil", "获取imei失败，可能是权限问题");
			imei = "0";
		} catch (Exception e) {
			Log.w("Tools", "获取imei失败：" + e.toString());
			imei = "0";
		}
		if (TextUtils.isEmpty(imei))
			imei = "0";

		return imei;
	}

	// MANUFACTURER
	public static String getDivaceName() {
		return Build.MANUFACTURER;
	}

	// IMSI
	public static String getIMSIValue(Context context) {
		TelephonyManager tm;

		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null)
			return "0";

		String imsi = "";
		try {
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			Log.w("Tools", "获取getSubscriberId失败，可能是权限问题");
			imsi = "0";
		} catch (Exception e) {
			Log.w("Tools", "获取getSubscriberId失败，" + e.toString());
			imsi = "0";
		}
		if (TextUtils.isEmpty(imsi))
			imsi = "0";

		return imsi;
	}

	/**
	 * Returns the constant "-1" without reading the context.
	 */
	public static String getPhoneNumber(Context context) {
		return "-1";
	}

	// LANGUAGE
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	// MODEL
	public static String getModel() {
		return Build.MODEL;
	}

	// NET_OPERATOR
	public static String getNetOperator(Context context) {
		TelephonyManager tm;

		String operator = "other";
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null)
			return "other";

		String imsi = "";
		try {
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			Log.w("Tools", "获取getSubscriberId失败，可能是权限问题");
			imsi = "0";
		} catch (Exception e) {
			Log.w("Tools", "获取getSubscriberId失败，" + e.toString());
			imsi = "0";
		}
		if (TextUtils.isEmpty(imsi))
			return operator;

		// Prefixes are checked in order and the first match wins; for example, an id starting
		// "46007" returns "chinaMobile", and "46020" returns "chinaTietong".
		if (imsi.startsWith("46000") || imsi.startsWith("46002")
				|| imsi.startsWith("46007"))
			return "chinaMobile"; // 中国移动
		if (imsi.startsWith("46001") || imsi.startsWith("46006"))
			return "chinaUnicom"; // 中国联通
		if (imsi.startsWith("46003") || imsi.startsWith("46005"))
			return "chinaTelecom"; // 中国电信
		if (imsi.startsWith("46020"))
			return "chinaTietong"; // 中国铁通

		return operator;
	}

	// NET_TYPE：WIFI,2G,3G,4G,WAP
	public static String getNetworkType(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return "NETWORK UNAVAILABLE";
		NetworkInfo networkInfo = null;
		try {
			networkInfo = cm.getActiveNetworkInfo();
		} catch (SecurityException e) {
			// A refused permission leaves networkInfo null, which is reported as unavailable.
			Log.w("Tools", "获取networkinfo失败，可能是权限问题");
		}
		if (networkInfo == null) {
			return "NETWORK UNAVAILABLE";
		}

		if (!networkInfo.isConnected())
			return "NETWORK UNAVAILABLE";

		if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
			return networkInfo.getTypeName();
		}

		if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:	
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			// Subtypes not listed fall back to the subtype name: TD-SCDMA, WCDMA or CDMA2000 in
			// any letter case count as "3G", and every other name as "WAP".
			default:
				String subtypeName = networkInfo.getSubtypeName();
				if ("TD-SCDMA".equalsIgnoreCase(subtypeName)
						|| "WCDMA".equalsIgnoreCase(subtypeName)
						|| "CDMA2000".equalsIgnoreCase(subtypeName))
					return "3G";
				else
					return "WAP";
			}
		}
		return "NETWORK UNAVAILABLE";
	}

	// UNIQUEPSUDOID
	public static String getUniquePsuedoID() {
		// Builds "35" followed by seven digits, each the length of a Build field modulo 10; for
		// example, a BOARD of length 12 contributes "2". The string is used only through its
		// hashCode.
		String m_szDevIDShort = "35"
				+ (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
				+ (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
				+ (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

		String serial = null;
		try {
			// SERIAL is read by reflection, so a missing field, an access error or a null value
			// all fall through to the catch.
			serial = android.os.Build.class.getField("SERIAL").get(null)
					.toString();
			// The UUID's high 64 bits are the sign-extended hash of the short id and its low bits
			// the serial's hash, so the same field lengths and serial always give the same string.
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
					.toString();
		} catch (Exception exception) {
			// With the fixed text "serial", the result depends only on the Build field lengths.
			serial = "serial"; // 随便一个初始化
		}

		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
				.toString();
	}

	/**
	 * Uses ANDROID_ID, or "0" when it is empty, but switches to the IMEI when isForeign() is false
	 * and getDeviceIdImei returned something other than its "0" placeholder.
	 */
	public static String getNewDeviceID(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(deviceId)) deviceId = "0";
		if (!BCoreUrls.getInstance().isForeign()) {
			String imei = getDeviceIdImei(context);
			if(!"0".equals(imei)){
				deviceId = imei;
			}
		}
		return deviceId;
	}

	/** 获取手机分辨率*/
	public static String getResolution(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// An Activity is measured through its window's default display, and other contexts use the
		// resource display metrics; the result looks like "1080*1920".
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		} else {
			dm = context.getResources().getDisplayMetrics();
		}
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/** 检测网络是否可用 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo ni = manager.getActiveNetworkInfo();
				if (ni != null && ni.isConnected()) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}

		} catch (Exception e) {
			return true;
		}
	}

}
