package com.pl.getaway.component.Activity;

import app.core.AppState;
import app.core.PreferenceUtil;

/**
 * Helpers about the app's own activities and their tasks.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /**
     * The app's tasks are left in recents: the user has not turned on hiding them
     * (both_tag_hide_activity_task, read with the same default as the launcher choice in AppState).
     */
    public static boolean isTaskHidingSkipped() {
        return !PreferenceUtil.getBoolean("both_tag_hide_activity_task", AppState.isFeatureDisabled());
    }
}
