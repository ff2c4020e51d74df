/*
 * Stand-in for ShareSDK's entry point (see Platform): gives the platform of a name, with the
 * package of its app.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, String> PACKAGES = new HashMap<>();

    static {
        PACKAGES.put("SinaWeibo", "com.sina.weibo");
        PACKAGES.put("Wechat", "com.tencent.mm");
        PACKAGES.put("WechatMoments", "com.tencent.mm");
        PACKAGES.put("WechatFavorite", "com.tencent.mm");
        PACKAGES.put("QQ", "com.tencent.mobileqq");
        PACKAGES.put("QZone", "com.tencent.mobileqq");
        PACKAGES.put("Facebook", "com.facebook.katana");
        PACKAGES.put("Instagram", "com.instagram.android");
        PACKAGES.put("KakaoTalk", "com.kakao.talk");
        PACKAGES.put("KakaoStory", "com.kakao.story");
        PACKAGES.put("Line", "jp.naver.line.android");
        PACKAGES.put("Twitter", "com.twitter.android");
        PACKAGES.put("VKontakte", "com.vkontakte.android");
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static String packageOf(String name) {
        return PACKAGES.get(name);
    }
}
