package app.core;

import android.app.NotificationChannel;
import android.service.notification.NotificationListenerService;

/**
 * Reads a notification's ranking.
 */
public final class RankingUtil {
    private RankingUtil() {
    }

    /**
     * The channel the notification was posted to (Android 8 and later).
     */
    public static NotificationChannel getChannel(NotificationListenerService.Ranking ranking) {
        return ranking.getChannel();
    }
}
