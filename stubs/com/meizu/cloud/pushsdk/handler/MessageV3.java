package com.meizu.cloud.pushsdk.handler;

import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;

/**
 * Stand-in for the Meizu push SDK's MessageV3 (not served by any registry): one received push
 * message. The push SDK delivers nothing, so none is ever made.
 */
public class MessageV3 {
    private String title;
    private String content;
    private String uploadDataPackageName;
    private AppIconSetting mAppIconSetting;
    private NotificationStyle mNotificationStyle;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public AppIconSetting getmAppIconSetting() {
        return mAppIconSetting;
    }

    public NotificationStyle getmNotificationStyle() {
        return mNotificationStyle;
    }
}
