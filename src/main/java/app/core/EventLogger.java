package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pl.getaway.component.GetAwayApplication;

/**
 * Tells the user about something the app did on its own (paused for a call, locked the screen
 * after the home key...): a notification saying what happened and, for the resource forms, the
 * setting that made it happen. Each such event is also logged.
 */
public final class EventLogger {
    private static final String TAG = "EventLogger";
    private static final String CHANNEL = "automatic_action";

    private EventLogger() {
    }

    /**
     * Shows the text as an automatic-action notice; the key names the event in the log.
     */
    public static void log(String key, String content) {
        AppLog.info(TAG, key + " " + content);
        Context context = GetAwayApplication.getInstance();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(com.pl.getaway.getaway.R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(com.pl.getaway.getaway.R.string.app_name))
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true);
        try {
            manager.notify(key, key.hashCode(), builder.build());
        } catch (SecurityException e) {
            AppLog.warn(TAG, "notification not allowed", e);
        }
    }

    /**
     * An automatic action and the setting behind it, both string resources.
     */
    public static void log(int actionRes, int reasonRes) {
        AppLog.info(TAG, GetAwayApplication.getInstance().getString(actionRes));
        NoticeUtil.showAutomaticAction(actionRes, reasonRes);
    }

    public static void logPause(int actionRes, int reasonRes) {
        log(actionRes, reasonRes);
    }

    public static void showPauseTip(int actionRes, int reasonRes) {
        log(actionRes, reasonRes);
    }

    public static void recordAction(int actionRes, int reasonRes) {
        log(actionRes, reasonRes);
    }

    public static void showNotice(int actionRes, int reasonRes) {
        log(actionRes, reasonRes);
    }
}
