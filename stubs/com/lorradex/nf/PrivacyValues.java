package com.lorradex.nf;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for PrivacyValues of the com.lorradex.nf privacy SDK (not served by any registry): reads
 * the system values that PrivacyHooker guards, straight from the system.
 */
class PrivacyValues {
    private PrivacyValues() {
    }

    /**
     * The hardware serial, or Build.UNKNOWN when the app may not read it.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    static String getSerial() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Build.SERIAL;
        }
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }

    static String getSettingsString(ContentResolver contentResolver, String name) {
        return Settings.Secure.getString(contentResolver, name);
    }
}
