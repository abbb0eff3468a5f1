/*
 * Receives the duration picked for a timed lock and converts it to seconds. It stores the result
 * as the item's punishType only if the adapter allows the change; the other picker callbacks do
 * nothing.
 */
package com.pl.getaway.component.fragment.labs.page;

import com.pl.getaway.view.ThreeWheelPicker;

public class PunishDurationListener implements ThreeWheelPicker.WheelPickerListener {
    public final PunishTypeDialogBuilder builder;

    public PunishDurationListener(PunishTypeDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onResult(int hours, int minutes, int seconds) {
        // Example: 0 h 1 min 30 s gives 3600·0 + 60·1 + 30 = 90.
        int totalTime = (hours * 60 * 60) + (minutes * 60) + seconds;
        PunishTypeDialogBuilder dialogBuilder = this.builder;
        if (!DiyUninstallAdapter.checkPunishTypeOf(dialogBuilder.adapter, dialogBuilder.anchorView, dialogBuilder.item, totalTime)) {
            return;
        }
        // list is the item's originalItem, so the row shows the new value after the redraw.
        this.builder.list.setPunishType(totalTime);
        this.builder.adapter.notifyDataSetChanged();
    }

    @Override
    public void onValueChanged(int hours, int minutes, int seconds) {
    }

    @Override
    public void onCancel() {
    }
}
