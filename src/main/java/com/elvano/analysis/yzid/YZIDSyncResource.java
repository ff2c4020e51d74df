/*
 * Gathers device identifiers, system, network and hardware properties into string fields and
 * serialises them as a flat JSON object for the device report. build must be called first. Before
 * that, the system and hardware fields are null and the identifier fields are empty strings.
 * toJsonString then writes every field under its own name plus a fixed tag.
 */
package com.elvano.analysis.yzid;

import android.content.Context;
import android.os.Build;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.internal.Tools;

import org.json.JSONObject;

public class YZIDSyncResource {
    //=============== 其他
    private String elvano_id = "";
    private String imei = "";
    private String oaid = "";
    private String mac_address = "";
    private String android_id = "";
    private String serial_number = "";
    //=============== 手机系统信息
    private String abi;//cpu
    private String net_type;
    private String net_operator;
    private String os;
    private String package_name;
    //=============== 手机硬件信息
    private String model;//手机型号
    private String factory;//手机制造商
    private String resolution;   //手机分辨率
    private String total_mem_size;  //手机总内存
    private String available_mem_size;//可用内存
    private String total_disk_size;//手机总闪存
    private String available_disk_size;//可用闪存
    private String is_vpn;//是否使用vpn
    private String ip;//ip
    private String fingerprint;//版本信息
    private String install_list;//已安装应用列表
    private String os_type;//平台

    /**
     * 获取相关信息
     */
    public void build(Context context) {
        // Falls back to "0" when no id is stored, and "0" counts as non-empty for the caller's
        // check.
        elvano_id = YZIDSharedPreferences.getString(context, "elvano_id", "0");
        // The IMEI is read only when the SDK is not in foreign mode; otherwise the field keeps its
        // empty default.
        if(!AnalysisSDK.getInstance().isForeign){
            imei = YZIDUtils.getPhoneImei(context);
        }
        // Unlike the IMEI, the advertising id is read in both modes, with the foreign flag handed
        // to the lookup.
        oaid = Tools.getYZADId(context, AnalysisSDK.getInstance().isForeign);
        mac_address = YZIDUtils.getMacAddress(context);
        android_id = YZIDUtils.getANDROID_ID(context);
        serial_number = Build.SERIAL;

        abi = YZIDUtils.getCpuAbi();
        net_type = YZIDUtils.getNetworkType(context);
        net_operator = YZIDUtils.getNetOperator(context);
        os = YZIDUtils.getAndroidVerion();
        package_name = YZIDUtils.getPackageName(context);

        model = Build.MODEL;
        factory = Build.MANUFACTURER;
        resolution = YZIDUtils.getResolution(context);
        total_mem_size = YZIDUtils.getTotalMemory(context);
        available_mem_size = YZIDUtils.getFreeMem(context);
        total_disk_size = YZIDUtils.getRomTotalSize(context);
        available_disk_size = YZIDUtils.getRomAvailableSize(context);
        // Stored as "1" or "0" so that every field in the JSON stays a string.
        is_vpn = YZIDUtils.isVpnUsed() ? "1" : "0";
        ip = YZIDUtils.getLocalIpAddress(context);
        fingerprint = Build.FINGERPRINT;
        // The installed-app list is always sent empty.
        install_list = "";
        os_type = "android";
    }

    public String getElvano_id() {
        return elvano_id;
    }

    /**
     * Complete means neither the id nor the advertising id holds the marker "-1". Empty strings
     * still count as complete.
     */
    public boolean isComplete() {
        if(!elvano_id.equals("-1") && !oaid.equals("-1")){
            return true;
        }
        return false;
    }

    /**
     * this object to json string
     */
    public String toJsonString() {
        // A null value passed to JSONObject.put removes the key, so fields left null because build
        // was not called are missing from the output rather than written as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("elvano_id", elvano_id);
            jsonObject.put("imei", imei);
            jsonObject.put("oaid", oaid);
            jsonObject.put("mac_address", mac_address);
            jsonObject.put("android_id", android_id);
            jsonObject.put("serial_number", serial_number);

            jsonObject.put("abi", abi);
            jsonObject.put("net_type", net_type);
            jsonObject.put("net_operator", net_operator);
            jsonObject.put("os", os);
            jsonObject.put("package_name", package_name);

            jsonObject.put("model", model);
            jsonObject.put("factory", factory);
            jsonObject.put("resolution", resolution);
            jsonObject.put("total_mem_size", total_mem_size);
            jsonObject.put("available_mem_size", available_mem_size);
            jsonObject.put("total_disk_size", total_disk_size);
            jsonObject.put("available_disk_size", available_disk_size);
            jsonObject.put("is_vpn", is_vpn);
            jsonObject.put("ip", ip);
            jsonObject.put("install_list", install_list);

            jsonObject.put("fingerprint", fingerprint);
            jsonObject.put("os_type", os_type);

            jsonObject.put("tag", "collect_sdk_device_info");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    interface OnYZIDBuildListener {
        void onComplete();
    }
}
