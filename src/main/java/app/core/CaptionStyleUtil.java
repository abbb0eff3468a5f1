/*
 * Calls the deprecated CaptionStyle.hasEdgeColor, keeping its deprecation suppression in this one
 * helper.
 */
package app.core;

import android.view.accessibility.CaptioningManager.CaptionStyle;

public final class CaptionStyleUtil {

    @SuppressWarnings("deprecation")
    public static boolean hasEdgeColor(CaptionStyle s) {
        return s.hasEdgeColor();
    }
}
