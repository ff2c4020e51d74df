/*
 * Public entry point of an analytics SDK, reached through a lazily built singleton. init must run
 * before the reporting calls: it sets isForeign, prepares DataHandler storage, starts
 * ReportHandler, sets up OAID, registers a battery receiver and starts YZIDManager. The event
 * methods check their input and hand InternalInfo records to DataHandler.save, and the timer
 * methods pass straight through to ReportHandler. getHttpDNS resolves a host over HTTP. In foreign
 * mode it makes an A-record query followed by an AAAA query; otherwise it sends a DES-encrypted
 * host and decrypts the reply. Both paths fill one result JSON that is passed to the callback.
 */
package com.elvano.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.elvano.analysis.callback.OnHttpDnsCallback;
import com.elvano.analysis.callback.OnHttpRequestCallback;
import com.elvano.analysis.callback.OnNetConfigCallback;
import com.elvano.analysis.callback.OnNewNetConfigCallback;
import com.elvano.analysis.internal.BatteryReceiver;
import com.elvano.analysis.internal.DataHandler;
import com.elvano.analysis.internal.DeviceInfo;
import com.elvano.analysis.internal.InternalInfo;
import com.elvano.analysis.internal.ReportHandler;
import com.elvano.analysis.internal.Tools;
import com.elvano.analysis.internal.ToolsShaoSan;
import com.elvano.analysis.internal.executor.CustomReportExecutor;
import com.elvano.analysis.yzid.YZIDManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK对外接口类
 */
public class AnalysisSDK {
	final String TAG = AnalysisSDK.class.getSimpleName();
	/**
	 * Defaults to true until init runs, and init(Context) sets it to false. getHttpDNS reads it
	 * both when building the URL and again when parsing the response, so changing it while a
	 * request is in flight changes how that reply is parsed.
	 */
	public boolean isForeign = true;

	/**
	 * SDK全局单例
	 */
	private static class InstanceImpl {
		final static AnalysisSDK mInstance = new AnalysisSDK();
	}

	public static AnalysisSDK getInstance() {
		return InstanceImpl.mInstance;
	}

	AnalysisSDK() {
	}

	/**
	 * Created on the first reportCustomData call and reused by every later call.
	 */
	private Executor customReportExecutor;

	/**
	 * Reverses encryptStr: parses the hex text into bytes, then decrypts them with
	 * DES/ECB/PKCS5Padding using a key built from the UTF-8 bytes of a fixed string. Any failure,
	 * including bad hex or wrong padding, is caught and leaves the result as an empty string,
	 * which getHttpDNS treats as "no addresses".
	 */
	final String decryprStr(final String text) {
		String clearText = "";
		try {
			SecretKey key = new SecretKeySpec("YOUR_DES_KEY"
					.getBytes("utf-8"), "DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// new String(byte[]) decodes with the platform default charset, whereas encryptStr
			// encodes with UTF-8 explicitly.
			clearText = new String(cipher.doFinal(parseHexStr2Byte(text)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clearText;
	}

	/**
	 * Encrypts the UTF-8 bytes with the same key and mode as decryprStr, then hex-encodes them. On
	 * failure it returns an empty string, so the DNS URL then carries an empty dn value.
	 */
	private String encryptStr(final String text) {
		String encryText = "";
		try {
			SecretKey key = new SecretKeySpec("YOUR_DES_KEY"
					.getBytes("utf-8"), "DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encryByte = cipher.doFinal(text.getBytes("utf-8"));
			encryText = parseByte2HexStr(encryByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryText;
	}

	/**
	 * Turns each byte into two lowercase hex digits, so the output is always twice as long as the
	 * input. Example: {10, -1} gives 10 → "a" → padded to "0a", and -1 & 0xFF = 255 → "ff", so the
	 * result is "0aff".
	 */
	public static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending into "ffffffxx".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Inverse of parseByte2HexStr. An empty string yields null, and with an odd length the last
	 * digit is ignored. Example: "0aff" gives 0*16+10 = 10, then 15*16+15 = 255, which the cast
	 * turns into -1. A non-hex character throws NumberFormatException.
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
		if (hexStr.length() < 1)
			return null;
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),
					16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	/**
	 * Second stage of the foreign lookup. It is called only from getHttpDNS, which already holds
	 * ipv4 in result. The method appends the AAAA answers to the same ipv6 array that result
	 * refers to, then calls the callback. Whether parsing succeeds or fails, the callback receives
	 * result with whatever has been gathered so far.
	 */
	final void getHttpDNSV6(final String host, final JSONArray ipv6, final JSONObject result, final OnHttpDnsCallback callback){
		AnalysisLog.i(TAG, "getHttpDNSV6  host:" + host);
		try {
			// The resolver is addressed by its IPv6 literal, so the Host header below supplies the
			// service name.
			String url = "https://[2001:4860:4860::8888]/resolve?name=" + host + "&type=AAAA";
			Map<String, String> header = new HashMap<>();
			header.put("Host", "dns.google");
			ReportHandler.getInstance().httpRequest(url, header, new OnHttpRequestCallback() {

				@Override
				public void onResult(String content) {
					AnalysisLog.i(TAG, "getHttpDNSV6  onResult:" + content);
					try {
						JSONObject json=new JSONObject(content);
						JSONArray list = json.optJSONArray("Answer");
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.optJSONObject(i);
							// Type 28 is the AAAA record type in the DNS standard. Other answer
							// types, such as CNAME chains, are skipped.
							if (item.optInt("type") ==28) {
								String newHost=item.optString("data");
								AnalysisLog.i(TAG, "getHttpDNSv6  new host:" + newHost);
								ipv6.put(newHost);
							}
						}
						result.put("ipv6", ipv6);
						callback.onResult(result.toString());
					} catch (Exception e) {
						AnalysisLog.i(TAG, "getHttpDNSV6  error");
						callback.onResult(result.toString());
					}
				}
			});
		} catch (Throwable t) {
			// Covers a failure while issuing the request itself, so the caller still gets the
			// IPv4-only result.
			callback.onResult(result.toString());
		}
	}

	/**
	 * 获取httpdns
	 *
	 * @param host     所有的域名的host
	 * @param callback 调用结果 json 成功：{"host":"域名","ipv4":["ip1","ip2"],"ipv6":["ip1","ip2"]} 失败：同成功
	 */
	public void getHttpDNS(final String host, final OnHttpDnsCallback callback) {
		AnalysisLog.i(TAG, "getHttpDNS  host:" + host);
		final HashMap<String, String> header = new HashMap<String, String>();
		String url = "";
		// Foreign mode queries the public Google DNS JSON endpoint by IP with type=A. Otherwise
		// the host goes into the query string as encrypted hex.
		if (getInstance().isForeign) {
			url = "https://8.8.8.8/resolve?name=" + host + "&type=A";
			header.put("Host", "dns.google");
		} else {
			url = "http://119.29.29.29/d?dn=" + encryptStr(host) + "&id=YOUR_ACCOUNT_ID";
		}
		try {
			// The empty {"host", "ipv4", "ipv6"} shape is built before the request, so every exit
			// path, including early returns, reports the same structure.
			final JSONObject result = new JSONObject();
			final JSONArray ipv4 = new JSONArray();
			final JSONArray ipv6 = new JSONArray();
			result.put("host", host);
			result.put("ipv4", ipv4);
			result.put("ipv6", ipv6);
			ReportHandler.getInstance().httpRequest(url, header, new OnHttpRequestCallback() {

				@Override
				public void onResult(String content) {
					AnalysisLog.i(TAG, "getHttpDNS  onResult:" + content);
					try {
						if (getInstance().isForeign) {
							JSONObject json=new JSONObject(content);
							JSONArray list = json.optJSONArray("Answer");
							for (int i = 0; i < list.length(); i++) {
								JSONObject item = list.optJSONObject(i);
								// Type 1 is the A record type in the DNS standard.
								if (item.optInt("type") ==1) {
									String newHost=item.optString("data");
									AnalysisLog.i(TAG, "getHttpDNS  new host:" + newHost);
									ipv4.put(newHost);
								}
							}
							result.put("ipv4", ipv4);
							// Does not call the callback here: the IPv6 stage receives result and
							// delivers it once the AAAA lookup finishes.
							getHttpDNSV6(host, ipv6, result, callback);
						}else{
							// An empty reply, or one that decrypts to nothing, is reported as
							// empty arrays rather than an error.
							if(content.isEmpty()){
								callback.onResult(result.toString());
								return;
							}
							String decrypted=decryprStr(content);
							if(decrypted.isEmpty()){
								callback.onResult(result.toString());
								return;
							}
							String ips[]=decrypted.split(";");
							for (String ip : ips) {
								ipv4.put(ip);
							}
							result.put("ipv4", ipv4);
							callback.onResult(result.toString());

						}
					} catch (Throwable e) {
						AnalysisLog.i(TAG, "getHttpDNS  error");
						e.printStackTrace();
						// Even if IPv4 parsing fails, foreign mode still attempts the AAAA lookup,
						// so IPv6 addresses can be returned without IPv4 ones.
						if (getInstance().isForeign) {
							getHttpDNSV6(host, ipv6, result, callback);
						}else {
							callback.onResult(result.toString());
						}
					}
				}
			});
		} catch (JSONException e) {
			// Builds a fresh empty result so the callback still gets the documented shape when
			// setting up the first one failed.
			try {
				final JSONObject result = new JSONObject();
				final JSONArray ipv4 = new JSONArray();
				final JSONArray ipv6 = new JSONArray();
				result.put("host", host);
				result.put("ipv4", ipv4);
				result.put("ipv6", ipv6);
				callback.onResult(result.toString());
			} catch (Throwable t) {

			}
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 *
	 * @param context 上下文Context
	 */
	public void init(Context context) {
		// Passes false, so the one-argument init selects the non-foreign path even though the
		// field defaults to true.
		init(context, false);
	}

	public void init(Context context, boolean isForeign) {
		// Logging is set up before the null checks so the failure warnings below can be written.
		AnalysisLog.initAdLog(context);
		AnalysisLog.i(TAG, "init");
		if (context == null) {
			AnalysisLog.w(TAG, "init context is null, failed");
			return;
		}
		// Only the application context is passed on, so the subsystems never hold an Activity.
		Context mContext = context.getApplicationContext();
		if (mContext == null) {
			AnalysisLog.w(TAG, "init ApplicationContext is null, failed");
			return;
		}
		// Stored before any subsystem starts, so DataHandler, ReportHandler, OAID setup and
		// YZIDManager all receive the same flag, and so do later getHttpDNS calls.
		this.isForeign = isForeign;
		AnalysisLog.d("result","初始化数据存储");
		//初始化本地数据存储
		DataHandler.getInstance().init(mContext, isForeign);
		AnalysisLog.d("result","初始化数据上报");
		//初始化数据上报
		ReportHandler.getInstance().start(mContext, isForeign);
		//初始化oaid
		Tools.initOaid(mContext, isForeign);
		AnalysisLog.d("result","动态注册电量广播");
		//注册电量广播
		BatteryReceiver br = new BatteryReceiver();
		mContext.registerReceiver(br, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		AnalysisLog.d("result","*********************************");
		AnalysisLog.d("result","*         "+getVersion()+"        *");
		AnalysisLog.d("result","*********************************");
		YZIDManager.getInstance().init(mContext, isForeign);
	}

	/**
	 * Fixed SDK version string, printed in the init banner.
	 */
	public String getVersion(){
		return "2.3.6";
	}

	/**
	 * 上报属于本游戏本包自定义行为数据
	 *
	 * @param eventId       事件ID
	 * @param eventLabel    事件标签
	 * @param descriptionId 描述(可为空)
	 * @param stackInfoId   堆栈(可为空)
	 * @return 是否成功
	 */

	public boolean reportEvent(String eventId, String eventLabel, String descriptionId, String stackInfoId, String extend) {
        // Rejects an empty eventLabel or eventId and returns false. Null description, stack and
        // extend become "". A true result only means the record was passed to DataHandler.save.
        AnalysisLog.i(TAG, "reportEvent");
        AnalysisLog.v(TAG, "eventLabel=" + eventLabel + "\neventId=" + eventId + "\ndesc=" + descriptionId + "\nstack=" + stackInfoId + "\nextend=" + extend);
        if (TextUtils.isEmpty(eventLabel)) {
        	AnalysisLog.w(TAG, "eventLabel is empty, report failed");
            return false;
        }
		if (extend==null){
			extend="";
		}
        if (TextUtils.isEmpty(eventId)) {
        	AnalysisLog.w(TAG, "eventId is empty, report failed");
            return false;
        }
        if (descriptionId == null) {
            descriptionId = "";
        }
        if (stackInfoId == null) {
            stackInfoId = "";
        }
        InternalInfo info = new InternalInfo();
        info.setEventLabel(eventLabel);
        info.setEventId(eventId);
        info.setExtra(extend);
        info.setDescription(descriptionId);
        info.setStack(stackInfoId);
        DataHandler.getInstance().save(info);
        return true;
    }

	/**
	 * Shorter form of reportEvent that stores empty description and stack fields and applies the
	 * same label and id checks.
	 */
	public boolean reportEvent(String eventId, String eventLabel, String extend){
		AnalysisLog.i(TAG, "reportEvent");
		AnalysisLog.v(TAG, "eventLabel=" + eventLabel + "\neventId=" + eventId + "\nextend=" + extend);
		if (TextUtils.isEmpty(eventLabel)) {
			AnalysisLog.w(TAG, "eventLabel is empty, report failed");
			return false;
		}
		if (extend==null){
			extend="";
		}
		if (TextUtils.isEmpty(eventId)) {
			AnalysisLog.w(TAG, "eventId is empty, report failed");
			return false;
		}

		InternalInfo info = new InternalInfo();
		info.setEventLabel(eventLabel);
		info.setEventId(eventId);
		info.setExtra(extend);
		info.setDescription("");
		info.setStack("");
		DataHandler.getInstance().save(info);
		return true;
	}

	/**
	 * 上报自身自定义数据(eventlabel,eventid,description_id,stackinfo_id)
	 *
	 * @param context       上下文
	 * @param eventId       事件Id
	 * @param eventLabel    事件标签
	 * @param descriptionId 描述
	 * @param stackInfoId   堆栈信息
	 * @param extra         用户信息
	 */

	public void reportCustomData(final Context context, final String eventId, final String eventLabel,
	                             String descriptionId, String stackInfoId,
	                             final Map<String, String> extra) {
		// Null description and stack are normalized on the caller's thread. All validation and
		// device reads run later on the executor, so a rejected call only logs and the caller gets
		// no result.
		if(customReportExecutor==null){
			customReportExecutor = new CustomReportExecutor();
		}
		if (descriptionId == null)
			descriptionId = "";
		if (stackInfoId == null)
			stackInfoId = "";
		final String descFinal = descriptionId;
		final String stackFinal = stackInfoId;
		customReportExecutor.execute(new Runnable() {

			@Override
			public void run() {
				AnalysisLog.i(TAG, "reportCustomData");
				AnalysisLog.v(TAG, "eventLabel=" + eventLabel + "\neventId=" + eventId + "\ndesc=" + descFinal + "\nstack=" + stackFinal);
				if (TextUtils.isEmpty(eventLabel)) {
					AnalysisLog.w(TAG, "eventLabel is empty, report failed");
					return;
				}
				if (TextUtils.isEmpty(eventId)) {
					AnalysisLog.w(TAG, "eventId is empty, report failed");
					return;
				}
				if (extra == null) {
					AnalysisLog.w(TAG, "extra is null, report failed");
					return;
				}
				// extra must carry a non-empty game_id and eventname, otherwise nothing is saved.
				String gameId = extra.get("game_id");
				if (TextUtils.isEmpty(gameId)) {
					AnalysisLog.w(TAG, "gameId is null, report failed");
					return;
				}
				String name = extra.get("eventname");
				if (TextUtils.isEmpty(name)) {
					AnalysisLog.w(TAG, "eventName is null, report failed");
					return;
				}
				Date curDate = new Date();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The record carries both the formatted local time and the client time as epoch
				// seconds, for example 1700000000123 ms becomes "1700000000".
				String time = simpleDateFormat.format(curDate);
				String client_time = String.valueOf(System
						.currentTimeMillis() / 1000);
				TimeZone tz = TimeZone.getDefault();

				// Short zone name without daylight saving, taken from the device's default time
				// zone.
				String timeZone = tz.getDisplayName(false, TimeZone.SHORT);
				String imei = ToolsShaoSan.getDeviceId(context);
				String model = Tools.getBrand();
				String jailbreak = Tools.isRootSystem() ? "1" : "0";
				String netType = Tools.getNetworkType(context);
				String carrier_type = Tools.getNetOperator(context);
				String osVersion = Tools.getAndroidVerion();
				String pkgName = Tools.getPackageName(context);
				String versionName = Tools.getVersionName(context);
				String brand = Tools.getBrand();
				String factory = Tools.getFactory();
				String language = Tools.getLanguage();
				String phone_number = Tools.getPhoneNumber(context);
				String resolution = Tools.getResolution(context);
				String isOpenNotification = Tools
						.isNotificationEnabled(context) ? "1" : "0";
				String ram_total_size = Tools.getMemTotalSize(context);
				String ram_available_size = Tools.getMemAvailableSize(context);
				String rom_total_size = Tools.getRomTotalSize(context);
				String rom_available_size = Tools.getRomAvailableSize(context);
				String battery_percent = Tools.getBattery();
				String is_vpn_used = Tools.isVpnUsed() ? "1" : "0";
				String client_ip = extra.get("client_ip");
				// Missing client_ip is sent as an empty field and missing channel_id as "0".
				client_ip = TextUtils.isEmpty(client_ip) ? "" : client_ip;
				String countryCode = context.getResources().getConfiguration().locale.getCountry();
				String channel_id = extra.get("channel_id");
				channel_id = TextUtils.isEmpty(channel_id)? "0": channel_id;
				// Builds one line: the prefix "plat_<game_id>_<eventname>", a tab, then
				// pipe-separated device fields and fields from extra. String.format renders a key
				// absent from extra as the text "null". The field order is the record layout, so
				// reordering arguments shifts every later column.
				final String extraField = String.format("plat_%s_%s\t%s|%s|%s|" +
								"%s|%s|%s|%s|%s|%s|" +
								"%s|%s|%s|%s|%s|%s|" +
								"%s|%s|%s|%s|%s|%s|" +
								"%s|%s|%s|%s|%s|%s|" +
								"%s|%s|%s|%s|%s|%s|" +
								"%s|%s|%s|%s|%s|%s|" +
								"%s|%s|%s|%s|%s|%s|" +
								"%s|%s|%s|%s|%s|" +
								"%s|%s|%s|%s|%s|" +
								"%s|%s|%s|%s|%s",
						gameId, name, name,
						gameId, time, client_time,
						timeZone, imei, model,
						jailbreak, netType, carrier_type,
						osVersion, pkgName, versionName,
						brand, factory, phone_number,
						resolution, isOpenNotification, ram_total_size,
						ram_available_size, rom_total_size, rom_available_size,
						battery_percent, is_vpn_used, client_ip,
						countryCode, language, channel_id,
						versionName, pkgName, extra.get("opid"),
						extra.get("opgameid"), extra.get("server_id"), extra.get("server_type"),
						extra.get("account"), extra.get("account_register_time"), extra.get("account_first_ingame_time"),
						extra.get("role_id"), extra.get("role_name"), extra.get("level"),
						extra.get("vip_level"), extra.get("role_register_time"), extra.get("role_power"),
						extra.get("role_union_id"), extra.get("role_paid"), extra.get("role_type"),
						extra.get("ad_user"), extra.get("extra_event_id"), extra.get("loading_step"),
						extra.get("is_key_loading_step"), extra.get("extra_1"), extra.get("extra_2"),
						extra.get("extra_3"), extra.get("extra_4"), extra.get("extra_5"),
						extra.get("extra_6")==null ?"":extra.get("extra_6"), extra.get("extra_7") ==null?"":extra.get("extra_7"),
						extra.get("extra_8") ==null?"":extra.get("extra_8"), extra.get("extra_9") ==null?"":extra.get("extra_9"),
						extra.get("extra_10")==null?"":extra.get("extra_10"));
				// Custom data goes into the same InternalInfo and DataHandler.save path as
				// reportEvent, with the pipe record stored as the extra field.
				InternalInfo info = new InternalInfo();
				info.setEventLabel(eventLabel);
				info.setEventId(eventId);
				info.setDescription(descFinal);
				info.setStack(stackFinal);
				info.setExtra(extraField);
				DataHandler.getInstance().save(info);
			}
		});

	}

	public boolean setLogEnabled(boolean enabled) {
		AnalysisLog.i(TAG, "setLogEnabled");
		// The static flag affects logging for the whole process, not just this instance.
		AnalysisLog.allowLog = enabled;
		return true;
	}

	public boolean setLogSendInterval() {
		AnalysisLog.i(TAG, "setLogSendInterval");
		return true;
	}

	/**
	 * 网络配置接口
	 * application传这个包括其他事件
	 * 会进行最小上报的间隔判断，仅允许调用时间间隔超过最小上报时间间隔的情况下调用，避免短时间大量上报出现限流的问题
	 *
	 * @param context         上下文Context
	 * @param domain          上报配置域名，不带http、https
	 * @param minimumInterval 最小上报间隔，单位分钟，可为空或负数，为空或者负数在每次初始化调用都会进行数据上报
	 * @param netConfigCallback      网络库的回调，用于网络库传递当前网络状态码值、收到广播的时候调用
	 */
	public void getNetWorkConfig(Context context, String domain, String minimumInterval, OnNetConfigCallback netConfigCallback) {
		// Throttles the config fetch using a millisecond timestamp saved under "timeInterval" in
		// "analysis_sp_name". If minimumInterval is empty or no timestamp is stored, it fetches
		// and stamps on every call. Example: "30" gives 30*60*1000 = 1800000 ms, so a call 20
		// minutes after the stamp is skipped and one 31 minutes after fetches.
		try {
			if (TextUtils.isEmpty(minimumInterval) || TextUtils.isEmpty(Tools.getSaveString(context, "analysis_sp_name", "timeInterval"))) {
				AnalysisLog.d(TAG,"timeInterval===第一次获取网络或者timeInterval为空");
				// The stamp is written before the fetch, so a fetch that later fails still counts
				// toward the interval.
				Tools.createSaveString(context, "analysis_sp_name", "timeInterval", String.valueOf(System.currentTimeMillis()));
				DeviceInfo.getInstance().getNetWorkConfig(context, domain, netConfigCallback);
			} else {
				AnalysisLog.d(TAG,"timeInterval===非第一次获取网络");
				long nowTime = System.currentTimeMillis();
				// A negative value makes the limit negative, so nowTime - lastTime is always
				// larger and every call fetches. A non-numeric value throws and is caught below,
				// so nothing is fetched.
				long timeInterval = Long.parseLong(minimumInterval) * 60 * 1000;
				long lastTime = Long.parseLong(Tools.getSaveString(context, "analysis_sp_name", "timeInterval"));
				if (nowTime - lastTime > timeInterval) {
					Tools.createSaveString(context, "analysis_sp_name", "timeInterval", String.valueOf(nowTime));
					DeviceInfo.getInstance().getNetWorkConfig(context, domain, netConfigCallback);
				} else {
					AnalysisLog.d(TAG,"timeInterval===未到上报时间间隔");
					//未到上报时间间隔
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 新版网络配置接口
	 * application传这个包括其他事件
	 * 会进行最小上报的间隔判断，仅允许调用时间间隔超过最小上报时间间隔的情况下调用，避免短时间大量上报出现限流的问题
	 *
	 * @param context         上下文Context
	 * @param domain          上报配置域名，不带http、https
	 * @param minimumInterval 最小上报间隔，单位分钟，可为空或负数，为空或者负数在每次初始化调用都会进行数据上报
	 * @param netConfigCallback      网络库的回调，用于网络库传递当前网络状态码值、收到广播的时候调用
	 */
	public void getNewNetWorkConfig(Context context, String domain, String minimumInterval, OnNewNetConfigCallback netConfigCallback) {
		// Same throttling as getNetWorkConfig, and it shares the same stored timestamp, so a call
		// to either method delays the other.
		try {
			if (TextUtils.isEmpty(minimumInterval) || TextUtils.isEmpty(Tools.getSaveString(context, "analysis_sp_name", "timeInterval"))) {
				AnalysisLog.d(TAG,"timeInterval===第一次获取网络或者timeInterval为空");
				Tools.createSaveString(context, "analysis_sp_name", "timeInterval", String.valueOf(System.currentTimeMillis()));
				DeviceInfo.getInstance().getNewNetWorkConfig(context, domain, netConfigCallback);
			} else {
				AnalysisLog.d(TAG,"timeInterval===非第一次获取网络");
				long nowTime = System.currentTimeMillis();
				long timeInterval = Long.parseLong(minimumInterval) * 60 * 1000;
				long lastTime = Long.parseLong(Tools.getSaveString(context, "analysis_sp_name", "timeInterval"));
				if (nowTime - lastTime > timeInterval) {
					Tools.createSaveString(context, "analysis_sp_name", "timeInterval", String.valueOf(nowTime));
					DeviceInfo.getInstance().getNewNetWorkConfig(context, domain, netConfigCallback);
				} else {
					AnalysisLog.d(TAG,"timeInterval===未到上报时间间隔");
					//未到上报时间间隔
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The interval string is passed to ReportHandler unparsed.
	 */
	public void startTimerReport(String interval){
		ReportHandler.getInstance().startTimeReport(interval);
	}

	public void stopTimerReport(){
		ReportHandler.getInstance().stopTimer();
	}

	public void pauseTimerReport(){
		ReportHandler.getInstance().pauseTimer();
	}

	public void resumeTimerReport(){
		// Resumes the timed report through ReportHandler.reStartTimeReport, the counterpart to
		// pauseTimerReport.
		ReportHandler.getInstance().reStartTimeReport();
	}

	/**
	 * 设备基础数据(基于 CustomEvent)
	 *
	 * @param context 上下文Context
	 * @return 如果成功则返回json，否则为空看log
	 */

	public String getDeviceInfo(Context context) {
		// Each getDeviceInfo variant delegates to DeviceInfo, which builds the JSON from the given
		// context.
		return DeviceInfo.getInstance().toJson(context);
	}

	/**
	 * 设备基础数据 (基于 CommonEvent)
	 *
	 * @param context 上下文Context
	 * @return 如果成功则返回json，否则为空看log
	 */

	public String getDeviceInfo2(Context context) {
		return DeviceInfo.getInstance().toJson2(context);
	}

	/**
	 * 设备基础数据(用于网络请求特殊需求)
	 *
	 * @param context 上下文Context
	 * @return 如果成功则返回json，否则为空看log
	 */

	public String getDeviceInfoForNetwork(Context context) {
		return DeviceInfo.getInstance().toJsonNetData(context);
	}

}
