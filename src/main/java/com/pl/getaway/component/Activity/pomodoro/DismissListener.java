/*
 * Closes the one-off task dialog when its hour-minute picker reports a result. The picked hour and
 * minute are ignored here, because the wheel listeners on the same builder already store them.
 */
package com.pl.getaway.component.Activity.pomodoro;

import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.HourMinTimePickerSmall;

public class DismissListener implements HourMinTimePickerSmall.OnResultListener {
    public final PomodoroAddActivity$11 parent;
    public final Dialog dialog;

    public DismissListener(PomodoroAddActivity$11 parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int hour, int minute) {
        dialog.dismiss();
    }
}
