/*
 * Refreshes the exit guide's negative button on the main thread. Within five seconds of openTime
 * it uses the secondary text color and shows the whole seconds left, truncated: 2300 ms after
 * opening gives (5000 - 2300) / 1000 = 2, so (2s). After that the suffix is dropped and the accent
 * color shows the button now works.
 */
package com.pl.getaway.component.Activity.listgroup;

import com.pl.getaway.getaway.R;

import app.core.TimeUtil;

public class ExitGuideCountdownUpdater implements Runnable {
    public final ExitGuideCountdownTask task;

    public ExitGuideCountdownUpdater(ExitGuideCountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        long now = TimeUtil.now();
        ExitGuideDialogBuilder builder = task.builder;
        if (now - builder.openTime < 5000L) {
            ExitGuideDialogBuilder.getDialog(builder).negativeActionTextColor(task.builder.activity.getResources().getColor(R.color.secondary_text));
            ExitGuideDialogBuilder.getDialog(task.builder).negativeAction(task.builder.activity.getString(R.string.base_list_group_activity_do_not_notice) + "(" + (task.builder.openTime + 5000L - TimeUtil.now()) / 1000L + "s)");
        } else {
            ExitGuideDialogBuilder.getDialog(builder).negativeAction(task.builder.activity.getString(R.string.base_list_group_activity_do_not_notice));
            ExitGuideDialogBuilder.getDialog(task.builder).negativeActionTextColor(task.builder.activity.getResources().getColor(R.color.colorAccent));
        }
    }
}
