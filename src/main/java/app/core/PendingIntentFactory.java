package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PendingIntentFactory {

    /**
     * The flags are adjusted for the intent before the PendingIntent is created.
     */
    public static PendingIntent create(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.adjustFlags(intent, flags));
    }

    /**
     * Opens the system page where the package (this app when null) may be allowed to draw over
     * other apps.
     */
    public static PendingIntent createSettingsIntent(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + (packageName == null ? context.getPackageName() : packageName)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return create(context, 1111102, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
