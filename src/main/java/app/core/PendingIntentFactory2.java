package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PendingIntentFactory2 {
    /**
     * The flags are passed through PendingIntentFlags.adjust with the intent before the PendingIntent is
     * built.
     */
    public static PendingIntent create(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntentFactory.create(context,
                requestCode,
                intent,
                PendingIntentFlags.adjust(intent, flags));
    }
}
