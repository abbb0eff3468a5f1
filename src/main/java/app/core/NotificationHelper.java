/*
 * Shows and removes one update-download notification, always under the same fixed id, so each new
 * post here replaces the previous one. showDownloadProgress turns byte counts into a percentage or
 * an indeterminate bar, and notifyDownloadFinished either cancels the notification or swaps in a
 * failure message. Both entry points catch every Throwable and only log it. The two show methods
 * fill an object of class e with what to display and post whatever its a() returns, skipping null.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class NotificationHelper {
    /**
     * Shared by every notify and cancel call here, so each post replaces the last and cancel
     * removes whichever is showing.
     */
    private static final int NOTIFICATION_ID_CHECK_UPDATE = 428344597;

    /**
     * Thin pass-through returning PendingIntent.getBroadcast for the given arguments.
     */
    public static PendingIntent createBroadcastIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * 显示下载通知(用于显示下载进度）
     */
    public static void showDownloadProgress(Context context, String msg, long total, long count) {
        try {
            String title = msg + "正在更新";
            String content = String.format("正在下载%s", TextUtils.isEmpty(msg) ? "" : msg);

            PendingIntent pendingIntent = createNullIntent(context);
            // The percentage uses float math: count 512 of total 2048 gives 512*100f/2048 = 25. A
            // zero or negative count or total falls to the indeterminate bar at 0.
            if (count > 0 && total > 0) {
                showProgressNotification(context, title, content, pendingIntent, (int) (count * 100f / total), 100, false);
            } else {
                showProgressNotification(context, title, content, pendingIntent, 0, 100, true);
            }
        } catch (Throwable e) {
            if (Logger2.errorEnabled) {
                Log.e("NotificationHelper", "notifyDownloadProgress", e);
            }
        }
    }

    /**
     * 通知下载结束(如果成功会取消通知)
     */
    public static void notifyDownloadFinished(Context context, String msg, boolean success) {
        try {
            // Success leaves nothing on screen; failure replaces the progress notification under
            // the same id with the failure text and no tap intent.
            if (success) {
                cancelNotification(context);
            } else {
                showNotification(context, TextUtils.isEmpty(msg) ? "" : msg, "更新失败", null);
            }
        } catch (Throwable e) {
            if (Logger2.errorEnabled) {
                Log.e("NotificationHelper", "notifyDownloadProgress", e);
            }
        }
    }

    /**
     * 取消通知
     */
    public static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) PrivacyHooker.getSystemService(context, Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID_CHECK_UPDATE);
    }

    /**
     * 显示进度通知
     */
    public static void showProgressNotification(Context context, String title,
                                                 String message, PendingIntent pendingIntent, int progress, int max,
                                                 boolean indeterminate) {
        NotificationManager nm = (NotificationManager) PrivacyHooker.getSystemService(context, Context.NOTIFICATION_SERVICE);

        com.qihoo.appstore.common.utils.notification.e notice = new com.qihoo.appstore.common.utils.notification.e(context);
        notice.d(System.currentTimeMillis()).k(false).b(context.getApplicationInfo().icon).g(true).j(true);

        if (!TextUtils.isEmpty(title)) {
            notice.f(title);
        }
        notice.c(max, progress, indeterminate);
        notice.e(pendingIntent);

        Notification notification = notice.a();

        // A null result posts nothing, so any earlier notification under this id stays until
        // cancelled.
        if (notification != null) {
            nm.notify(NOTIFICATION_ID_CHECK_UPDATE, notification);
        } else if (Logger2.errorEnabled) {
            Log.e("NotificationHelper", "Can not get Notification");
        }
    }

    /**
     * 显示通知消息
     */
    public static void showNotification(Context context, String title, String message, PendingIntent pendingIntent) {
        NotificationManager nm = (NotificationManager) PrivacyHooker.getSystemService(context, Context.NOTIFICATION_SERVICE);

        com.qihoo.appstore.common.utils.notification.e notice = new com.qihoo.appstore.common.utils.notification.e(context);
        notice.d(System.currentTimeMillis()).k(true).b(context.getApplicationInfo().icon);
        if (!TextUtils.isEmpty(title)) {
            notice.f(title);
        }
        if (!TextUtils.isEmpty(message)) {
            notice.i(message);
        }
        notice.e(pendingIntent);

        // Cancelled before a() runs, so the progress notification is gone even if a() then returns
        // null.
        nm.cancel(NOTIFICATION_ID_CHECK_UPDATE);

        Notification notification = notice.a();

        if (notification != null) {
            nm.notify(NOTIFICATION_ID_CHECK_UPDATE, notification);
        } else if (Logger2.errorEnabled) {
            Log.e("NotificationHelper", "Can not get Notification");
        }
    }

    /**
     * The current time cut to int is the request code, so calls at different milliseconds use
     * different codes; FLAG_UPDATE_CURRENT is passed along.
     */
    private static PendingIntent createNullIntent(Context context) {
        Intent intent = new Intent("com.qihoo.appstore.common.update.action_NULL");
        return PrivacyHooker.createPendingIntent(context, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
