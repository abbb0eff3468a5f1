/*
 * Mirrors the hour listener for the minute wheel. Each scrolling or settled event writes the wheel
 * index into the dialog's selected minute and rebuilds the checkbox label text.
 */
package com.pl.getaway.advice.challenge.setting;

import com.pl.wheelview.WheelView;

public class MinuteSelectListener implements WheelView.OnSelectListener {
    private final TimePickerDialogBuilder dialogBuilder;

    public MinuteSelectListener(TimePickerDialogBuilder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void onSelectEnd(int id, String item) {
        dialogBuilder.selectedMinute = id;
        dialogBuilder.updateTitle();
    }

    @Override
    public void onSelecting(int id, String item) {
        dialogBuilder.selectedMinute = id;
        dialogBuilder.updateTitle();
    }
}
