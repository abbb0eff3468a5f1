/*
 * Supplies the title, message and button texts for the help dialog shown from the strength
 * options, and on cancel opens CommonProblemActivity at a help page. It reaches the activity
 * through the ModeOptionClickListener it wraps, via that listener's PunishStrickDialogBuilder.
 */
package com.pl.getaway.util;

import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

public class HelpDialogItem extends DialogUtil.EmptyDialogCallback {
    private final ModeOptionClickListener outer;

    public HelpDialogItem(ModeOptionClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onCancel() {
        CommonProblemActivity.startWithJumpUrl(outer.outer.activity, "https://docs.example/help/strength");
    }

    @Override
    public String getPositiveText() {
        // The positive text is read through the builder's activity, while the other texts come
        // from the application context.
        return outer.outer.activity.getString(R.string.confirm_known);
    }

    @Override
    public String getNeutralText() {
        return GetAwayApplication.getAppContext().getString(R.string.dialog_util_video_description);
    }

    @Override
    public String getTitle() {
        return GetAwayApplication.getAppContext().getString(R.string.dialog_util_customize_lock_machine_strength_title);
    }

    @Override
    public String getMessage() {
        return GetAwayApplication.getAppContext().getString(R.string.dialog_util_follow_global_setting_hint);
    }
}
