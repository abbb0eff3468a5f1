/*
 * Opens the cycle-period dialog for the sleep setting when clicked, or shows a toast when
 * enabledBox is unchecked. The flags array and selectedDays list are held by reference, so
 * SleepCyclePeriodResultListener writes the dialog's answer back into the caller's own array, list
 * and label.
 */
package com.pl.getaway.component.Activity.fastsetting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.core.ToastUtil;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import java.util.List;

public class SleepCyclePeriodClickListener implements View.OnClickListener {
    public final FastSettingActivity activity;
    public final CheckBox enabledBox;
    public final boolean[] flags;
    public final List selectedDays;
    public final TextView label;

    public SleepCyclePeriodClickListener(FastSettingActivity activity, CheckBox enabledBox, boolean[] flags, List selectedDays, TextView label) {
        this.activity = activity;
        this.enabledBox = enabledBox;
        this.flags = flags;
        this.selectedDays = selectedDays;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        // The checkbox's state is read at click time, so toggling it takes effect on the next
        // click.
        if (!enabledBox.isChecked()) {
            ToastUtil.show(R.string.fast_setting_sleep_not_used);
        } else {
            // flags[0], flags[1] and flags[2] seed the dialog, and they are the same three slots
            // the result listener overwrites.
            DialogUtil.showCyclePeriodDialog(activity,
                    activity.getString(R.string.fast_setting_set_cycle_period),
                    flags[0],flags[1],flags[2],selectedDays,new SleepCyclePeriodResultListener(this));
        }
    }
}
