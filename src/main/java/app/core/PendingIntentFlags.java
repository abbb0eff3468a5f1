package app.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

/**
 * Completes the flags of a PendingIntent for the running Android version: from Android 6 a
 * pending intent that does not ask to be mutable is made immutable (Android 12 requires one of
 * the two).
 */
public final class PendingIntentFlags {
    private PendingIntentFlags() {
    }

    public static int adjust(Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (flags & (PendingIntent.FLAG_IMMUTABLE | mutableFlag())) == 0) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    public static int adjustFlags(Intent intent, int flags) {
        return adjust(intent, flags);
    }

    public static int withFlags(Intent intent, int flags) {
        return adjust(intent, flags);
    }

    public static int resolve(Intent intent, int flags) {
        return adjust(intent, flags);
    }

    private static int mutableFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
    }
}
