package com.pl.getaway.shortcut_lib;

import android.content.Context;

import androidx.core.content.pm.ShortcutInfoCompat;

/**
 * A way of putting a home-screen shortcut on the launcher: ShortcutUtils builds the shortcut and
 * hands it to the one its caller supplies (through ShortcutProvider).
 */
public interface ShortcutInfo2 {

    /** Asks the launcher to pin the shortcut; false when the launcher cannot take it. */
    boolean requestPin(Context context, ShortcutInfoCompat shortcut);
}
