/*
 * Receives the duration picker's result, turns it into total seconds and hands it to the
 * punish-type builder. Cancelling or scrolling the wheels does nothing, so the rules stay
 * unchanged unless a result arrives.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import com.pl.getaway.view.ThreeWheelPicker;

public class WheelPickListenerImpl implements ThreeWheelPicker.WheelPickerListener {
    public final PunishTypeDialogBuilder parent;

    public WheelPickListenerImpl(PunishTypeDialogBuilder parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int hour, int minute, int second) {
        // Converts to seconds: 1 h 2 min 30 s becomes 3600 + 120 + 30 = 3750.
        PunishTypeDialogBuilder.applyPunishDuration(parent, hour * 3600 + minute * 60 + second);
    }


    @Override
    public void onValueChanged(int hour, int minute, int second) {
    }

    @Override
    public void onCancel() {
    }
}
