package app.core;

import android.app.Activity;
import android.view.View;

/**
 * Sizes of an activity's window.
 */
public class WindowUtil {

    /**
     * Width of the activity's content area (narrower than the screen when a tablet centers it).
     */
    public static int getContentWidth(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content != null && content.getWidth() > 0) {
            return content.getWidth();
        }
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
