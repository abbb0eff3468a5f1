package com.meizu.cloud.pushsdk.notification.model;

/**
 * Stand-in for the Meizu push SDK's NotificationStyle (not served by any registry): the style
 * fields of a push message; the inner style is an {@code InnerStyleLayout} code.
 */
public class NotificationStyle {
    private int innerStyle;
    private String expandableText;
    private String expandableImageUrl;
    private String bannerImageUrl;

    public int getInnerStyle() {
        return innerStyle;
    }

    public String getExpandableText() {
        return expandableText;
    }

    public String getExpandableImageUrl() {
        return expandableImageUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }
}
