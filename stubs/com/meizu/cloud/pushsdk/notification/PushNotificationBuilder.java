package com.meizu.cloud.pushsdk.notification;

/**
 * Stand-in for the Meizu push SDK's PushNotificationBuilder (not served by any registry): the app's
 * settings for push notifications; 0 means no large-icon resource.
 */
public class PushNotificationBuilder {
    private int mLargIcon;

    public int getmLargIcon() {
        return mLargIcon;
    }
}
