package com.meizu.cloud.pushsdk.notification.model;

/**
 * Stand-in for the Meizu push SDK's AppIconSetting (not served by any registry): whether a push
 * message uses the default large icon, or the address of its own.
 */
public class AppIconSetting {
    private boolean defaultLargeIcon = true;
    private String largeIconUrl;

    public boolean isDefaultLargeIcon() {
        return defaultLargeIcon;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }
}
