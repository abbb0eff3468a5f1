package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for Umeng share's PlatformConfig (share-core is not served by any registry): keeps the
 * app's key for each platform and the file provider that image shares go through.
 */
public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> PLATFORMS = new EnumMap<>(SHARE_MEDIA.class);
    private static String wxFileProvider;
    private static String qqFileProvider;

    private PlatformConfig() {
    }

    /**
     * The settings of a platform, with empty keys when the app set none.
     */
    public static synchronized Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = PLATFORMS.get(media);
        if (platform == null) {
            platform = new Platform(media, "", "");
            PLATFORMS.put(media, platform);
        }
        return platform;
    }

    private static synchronized void set(SHARE_MEDIA media, String appId, String appKey) {
        PLATFORMS.put(media, new Platform(media, appId, appKey));
    }

    public static void setWeixin(String appId, String appSecret) {
        set(SHARE_MEDIA.WEIXIN, appId, appSecret);
        set(SHARE_MEDIA.WEIXIN_CIRCLE, appId, appSecret);
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setQQZone(String appId, String appKey) {
        set(SHARE_MEDIA.QQ, appId, appKey);
        set(SHARE_MEDIA.QZONE, appId, appKey);
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        set(SHARE_MEDIA.SINA, appKey, appSecret);
    }

    public static void setAlipay(String appId) {
        set(SHARE_MEDIA.ALIPAY, appId, "");
    }

    public static void setDing(String appKey) {
        set(SHARE_MEDIA.DINGTALK, appKey, "");
    }

    public static void setPinterest(String appId) {
        set(SHARE_MEDIA.PINTEREST, appId, "");
    }

    /**
     * One platform's settings.
     */
    public static class Platform {
        private final SHARE_MEDIA media;
        public final String appId;
        public final String appKey;

        Platform(SHARE_MEDIA media, String appId, String appKey) {
            this.media = media;
            this.appId = appId;
            this.appKey = appKey;
        }

        public SHARE_MEDIA getName() {
            return media;
        }
    }
}
