/*
 * Static helpers that collect device, network and app facts for the analytics layer and keep a few
 * values in SharedPreferences. Most methods read a system service, a Build field or a shell
 * command's output and return a string, with placeholders such as "0", "-1" or "" instead of
 * throwing. For the advertising ID, getYZADId returns the cached value and calls initOaid when it
 * is empty. In domestic mode initOaid loads an optional SDK class by name through classLoading and
 * calls it with invoke. In foreign mode it fetches the Google advertising ID on a background
 * thread and caches it under "analysis_sp_name". The only mutable static state is the cached root
 * result and the battery string.
 */
package com.elvano.analysis.internal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elvano.bcore.base.BCoreUrls;
import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.callback.OnHttpRequestCallback;
import com.elvano.analysis.callback.OnIpAndLocalDnsCallback;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Every member is static and the class is final, so it is used only through static calls and
 * cannot be subclassed.
 */
public final class Tools {
    /**
     * Both names are looked up by reflection on AppOpsManager in isNotificationEnabled.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
	/**
	 * Tri-state cache for isRootSystem: it stays -1 until the first check, then holds 1 or 0 for
	 * the rest of the process.
	 */
	private static final int kSystemRootStateUnknow = -1;
	private static final int kSystemRootStateEnable = 1;
	private static final int kSystemRootStateDisable = 0;
	private static int systemRootState = kSystemRootStateUnknow;
	/**
	 * Last value passed to setBattery; it is "1.00" until then, and empty input never replaces it.
	 */
	private static String mBattery = "1.00";

	/**
	 * Returns true when the directory exists or this call created it; a failed mkdirs or missing
	 * write permission on API 23+ give false.
	 */
	public static boolean canCacheDBInSDCard(Context context) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				return result;
			}
		}
		// Storage must be mounted before the directory is touched; otherwise result keeps its
		// false default.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/analysisSDK";
			try {
				File file = new File(dir);
				if (!file.exists()) {
					result = file.mkdirs();
				} else {
					result = true;
				}
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns the Wi-Fi RSSI in dBm as a decimal string when isWifiConnect reports a connection,
	 * and "0" otherwise; an RSSI of -55 gives "-55".
	 */
	public static String checkWifiState(Context context) {
		String result = "0";
		if (isWifiConnect(context)) {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null) {
				result = "0";
			} else {
				WifiInfo info = wifiManager.getConnectionInfo();
				int rssi = info.getRssi();
				AnalysisLog.d("wifi 强度", String.valueOf(rssi));
				result = String.valueOf(rssi);
			}
		} else {
			AnalysisLog.d("无wifi连接", "0");
			result = "0";
		}
		return result;
	}

	/**
	 * Loads the class by name and calls its public getInstance with no arguments. The result is
	 * cast to BaseSDK. An empty name, a missing class, a missing method or a failed call each log
	 * a message and return null.
	 */
	public static BaseSDK classLoading(String className) {
		AnalysisLog.v("classLoading", "className = " + className);
		BaseSDK instance = null;
		if (TextUtils.isEmpty(className)) {
			AnalysisLog.v("classLoading", "className is empty, failed");
			return instance;
		}

		Class<?> clz = null;
		Method method = null;
		try {
			clz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			AnalysisLog.v("classLoading", className + " ClassNotFoundException, failed");
			return instance;
		}

		try {
			method = clz.getMethod("getInstance");
			AnalysisLog.v("classLoading", "classLoading success");
		} catch (NoSuchMethodException e) {
			AnalysisLog.v("classLoading", className + " getInstance NoSuchMethodException, failed");
			return instance;
		}

		try {
			// Reflection ignores the receiver argument when getInstance is static, so passing the
			// Class object works for a static factory.
			instance = (BaseSDK) method.invoke(clz);
		} catch (IllegalAccessException e) {
			instance = null;
			AnalysisLog.v("classLoading", className + " getInstance IllegalAccessException, failed");
		} catch (IllegalArgumentException e) {
			instance = null;
			AnalysisLog.v("classLoading", className + " getInstance IllegalArgumentException, failed");
		} catch (InvocationTargetException e) {
			instance = null;
			AnalysisLog.v("classLoading", className + " getInstance InvocationTargetException, failed");
		}
		AnalysisLog.v("classLoading", "classLoading end");
		return instance;
	}

	/**
	 * commit writes synchronously and returns whether the write was stored. The Long is unboxed,
	 * so a null value throws NullPointerException.
	 */
	public static boolean createSaveLong(Context context, String name, String key, Long value) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static boolean createSaveString(Context context, String name, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.edit().putString(key, value).commit();
	}

	/**
	 * Base64解码
	 */
	public static final String deBase64fromString(String value) {
		// Decodes with the platform default charset; input that is not valid Base64 makes
		// Base64.decode throw IllegalArgumentException.
		return new String(Base64.decode(value, Base64.DEFAULT));
	}

	/**
	 * Prefixes the release with "Android" and no space, so "11" gives "Android11" and an empty
	 * release gives "Android1.0".
	 */
	public static String getAndroidVerion() {
		String num = Build.VERSION.RELEASE;
		if (TextUtils.isEmpty(num)) {
			num = "1.0";
		}
		return "Android" + num;
	}

	/**
	 * In domestic mode it delegates with the method name "getAsynchOaid" and the listener, so
	 * invoke looks for getAsynchOaid(Context, OnOaidListener) on the loaded SDK. The return value
	 * is whatever that method returns, or null when it cannot be called. In foreign mode the
	 * listener gets "" and "" is returned.
	 */
	public static Object getAsynchOaid(final Context context, boolean isForeign, OnOaidListener listener) {
		Object result = "";
		if (!isForeign) {
			result = Tools.getOaid(context, false, "getAsynchOaid", listener);
		} else {
			if (listener != null) {
				listener.onResult("");
			}
			AnalysisLog.v("getAsynchOaid", "海外没有oaid不调用!!!");
		}
		return result;
	}

	public static String getBattery() {
		return mBattery;
	}

	/**
	 * Returns Build.MODEL, the model string, whatever the method name says.
	 */
	public static String getBrand() {
		return Build.MODEL;
	}

	/**
	 * Builds an eight-letter random token on the first call and stores it under "device_cookie" in
	 * the default preferences, so later calls return the same token.
	 */
	public static String getDeviceCookie(Context context) {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
		String cookie = sPref.getString("device_cookie", "");
		if ( TextUtils.isEmpty(cookie)) {
			Random random = new Random();
			char[] buffer =new char[8];
			for(int i = 0; i < buffer.length; ++i) {
				// nres is 0 or 1, so the modulo picks uppercase or lowercase with even odds. A
				// draw of 1 and then an offset of 3 gives 'a' + 3 = 'd'.
				int nres = random.nextInt(2);
				char base = (nres % 2 == 0) ? 'A' : 'a';
				char res = (char)(base + random.nextInt(26));
				buffer[i] = res;
			}
			cookie = String.valueOf(buffer);
			sPref.edit().putString("device_cookie", cookie).commit();
		}
		return cookie;
	}

	/**
	 * 设备标识：imei(海外为伪ID)_androidId_0
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		// Joins three parts with "_". The first is the pseudo ID in foreign mode, otherwise the
		// IMEI or "0". The second is the Android ID or "0", and the last is always "0". A domestic
		// device without phone permission gives "0_<androidId>_0". A missing telephony service
		// returns "0_0_0" before the Android ID is read.
		StringBuffer sb = new StringBuffer();
		if (AnalysisSDK.getInstance().isForeign) {
			sb.append(getUniquePsuedoID());
			sb.append("_");
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "0_0_0";
			}
			String deviceId = "0";
			// 未获得权限时可能抛出异常
			try {
				deviceId = tm.getDeviceId();
			} catch (SecurityException e) {
				AnalysisLog.w("Tools", "获取imei失败，可能是权限问题");
			} catch (Exception e) {
				AnalysisLog.d("getDeviceId", Log.getStackTraceString(e));
			}
			deviceId = TextUtils.isEmpty(deviceId)? "0" : deviceId;
			sb.append(deviceId);
			sb.append("_");
		}

		String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		androidId = TextUtils.isEmpty(androidId)?"0":androidId;
		sb.append(androidId);
		sb.append("_0");

		Log.d("Tools", "stat imei = " + sb.toString());

		return sb.toString();
	}

	public static String getDeviceUser(Context context) {
		return Build.USER;
	}

    /**
     * Prefers DNS servers from getprop and falls back to ConnectivityManager only when that finds
     * none. The results are joined with "|": servers A and B give "A|B", and none gives "".
     */
    public static String getDns(Context context) {
        String[] dnsFromCommand = getDnsFromCommand();
        if (dnsFromCommand.length == 0) {
            dnsFromCommand = getDnsFromConnectionManager(context);
        }
        StringBuilder dnsBuilder = new StringBuilder();
        for (int i = 0; i < dnsFromCommand.length; i++) {
            dnsBuilder.append(dnsFromCommand[i]);
            if (i < dnsFromCommand.length - 1) {
                dnsBuilder.append("|");
            }
        }
        return dnsBuilder.toString();
    }

    /**
     * Parses getprop lines of the form "[name]: [value]". substring(1, split) drops the leading
     * bracket, and split + 4 up to length - 1 drops "]: [" and the closing bracket. So
     * "[net.dns1]: [x]" yields property "net.dns1" and value "x". Only names ending in .dns or
     * .dns1 to .dns4 are kept.
     */
    private static String[] getDnsFromCommand() {
        Process process = null;
        LinkedList<String> serverList = new LinkedList<String>();
        try {
            process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = lnr.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == -1) {
                    continue;
                }
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);
                if (property.endsWith(".dns") || property.endsWith(".dns1")
                        || property.endsWith(".dns2") || property.endsWith(".dns3")
                        || property.endsWith(".dns4")) {
                    // A literal IP parses without a lookup. If resolving a value throws, the outer
                    // catch ends the whole loop, and servers added before that point are still
                    // returned.
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip == null) {
                        continue;
                    }
                    value = ip.getHostAddress();
                    if (value == null || value.length() == 0) {
                        continue;
                    }
                    serverList.add(value);
                }
            }
 
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroying the process in finally ends getprop even when reading fails partway.
            if (process != null) {
                process.destroy();
            }
        }
        // Returns an empty array rather than null, so getDns can test the length directly.
        return serverList.isEmpty()? new String[0] :
		serverList.toArray(new String[serverList.size()]);
    }

    /**
     * Works only on API 21 and later. It collects DNS servers from every network whose type
     * matches the active network's type, so more than one network can contribute. An older API, a
     * null context or no active network gives an empty array.
     */
    private static String[] getDnsFromConnectionManager(Context context) {
        LinkedList<String> serverList = new LinkedList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context != null) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                    if (activeNetwork != null) {
                        Network[] networks = manager.getAllNetworks();
                        for (Network network : networks) {
                            NetworkInfo info = manager.getNetworkInfo(network);
                            if (info != null && info.getType() == activeNetwork.getType()) {
                                LinkProperties properties = manager.getLinkProperties(network);
                                List<InetAddress> dnses = properties.getDnsServers();
                                for (InetAddress ip : dnses) {
                                    serverList.add(ip.getHostAddress()); 
                                }
                            }
                        } 
                    }
                }
            }
        }
        return serverList.isEmpty()? new String[0] :
		serverList.toArray(new String[serverList.size()]);
    }

	/**
	 * Runs "ip route" and concatenates every output line with no separator; an IOException leaves
	 * whatever was read so far, often "".
	 */
	public static String getEthernetRouteIpAddress() {
		StringBuffer getway = new StringBuffer();
		try {
			Process process = Runtime.getRuntime().exec("ip route");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = "";
			while ((line = reader.readLine()) != null) {
				getway.append(line);
			}
			process.destroy();
			if ("".equals(getway.toString())) {
			} else {
				return getway.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return getway.toString();
	}

	public static String getFactory() {
		return Build.MANUFACTURER;
	}

	/**
	 * A non-empty value cached under "analysis_sp_name"/"google_ad_id" is returned at once without
	 * asking Play services. initOaid passes a null listener only to fill that cache.
	 */
	public static void getGoogleAdId(final Context context, final OnGoogleAdIdListener listener) {
		final String googleAdId = getSaveString(context,"analysis_sp_name","google_ad_id");
		if (!TextUtils.isEmpty(googleAdId)) {
			if (listener != null) {
				listener.onResult(googleAdId);
			}
			AnalysisLog.d("getGoogleAdId获取返回结果", "sp中googleAdId = " + googleAdId);
		} else {
			// Runs on a new single-thread executor, so the listener is called on that thread; with
			// a cached value it is called right away on the caller's thread instead. The ID is
			// saved only after the listener has run, and a failure reports "" and saves nothing.
			// The executor is shut down, so its thread ends once the task is done.
			ExecutorService singleTh = Executors.newSingleThreadExecutor();
			singleTh.execute(new Runnable() {
				public void run() {
					try {
						String adId = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
						if (listener != null) {
							listener.onResult(adId);
						}
						Tools.createSaveString(context,"analysis_sp_name","google_ad_id",adId);
						AnalysisLog.d("getGoogleAdId获取返回结果","手机内的googleAdId = " + adId);
					} catch (Exception e) {
						if (listener != null) {
							listener.onResult("");
						}
						AnalysisLog.d("getGoogleId", "getGoogleAdId获取失败");
					}
				}
			});
			singleTh.shutdown();
		}
	}

	/**
	 * Requests the trace page through ReportHandler. The callback gets the text from three
	 * characters past the first "ip" up to the first "ts", which skips "ip" and the character
	 * after it. Both must be found after index 0, otherwise it gets "". A failure while starting
	 * the request also reports "".
	 */
	public static void getIPAndLocalDNS(final OnIpAndLocalDnsCallback callback) {
		try {
			ReportHandler.getInstance().httpRequest("https://www.cloudflare.com/cdn-cgi/trace", new OnHttpRequestCallback() {
				@Override
				public void onResult(String result) {
					String ipInfo = "";
					int ip = result.indexOf("ip");
					int ts = result.indexOf("ts");
					if (ip > 0 && ts > 0) {
						ipInfo = result.substring(ip + 3, ts);
					}
					callback.onResult(ipInfo);
				}
			});
		} catch (Throwable e) {
			callback.onResult("");
			e.printStackTrace();
		}
	}

	/**
	 * 获取本机IP地址(筛选条件是非回环地址、非链路本地地址,符合则直接返回) 注意这个比较耗时需要异步获取
	 *
	 * @return
	 */
	public static String getIpAddress() {
		String defaultIp = "0.0.0.0";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return defaultIp;
	}

	public static String getIpDetail() {
		JSONObject result = new JSONObject();
		try {
			result.put("IPv4", getIpAddress());
			result.put("IPv6", getIpv6Addr());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * From each output line that contains both "inet6" and "scope", takes the text between "inet6
	 * " and the character before the last "scope", and appends "&". So "inet6 X/64 scope global"
	 * adds "X/64&". It returns "" when nothing matches or the command fails.
	 */
	public static String getIpv6Addr() {
		String ipAdd = "";
		int count = 0;
		try {
			String commend = "/system/bin/ip -6 addr show";
			java.lang.Process p = Runtime.getRuntime().exec(commend);
			InputStream in = p.getInputStream();
			InputStreamReader inr = new InputStreamReader(in);
			BufferedReader reader = new BufferedReader(inr);
			String line = "";
			while ((line = reader.readLine()) != null) {
				if (line.contains("inet6") && line.contains("scope")) {
					ipAdd = ipAdd + line.substring(line.indexOf("inet6") + 6, line.lastIndexOf("scope") - 1) + "&";
					count++;
				}
			}
			p.destroy();
		} catch (IOException e) {
			AnalysisLog.d("getIpv6Addr", "get ip error" + e);
		}
		return ipAdd;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Always returns "0.0,0.0", whatever the context.
	 */
	public static String getLocation(Context context) {
		return new StringBuilder().append(0.0).append(",").append(0.0).toString();
	}

	/**
	 * Returns "-1" when the context, its application context or the WifiManager is missing, or
	 * when getConnectionInfo throws. Otherwise it returns WifiInfo's own MAC value.
	 */
	public static String getMacAddress(Context context) {
		String macAddress = "-1";
		if (context == null || context.getApplicationContext() == null) {
			return macAddress;
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			macAddress = "-1";
		} else {
			WifiInfo wInfo = null;
			try {
				wInfo = wm.getConnectionInfo();
			} catch (SecurityException e) {
				AnalysisLog.w("Tools", "获取getConnectionInfo失败，可能是权限问题");
			} catch (Exception e) {
				AnalysisLog.d("getMacAddress", Log.getStackTraceString(e));
			}
			if (wInfo != null) {
				macAddress = wInfo.getMacAddress();
			}
		}
		return macAddress;
	}

	/**
	 * availMem is in bytes and is returned as a plain decimal string.
	 */
	public static String getMemAvailableSize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return "" + memoryInfo.availMem;
	}

	/**
	 * MemoryInfo.totalMem exists only from API 16, so older devices get "0".
	 */
	@TargetApi(16)
	public static String getMemTotalSize(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return "0";
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return "" + memoryInfo.totalMem;
	}

	/**
	 * Maps the IMSI prefix to a carrier label; for example, "46001..." gives "chinaUnicom". An
	 * exception keeps the placeholder "0", which falls through to "other", and a null or empty
	 * IMSI returns "other" early.
	 */
	public static String getNetOperator(Context context) {
		String operator = "other";
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null) {
			String imsi = "0";
			try {
				imsi = manager.getSubscriberId();
			} catch (SecurityException e) {
				AnalysisLog.w("Tools", "获取getSubscriberId失败，可能是权限问题");
			} catch (Exception e) {
				AnalysisLog.d("getNetOperator", Log.getStackTraceString(e));
			}

			if (TextUtils.isEmpty(imsi)) {
				return operator;
			}
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				operator = "chinaMobile";//中国移动
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				operator = "chinaUnicom";//中国联通
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
				operator = "chinaTelecom";//中国电信
			} else if (imsi.startsWith("46020")) {
				operator = "chinaTietong";//中国铁通
			} else {
				operator = "other";
			}
		}
		return operator;
	}

	/**
	 * On Wi-Fi the callback gets the RSSI from checkWifiState on this thread. Otherwise
	 * getNetworkDbm reports later from a PhoneStateListener. Any exception here reports "".
	 */
	public static void getNetSignal(final Context context, final DeviceInfo.DbmCallback callback) {
		try {
			if (Tools.isWifiConnect(context)) {
				String wifi = Tools.checkWifiState(context);
				callback.onNetDbm(wifi);
			} else {
				Tools.getNetworkDbm(context, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onNetDbm("");
		}
	}

	/**
	 * Registers a signal-strength listener that reports one reading and then unregisters itself
	 * with LISTEN_NONE. getDbm and getLteLevel are called by reflection, so a device without
	 * getDbm reports "0". When the telephony service is missing, nothing is registered and the
	 * callback is never called.
	 */
	public static void getNetworkDbm(Context context, final DeviceInfo.DbmCallback dbmCallback) {

		final TelephonyManager tm =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		final PhoneStateListener listener=new PhoneStateListener(){

			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				int dbm = 0;
				int level = 0;
				try {
					// Casting the Object that invoke returns to int unboxes the Integer;
					// getLteLevel runs only after getDbm succeeds.
					dbm = (int)signalStrength.getClass().getMethod("getDbm").invoke(signalStrength);
					level = (Integer) signalStrength.getClass().getMethod("getLteLevel").invoke(signalStrength);
				} catch (NoSuchMethodException e) {
					AnalysisLog.d("获取蜂窝流量强度", "NoSuchMethodException getLevel");
				}catch (Exception e) {
					AnalysisLog.d("获取蜂窝流量强度", "getLevel IllegalAccessException");
					e.printStackTrace();
				}
				dbmCallback.onNetDbm(String.valueOf(dbm));
				AnalysisLog.d("获取蜂窝流量强度 = ", String.valueOf(dbm));
				AnalysisLog.d("获取蜂窝流量强度等级 = ", String.valueOf(level));

				// 只取一次信号强度，取到后停止监听
				if(tm!=null){
					tm.listen(this, PhoneStateListener.LISTEN_NONE);
				}
			}
		};
        if(tm!=null){
            tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        }
    }
    /**
     * 获取网络连接类型
     * @param context
     * @return wifi时返回类型名/手机网络返回2G、3G、4G或WAP/未连接返回NETWORK UNAVAILABLE
     */
    public static String getNetworkType(Context context) {
		// An exception while reading the active network is logged and treated like no network. A
		// connected network that is neither Wi-Fi nor mobile, such as Ethernet, also ends at
		// "NETWORK UNAVAILABLE".
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return "NETWORK UNAVAILABLE";
		}
		NetworkInfo ni = null;
		try {
			ni = cm.getActiveNetworkInfo();
		} catch (SecurityException e) {
			AnalysisLog.w("Tools", "获取networkinfo失败，可能是权限问题");
		} catch (Exception e) {
			AnalysisLog.d("getNetworkType", Log.getStackTraceString(e));
		}
		if (ni != null && ni.isConnected()) {
			// Wi-Fi returns its type name as is.
			if (ConnectivityManager.TYPE_WIFI == ni.getType()) {
				return ni.getTypeName();
			} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				int subtype = ni.getSubtype();
				switch (subtype) {
				case TelephonyManager.NETWORK_TYPE_GPRS:// 联通2g
				case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by 11
					return "2G";
				case TelephonyManager.NETWORK_TYPE_UMTS:// 移动3G/联通3G
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:// 电信3G
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP: // api<13 : replace by 15
				case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by 12
				case TelephonyManager.NETWORK_TYPE_EHRPD:  // api<11 : replace by 14
					return "3G";
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "4G";
				// Subtypes not listed above, including any newer constants, are classed by subtype
				// name: "WCDMA", "TD-SCDMA" or "CDMA2000" give "3G", and anything else gives
				// "WAP".
				default:
					String subtypeName = ni.getSubtypeName();
					if ("TD-SCDMA".equalsIgnoreCase(subtypeName) ||
						"WCDMA".equalsIgnoreCase(subtypeName) ||
						"CDMA2000".equalsIgnoreCase(subtypeName)) {
						return "3G";
					} else {
						return "WAP";
					}
				}
			}
		}
		return "NETWORK UNAVAILABLE";
	}

	/**
	 * 取deviceID
	 * 国内优先取imei
	 * 海外或取不到时 则取android_Id
	 * @param context
	 * @return
	 */
	public static String getNewDeviceId(Context context) {
		// The Android ID, or "0" when it is empty, is read first so it is ready as the fallback
		// whenever the IMEI cannot be used.
		String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		androidId = TextUtils.isEmpty(androidId)?"0":androidId;
		if (!AnalysisSDK.getInstance().isForeign) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// 未获得权限时可能抛出异常
				try {
					// Replaces the Android ID with the IMEI in domestic mode; when the call
					// throws or gives no IMEI, the Android ID stays.
					String imei = tm.getDeviceId();
					if (!TextUtils.isEmpty(imei)) {
						androidId = imei;
					}
				} catch (SecurityException e) {
					AnalysisLog.w("Tools", "获取imei失败，可能是权限问题");
				} catch (Exception e) {
					AnalysisLog.d("getDeviceId", Log.getStackTraceString(e));
				}
			}
		}
		return androidId;
	}

	/**
	 * Uses the method name "getOaid" with no listener, so invoke looks for getOaid(Context) on the
	 * loaded SDK.
	 */
	public static Object getOaid(Context context, boolean isForeign) {
		Object result = "";
		if (!isForeign) {
			result = Tools.getOaid(context, false, "getOaid", null);
		} else {
			AnalysisLog.v("getOaid", "海外没有oaid不调用!!!");
		}
		return result;
	}

	/**
	 * Every caller in this class passes false, so the domestic branch runs. The loaded class must
	 * provide a public method with the given name and the signature invoke picks from the
	 * listener.
	 */
	private static Object getOaid(Context context, boolean isForeign, String methodName, OnOaidListener listener) {
		Object result = "";
		if (!isForeign) {
			Object sdk = Tools.classLoading("com.elvano.analysis.ext.MSASdk");
			result = invoke(sdk, context, methodName, listener);
		} else {
			if (listener != null) {
				listener.onResult("");
			}
			AnalysisLog.v("classLoading", "海外没有oaid不调用!!!");
		}
		return result;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Always returns "-1".
	 */
	public static String getPhoneNumber(Context context) {
		return "-1";
	}

	/**
	 * ping返回
	 *
	 * @param count
	 * @param ip
	 * @return
	 */
	public static String getPingInfo(int count, String ip) {
		StringBuilder builder = new StringBuilder();
		String result = "";
		try {
			// Reads until ping closes its output, so the call blocks for the whole run; lines are
			// joined with "\r\n", and "" is returned on failure.
			// The URL setting sends pings, like requests, to its one server.
			if (BCoreUrls.getInstance().mUrlType != 0) {
				ip = Uri.parse(BCoreUrls.getInstance().getFirstUrl()).getHost();
			}
			// count and ip are joined into one command string, and Runtime.exec splits it on
			// whitespace. A count of 4 and host h run "/system/bin/ping -q -c 4 h".
			String command = "/system/bin/ping -q -c " + count + " " + ip;
			java.lang.Process process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = "";
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\r\n");
			}
			process.destroy();
			result = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Formats the size as "width*height" in pixels, for example "1080*2340". An Activity context
	 * reads the default display's metrics.
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		if (context instanceof Activity) { // 如果是Activity的Context，使用这种方式更准确
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		} else {
			dm = context.getResources().getDisplayMetrics();
		}
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * Free bytes are block size times available blocks, both widened to long, so 4096 × 1000 gives
	 * "4096000". If StatFs throws, both stay 0 and the result is "0".
	 */
	public static String getRomAvailableSize(Context context) {
		File path = Environment.getDataDirectory();
		AnalysisLog.v("result", "getRomAvailableSize path=" + path);
		long blockSize = 0;
		long availableBlocks = 0;
		try {
			StatFs stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		} catch (Exception e) {

		}
		return "" + blockSize * availableBlocks;
	}

	/**
	 * Computes total bytes the same way, from the block size and block count of the data
	 * partition, and returns "0" when StatFs fails.
	 */
	public static String getRomTotalSize(Context context) {
		File path = Environment.getDataDirectory();
		AnalysisLog.v("result", "getRomTotalSize path=" + path);
		long blockSize = 0;
		long totalBlocks = 0;
		try {
			StatFs stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
		} catch (Exception e) {
		}
		return "" + blockSize * totalBlocks;
	}

	/**
	 * Runs traceroute on the given host and returns its output lines joined with "\r\n", or "" on
	 * failure. Like ping, the command string is split on whitespace.
	 */
	public static String getRoutings(String url) {
		StringBuilder builder = new StringBuilder();
		String result = "";
		try {
			String command = "/system/bin/traceroute " + url;
			java.lang.Process process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = "";
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\r\n");
			}
			process.destroy();
			result = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns -1 when the key is absent.
	 */
	public static long getSaveLong(Context context, String name, String key) {
		return context.getSharedPreferences(name,Context.MODE_PRIVATE).getLong(key,-1);
	}

	/**
	 * Returns "" when the key is absent.
	 */
	public static String getSaveString(Context context, String name, String key) {
		return context.getSharedPreferences(name,Context.MODE_PRIVATE).getString(key,"");
	}

	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (context instanceof Activity) { // 如果是Activity的Context，使用这种方式更准确
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		// Dividing pixels by dpi gives inches per side. For 1080 by 2340 at 420 dpi that is 2.571
		// and 5.571, so the diagonal is sqrt(6.61 + 31.04) ≈ 6.14. Adding 0.5 and truncating
		// rounds it to 6.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		// 屏幕尺寸
		int screenInches = (int) (Math.sqrt(x + y) + 0.5);
		return "" + screenInches;
	}

	/**
	 * In domestic mode it delegates with the method name "getSyncOaid". In foreign mode the
	 * listener gets "" and "" is returned.
	 */
	public static Object getSyncOaid(Context context, boolean isForeign, OnOaidListener listener) {
		Object result = "";
		if (!isForeign) {
			result = getOaid(context, false, "getSyncOaid", listener);
		} else {
			if (listener != null) {
				listener.onResult("");
			}
			AnalysisLog.v("getSyncOaid", "海外没有oaid不调用!!!");
		}
		return result;
	}

	/**
	 * Builds "35" followed by seven digits, each the length mod 10 of a Build field; a BOARD of
	 * length 12 adds "2". The string's hashCode becomes the UUID's high bits and the serial's
	 * hashCode becomes the low bits. If reading SERIAL throws, including a null value whose
	 * toString fails, the literal "serial" is hashed instead.
	 */
	@SuppressWarnings("deprecation")
	public static String getUniquePsuedoID() {
		// 用硬件信息拼凑出的短号码
		String m_szDevIDShort = "35" +
				(Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
				(Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
				(Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
				(Build.PRODUCT.length() % 10);
		String serial = null;
		try {
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            return new java.util.UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		} catch (Exception e) {
			// 取不到序列号时使用固定值"serial"
			serial = "serial";
            return new java.util.UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		}
	}

	/**
	 * Returns "" when the package lookup throws. It returns null when the package declares no
	 * versionName.
	 */
	public static String getVersionName(Context ctx) {
		String versionName = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = ctx.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			if (packInfo != null) {
				versionName = packInfo.versionName;
			}
		} catch (Exception e) {
			AnalysisLog.d("getVersionName", Log.getStackTraceString(e));
		}
		return versionName;
	}

	/**
	 * 获取AdId(海外google_id 国内oaid)
	 *
	 * @param context
	 * @param isForeign
	 */
	public static String getYZADId(Context context,boolean isForeign) {
		// Reads the cached ID: "google_ad_id" in foreign mode, otherwise "oaid". An empty or "0"
		// value starts initOaid, but this call still returns the value it read, so the fetched ID
		// is seen only by later calls.
		String adId;
		if (isForeign) {
			adId = getSaveString(context,"analysis_sp_name","google_ad_id");
		} else {
			adId = getSaveString(context,"analysis_sp_name","oaid");
		}
		if (adId == null || adId.isEmpty() || adId.equals("0")) {
			Tools.initOaid(context, isForeign);
		}
		return adId;
	}

	/**
	 * Reads only the first line of the asset "yz_cps". A missing asset or an empty first line
	 * gives "0". Closing the BufferedReader also closes the wrapped InputStreamReader.
	 */
	public static String getYZCpsId(Context context) {
		String cpsId = "0";
		InputStreamReader is = null;
		BufferedReader br = null;
		try {
			is = new InputStreamReader(context.getAssets().open("yz_cps"));
			br = new BufferedReader(is);
			cpsId = br.readLine();
			if (TextUtils.isEmpty(cpsId)) {
				cpsId = "0";
			}
		} catch (IOException e) {
			cpsId = "0";
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
			}
		}
		return cpsId;
	}

	/**
	 * In domestic mode it calls init(Context) on the loaded SDK. In foreign mode it starts the
	 * Google advertising ID fetch with no listener, only to fill the cache.
	 */
	public static void initOaid(Context context, boolean isForeign) {
		if (!isForeign) {
			Object sdk = Tools.classLoading("com.elvano.analysis.ext.MSASdk");
			Tools.invoke(sdk, context, "init", null);
		} else {
			Tools.getGoogleAdId(context, null);
		}
	}

	/**
	 * The listener decides the signature: a non-null listener looks up (Context, OnOaidListener),
	 * and null looks up (Context). The target's return value is passed back, so a void method
	 * yields null. A null sdk or any reflection failure also returns null. An exception thrown
	 * inside the target arrives as InvocationTargetException and is logged.
	 */
	public static Object invoke(Object sdk, Context context, String method, OnOaidListener listener) {
		Object result = null;
		AnalysisLog.d("invoke", "class: " + sdk + " invoke: " + method);
		if (sdk == null) {
			AnalysisLog.d("invoke", "clz is null, failed");
			return result;
		}

		Method minit = null;
		try {
			if (listener != null) {
				minit = sdk.getClass().getMethod(method, Context.class, OnOaidListener.class);
			} else {
				minit = sdk.getClass().getMethod(method, Context.class);
			}
			if (minit != null) {
				AnalysisLog.d("invoke", "invoke success");
				if (listener != null) {
					// public void getSyncOaid(Context context, OnOaidListener listener) {}
					result = minit.invoke(sdk, context, listener);
				} else {
					//public void getOaid(Context context){}
					result = minit.invoke(sdk, context);
				}
			} else {
				AnalysisLog.w("invoke", "method is null");
			}
		} catch (NoSuchMethodException e) {
			AnalysisLog.w("invoke", method + " NoSuchMethodException, Failed to invoke, ignored");
			AnalysisLog.v("invoke", Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			AnalysisLog.w("invoke", method + " IllegalAccessException, Failed to invoke, ignored");
			AnalysisLog.v("invoke", Log.getStackTraceString(e));
		} catch (IllegalArgumentException e) {
			AnalysisLog.w("invoke", method + " IllegalArgumentException, Failed to invoke, ignored");
			AnalysisLog.v("invoke", Log.getStackTraceString(e));
		} catch (InvocationTargetException e) {
			AnalysisLog.w("invoke", method + " InvocationTargetException, Failed to invoke, ignored");
			AnalysisLog.v("invoke", Log.getStackTraceString(e));
		}
		return result;
	}

	/**
	 * Returns true only after setInstalled has committed "stats_install", and false before that,
	 * whatever the method name suggests.
	 */
	public static boolean isFirstInstall(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("stats_install", false);
	}

	public static boolean isNetworkConnected(Context context) {
		// Starts as true. It becomes false only when a ConnectivityManager exists and there is no
		// connected active network; a missing manager or an exception keeps true.
		boolean available = true;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				if (networkInfo != null) {
					AnalysisLog.d("isNetworkConnected+ isConnected ", networkInfo.isConnected() + "");
				} else {
					AnalysisLog.d("isNetworkConnected", "networkInfo is null ");
				}
				if ((networkInfo != null) && (networkInfo.isConnected())) {
					available = true;
				} else {
					available = false;
				}

			}
		} catch (Exception e) {
			AnalysisLog.d("isNetworkConnected", Log.getStackTraceString(e));
		}
		return available;
	}

	@SuppressLint("NewApi")
	public static boolean isNotificationEnabled(Context context) {
		boolean enabled = false;
		// Below API 19 the check is skipped and false is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;
			Class<?> appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection; any failure
                // leaves the result false.
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                // OP_POST_NOTIFICATION is a static field, so the argument to get is ignored. The
                // op is enabled only when checkOpNoThrow returns MODE_ALLOWED.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                enabled = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                AnalysisLog.d("isNotificationEnabled", Log.getStackTraceString(e));
            }
        }
		return enabled;
	}

	/**
	 * 通过在常见目录下查找su判断是否是root机器,结果会缓存
	 *
	 * @return
	 */
	public static boolean isRootSystem() {
		// Once set, the cached state answers every later call without checking the files again, so
		// it never changes for the rest of the process.
		if (systemRootState == kSystemRootStateEnable) {
			return true;
		} else if (systemRootState == kSystemRootStateDisable) {
			return false;
		}
		File f;
		// Looks for a file named "su" in each of these five directories, and the first one found
		// gives true.
		final String kSuSearchPaths[] = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		try {
			for (int i = 0; i < kSuSearchPaths.length; i++) {
				f = new File(kSuSearchPaths[i] + "su");
				if (f != null && f.exists()) {
					systemRootState = kSystemRootStateEnable;
					return true;
				}
			}
		} catch (Exception e) {
			AnalysisLog.d("isRootSystem", Log.getStackTraceString(e));
		}
		systemRootState = kSystemRootStateDisable;
		return false;
	}

	/**
	 * Returns true if any Build-based check matches, or if no activity resolves an ACTION_DIAL
	 * intent for a tel: URI.
	 */
	public static boolean isSimulator(Context context) {
        boolean hasDialer = true;
        Intent dialIntent = new Intent();
        dialIntent.setData(Uri.parse("tel:" + "1234567899"));
        dialIntent.setAction(Intent.ACTION_DIAL);
        if (dialIntent.resolveActivity(context.getPackageManager()) == null) {
            hasDialer = false;
        }
        return Build.FINGERPRINT.startsWith("generic")
			|| Build.FINGERPRINT.toLowerCase().contains("vbox")
			|| Build.FINGERPRINT.toLowerCase().contains("test-keys")
			|| Build.MODEL.contains("google_sdk")
			|| Build.MODEL.contains("Emulator")
			|| Build.MODEL.contains("MuMu")
			|| Build.MODEL.contains("virtual")
			|| Build.SERIAL.equalsIgnoreCase("android")
			|| Build.MANUFACTURER.contains("Genymotion")
			|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
			|| "google_sdk".equals(Build.PRODUCT)
			|| !hasDialer;
    }

	/**
	 * Looks only at interfaces that are up and have at least one address, and returns true when
	 * one is named "tun0" or "ppp0". Other names and any error give false.
	 */
	public static boolean isVpnUsed() {
		try {
			Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
			if (niList != null) {
				for (NetworkInterface intf : Collections.list(niList)) {
					if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
						continue;
					}
					if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
						return true; // The VPN is up
					}
				}
			}
		} catch (Throwable e) {
			AnalysisLog.d("isVpnUsed", Log.getStackTraceString(e));
		}
		return false;
	}

	/**
	 * Asks for the Wi-Fi network's info directly, not the active network's, so it is true whenever
	 * Wi-Fi is connected.
	 */
	public static boolean isWifiConnect(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Null or empty input is ignored and the previous value stays.
	 */
	public static void setBattery(String batterys) {
		if (!TextUtils.isEmpty(batterys)) {
			// TODO add lock
			mBattery = batterys;
		}
	}

	/**
	 * Sets the flag that isFirstInstall reads; commit is synchronous and returns whether the write
	 * was stored.
	 */
	public static boolean setInstalled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("stats_install", true).commit();
	}

	/**
	 * Base64编码
	 */
	public static final String toBase64fromString(String value) {
		// Encodes the bytes in the default charset. DEFAULT mode inserts line breaks, so newlines
		// and spaces are stripped to leave one line; "abc" gives "YWJj".
		return Base64.encodeToString(value.getBytes(), Base64.DEFAULT).replace("\n", "").replace(" ", "");
	}
}
