package com.pl.getaway.component.fragment.labs.page;

import com.pl.getaway.view.ThreeWheelPicker;

/**
 * Receives the lock duration chosen in the wheel picker and applies it as the punish type of the
 * builder's items.
 */
public class DiyUninstallListActivity$10$LockDurationListener implements ThreeWheelPicker.WheelPickerListener {
        public final DiyUninstallListActivity$10 builder;

        public DiyUninstallListActivity$10$LockDurationListener(DiyUninstallListActivity$10 builder) {
            this.builder = builder;
        }

        @Override
        public void onResult(int hour, int minute, int second) {
            // Converts the pick to total seconds: 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723. If
            // the check returns false, the items stay unchanged.
            int punishTime = hour * 60 * 60 + minute * 60 + second;
            DiyUninstallListActivity listActivity = builder.listActivity;
            if (!listActivity.checkPunishTypeChange(listActivity.toolbar, builder.items, punishTime))
                return;
            builder.applyPunishType(punishTime);
        }

        @Override
        public void onValueChanged(int hour, int minute, int second) {

        }

        @Override
        public void onCancel() {

        }
}
