/*
 * Supplies a shortcut description for the implementing type.
 */
package app.core;

import com.pl.getaway.shortcut_lib.ShortcutInfo2;

public interface ShortcutProvider {
    ShortcutInfo2 getShortcut();
}
