/*
 * Returns the insets taken up by a window's tappable elements.
 */
package app.core;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class WindowInsetsHelper2 {
  public static Insets getTappableInsets(WindowInsets insets){
    return insets.getTappableElementInsets();
  }
}
