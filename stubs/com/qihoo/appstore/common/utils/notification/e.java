package com.qihoo.appstore.common.utils.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the Qihoo 360 update SDK's notification builder {@code e} (not served by any
 * registry): collects the parts of an update notification and builds it. The methods keep the SDK's
 * obfuscated names; each setter returns this builder.
 */
public class e {
    private final Notification.Builder builder;

    public e(Context context) {
        builder = new Notification.Builder(context);
    }

    /**
     * Time shown on the notification.
     */
    public e d(long when) {
        builder.setWhen(when);
        return this;
    }

    /**
     * Whether a tap removes the notification.
     */
    public e k(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /**
     * Small icon resource.
     */
    public e b(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /**
     * Whether the user cannot swipe the notification away.
     */
    public e g(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    /**
     * Whether an update of the notification stays silent.
     */
    public e j(boolean onlyAlertOnce) {
        builder.setOnlyAlertOnce(onlyAlertOnce);
        return this;
    }

    public e f(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public e i(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public e c(int max, int progress, boolean indeterminate) {
        builder.setProgress(max, progress, indeterminate);
        return this;
    }

    public e e(PendingIntent contentIntent) {
        builder.setContentIntent(contentIntent);
        return this;
    }

    /**
     * Builds the notification.
     */
    public Notification a() {
        return builder.build();
    }
}
