package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pl.getaway.getaway.R;

/**
 * The notification form of {@link ActionDialog#show}: a notice in the "getaway_other" channel
 * with a title, a message and up to three buttons (an empty text leaves the button out). A button
 * with an action sends it as a broadcast to this app; one without opens the content intent, as
 * tapping the notice does. Used where no dialog can be shown, e.g. when the app may not draw over
 * other apps. A later notice with the same title replaces it.
 */
public final class NoticeHelper {
    private NoticeHelper() {
    }

    public static void show(Context context, String title, String message, String positiveText,
                            String negativeText, String neutralText, String positiveAction,
                            String negativeAction, String neutralAction, PendingIntent contentIntent) {
        int id = TextUtils.isEmpty(title) ? 0 : title.hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "getaway_other")
                .setSmallIcon(R.drawable.logo_without_bg)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        String[] texts = {positiveText, negativeText, neutralText};
        String[] actions = {positiveAction, negativeAction, neutralAction};
        for (int i = 0; i < texts.length; i++) {
            if (TextUtils.isEmpty(texts[i])) {
                continue;
            }
            PendingIntent intent = contentIntent;
            if (!TextUtils.isEmpty(actions[i])) {
                Intent broadcast = new Intent(actions[i]).setPackage(context.getPackageName());
                intent = PendingIntent.getBroadcast(context, id + i, broadcast,
                        PendingIntentFlags.adjust(broadcast, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            builder.addAction(0, texts[i], intent);
        }
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (SecurityException e) {
            // Without the notification permission the notice is dropped.
            AppLog.error("NoticeHelper", "show " + e);
        }
    }
}
