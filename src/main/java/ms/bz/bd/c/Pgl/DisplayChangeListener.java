/*
 * Keeps the DisplayInfo singleton in step with the attached displays. On each add or remove event
 * it re-reads every display from the DisplayManager and rebuilds the display and support strings.
 * It then stores the display count and stamps the event time in seconds. Change events are
 * ignored. Both handlers swallow any exception, so a failed read leaves the previous DisplayInfo
 * values in place.
 */
package ms.bz.bd.c.Pgl;

import android.annotation.SuppressLint;
import android.hardware.display.DisplayManager;
import android.hardware.display.DisplayManager.DisplayListener;
import android.text.TextUtils;
import android.view.Display;

@SuppressLint("NewApi")
public final class DisplayChangeListener implements DisplayListener {

    private DisplayManager displayManager;

    public DisplayChangeListener(DisplayManager displayManager) {
        this.displayManager = displayManager;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
        try {
            Display[] displays = displayManager.getDisplays();
            int displayCount = displays.length;
            // An empty display list leaves DisplayInfo untouched rather than recording a count of
            // zero.
            if (displayCount > 0) {
                DisplayInfo instance = DisplayInfo.getInstance();
                String displayStr = DisplayInfo.buildDisplayString(displays);
                String displaySupStr = DisplayInfo.buildDisplaySupportString(displays);
                instance.setDisplayCount(displayCount);
                // Empty strings are not written, so the last non-empty value is kept.
                if (!TextUtils.isEmpty(displayStr)) {
                    instance.setDisplayString(displayStr);
                }
                if (!TextUtils.isEmpty(displaySupStr)) {
                    instance.setDisplaySupportString(displaySupStr);
                }
                // Milliseconds divided by 1000 give whole epoch seconds, e.g. 1700000000123
                // becomes 1700000000.
                instance.setLastAddedTime(System.currentTimeMillis() / 1000);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public final void onDisplayChanged(int displayId) {
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
        try {
            Display[] displays = displayManager.getDisplays();
            int displayCount = displays.length;
            // Same refresh as onDisplayAdded, except that the timestamp goes to the removal field
            // instead of the added field.
            if (displayCount > 0) {
                DisplayInfo instance = DisplayInfo.getInstance();
                String displayStr = DisplayInfo.buildDisplayString(displays);
                String displaySupStr = DisplayInfo.buildDisplaySupportString(displays);
                instance.setDisplayCount(displayCount);
                if (!TextUtils.isEmpty(displayStr)) {
                    instance.setDisplayString(displayStr);
                }
                if (!TextUtils.isEmpty(displaySupStr)) {
                    instance.setDisplaySupportString(displaySupStr);
                }
                instance.setLastRemovedTime(System.currentTimeMillis() / 1000);
            }
        } catch (Exception e) {

        }
    }
}
