/*
 * Fills a caller-supplied Region with an accessibility window's screen region, so the caller owns
 * and can reuse the Region object.
 */
package app.core;

import android.graphics.Region;
import android.view.accessibility.AccessibilityWindowInfo;

public final class AccessibilityWindowUtil {

    public static void fillWindowRegion(AccessibilityWindowInfo windowInfo, Region regionToFill) {
        windowInfo.getRegionInScreen(regionToFill);
    }
}
