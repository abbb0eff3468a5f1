package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PendingIntentFactory {

    /**
     * The flags are adjusted for the intent before the PendingIntent is created.
     */
    public static PendingIntent create(Context context, int requestCode, Intent intent, int flags) {
        return PunishMorningNoticeTask.PendingIntentApi.create(context, requestCode, intent, PendingIntentFlags.adjustFlags(intent, flags));
    }
}
