package com.pl.getaway.shortcut_lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.List;

import app.core.AppLog;
import app.core.ShortcutProvider;

/**
 * Puts home-screen shortcuts that open one of the app's screens: whether a shortcut with an id is
 * already pinned, and asking the launcher to pin a new one.
 */
public final class ShortcutUtils {
    private ShortcutUtils() {
    }

    /** What a shortcut shows and opens. */
    public static class ShortcutInfo {
        public String id;
        public CharSequence label;
        public int iconRes;
        public Intent intent;

        /**
         * The shortcut opens the activity of the package in a new task.
         */
        public void setLaunchActivity(Context context, String packageName, Class<? extends Activity> activity) {
            intent = new Intent(Intent.ACTION_MAIN)
                    .setComponent(new ComponentName(packageName, activity.getName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    public static boolean isShortcutExist(Context context, ShortcutInfo info) {
        try {
            List<ShortcutInfoCompat> pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED);
            for (ShortcutInfoCompat shortcut : pinned) {
                if (shortcut.getId().equals(info.id)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            AppLog.warn("ShortcutUtils", "pinned shortcuts unknown: " + e);
        }
        return false;
    }

    /**
     * Builds the shortcut and hands it to the way of pinning the provider gives; false when the
     * launcher cannot take it.
     */
    public static boolean addShortcut(Context context, ShortcutInfo info, ShortcutProvider provider) {
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, info.id)
                .setShortLabel(info.label)
                .setIcon(IconCompat.createWithResource(context, info.iconRes))
                .setIntent(info.intent)
                .build();
        return provider.getShortcut().requestPin(context, shortcut);
    }
}
