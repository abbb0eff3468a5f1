/*
 * A static wrapper that returns whether the given caption style defines a window color.
 */
package app.core;

import android.view.accessibility.CaptioningManager;

public final class CaptionStyleUtils {
  public static boolean hasWindowColor(CaptioningManager.CaptionStyle captionStyle) {
    return captionStyle.hasWindowColor();
  }
}
