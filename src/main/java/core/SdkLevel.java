package core;

import android.os.Build;

/**
 * The Android versions the notification listener's features need.
 */
public final class SdkLevel {
    public static final boolean sdkAtLeast19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private SdkLevel() {
    }
}
