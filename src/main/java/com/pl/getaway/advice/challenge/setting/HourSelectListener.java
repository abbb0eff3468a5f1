/*
 * Keeps the time dialog's hour in step with the hour wheel. It stores the wheel's selected index
 * as the hour both while the wheel scrolls and when it stops, then rebuilds the checkbox label.
 */
package com.pl.getaway.advice.challenge.setting;

import com.pl.wheelview.WheelView;

public class HourSelectListener implements WheelView.OnSelectListener {
    private final TimePickerDialogBuilder dialogBuilder;

    public HourSelectListener(TimePickerDialogBuilder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void onSelectEnd(int id, String item) {
        dialogBuilder.selectedHour = id;
        dialogBuilder.updateTitle();
    }

    @Override
    public void onSelecting(int id, String item) {
        dialogBuilder.selectedHour = id;
        dialogBuilder.updateTitle();
    }
}
