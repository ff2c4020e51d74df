/*
 * Stand-in for ShareSDK's share target (MobTech's ShareSDK, served by no registry): a platform is
 * its name and the package of its app; its client is valid when that app is installed.
 */
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import android.net.Uri;

import com.mob.MobSDK;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_VIDEO = 6;

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isClientValid() {
        String packageName = ShareSDK.packageOf(name);
        if (packageName == null) {
            return false;
        }
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void set(String key, Object value) {
            params.put(key, value);
        }

        public Object get(String key) {
            return params.get(key);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setVideoUri(Uri uri) {
            params.put("videoUri", uri);
        }

        public void setFilePath(String filePath) {
            params.put("filePath", filePath);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}
