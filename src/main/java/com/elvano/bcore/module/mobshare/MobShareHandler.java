/*
 * Runs one share request through ShareSDK's one-key share screen and reports the outcome to the
 * module listener as a JSON string with "code" and "msg", under "mobsharesdk"/"mobShare". mobShare
 * stores the parameters and listener, then checks storage permission. If the permission is missing
 * on Android 6.0 or later, it launches PermissionActivity and resumes in onActivityResult;
 * otherwise it goes straight to dealShare. dealShare maps the platform code, fills the share
 * content, checks that the target app is present and shows the screen, and setCallBack or the
 * shared PlatformActionListener then reports back. Every step reads the same singleton fields, so
 * the code handles one request at a time.
 */
package com.elvano.bcore.module.mobshare;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobShareHandler {
    /**
     * Taken from MobShareModule on every mobShare call, so a listener replaced there is used from
     * the next request on.
     */
    private OnModuleListener listener;
    /**
     * Request parameters from the caller. dealShare reads "platform", "title", "titleUrl",
     * "content", "images", "url" and "videoUrl", each through StringUtil.toString.
     */
    private Map<String, Object> map;
    /**
     * Result sent to the listener. Codes written here are 1 success, 2 cancelled, 3 error or bad
     * parameters, and 4 target app missing or too old.
     */
    private JSONObject callBackResult;
    /**
     * ShareSDK platform name chosen by setPlatform, or null when the code is empty or unknown.
     * When it is null, no platform is preset, and both the client check and the early success
     * report are skipped.
     */
    private String platformName;
    /**
     * When false, all three PlatformActionListener callbacks send nothing. mobShare resets it and
     * dealShare sets it for the chosen platform before the share UI is shown.
     */
    private boolean isClientValid=true;

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, and
     * class initialization makes that creation happen once.
     */
    private static class InstanceImpl {
        private static final MobShareHandler mInstance = new MobShareHandler();
    }

    public static final MobShareHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Entry point for a share request. It must run before onActivityResult, because dealShare
     * reads the map and listener stored here.
     */
    public void mobShare(Map<String, Object> map) {
        this.map = map;
        this.listener = MobShareModule.getInstance().getModuleListener();
        // A fresh result object and client state for each call. Later puts overwrite "code" and
        // "msg" on it.
        callBackResult = new JSONObject();
        isClientValid = true;

        // Either shows the share screen now or waits until the permission screen returns through
        // onActivityResult.
        isShareNeedRequesetPermission();
    }

    /**
     * One listener shared by all requests. It stays silent for Wechat, WechatMoments,
     * WechatFavorite, QQ and QZone, because setCallBack has already sent code 1 for those. For
     * other platforms it sends code 1 on completion, 2 on cancel and 3 on error.
     */
    PlatformActionListener callback = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            try {
                if (!isClientValid){
                    return;
                }
                BCoreLog.d("platform====" + platform.getName());
                if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName())
                        || "WechatFavorite".equals(platform.getName()) || "QQ".equals(platform.getName())
                        || "QZone".equals(platform.getName())) {
                    // 这些平台已在setCallBack中回调过
                    return;
                } else {
                    BCoreLog.d("分享成功");
                    callBackResult.put("code", 1);
                    callBackResult.put("msg", "分享成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also runs after a JSONException, sending whatever callBackResult holds at that
            // point.
            listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            try {
                if (!isClientValid){
                    return;
                }
                BCoreLog.d("platform====" + platform.getName() + "=====" + throwable.toString());
                if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName())
                        || "WechatFavorite".equals(platform.getName()) || "QQ".equals(platform.getName())
                        || "QZone".equals(platform.getName())) {
                    return;
                } else {
                    BCoreLog.d("分享错误，msg=" + throwable.toString());
                    callBackResult.put("code", 3);
                    // The message is the throwable's toString, which is its class name followed by
                    // its message, if it has one.
                    callBackResult.put("msg", throwable.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                BCoreLog.d("platform====" + platform.getName() + "=====" + throwable.toString());
            }
            listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            try {
                if (!isClientValid){
                    return;
                }
                BCoreLog.d("platform====" + platform.getName());
                if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName())
                        || "WechatFavorite".equals(platform.getName()) || "QQ".equals(platform.getName())
                        || "QZone".equals(platform.getName())) {
                    return;
                } else {
                    BCoreLog.d("分享取消");
                    callBackResult.put("code", 2);
                    callBackResult.put("msg", "分享取消");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
        }
    };

    /**
     * For the five listed platforms, sends code 1 before the share screen opens, and this is the
     * only result the caller gets for them. Any other name, including null, sends nothing.
     */
    public void setCallBack(String platformName) {
        try {
            if ("Wechat".equals(platformName) || "WechatMoments".equals(platformName)
                    || "WechatFavorite".equals(platformName) || "QQ".equals(platformName)
                    || "QZone".equals(platformName)) {
                callBackResult.put("code", 1);
                callBackResult.put("msg", "分享成功");
                listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void isShareNeedRequesetPermission() {
        // Runtime permission checks apply only from API 23. Below that, permissions are granted at
        // install time and sharing goes ahead directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断主页面是否有写入权限
            boolean isWritePermissionAllow = MobShareModule.getInstance().getActivity()
                    .checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED ? true : false;

            if (!isWritePermissionAllow) {
                Intent intent = new Intent();
                intent.setClass(MobShareModule.getInstance().getActivity(), PermissionActivity.class);
                // 5917 serves two purposes. As the REQUEST extra, it makes PermissionActivity ask
                // for WRITE_EXTERNAL_STORAGE alone. As the request code, it is the case
                // onActivityResult handles.
                intent.putExtra("REQUEST", 5917);
                MobShareModule.getInstance().getActivity().startActivityForResult(intent,
                        5917);
            } else {
                dealShare();
            }
        } else {
            dealShare();
        }
    }

    /**
     * Continues a request that was parked for the permission screen. Request codes other than 5917
     * are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ///权限申请回调
        switch (requestCode) {
            case 5917:
                // PermissionActivity returns its request code as the result code, so a match means
                // a reply from it. If the screen was dismissed or returned no data, sharing does
                // not happen and the listener is not called.
                if (resultCode == requestCode && data != null) {
                    // A missing "RESULT" reads as 10. Only 11 means granted, but the share goes
                    // ahead in both cases.
                    int result = data.getIntExtra("RESULT", 10);
                    if (result != 11) {
                        BCoreLog.d("用户拒绝存储权限授权，仍可以分享，可能会导致图片分享不出去");
                    }
                    dealShare();
                } else {
                    //异常，用户终止授权了
                    BCoreLog.d("权限申请异常，缺少sd卡权限");
                }
                break;
        }
    }

    /**
     * Builds and shows the share screen for the stored map. Any exception during setup becomes a
     * code 3 result.
     */
    private void dealShare() {
        BCoreLog.d("enter map:" + map);
        try {
            OnekeyShare oks = new OnekeyShare();
            String platform = StringUtil.toString(map.get("platform"));
            String title = StringUtil.toString(map.get("title"));
            String titleUrl = StringUtil.toString(map.get("titleUrl"));
            final String content = StringUtil.toString(map.get("content"));
            String images = StringUtil.toString(map.get("images"));
            final String url = StringUtil.toString(map.get("url"));
            final String videoUrl = StringUtil.toString(map.get("videoUrl"));
            BCoreLog.d("platform=" + platform + ";title=" + title +";titleUrl="+ titleUrl +";content=" + content +
                    ";images=" + images +
                    ";url=" + url + ";videoUrl=" + videoUrl);

            // Must run before the Facebook check below and the client check further down, because
            // both read the platformName it sets.
            setPlatform(platform, oks);
            oks.disableSSOWhenAuthorize();
            if (TextUtils.isEmpty(title)) {
                BCoreLog.d("分享标题为空");
            } else {
                oks.setTitle(title);
            }
            // text是分享文本，Facebook以话题标签方式传入
            if (TextUtils.isEmpty(content)) {
                BCoreLog.d("分享内容为空");
            } else {
                // For Facebook, content is passed as a hashtag instead of text. For example, code
                // "7" leads here, while code "2" takes the setText branch.
                if("Facebook".equals(platformName)){
                    oks.setHashtag(content);
                }else {
                    oks.setText(content);
                }
            }
            if (TextUtils.isEmpty(titleUrl)) {
                BCoreLog.d("titleUrl为空");
            } else {
                oks.setTitleUrl(titleUrl);
            }
            if (!TextUtils.isEmpty(images)) {
                // The "http" prefix also matches "https", so both go out as an image URL. Any
                // other non-empty value is treated as a local file path.
                if (images.startsWith("http")) {
                    oks.setImageUrl(images);
                } else {
                    oks.setImagePath(images);
                }
            } else {
                BCoreLog.d("分享图片地址为空");
            }

            if (!TextUtils.isEmpty(url)) {
                oks.setUrl(url);
            }else {
                BCoreLog.d("分享url为空");
            }
            // A video share is sent without showing the editing screen.
            if (!TextUtils.isEmpty(videoUrl)) {
                BCoreLog.d("setSilent===");
                oks.setSilent(true);
            }
            // Runs per platform as the share is sent. With a video, the share type becomes video:
            // Facebook gets a file Uri built from videoUrl, and other platforms get videoUrl as a
            // file path, so videoUrl is treated as a local path in both cases. With no video and
            // empty content, the share type becomes image.
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    BCoreLog.d("platform=====" + platform.getName());
                    if (!TextUtils.isEmpty(videoUrl)) {
                        paramsToShare.setShareType(Platform.SHARE_VIDEO);
                        //Facebook需要传入视频Uri
                        if ("Facebook".equals(platform.getName())) {
                            paramsToShare.setVideoUri(Uri.fromFile(new File(videoUrl)));
                        } else {
                            paramsToShare.setFilePath(videoUrl);
                        }
                    }else {
                        BCoreLog.d("视频地址为空");
                        if(TextUtils.isEmpty(content)){
                            paramsToShare.setShareType(Platform.SHARE_IMAGE);
                        }
                    }
                    BCoreLog.d("分享参数=====" + paramsToShare.toMap().toString());
                }
            });
            // The client check runs only when a known platform code was given. With no platform,
            // the screen shows without the check.
            if (!TextUtils.isEmpty(platformName)) {
                Platform pf = ShareSDK.getPlatform(platformName);
                if("Twitter".equals(platformName)){
                    // For Twitter, presence is decided by whether this package is installed, not
                    // by ShareSDK's isClientValid.
                    isClientValid = checkPackage("com.twitter.android");
                }else {
                    isClientValid = pf.isClientValid();
                }
                BCoreLog.d("isClientValid====" + isClientValid);
                // Sends code 4 and returns before the listener is attached and the screen is
                // shown. The false flag also keeps the shared callbacks silent.
                if (!isClientValid) {
                    callBackResult.put("code", 4);
                    callBackResult.put("msg", "目前您的客户端版本过低或未安装，需要升级或安装才能使用");
                    listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
                    return;
                }
            }
            // Runs before show, so the five listed platforms report success before the share
            // screen appears.
            setCallBack(platformName);
            // 启动分享GUI
            oks.setCallback(callback);
            oks.show(MobShareModule.getInstance().getActivity());
        } catch (Exception e) {
            // Covers setup failures such as a null map from mobShare. The message is prefixed with
            // "参数错误:".
            e.printStackTrace();
            BCoreLog.d("参数异常:" + e.toString());
            try {
                callBackResult.put("code", 3);
                callBackResult.put("msg", "参数错误:" + e.toString());
                listener.onModule("mobsharesdk", "mobShare", callBackResult.toString());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * Maps the caller's codes "1" to "13" to ShareSDK platform names. An empty or unknown code
     * clears platformName and sets no OnekeyShare platform.
     */
    private void setPlatform(String platform, OnekeyShare oks) {
        // Reset first so the previous request's platform cannot carry over when this code is empty
        // or unknown.
        platformName = null;
        if (!TextUtils.isEmpty(platform)) {
            // Codes are matched as exact strings, so a value like "02" or " 2" matches no case and
            // leaves platformName null.
            switch (platform) {
                case "1":
                    //                sina  1
                    platformName = "SinaWeibo";
                    oks.setPlatform("SinaWeibo");
                    break;
                case "2":
                    //                微信好友  2
                    platformName = "Wechat";
                    oks.setPlatform("Wechat");
                    break;
                case "3":
                    //                微信朋友圈  3
                    platformName = "WechatMoments";
                    oks.setPlatform("WechatMoments");
                    break;
                case "4":
                    //                微信收藏      4
                    platformName = "WechatFavorite";
                    oks.setPlatform("WechatFavorite");
                    break;
                case "5":
                    //                QQ好友       5
                    platformName = "QQ";
                    oks.setPlatform("QQ");
                    break;
                case "6":
                    //                QQ空间        6
                    platformName = "QZone";
                    oks.setPlatform("QZone");
                    break;
                case "7":
                    //                Facebook         7
                    platformName = "Facebook";
                    oks.setPlatform("Facebook");
                    break;
                case "8":
                    //                Instagram        8
                    platformName = "Instagram";
                    oks.setPlatform("Instagram");
                    break;
                case "9":
                    //                KakaoTalk        9
                    platformName = "KakaoTalk";
                    oks.setPlatform("KakaoTalk");
                    break;
                case "10":
                    //                KakaoStory        10
                    platformName = "KakaoStory";
                    oks.setPlatform("KakaoStory");
                    break;
                case "11":
                    //                Line      11
                    platformName = "Line";
                    oks.setPlatform("Line");
                    break;
                case "12":
                    //                Twitter        12
                    platformName = "Twitter";
                    oks.setPlatform("Twitter");
                    break;
                case "13":
                    //                VK      13
                    platformName = "VKontakte";
                    oks.setPlatform("VKontakte");
                    break;
            }
        }
    }


    /**
     * 检查包是否存在
     */
    public boolean checkPackage(String packageName) {
        boolean isInstalled = false;
        // A null or empty name counts as not installed, without querying the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, and the
            // catch below turns that into false. The GET_UNINSTALLED_PACKAGES flag also matches
            // packages that were uninstalled but kept their data.
            MobShareModule.getInstance().getActivity().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (Exception e) {
            e.printStackTrace();
            isInstalled = false;
        }
        return isInstalled;
    }

}
