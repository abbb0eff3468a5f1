/*
 * Ties the picker to the reminder checkbox: the picker is shown only while the box is checked and
 * is removed from layout (GONE) otherwise, and the checkbox label is rebuilt on each change.
 */
package com.pl.getaway.advice.challenge.setting;

import android.view.View;
import android.widget.CompoundButton;

public class VisibilityCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final TimePickerDialogBuilder dialogBuilder;

    public VisibilityCheckListener(TimePickerDialogBuilder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dialogBuilder.timePicker.setVisibility(View.VISIBLE);
        } else {
            dialogBuilder.timePicker.setVisibility(View.GONE);
        }
        dialogBuilder.updateTitle();
    }
}
