/*
 * Implements the tools module's calls, each taking a parameter map and getting the current
 * Activity and listener from ToolsModule. Dialogs and clipboard copies are posted to the UI
 * thread, while app, device and locale facts are read directly. getClientIPInfo sends a signed
 * POST and delivers the IP asynchronously through the module listener. saveData and getData share
 * one JSON key/value file in a bcore directory. The true returned by alert and copyToClipboard
 * means the work was posted, not that it finished.
 */
package com.elvano.bcore.module.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.ResponseObject;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreConst;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.ClipboardUtil;
import com.elvano.bcore.utils.DeviceUtil;
import com.elvano.bcore.utils.EncryptUtils;
import com.elvano.bcore.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ToolsHandler {
	ToolsHandler() {
	}

	/**
	 * Holder idiom: the JVM initialises the single instance lazily and only once, on the first
	 * getInstance call.
	 */
	private static class InstanceImpl {
		static ToolsHandler mInstance = new ToolsHandler();
	}

	public static final ToolsHandler getInstance() {
		return InstanceImpl.mInstance;
	}

	/**
	 * Without buttons it shows a simple notice; with a "|"-separated button list it shows a dialog
	 * and reports the clicked index. It returns false only for a null map, or for no buttons with
	 * neither a title nor content.
	 */
	public boolean alert(Map<String, Object> params) {
		boolean result = false;
		BCoreLog.d("alert");
		if (params == null) {
			BCoreLog.w("alert params map is null, failed, please setting this value");
			return result;
		}
		final String title = StringUtil.toString(params.get("tools_title"));
		final String content = StringUtil.toString(params.get("tools_content"));
		String buttonItem = StringUtil.toString(params.get("tools_button"));
		if (TextUtils.isEmpty(buttonItem)) {
			if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
				BCoreLog.w("alert BCoreConst.tools.KEY_TOOLS_CONTENT is empty, failed, please setting this value");
				return result;
			} else {
				// The notice is both built and shown on the UI thread, and true is returned before
				// it appears.
				ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final YZNotice notice = new YZNotice(ToolsModule.getInstance().getActivity());
						if (!TextUtils.isEmpty(title)) {
							notice.setTitle(title);
						}
						if (!TextUtils.isEmpty(content)) {
							notice.setContent(content);
						}
						notice.show();
					}
				});
				result = true;
				return result;
			}
		}
		// The string is split on a literal pipe, so "OK|Cancel" gives two buttons, which report
		// indexes 0 and 1.
		String[] buttonItemArray = buttonItem.split("\\|");
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on setButtonEvent tagging each button view with its Integer index. The
				// listener is looked up at click time, so a listener set after the dialog opened
				// still receives the click.
				int buttonIndex = ((Integer) v.getTag()).intValue();
				BCoreLog.d("alert button click index : " + buttonIndex);
				if (!(ToolsModule.getInstance().getModuleListener() == null)) {
					ToolsModule.getInstance().getModuleListener().onModule(ToolsModule.getInstance().getModuleName(), BCoreConst.tools.CALLBACK_ALERT, BCoreConst.CODE_SUCCESS, Integer.valueOf(buttonIndex));
				}
			}
		};
		// The dialog is built on the calling thread; only show is posted to the UI thread.
		final ToolsDialog toolsDialog = new ToolsDialog(ToolsModule.getInstance().getActivity());
		if (!TextUtils.isEmpty(title)) {
			toolsDialog.setTitle(title);
		}
		if (!TextUtils.isEmpty(content)) {
			toolsDialog.setContent(content);
		}
		toolsDialog.setButtonEvent(onClickListener, buttonItemArray);
		ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toolsDialog.show();
			}
		});
		result = true;
		return result;
	}

	public boolean copyToClipboard(final Map<String, Object> params) {
		BCoreLog.d("copyToClipboard");
		// Only null is rejected here. Any non-null value is converted to a string on the UI thread
		// when the copy runs.
		if (params == null || params.get("value") == null) {
			BCoreLog.w("copyToClipboard BCoreConst.tools.KEY_VALUE is empty, please setting this value");
			return false;
		}
		ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardUtil.copyToClipboard(ToolsModule.getInstance().getActivity(), StringUtil.toString(params.get("value")));
			}
		});
		return true;
	}

	/**
	 * Returns the app label from the package manager, or null if the package lookup fails.
	 */
	public String getAppName(Map<String, Object> params) {
		BCoreLog.d("getAppName");
		String applicationName = null;
		try {
			Activity activity = ToolsModule.getInstance().getActivity();
			PackageManager packageManager = activity.getPackageManager();
			applicationName = packageManager.getPackageInfo(activity.getPackageName(), 0).applicationInfo.loadLabel(packageManager).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return applicationName;
	}

	public void getClientIPInfo(Map<String, Object> params) {
		BCoreLog.d("getClientIPInfo");
		String deviceId = DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity());
		String configId = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "");
		String solutionKey = ConfigHandler.getInstance().getConfigInfo("solution_key", "");
		// The host depends on BCoreUrls.isForeign; both host names are stored Base64-encoded and
		// decoded at call time.
		String url = BCoreUrls.getInstance().isForeign() ? "https://" + EncryptUtils.deBase64fromString("c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t") : "https://" + EncryptUtils.deBase64fromString("c3VwZXJzZGstZHUuc3VwZXJzZGsuY24=");
		url = url + "/Api/Api/GetClientIpInfo";
		// The signature is the MD5 of config id, device id and solution key joined in that order.
		// Only the first two are sent, so the server must hold the same key to check it.
		String sign = EncryptUtils.MD5(configId + deviceId + solutionKey);
		RequestParams requestParam = new RequestParams();
		requestParam.addBodyParameter("device_id", deviceId);
		requestParam.addBodyParameter("config_id", configId);
		requestParam.addBodyParameter("sign", sign);
		BCoreLog.v("url=" + url + requestParam);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParam, new RequestCallBack() {
			@Override
			public void onFailure(Exception ex) {
				BCoreLog.d("GetYuzhangNet onFailure ex:" + ex);
				HashMap<String, String> map = new HashMap<String, String>();
				// A failure with a null message is logged only; the listener is not called.
				if (ex.getMessage() != null) {
					BCoreLog.d("ex.getRawCause():" + ex.getMessage());
					map.put(BCoreConst.CODE_MSG, ex.getMessage());
					if (ToolsModule.getInstance().getModuleListener() != null) {
						ToolsModule.getInstance().getModuleListener().onModule(ToolsModule.getInstance().getModuleName(), BCoreConst.tools.CALLBACK_GET_CLINETIPINFO, BCoreConst.CODE_FAILED, JsonUtils.toJSONString(map));
					}
				}
			}

			@Override
			public void onSuccess(ResponseObject responseInfo) {
				BCoreLog.d("GetYuzhangNet onSuccess:" + responseInfo.result);
				HashMap<String, String> map = new HashMap<String, String>();
				// Assumes the response result is a JSONObject with an "ip" field. The listener
				// receives it as {"ip":...}.
				map.put("ip", ((JSONObject) responseInfo.result).getString("ip"));
				if (ToolsModule.getInstance().getModuleListener() != null) {
					ToolsModule.getInstance().getModuleListener().onModule(ToolsModule.getInstance().getModuleName(), BCoreConst.tools.CALLBACK_GET_CLINETIPINFO, BCoreConst.CODE_SUCCESS, JsonUtils.toJSONString(map));
				}
			}
		});
	}

	public String getCollectionData(Map<String, Object> params) {
		BCoreLog.d("getCollectionData");
		return AppUtils.getCollectingData();
	}

	public String getCountry(Map<String, Object> params) {
		BCoreLog.d("getCountry");
		return Locale.getDefault().getCountry();
	}

	/**
	 * Reads the value stored under key by saveData. It returns null when the key is null, when the
	 * directory or file is missing, or when reading fails.
	 */
	public String getData(Map<String, Object> params) {
		BCoreLog.d("getData");
		String tempStr = null;
		if (params == null || params.get("key") == null) {
			return tempStr;
		}
		// Uses the same directory choice as saveData: external storage, or the activity cache
		// directory when that is missing. Both methods therefore resolve to the same data.cache
		// file.
		File envirFilePath = Environment.getExternalStorageDirectory();
		if (envirFilePath == null || !envirFilePath.exists()) {
			envirFilePath = ToolsModule.getInstance().getActivity().getCacheDir();
		}
		if (envirFilePath != null && envirFilePath.exists()) {
			File envirFile = new File(envirFilePath + "/bcore");
			if (envirFile.exists()) {
				File resultFile = new File(envirFile + "/data.cache");
				if (resultFile.exists()) {
					String key = params.get("key").toString();
					try {
						FileInputStream fis = new FileInputStream(resultFile);
						byte[] buf = new byte[1024];
						ByteArrayOutputStream content = new ByteArrayOutputStream();
						// Reads the whole file in 1024-byte chunks before parsing, since the file
						// holds a single JSON object.
						while (true) {
							int length = fis.read(buf);
							if (length == -1) {
								break;
							}
							content.write(buf, 0, length);
						}
						fis.close();
						JSONObject resultJsonObject;
						// An empty file is treated as an empty object rather than passed to the
						// parser.
						if (TextUtils.isEmpty(content.toString())) {
							resultJsonObject = new JSONObject();
						} else {
							resultJsonObject = JsonUtils.parseObject(content.toString());
						}
						return resultJsonObject.getString(key);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return tempStr;
	}

	public String getDeviceId(Map<String, Object> params) {
		BCoreLog.d("getDeviceId");
		return DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity());
	}

	public String getIMSIValue(Map<String, Object> params) {
		BCoreLog.d("getIMSIValue");
		return DeviceUtil.getIMSIValue(ToolsModule.getInstance().getActivity());
	}

	/**
	 * Builds a language-COUNTRY tag from the default locale. On API 21 and later, a locale whose
	 * display name lacks "中文" gives e.g. "en-US", while one that contains it uses toLanguageTag as
	 * is. An empty country leaves a trailing hyphen, e.g. "en-".
	 */
	public String getLanguage(Map<String, Object> params) {
		String languageTag;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (TextUtils.isEmpty(Locale.getDefault().getDisplayName()) || !Locale.getDefault().getDisplayName().contains("中文")) {
				languageTag = Locale.getDefault().getLanguage().toLowerCase() + "-" + Locale.getDefault().getCountry().toUpperCase();
				BCoreLog.d("无中文返回 = " + languageTag);
			} else {
				languageTag = Locale.getDefault().toLanguageTag();
				BCoreLog.d("有中文返回 Locale.getDefault().toLanguageTag() = " + languageTag);
			}
		} else {
			String country = Locale.getDefault().getCountry();
			String language = Locale.getDefault().getLanguage();
			String script = "";
			// Before API 21 the script is guessed from the display name: "中文" with "中国" gives
			// -Hans and without it -Hant. Explicit "简体中文" or "繁體中文" then overrides that, so zh
			// with TW whose name lacks "中国" becomes "zh-Hant-TW".
			if (!TextUtils.isEmpty(Locale.getDefault().getDisplayName()) && Locale.getDefault().getDisplayName().contains("中文")) {
				if (Locale.getDefault().getDisplayName().contains("中国")) {
					script = "-Hans";
				} else {
					script = "-Hant";
				}
			}
			if (!TextUtils.isEmpty(Locale.getDefault().getDisplayName()) && Locale.getDefault().getDisplayName().contains("简体中文")) {
				script = "-Hans";
			}
			if (!TextUtils.isEmpty(Locale.getDefault().getDisplayName()) && Locale.getDefault().getDisplayName().contains("繁體中文")) {
				script = "-Hant";
			}
			if (TextUtils.isEmpty(script)) {
				languageTag = language + "-" + country.toUpperCase();
			} else {
				languageTag = language + script + "-" + country.toUpperCase();
			}
			BCoreLog.d("5.0以下返回 = " + languageTag);
		}
		return languageTag;
	}

	/**
	 * Returns the manifest meta-data for key as a string. It returns null if the key is absent, if
	 * there is no meta-data, or if the package is not found.
	 */
	public String getMetaData(Map<String, Object> params) {
		BCoreLog.d("getMetaData");
		String value = null;
		if (params != null && params.get("key") != null) {
			try {
				String packageName = ToolsModule.getInstance().getActivity().getPackageName();
				ApplicationInfo appInfo = ToolsModule.getInstance().getActivity().getPackageManager()
				.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					value = StringUtil.toString(appInfo.metaData.get(params.get("key").toString()));
				}
			} catch (PackageManager.NameNotFoundException e) {
				BCoreLog.w("meta-data no this key");
			}
		} else {
			BCoreLog.w("getMetaData BCoreConst.tools.KEY is empty, failed, please setting this value");
		}
		return value;
	}

	public String getNewDeviceId(Map<String, Object> params) {
		BCoreLog.d("getNewDeviceId");
		return DeviceUtil.getNewDeviceID(ToolsModule.getInstance().getActivity());
	}

	public String getPackageName(Map<String, Object> params) {
		BCoreLog.d("getPackageName");
		return ToolsModule.getInstance().getActivity().getPackageName();
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getVersionCode(Map<String, Object> params) {
		BCoreLog.d("getVersionCode");
		int versionCode = 0;
		try {
			PackageInfo pInfo = ToolsModule.getInstance().getActivity().getPackageManager().
					getPackageInfo(ToolsModule.getInstance().getActivity().getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns null when the package lookup fails.
	 */
	public String getVersionName(Map<String, Object> params) {
		BCoreLog.d("getVersionName");
		String version = null;
		try {
			PackageInfo pinfo = ToolsModule.getInstance().getActivity().getPackageManager().
					getPackageInfo(ToolsModule.getInstance().getActivity().getPackageName(), 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public String getElvanoId(Map<String, Object> params) {
		// Private preferences with a fallback of "0" when nothing was stored.
		SharedPreferences sp = ToolsModule.getInstance().getActivity().getSharedPreferences("yzid_sp_name", Activity.MODE_PRIVATE);
		return sp.getString("elvano_id", "0");
	}

	/**
	 * Read-modify-write of the whole JSON file: every call rewrites it with all existing pairs
	 * plus this key. Both key and value are stored as toString text, so a later call with the same
	 * key replaces the value.
	 */
	public boolean saveData(Map<String, Object> params) {
		BCoreLog.d("saveData");
		boolean result = false;
		if (params != null && params.get("key") != null && params.get("value") != null) {
			File envirFilePath = Environment.getExternalStorageDirectory();
			BCoreLog.d("envirfile: " + envirFilePath);
			// Falls back to the cache directory so saving still works when external storage is
			// unavailable.
			if (envirFilePath == null || !envirFilePath.exists()) {
				envirFilePath = ToolsModule.getInstance().getActivity().getCacheDir();
			}
			if (envirFilePath != null && envirFilePath.exists()) {
				File envirFile = new File(envirFilePath + "/bcore");
				if (!envirFile.exists()) {
					envirFile.mkdirs();
				}
				File resultFile = new File(envirFile + "/data.cache");
				BCoreLog.d("resultfile: " + resultFile);
				if (!resultFile.exists()) {
					try {
						// Creating the file can fail without storage permission; the method then
						// returns false without writing anything.
						resultFile.createNewFile();
					} catch (IOException e) {
						BCoreLog.w("saveData failed, May be have no permission: WRITE_EXTERNAL_STORAGE");
						return result;
					}
				}
				String key = params.get("key").toString();
				String value = params.get("value").toString();
				try {
					FileInputStream fis = new FileInputStream(resultFile);
					byte[] buf = new byte[1024];
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					while (true) {
						int length = fis.read(buf);
						if (length == -1) {
							break;
						}
						content.write(buf, 0, length);
					}
					fis.close();
					JSONObject resultJsonObject;
					if (TextUtils.isEmpty(content.toString())) {
						resultJsonObject = new JSONObject();
					} else {
						resultJsonObject = JsonUtils.parseObject(content.toString());
					}
					resultJsonObject.put(key, value);
					// The file is opened for writing only after the read and merge succeeded, so
					// an IO error while reading leaves the old contents in place.
					FileOutputStream fos = new FileOutputStream(resultFile);
					fos.write(resultJsonObject.toJSONString().getBytes());
					fos.flush();
					fos.close();
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			BCoreLog.w("getMetaData BCoreConst.tools.KEY and KEY_VALUE is empty, failed, please setting this value");
		}
		return result;
	}

	/**
	 * Sets brightness from a value in 0..1, clamped, for both this window and the system setting.
	 * It returns false only if parsing or applying the value throws, for example for non-numeric
	 * text.
	 */
	public boolean setScreenLight(Map<String, Object> params) {
		BCoreLog.d("setScreenLight");
		if (params == null || params.get("value") == null) {
			BCoreLog.w("getMetaData BCoreConst.tools.KEY_VALUE is empty, failed, please setting this value");
			return false;
		}
		boolean result = true;
		ContentResolver resolver = ToolsModule.getInstance().getActivity().getContentResolver();
		try {
			// switch off automatic brightness
			if (Settings.System.getInt(resolver, "screen_brightness_mode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				Settings.System.putInt(resolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			float brightness = Float.parseFloat(params.get("value").toString());
			// Clamps the value, so "1.5" becomes 1.0 and "-0.2" becomes 0.0.
			if (brightness > 1.0f) {
				brightness = 1.0f;
			}
			if (brightness < 0.0f) {
				brightness = 0.0f;
			}
			Window localWindow = ToolsModule.getInstance().getActivity().getWindow();
			LayoutParams winParams = localWindow.getAttributes();
			winParams.screenBrightness = brightness;
			localWindow.setAttributes(winParams);
			Uri uri = Settings.System.getUriFor("screen_brightness");
			// The system setting uses 0..255, truncated by the int cast, so 0.5 stores 127.
			// notifyChange then tells observers of that setting.
			Settings.System.putInt(resolver, "screen_brightness", (int) (255.0f * brightness));
			resolver.notifyChange(uri, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
