/*
 * Bridges string-keyed calls from the game engine to several native SDKs, and turns their JSON
 * replies into calls on SDKCallbackNotifier. Most public String methods take a HashMap of
 * arguments. They either forward it to MelleRel.invoke under a module and function name and return
 * the marker "VOID", or they answer at once from BasicSDK, Pokeball, system services or
 * reflection. The statics activity and appContext are assigned only in onCreate, so onCreate must
 * run before any method that reads them. The Activity lifecycle hooks forward to
 * MelleRel.lifecycle. The package-private handle* methods parse payloads with code, msg and data
 * fields and notify the game.
 */
package com.utils.core;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager.LayoutParams;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basic.model.MeldelixPackage;
import com.meldelix.basic.widgets.UpdateDialog;
import com.meldelix.pokeball.Pokeball;
import com.mellerel.openapi.OnMelleRelListener;
import com.mellerel.openapi.MelleRel;
import com.tencent.bugly.crashreport.CrashReport;
import com.elvano.bcore.base.BCoreConst;
import com.elvano.bcore.module.mobpush.BcorePushConst;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member used by the bridge is static. The one instance field, melleRelListener, is reached
 * by onCreate through a throwaway SDKUtils object.
 */
public class SDKUtils {

    /**
     * Log tag for most log calls here, though several handlers log under the literal "tag" or
     * "result" instead.
     */
    static final String tag = SDKUtils.class.getSimpleName();

    /**
     * Both statics follow the Activity most recently passed to onCreate. Any method that touches
     * system services, the window or the UI thread needs them to be non-null.
     */
    static Context appContext;
     static Activity activity;

    /**
     * Holds "-1" until handleInitResult parses a result. It then becomes "1" for a success code
     * and "0" otherwise, and getInitState returns it unchanged.
     */
    private static String initState = "-1";

    /**
     * Cached by getGpuModel after the first successful reflective read. It stays null while the
     * read fails, so each later call tries again.
     */
    private static String gpuModel;

    /**
     * True only while a storage request started by checkExternalStoragePermission is waiting for
     * its answer.
     */
    private static Boolean permissionPending;

    /**
     * Holds the last dialog created by update with type 1.
     */
    private static UpdateDialog updateDialog;

    private static String defaultValue = "";
    static String blankValue = "";

    static void notifyReady() {
        SDKCallbackNotifier.notifyReady();
    }

    /**
     * permissionPending starts as false here, so permission results are forwarded to MelleRel
     * until a storage check sets it.
     */
    public static void initApp(Application application) {
        // BasicSDK gets the Application here, before any Activity exists. onCreate later hands the
        // Activity's saved state to the same singleton.
        BasicSDK.getInstance().initApplication(application);
        permissionPending = false;
        application.getApplicationContext();

    }




    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // MelleRel logging is switched on before MelleRel.init runs below.
        MelleRel.openLog(true);
        // Each call overwrites both statics, so a second Activity replaces the first as the target
        // of every later UI call.
        SDKUtils.activity = activity;
        SDKUtils.appContext = activity.getApplicationContext();


        // The launch Intent reaches Pokeball before BasicSDK and MelleRel are set up.
        Pokeball.getInstance().handleIntent(activity.getIntent());

        BasicSDK.getInstance().onCreate(savedInstanceState);
        // The new SDKUtils object exists only to supply its melleRelListener field, a
        // ModuleEventListener built with that object.
        MelleRel.init(activity, new SDKUtils().melleRelListener);
        // Push registration is requested right after init, with an empty argument map.
        HashMap<String,String> maps = new HashMap<String,String>();
        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.REGISTERPUSH, maps);

    }


    /**
     * Each hook from here to onDestroy forwards to MelleRel.lifecycle and must be called from the
     * matching Activity callback.
     */
    public static void onResume(){
        MelleRel.lifecycle.onResume();
    }

    public static void onPause(){
        MelleRel.lifecycle.onPause();
    }

    public static void onStart(){
        MelleRel.lifecycle.onStart();
    }

    public static void onRestart(){
        MelleRel.lifecycle.onRestart();
    }

    public static void onStop(){
        MelleRel.lifecycle.onStop();
    }


    public static void onNewIntent(Intent intent) {
        MelleRel.lifecycle.onNewIntent(intent);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MelleRel.lifecycle.onActivityResult(requestCode, resultCode, data);
    }


    public static void onSaveInstanceState(Bundle outState) {
        Log.d(tag,"onSaveInstanceState");
        MelleRel.lifecycle.onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        MelleRel.lifecycle.onConfigurationChanged(newConfig);
    }

    /**
     * While permissionPending is true, the answer to request code 1, the code
     * checkExternalStoragePermission uses, is not forwarded to MelleRel: it clears the flag and
     * goes to the game. Every other result is forwarded. permissionPending is a Boolean that is
     * only assigned in initApp, checkExternalStoragePermission and here, so one of the first two
     * must run before this is called.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (!permissionPending || requestCode != 1) {
            MelleRel.lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // The flag is cleared before notifying. A later result with request code 1 then goes
            // to MelleRel unless another storage check sets the flag again.
            permissionPending = false;
            // Android delivers an empty grantResults when a request is interrupted, and that
            // counts as denial here. Only the first entry is checked, which is
            // WRITE_EXTERNAL_STORAGE in the array that checkExternalStoragePermission sends.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SDKCallbackNotifier.notifyStoragePermissionGranted();
            } else {
                SDKCallbackNotifier.notifyStoragePermissionDenied();
            }
        }

    }

    public static void onDestroy() {
        // BasicSDK is torn down before MelleRel, the reverse of the order in which onCreate starts
        // them.
        BasicSDK.getInstance().onDestroy();
        MelleRel.lifecycle.onDestroy();
    }


    /**
     * Always returns true, so the caller treats the key as handled. The exit request goes to the
     * platform module with no arguments.
     */
    public static boolean onKeyDown() {

        MelleRel.invoke("platform", "exit", null);

        return true;

    }

    /**
     * Unlike the other hooks this is an instance method, so it needs an SDKUtils object. It sends
     * the same exit request as onKeyDown.
     */
    public void onBackPressed() {
        MelleRel.invoke("platform", "exit", null);
    }

    public static void setCallbacker(SDKCallbacker callbacker) {
        // The notifier keeps a single static receiver, so the last callbacker set here gets every
        // later notification.
        SDKCallbackNotifier.callbacker = callbacker;
    }

    public static boolean isSDCardMount(){
        // True only for MEDIA_MOUNTED. Read-only, removed and other states all count as unmounted.
        return android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns null for any type other than 0 or 1. It also returns null for type 1 when there is
     * only one volume path, and when the reflective call fails.
     */
    public static String getStoragePath(int type) {
        StorageManager storageManager = (StorageManager) appContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths is not public API, so it is called reflectively
            Method getVolumePaths = storageManager.getClass().getMethod(
                    "getVolumePaths");
            String[] paths = (String[]) getVolumePaths.invoke(storageManager);
            switch (type){
                case 0:{    // internal storage path
                    // An empty path array throws here, and the catch below turns that into null.
                    return paths[type];
                }
                case 1:{    // external storage path
                    int count = paths.length;
                    // With a single path, count is 1, the switch breaks out and the method returns
                    // null, so callers must treat null as "no second volume".
                    if(count > 1){
                        return paths[type];
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "internal,external" sizes in MiB. For example, 4096-byte blocks × 1,000,000 blocks
     * gives 4,096,000,000 bytes, which becomes "3906.25". Each value is 0.0 when its volume path
     * is not found, as the external one is when no second volume is mounted. Unlike
     * getAvailableDiskSize, StatFs exceptions are not caught here.
     */
    public static String getTotalDiskSize(HashMap<String,String> maps){
        String internalRoot = getStoragePath(0);

        long internalTotal = 0;
        File file;
        StatFs statFs;
        long blockSize;
        long blockCount;

        // calculate internal storage size
        if (internalRoot != null) {
            file = new File(internalRoot);
            statFs = new StatFs(file.getPath());
            blockSize = statFs.getBlockSizeLong();
            blockCount = statFs.getBlockCountLong();
            internalTotal = blockSize * blockCount;
        }

        long extTotal = 0;

        // sdcard
        String externalRoot = getStoragePath(1);
        // An empty or null external path, or unmounted primary storage, leaves extTotal at 0.
        boolean mount = isSDCardMount() && externalRoot != null && !TextUtils.isEmpty(externalRoot);
        if(mount){
            file = new File(externalRoot);

            // calculate sdcard size
            statFs = new StatFs(file.getPath());
            blockSize = statFs.getBlockSizeLong();
            blockCount = statFs.getBlockCountLong();
            extTotal = blockSize * blockCount;
        }
        // The division is done in double, so %s prints Double.toString values such as "0.0" or
        // "3906.25" rather than a fixed number of decimals.
        return String.format("%s,%s", internalTotal / 1024.0 / 1024.0, extTotal / 1024.0 / 1024.0);
    }

    /**
     * Same format as getTotalDiskSize, but it counts only blocks available to the app. A missing
     * volume path or a StatFs failure on either volume reports 0 for that volume instead of
     * throwing.
     */
    public static String getAvailableDiskSize(HashMap<String,String> maps){
        String internalRoot = getStoragePath(0);

        long internalTotal = 0;
        File file;

        // calculate internal storage size
        try {
            // A null internalRoot makes new File throw NullPointerException, and the catch below
            // turns that into 0.
            file = new File(internalRoot);
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSizeLong();
            // Counts the blocks the app may use, which can be fewer than the free blocks, since
            // some blocks are reserved for the system.
            long blockCount = statFs.getAvailableBlocksLong();
            internalTotal = blockSize * blockCount;
        } catch (Exception e) {
            internalTotal = 0;
        }

        long extTotal = 0;
        // sdcard
        String externalRoot = getStoragePath(1);
        boolean mount = isSDCardMount() && externalRoot != null && !TextUtils.isEmpty(externalRoot);
        if(mount){
            file = new File(externalRoot);

            // calculate sdcard size
            try {
                StatFs statFs = new StatFs(file.getPath());
                long blockSize = statFs.getBlockSizeLong();
                long blockCount = statFs.getAvailableBlocksLong();
                extTotal = blockSize * blockCount;
            } catch (Exception e) {
                extTotal = 0;
            }
        }
        return String.format("%s,%s", internalTotal / 1024.0 / 1024.0, extTotal / 1024.0 / 1024.0);
    }

    /**
     * totalMem is in bytes, so two divisions by 1024 give MiB. For example, 4294967296 bytes
     * becomes "4096.0".
     */
    public static String getTotalMemorySize(HashMap<String,String> maps){
        ActivityManager manager = (ActivityManager) appContext.getSystemService(appContext.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return String.valueOf(info.totalMem / 1024.0 / 1024.0);
    }

    /**
     * Same conversion as getTotalMemorySize, applied to availMem, the memory the system reports as
     * available right now.
     */
    public static String getAvailableMemorySize(HashMap<String,String> maps){
        ActivityManager manager = (ActivityManager) appContext.getSystemService(appContext.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return String.valueOf(info.availMem / 1024.0 / 1024.0);
    }

    /**
     * getTotalPss is in KiB, so one division by 1024 gives MiB. For example, 153600 KiB becomes
     * "150.0". The result is "0.0" when the query throws or returns an empty array.
     */
    public static String getUsedMemory(HashMap<String,String> maps){
        ActivityManager manager = (ActivityManager) appContext.getSystemService(appContext.ACTIVITY_SERVICE);
        double mem = 0;
        try {
            Debug.MemoryInfo[] info = manager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            // only one
            if(info.length > 0){
                mem = info[0].getTotalPss()/ 1024.0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(mem);
    }

    public static String getBatteryPercent(HashMap<String,String> maps){
        // String.valueOf turns whatever numeric value BasicSDK reports into the decimal text the
        // bridge returns.
        return String.valueOf(BasicSDK.getInstance().getBatteryPercent());
    }

    public static String getNetworkStatus(HashMap<String, String> maps){
        return BasicSDK.getInstance().getNetworkStatus();
    }

    public static String getGpuModel(){
        // The if guards only the try statement, and the return runs either way. The value comes
        // from the public GPU_MODEL field of the engine's renderer class, so it stays null when
        // that class or field is absent.
        if(gpuModel == null)
        try {
            Class clazz = Class.forName("org.cocos2dx.lib.Cocos2dxRenderer");
            Field field = clazz.getField("GPU_MODEL");
            // For a static field the argument to get is ignored. If the field itself is null,
            // toString throws, the catch absorbs it and gpuModel stays null.
            gpuModel = field.get(clazz).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gpuModel;
    }

    public static String getCurrentDeviceModel(HashMap<String, String> maps) {
        // Six Build fields joined by commas, always in this order: manufacturer, product, brand,
        // model, board, device.
        return String.format("%s,%s,%s,%s,%s,%s", Build.MANUFACTURER, Build.PRODUCT, Build.BRAND, Build.MODEL, Build.BOARD, Build.DEVICE);
    }

    public static String getProductsInfo(HashMap<String, String> maps) {
        // Only starts the request. The product list is not part of the return value.
        MelleRel.invoke("platform","getProductsInfoJson",maps);
        return "VOID";
    }


    public static String getPokeballMap(HashMap<String, String> maps) {
        // The same BasicSDK device ID that getDeviceID returns is the lookup key for Pokeball.
        String device = BasicSDK.getInstance().getDeviceID();
        return Pokeball.getInstance().getMap(device);
    }

    public static String getPokeballValue(HashMap<String, String> maps) {
        // maps.get yields null when "key" is missing, and that null is passed to Pokeball
        // unchanged.
        return Pokeball.getInstance().getValue( maps.get("key"),"sanguowushuang");
    }

    public static String getDeviceID(HashMap<String, String> map) {
        String ret = BasicSDK.getInstance().getDeviceID();
        // Swaps a null ID for a fixed marker string, so the caller never receives null.
        return ret != null ? ret : "device_id_is_null";
    }

    public static String getDeviceInfo(HashMap<String, String> maps) {
        String ret = BasicSDK.getInstance().getDeviceInfo();
        // Falls back to a fixed JSON object, so the caller can always parse the result as JSON.
        return ret != null ? ret : "{\"os_version\":\"unknow\",\"system_name\":\"unknow\"}";
    }

    public static String copyToClipboard(HashMap<String, String> maps) {
        try {
            // The copy is posted to the UI thread and runs after "VOID" is returned. An exception
            // thrown inside ClipboardCopier is not caught by this try.
            activity.runOnUiThread(new ClipboardCopier(maps));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "VOID";
    }

    public static String getAddrByName(HashMap<String, String> maps) {

        return "";

    }

    public static String getDeviceInfoData(HashMap<String, String> maps) {
        return MelleRel.invokeString("stats", "getDeviceInfo", maps);
    }


    public static String getInitState(HashMap<String, String> maps) {
        return initState;
    }

    public static String getPackageInfo(HashMap<String, String> maps){
        MeldelixPackage meldelixPackage = BasicSDK.getInstance().getMeldelixPackage();
        JSONObject json = new JSONObject();
        try {
            json.put("package_name", meldelixPackage.getPackageName());
            json.put("version_text", meldelixPackage.getVersionText());
            // Concatenation stores version_code as a JSON string, for example "12" rather than the
            // number 12.
            json.put("version_code", "" + meldelixPackage.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException keeps any keys already put, so a partial object can be returned.
        return json.toString();
    }

    public static String getApiLevel(HashMap<String, String> maps){
        // SDK_INT as decimal text, for example "28".
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    public static String getConfigValue(HashMap<String, String> maps) {
        return MelleRel.invokeString("config", "getValue", maps);
    }

    public static String getTagsWithResult(HashMap<String,String> maps)
    {

        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.GETTAGS,maps);
        return "VOID";
    }



    public static String update(HashMap<String, String> maps) {
        // Integer.parseInt throws NumberFormatException when "type" is missing or not numeric.
        int type = Integer.parseInt(maps.get("type"));
        switch (type){
            // Type 0, and any value other than 1, does nothing.
            case 0:
                break;
            case 1:
                // The dialog is built on the current activity, so update needs onCreate to have
                // run.
                updateDialog = new UpdateDialog(activity, "玩命更新中...");
                updateDialog.show();
                break;
        }
        return "VOID";
    }


    public static String setUserId(HashMap<String,String> map) {
        String userId = map.get("user_id");

        // A missing user_id leaves the crash-report user as it was rather than clearing it.
        if (userId != null) {
            CrashReport.setUserId(userId);
        }
        return "VOID";
    }


    public static String checkExternalStoragePermission(HashMap<String,String> maps)
    {
        // WRITE is checked first, then READ. If either is missing, both are requested together
        // under request code 1, the code onRequestPermissionsResult watches for.
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // permission not granted
            permissionPending = true;

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);

        } else {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionPending = true;

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);

            } else {
                // With both permissions already granted, no request is made and the game is told
                // straight away. This call therefore never causes a request-code-1 result.
                permissionPending = false;
                SDKCallbackNotifier.notifyStoragePermissionGranted();
            }
        }
        return "VOID";
    }


    public static String cleanAllTags(HashMap<String,String> maps)
    {
        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.CLEANTAGS,maps);
        return "VOID";
    }

    public static String deleteTags(HashMap<String,String> maps)
    {
        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.DELETETAGS,maps);
        return "VOID";
    }


    public static String cancelLocalPush(HashMap<String, String> maps) {
        BasicSDK.getInstance().cancelLocalPush();
        return "VOID";
    }

    /**
     * A success code calls only notifyLogout. Any other code reads msg and calls
     * notifyLogoutFailed. Invalid JSON or a missing code is only printed, and neither notifier
     * runs.
     */
    public static void superLogout(String result) {
        try {
            JSONObject data = new JSONObject(result);
            int code = data.getInt("code");
            if (BCoreConst.CODE_SUCCESS == code) {
                Log.d(tag, "注销成功");
                SDKCallbackNotifier.notifyLogout();
            } else {
                String msg = data.getString("msg");
                Log.d(tag, "注销失败:\n" + "code=" + code + "\n" + "msg=" + msg);
                SDKCallbackNotifier.notifyLogoutFailed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void superExit(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            // notifyUnsupported runs as soon as code parses, whatever its value, and before msg is
            // read. A payload without msg still notifies.
            SDKCallbackNotifier.notifyUnsupported();
            String msg = json.getString("msg");
            Log.d(tag, "exit failed: " + code + ", " + msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void superBindPhone(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            // Both branches call notifyBindPhoneResult with no arguments, so code only changes
            // what is logged.
            if (BCoreConst.CODE_SUCCESS == code) {
                Log.e("result", "绑定手机号成功");
                SDKCallbackNotifier.notifyBindPhoneResult();
            } else {
                String msg = json.getString("msg");
                Log.e("result", "绑定手机号失败： " + msg);
                SDKCallbackNotifier.notifyBindPhoneResult();
            }

            // msg is read again after the branch. If it is missing, the JSONException is caught
            // after the notification has already gone out.
            String msg = json.getString("msg");
            Log.d(tag, "exit failed: " + code + ", " + msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void superIsBindPhone(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            // A success code calls notifyPhoneBound, and any other code calls notifyPhoneNotBound.
            // As in superBindPhone, msg is read again after the branch.
            if (BCoreConst.CODE_SUCCESS == code) {
                Log.e("result", "已绑定");
                SDKCallbackNotifier.notifyPhoneBound();
            } else {
                String msg = json.getString("msg");
                Log.e("result", "未绑定： " + msg);
                SDKCallbackNotifier.notifyPhoneNotBound();
            }

            String msg = json.getString("msg");
            Log.d(tag, "exit failed: " + code + ", " + msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void superPay(String maps) {
        Log.d(tag, "支付完毕");
        try {
            JSONObject json = new JSONObject(maps);
            int code = json.getInt("code");
            // Success is tested against the literal 1, not BCoreConst.CODE_SUCCESS. Code 1 calls
            // notifyPayPending and any other code calls notifyPayUnknown, and both receive the raw
            // JSON string.
            if (1 == code) {
                Log.d(tag, "pay success");
                SDKCallbackNotifier.notifyPayPending(maps);
            } else {
                String msg = json.getString("msg");
                Log.d(tag, "pay failed: " + code + ", " + msg);
                SDKCallbackNotifier.notifyPayUnknown(maps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static String share(HashMap<String,String> maps) {

        MelleRel.invoke("mobsharesdk", "mobShare", maps);

        return "VOID";
    }

    public static String openUserService(HashMap<String,String> maps) {

        // The argument map is dropped, and the platform call receives null.
        MelleRel.invoke("platform", "openUserService", null);

        return "VOID";
    }

    public static String loadUrl(HashMap<String,String> maps) {

        String url = maps.get("url");
        // type is parsed before url is checked, so a missing "type" throws even when url is
        // absent.
        int type = Integer.parseInt(maps.get("type"));

        if(url != null){
            // Type 1 opens the URL with a VIEW intent. Every other type, 0 included, goes to
            // BasicSDK.loadUrl together with the type value.
            if(1 == type){ // open in an external browser
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    // startActivity throws ActivityNotFoundException when no app handles the URI.
                    // It is logged here and the method still returns "VOID".
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag, "请检查url是否正确");
                }
            }else{
                BasicSDK.getInstance().loadUrl(activity,url, type);
            }
        }
        return "VOID";
    }

    /**
     * The server, role and last-role queries go to the xsdk module. Only "VOID" comes back from
     * these calls.
     */
    public static String getServerList(HashMap<String,String> maps) {

        MelleRel.invoke("xsdk", "queryServers", maps);

        return "VOID";
    }

    public static String getRoleList(HashMap<String,String> maps) {

        MelleRel.invoke("xsdk", "queryRoles", maps);

        return "VOID";
    }

    public static String getLastRole(HashMap<String, String> maps) {
        MelleRel.invoke("xsdk", "queryLastRole", maps);

        return "VOID";
    }

    /**
     * serCreateRole, serEnterGame and serUpdateRole send to the xsdk module, while createRole,
     * enterGame and upgradeRole further down send to the platform module.
     */
    public static String serCreateRole(HashMap<String,String> maps) {

        MelleRel.invoke("xsdk", "createRole", maps);

        return "VOID";
    }

    public static String serEnterGame(HashMap<String,String> maps) {

        MelleRel.invoke("xsdk", "enterGame", maps);

        return "VOID";
    }

    public static String serUpdateRole(HashMap<String,String> maps) {

        MelleRel.invoke("xsdk", "updateRole", maps);

        return "VOID";
    }



    public static String pay(HashMap<String,String> maps) {

        // The caller's whole map is forwarded as the payment arguments.
        MelleRel.invoke("platform", "pay", maps);
        return "VOID";
    }


    public static String enterGame(HashMap<String,String> maps) {

        MelleRel.invoke("platform", "enterGame", maps);

        return "VOID";
    }

    public static String createRole(HashMap<String,String> maps) {

        MelleRel.invoke("platform", "createRole", maps);
        return "VOID";
    }

    public static String upgradeRole(HashMap<String,String> maps) {

        // The platform function is named levelUp, not upgradeRole.
        MelleRel.invoke("platform", "levelUp", maps);

        return "VOID";
    }

    public static String login(HashMap<String,String> maps) {
        // login, logout and several calls below ignore their map and pass null to the platform.
        MelleRel.invoke("platform", "login", null);
        return "VOID";
    }

    public static String openPlatform(HashMap<String,String> maps) {
        MelleRel.invoke("platform", "openPlatform",maps);
        return "VOID";
    }

    public static String abroadLogin(HashMap<String,String> maps) {

        // Sent to the platform's otherFunction entry together with the caller's map.
        MelleRel.invoke("platform", "otherFunction", maps);

        return "VOID";
    }

    public static String logout(HashMap<String,String> maps) {

        MelleRel.invoke("platform", "logout", null);

        return "VOID";
    }

    public static String getAccountInfo(HashMap<String,String> maps) {
        // The caller's map is ignored. A fresh map carrying a Boolean isMask of true is sent,
        // which is why it maps String to Object.
        HashMap<String,Object> objectMaps = new HashMap<String,Object>();
        objectMaps.put("isMask", true);
        MelleRel.invoke("platform", "accountInfo", objectMaps);
        return "VOID";
    }


    public static String openPrivacy(HashMap<String,String> maps)
    {
        MelleRel.invoke("platform", "openPrivacy", null);

        return "VOID";
    }


    public static String openH5View(HashMap<String, String> maps) {
        MelleRel.invoke("h5sdk","openH5View", maps);

        return "VOID";
    }

    public static String openSocial(HashMap<String, String> maps) {
        MelleRel.invoke("social","LuaOpenSocial", maps);

        return "VOID";
    }


    public static String guestUpgrade(HashMap<String,String> maps) {
        MelleRel.invoke("platform", "guestUpgrade", null);

        return "VOID";
    }

    public static String guestLogin(HashMap<String,String> maps) {

        MelleRel.invoke("platform", "GuestLogin", null);

        return "VOID";
    }

    public static String haveForum(HashMap<String,String> maps) {

        // The boolean reply is converted to "1" or "0" for the String-returning bridge.
        boolean ret = MelleRel.invokeBool("platform", "hasForum", null);

        return ret ? "1" : "0";
    }


    public static String bindPhone(HashMap<String,String> maps) {

        MelleRel.invoke("platform", "bindPhone", null);

        return "VOID";
    }

    public static String openForum(HashMap<String,String> maps) {

        // When the platform reports no forum, nothing is opened and the caller gets no sign of it.
        // enterPlatformCenter and enterCustomerService follow the same pattern.
        boolean ret = MelleRel.invokeBool("platform", "hasForum", null);

        if(ret) {
            MelleRel.invoke("platform", "openForum", null);
        }

        return "VOID";
    }

    /**
     * Unlike the have* methods, this returns a raw boolean rather than "1" or "0".
     */
    public static boolean hasGuest(HashMap<String,String> maps) {
        return MelleRel.invokeBool("platform", "hasGuest", null);
    }

    public static String havePlatformCenter(HashMap<String,String> maps) {
        boolean ret = MelleRel.invokeBool("platform", "hasUserCenter", null);
        return ret ? "1" : "0";
    }

    public static String enterPlatformCenter(HashMap<String,String> maps) {
        boolean ret = MelleRel.invokeBool("platform", "hasUserCenter", null);

        if (ret) {
            MelleRel.invoke("platform", "openUserCenter", null);
        }

        return "VOID";
    }

    public static String openHomePage(HashMap<String,String> maps) {

        MelleRel.invoke("platform", "openHomePage", null);

        return "VOID";
    }

    public static String openLoginPage(HashMap<String,String> maps) {

        MelleRel.invoke("platform", "openLoginPage", null);

        return "VOID";
    }

    public static String isBindPhone(HashMap<String,String> maps) {

        // Only starts the query. The bound state is not part of the return value.
        MelleRel.invoke("platform", "isBindPhone", null);

        return "VOID";
    }

    /**
     * Copies four top-level fields as they are, including nulls for missing keys, and packs host,
     * opid, error and timeInterval into a JSON string under "extra". For example, host "a" and
     * opid "7" give extra {"host":"a","op_id":"7"}.
     */
    public static String reportNetInfoData(HashMap<String,String> maps) {

        HashMap<String,String> sdkMaps = new HashMap<String,String>();
        sdkMaps.put("event_id", maps.get("event_id"));
        sdkMaps.put("event_label", maps.get("event_label"));
        sdkMaps.put("desc", maps.get("desc"));
        sdkMaps.put("stack", maps.get("stack"));
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value stores nothing, so a missing host or opid is simply
            // absent from extra.
            json.put("host", maps.get("host"));
            if(maps.get("error") != null){
                json.put("error", maps.get("error"));
            }

            if(maps.get("timeInterval") != null){
                json.put("timeInterval",maps.get("timeInterval"));
            }
            // The incoming key opid is sent as op_id.
            json.put("op_id", maps.get("opid"));
            sdkMaps.put("extra", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the method returns early and nothing is reported.
            return "VOID";
        }


        // The assembled map goes through _reportNetInfoData, which forwards a map already in this
        // shape without changes.
        _reportNetInfoData(sdkMaps);
        return "VOID";
    }


    public static String _reportNetInfoData(HashMap<String,String> maps) {
        MelleRel.invoke("stats", "reportNetworkInfo", maps);

        return "VOID";
    }

    public static String uploadReportData(HashMap<String,String> maps) {


        try {
            String eventid = maps.get("event_id");
            String eventlabel = maps.get("event_label");
            String desc = maps.get("desc");
            String stack = maps.get("stack");
            String extra = maps.get("extra");
            // extra must be a JSON object string. It is sent as a parsed JSONObject value, and
            // malformed text throws JSONException here, so nothing is sent.
            JSONObject extra_json = new JSONObject(extra);

            HashMap<String,Object> objectMaps = new HashMap<String,Object>();
            objectMaps.put("event_id", eventid);
            objectMaps.put("event_label", eventlabel);
            objectMaps.put("desc", desc);
            objectMaps.put("stack", stack);
            objectMaps.put("extra", extra_json);


            MelleRel.invoke("stats", "reportCustomData", objectMaps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "VOID";
    }

    public static String bindUser(HashMap<String,String> maps) {
        String userId = maps.get("osdk_user_id");
        Log.d(tag, "fireInterval：" + userId);
        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.BINDUSER, maps);
        return "VOID";
    }

    public static String getBinduser(HashMap<String,String> maps)
    {
        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.GETBINDUSER, maps);
        return "VOID";
    }

    public static String deleteUser(HashMap<String,String> maps)
    {
        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.DELETEUSER, maps);
        return "VOID";
    }

    public static String addLocalNotification(HashMap<String,String> maps) {
        String dateStr = maps.get("dateStr");
        String alertTitle = maps.get("alertTitle");
        String identifier = maps.get("identifier");
        String alertBody = maps.get("alertBody");

        // dateStr is read as yyyy-MM-dd HH:mm:ss in the device's default time zone and turned into
        // milliseconds since the epoch.
        long fireDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr, new ParsePosition(0)).getTime();
        Log.d(tag, "fireInterval：" + fireDate + "\ndateStr：" + dateStr + "\nalertTitle：" + alertTitle);

        final HashMap<String,String> sdkMaps = new HashMap<String,String>();
        sdkMaps.put("alertTitle", alertTitle);
        sdkMaps.put("alertBody", alertBody);
        // isAlarm is always "1", and fireDate is sent as a decimal string of milliseconds.
        sdkMaps.put("isAlarm", "1");
        sdkMaps.put("identifier", identifier);
        sdkMaps.put("fireDate",fireDate + "");

        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.ADDLOCALNOTIFICATION, sdkMaps);
        return "VOID";
    }

    public static String addTags(HashMap<String,String> maps)
    {
        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.ADDTAGS, maps);
        return "VOID";
    }

    public static String deleteLocalNotification(HashMap<String,String> maps)
    {
        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.REMOVELOCALNOTIFICATION, maps);
        return "VOID";
    }

    public static String getRegistrationId(HashMap<String,String> maps)
    {
        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.GETREGISTRATIONID, maps);
        return "VOID";
    }

    public static String deleteAllLocalNotifications(HashMap<String,String> maps)
    {
        MelleRel.invoke(BcorePushConst.MODULE_NAME,BcorePushConst.CLEARLOCALNOTIFICATIONS, maps);
        return "VOID";
    }



    public static boolean isLogout(HashMap<String,String> maps) {

        return MelleRel.invokeBool("platform", "hasLogout", null);
    }

    public static String haveCustomerService(HashMap<String,String> maps) {

        boolean ret = MelleRel.invokeBool("platform", "hasCustomerService", null);

        return ret ? "1" : "0";
    }


    public static String setScreenBrightness(HashMap<String,String> maps){
        // The brightness change is posted to the UI thread, so it takes effect after "VOID" is
        // returned.
        activity.runOnUiThread(new BrightnessSetter(maps));
        return "VOID";
    }

    public static String getScreenBrightness(HashMap<String,String> maps){

        LayoutParams lp = activity.getWindow().getAttributes();
        // screenBrightness defaults to BRIGHTNESS_OVERRIDE_NONE, which is -1.0, so "-1.0" means
        // the window follows the system setting.
        return String.valueOf(lp.screenBrightness);
    }


    public static String enterCustomerService(HashMap<String,String> maps) {
        boolean ret = MelleRel.invokeBool("platform", "hasCustomerService", null);

        if (ret) {
            MelleRel.invoke("platform", "openCustomerService", null);
        }

        return "VOID";
    }


    public static String getNewDeviceId(HashMap<String, String> map) {
        return MelleRel.invokeString("tools", "getNewDeviceId", null);
    }

    public static String getElvanoId(HashMap<String, String> map){
        return MelleRel.invokeString("tools", "getElvanoId", null);
    }

    public static String getUsbConnectState(HashMap<String,String> maps)
    {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Passing a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last broadcast
        // without subscribing to later ones.
        Intent batteryStatus = activity.registerReceiver(null, ifilter);

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Both the charging and the full states count as charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED,-1);


        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;

        // Returns "1" only when charging over USB. Charging on AC or not charging gives "0", and
        // charging on any other plug type, such as wireless, reaches the final "".
        if(isCharging)
        {
            if(usbCharge)
            {
                return "1";
            }else if(acCharge)
            {
                return "0";
            }

        }else
        {
            return "0";
        }

        return "";

    }


    public static String getYoozooValue(HashMap<String,String> maps) {
        // Forwarded to the elvano module's getValue, and its string reply is returned.
        return MelleRel.invokeString("elvano", "getValue", maps);
    }


    public static String saveDataInDevice(HashMap<String,String> maps) {
        String key = maps.get("key");
        String value = maps.get("value");
        // The key and value pair is passed to BasicSDK to store, and getDataFromDevice reads it
        // back by key.
        BasicSDK.getInstance().saveDataInDevice(key, value);
        return "VOID";
    }

    public static String getDataFromDevice(HashMap<String,String> maps) {
        String key = maps.get("key");

       return BasicSDK.getInstance().getDataFromDevice(key);
    }

    public static String setLocalPush(HashMap<String,String> maps) {
        String timestamp = maps.get("timestamp");
        // timestamp is in seconds, and multiplying by 1000 gives the milliseconds that
        // BasicSDK.setLocalPush receives. For example, 1700 becomes 1700000. A missing or
        // non-numeric value throws NumberFormatException.
        long ts = Long.parseLong(timestamp);
        long millis = ts * 1000;
        String message = maps.get("message");
        BasicSDK.getInstance().setLocalPush(millis, message);
        return "VOID";
    }

    public static String advertTrack(HashMap<String, String> maps) {
        MelleRel.invoke("advert", "track", maps);
        return "VOID";
    }

    public static String KGOpenPrivacy(HashMap<String, String> maps){
        MelleRel.invoke("platform", "KGOpenPrivacy", maps);
        return "VOID";
    }

    public static String KGOpenUserService(HashMap<String, String> maps){
        MelleRel.invoke("platform", "KGOpenUserService", maps);
        return "VOID";
    }

    public static String showAccountLink(HashMap<String, String> maps){
        MelleRel.invoke("platform", "showAccountLink", maps);
        return "VOID";
    }

    /**
     * Built once per SDKUtils object. Because onCreate constructs a new SDKUtils each time, every
     * onCreate registers a fresh listener.
     */
    private OnMelleRelListener melleRelListener = new ModuleEventListener(this);

    static void handleInitResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");

            if (BCoreConst.CODE_SUCCESS == code) {

                SDKUtils.initState = "1";

                Log.d(tag, "初始化成功");
            } else {
                // On failure msg is read before initState is set, so a failure payload without msg
                // leaves initState at its previous value.
                String msg = json.getString("msg");

                SDKUtils.initState = "0";

                Log.d(tag, "初始化失败，请重启游戏\n" + code + ", " + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the data field, and nothing is notified. handleDataResult below does the same.
     */
    static void handleDataLog(String result) {
        try {
            JSONObject json = new JSONObject(result);

            String ret = json.getString("data");
            Log.e(tag, "data=" + ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "msg" is read before the code check, so a success payload without "msg" throws JSONException
     * and no notifier fires. The same applies to the server list, forum and products-info handlers
     * below.
     */
    static void handleRoleInfoResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            String msg = json.getString("msg");
            if (BCoreConst.CODE_SUCCESS != code) {
                Log.d("tag", "查询角色失败，msg为：" + msg);

                // The failure notifier receives the whole raw result, while success passes on only
                // the data string.
                SDKCallbackNotifier.notifyRoleListFailed(result);
            } else {

                String ret = json.getString("data");
                SDKCallbackNotifier.notifyRoleList(ret);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * msg is read only on failure, so unlike handleRoleInfoResult a successful payload needs no
     * msg.
     */
    static void handleLastRoleResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (BCoreConst.CODE_SUCCESS != json.getInt("code")) {
                Log.d("tag", "查询最后角色失败，msg为：" + json.getString("msg"));
                SDKCallbackNotifier.notifyRoleFailed();
            } else {
                SDKCallbackNotifier.notifyRoleInfo(json.getString("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void handleServerListResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            String msg = json.getString("msg");
            if (BCoreConst.CODE_SUCCESS != code) {
                Log.d("tag", "查询区服失败，msg为：" + msg);

                SDKCallbackNotifier.notifyServerListFailed(result);
            } else {
                // data must be a JSON object here. It is serialised again with toString, so
                // spacing and key order may differ from the input.
                JSONObject ret = json.getJSONObject("data");
                Log.d(tag, "登录成功：登录成功，点击（已登录）注销\n"
                        + "code=" + code + "\n" + "msg=" + json);
                SDKCallbackNotifier.notifyServerList(ret.toString());
                Log.d("tag", "查询区服成功，返回的数据为：");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void handleDataResult(String result) {
        try {
            JSONObject json = new JSONObject(result);

            String ret = json.getString("data");
            Log.e(tag, "data=" + ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs. Neither branch notifies the game, and handleAccountInfoResult below behaves the
     * same way.
     */
    static void handleAccountLinkResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            String msg = json.getString("msg");

            if (BCoreConst.CODE_SUCCESS != code) {
                Log.e("result", "调用失败了： " + msg);
            } else {
                String ret = json.getString("data");
                Log.e("result", "data： " + ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void handleAccountInfoResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            String msg = json.getString("msg");

            if (BCoreConst.CODE_SUCCESS != code) {
                Log.e("result", "调用superAccountInfo失败了： " + msg);
            } else {
                String ret = json.getString("data");

                Log.e("result", "data： " + ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void handleLoginResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");

            if (BCoreConst.CODE_SUCCESS == code) {
                // data must be an object holding osdk_ticket in Base64. The decoded text is added
                // as c_ticket next to the original ticket before the object goes to the game.
                JSONObject ret = json.getJSONObject("data");
                Log.d(tag, "登录成功：登录成功，点击（已登录）注销\n" + "code=" + code);

                String ticket = ret.getString("osdk_ticket");
                String c_ticket = new String(Base64.decode(ticket, Base64.DEFAULT));
                ret.put("c_ticket", c_ticket);
                SDKCallbackNotifier.notifyLoginSuccess(ret.toString());


            } else {
                String msg = json.getString("msg");
                Log.d(tag, "登录失败：\n" + "code=" + code + "\n" + "msg=" + msg);
               SDKCallbackNotifier.notifyLoginFailed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 means success, code 2 means cancelled, and any other code means failure. The
     * latter two receive the raw payload string.
     */
    static void handleShareResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");

            if (1 == code) {
                SDKCallbackNotifier.notifyShareSuccess();
            } else if (2 == code) {
                SDKCallbackNotifier.notifyShareCancelled(result);
            } else {
                SDKCallbackNotifier.notifyShareFailed(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the order data, and nothing is notified.
     */
    static void handlePayOrderResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String ret = json.getString("data");
            Log.d(tag, "payOrderId success: " + ret);
            Log.d("mellerel", "获取订单成功： " + ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void handleAlertResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            if (BCoreConst.CODE_SUCCESS != code) {
                String msg = json.getString("msg");
                Log.d(tag, "alert failed: " + code + ", " + msg);
            } else {
                String ret = json.getString("data");
                // The two fixed button labels are not logged. Any other data value is.
                if (!"确认".equals(ret) && !"取消".equals(ret)) {
                    Log.d(tag, "result: " + ret);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void handleForumResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            String msg = json.getString("msg");

            if (BCoreConst.CODE_SUCCESS != code) {
                Log.d("tag", "社区打开失败，msg为：" + msg);
                SDKCallbackNotifier.notifyForumError();
            } else {

                String ret = json.getString("data");
                // notifyForumSuccess carries no data, and data is only logged.
                SDKCallbackNotifier.notifyForumSuccess();
                Log.e(tag, "data=" + ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void handleSessionEvent(String result) {
        // The raw result string is passed on without being parsed.
        SDKCallbackNotifier.notifySessionEvent(result);
    }

    static void handleOtherFunctionResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            String msg = json.getString("msg");
            // data is a JSON string parsed a second time to read otherFuncName. All of this
            // happens before the code check, so even a failure payload must carry data and
            // otherFuncName.
            String data = json.getString("data");
            JSONObject dataJson = new JSONObject(data);
            String funcName = dataJson.getString("otherFuncName");

            if (BCoreConst.CODE_SUCCESS != code) {
                Log.e("result", "调用superOtherFunction失败了： " + msg);

                // Only the GuestLogin function produces login notifications. Results for other
                // function names are only logged.
                if(funcName.equals("GuestLogin")){
                    Log.d(tag, "登录失败：\n" + "code=" + code + "\n" + "msg=" + msg);
                    SDKCallbackNotifier.notifyLoginFailed();
                }
            } else {

                // parameters is itself a JSON string. For GuestLogin it is parsed and gets the
                // same c_ticket treatment as in handleLoginResult.
                String ret = dataJson.getString("parameters");

                if(funcName.equals("GuestLogin")){
                    Log.d(tag, "登录成功：登录成功，点击（已登录）注销\n" + "code=" + code);


                    JSONObject loginJson = new JSONObject(ret);
                    String ticket = loginJson.getString("osdk_ticket");
                    String c_ticket = new String(Base64.decode(ticket, Base64.DEFAULT));
                    loginJson.put("c_ticket", c_ticket);
                    SDKCallbackNotifier.notifyLoginSuccess(loginJson.toString());
                }

                Log.e("result", funcName + ": " + code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void handleProductsInfoResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            String msg = json.getString("msg");

            if (BCoreConst.CODE_SUCCESS != code) {
                Log.d("tag", "调用失败了：" + msg);

                // The failure notifier receives the code as text, for example code 5 as "5", not
                // the message.
                SDKCallbackNotifier.notifyProductsInfoFailed(String.valueOf(code));
            } else {
                String ret = json.getString("data");

                SDKCallbackNotifier.notifyProductsInfo(ret);

                Log.e(tag, "data=" + ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void handleClientIPInfoResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            String msg = json.getString("msg");
            // data is read before the code check, so a failure payload without data throws and is
            // only printed. This handler only logs in both branches.
            String data = json.getString("data");

            if (BCoreConst.CODE_SUCCESS == code) {
                Log.d(tag, "访问成功，msg=" + msg + ", " + data);
            } else {
                Log.d(tag, "访问失败，msg=" + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
