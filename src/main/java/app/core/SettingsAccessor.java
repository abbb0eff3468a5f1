/*
 * Static shortcuts that get the SettingsStore instance for a context and return its enabled flag
 * or its primary value.
 */
package app.core;

import android.content.Context;

public class SettingsAccessor {
    public static boolean isEnabled(Context context) {
        return SettingsStore.getInstance(context).isEnabled();
    }

    public static String getPrimaryValue(Context context) {
        return SettingsStore.getInstance(context).getPrimaryValue();
    }
}
