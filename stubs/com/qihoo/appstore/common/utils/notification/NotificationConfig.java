package com.qihoo.appstore.common.utils.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.core.NotificationStyle;

/**
 * Stand-in for the Qihoo 360 update SDK's NotificationConfig (not served by any registry): the
 * parts of a notification to build; infos holds the lines of a grouped notification.
 */
public class NotificationConfig {
    public Context context;
    public String channelId;
    public int notificationId;
    public int smallIcon;
    public Bitmap largeIcon;
    public CharSequence title;
    public CharSequence content;
    public CharSequence ticker;
    public long when;
    public boolean autoCancel;
    public boolean ongoing;
    public int priority;
    public Uri sound;
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;
    public Bundle extras;
    public List infos = new ArrayList();
    public NotificationStyle style;
}
