package app.core;

import android.content.res.Configuration;

import com.pl.getaway.component.GetAwayApplication;

/**
 * Whether the system shows its surfaces (such as the notification shade) dark, and the text
 * colour that reads well on them then.
 */
public final class DarkModeUtil {
    /**
     * Notification text on a dark shade: white at 70% opacity (the light shade uses black at 70%).
     */
    public static final int darkModeTextColor = 0xB3FFFFFF;

    private DarkModeUtil() {
    }

    /**
     * Tells the callback, at once, whether the system is in night mode.
     */
    public static void checkDarkMode(ResultCallback3<Boolean> callback) {
        int uiMode = GetAwayApplication.getInstance().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        callback.onResult(uiMode == Configuration.UI_MODE_NIGHT_YES);
    }
}
