/*
 * Stand-in for ShareSDK's one-key share (MobTech's ShareSDK, served by no registry): show hands
 * the content to the platform's app (or, with no platform, to the app the user picks) with an
 * Android share intent and reports complete, or error when no app takes it. No edit page, no
 * authorization.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.io.File;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setSilent(boolean silent) {
    }

    public void setTitle(String title) {
        params.set("title", title);
    }

    public void setText(String text) {
        params.set("text", text);
    }

    public void setHashtag(String hashtag) {
        params.set("text", hashtag);
    }

    public void setTitleUrl(String titleUrl) {
        params.set("titleUrl", titleUrl);
    }

    public void setImageUrl(String imageUrl) {
        params.set("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.set("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.set("url", url);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform pf = ShareSDK.getPlatform(platform);
        if (customizeCallback != null) {
            customizeCallback.onShare(pf, params);
        }
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"text", "titleUrl", "imageUrl", "url"}) {
            if (params.get(key) != null) {
                text.append(text.length() > 0 ? "\n" : "").append(params.get(key));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, (String) params.get("title"));
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Object file = params.get("filePath") != null ? params.get("filePath") : params.get("imagePath");
        Uri stream = params.get("videoUri") != null ? (Uri) params.get("videoUri")
                : file != null ? Uri.fromFile(new File((String) file)) : null;
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.setType(Integer.valueOf(Platform.SHARE_VIDEO).equals(params.get("shareType")) ? "video/*" : "image/*");
        }
        if (!TextUtils.isEmpty(platform)) {
            intent.setPackage(ShareSDK.packageOf(platform));
        }
        try {
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                throw new IllegalStateException("no app takes the share");
            }
            Intent start = TextUtils.isEmpty(platform) ? Intent.createChooser(intent, (String) params.get("title")) : intent;
            if (!(context instanceof Activity)) {
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(start);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(pf, ACTION_SHARE, e);
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(pf, ACTION_SHARE, params.toMap());
        }
    }
}
