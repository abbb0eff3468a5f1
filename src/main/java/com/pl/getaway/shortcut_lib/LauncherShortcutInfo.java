package com.pl.getaway.shortcut_lib;

import android.content.Context;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Pins a shortcut through the launcher's own pin request (ShortcutManager on Android 8 and later,
 * the install-shortcut broadcast before), which the launcher confirms with the user.
 */
public class LauncherShortcutInfo implements ShortcutInfo2 {

    @Override
    public boolean requestPin(Context context, ShortcutInfoCompat shortcut) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
