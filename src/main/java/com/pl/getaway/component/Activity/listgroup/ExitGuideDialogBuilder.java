/*
 * Builds the exit guide dialog and ties it to its countdown. onBuildDone keeps the built dialog
 * and starts the repeating timer, and onDismiss cancels it. The positive button closes the
 * activity; the negative one works only after five seconds, then stores the do-not-notice
 * preference so later back presses leave directly, and closes the activity.
 */
package com.pl.getaway.component.Activity.listgroup;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;

import app.core.PreferenceUtil;
import app.core.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

class ExitGuideDialogBuilder extends SimpleDialog.Builder {

    public Dialog dialog;
    public final BaseListGroupActivity activity;
    /**
     * Taken when the builder is constructed, just before the dialog is shown; both the countdown
     * and the negative button measure from it.
     */
    public long openTime = TimeUtil.now();
    public Timer timer = new Timer("BaseListGroupActivity");
    // refreshes the "do not notice" countdown every 100 ms
    public TimerTask task = new ExitGuideCountdownTask(this);

    public ExitGuideDialogBuilder(BaseListGroupActivity baseListGroupActivity, int styleId) {
        super(styleId);
        activity = baseListGroupActivity;
    }

    public static Dialog getDialog(ExitGuideDialogBuilder builder) {
        return builder.dialog;
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper fragment) {
        // Clicks in the first five seconds are ignored and keep the dialog open.
        if (TimeUtil.now() - openTime > 5000L) {
            super.onNegativeActionClicked(fragment);
            PreferenceUtil.putBoolean("do_not_notice_when_exit_group_activity", Boolean.TRUE);
            activity.finish();
        }
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper fragment) {
        super.onPositiveActionClicked(fragment);
        activity.finish();
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        this.dialog = dialog;
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timer.schedule(this.task, 0L, 100L);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.timer.cancel();
        super.onDismiss(dialogInterface);
    }
}
