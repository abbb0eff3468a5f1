/*
 * Copies the cycle period chosen in the dialog back into the owning CyclePeriodClickListener's
 * flags and day list, then refreshes its label with the punish-period text built from them.
 */
package com.pl.getaway.component.Activity.fastsetting;

import androidx.annotation.NonNull;

import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.CyclePeriodSelector;

import java.util.List;

public class CyclePeriodResultListener  implements CyclePeriodSelector.OnCyclePeriodChangeListener{
    public final CyclePeriodClickListener owner;

    public CyclePeriodResultListener(CyclePeriodClickListener cyclePeriodClickListener) {
        owner = cyclePeriodClickListener;
    }

    @Override
    public void onCyclePeriodChanged(boolean isHoliday, boolean isWorkDay, boolean isDisabled, @NonNull List<WeekDay> selectedDays) {
        owner.flags[0] = isHoliday;
        owner.flags[1] = isWorkDay;
        // The dialog reports disabled, while flags[2] keeps the opposite, so a disabled period
        // stores false here.
        owner.flags[2] = !isDisabled;
        // Clearing and refilling keeps the same List object the owner and its caller hold, instead
        // of swapping in the dialog's list.
        owner.selectedDays.clear();
        owner.selectedDays.addAll(selectedDays);
        owner.label.setText(FastSettingActivity.getPunishCyclePeriodText(owner.flags[0],owner.flags[1],owner.flags[2], owner.selectedDays));
    }
}
