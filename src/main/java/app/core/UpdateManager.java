package app.core;

import android.content.Context;

import com.pl.getaway.getaway.R;

/**
 * Checks for a newer version of the app. This build has no update server, so a check never finds
 * one: it records when it ran, and a check the user asked for says the app is up to date.
 */
public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
    private static final String KEY_LAST_CHECK = "main_tag_last_check_update_time";

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** Takes the context and the colour of the update screens; with no update ever found, no screen uses them. */
    public void init(Context context, int themeColor) {
    }

    /** Checks only when the last check is older than intervalMillis; quiet unless showResult. */
    public void checkUpdateIfDue(String packageName, boolean showResult, long intervalMillis) {
        if (TimeUtil.now() - PreferenceUtil.getLong(KEY_LAST_CHECK, 0L) < intervalMillis) {
            return;
        }
        check(packageName, showResult);
    }

    /** Checks at once and tells the user the result. */
    public void checkUpdateNow(String packageName) {
        check(packageName, true);
    }

    private void check(String packageName, boolean showResult) {
        PreferenceUtil.putLong(KEY_LAST_CHECK, TimeUtil.now());
        if (showResult) {
            ToastUtil.show(R.string.update_already_latest_version);
        }
    }
}
