package com.umeng.socialize.bean;

import java.util.Locale;

/**
 * Stand-in for Umeng share's SHARE_MEDIA (share-core is not served by any registry): the platforms
 * a share or a sign-in can go to; MORE stands for the system share sheet.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA,
    ALIPAY,
    DINGTALK,
    FACEBOOK,
    FACEBOOK_MESSAGER,
    TWITTER,
    INSTAGRAM,
    PINTEREST,
    WHATSAPP,
    LINE,
    MORE;

    /**
     * Short lower-case name of the platform, e.g. "weixin_circle".
     */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
