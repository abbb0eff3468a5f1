/*
 * Asks a ShortcutManager for a shortcut's result intent, passing the ShortcutInfo straight
 * through.
 */
package app.core;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class ShortcutIntents {

  public static Intent createResultIntent(
      ShortcutManager manager, ShortcutInfo shortcut) {
    return manager.createShortcutResultIntent(shortcut);
  }
}
