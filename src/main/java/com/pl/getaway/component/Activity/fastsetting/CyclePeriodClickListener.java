/*
 * Opens the cycle-period dialog when clicked, or shows a toast instead when levels[0] is 0. The
 * flags array and selectedDays list are stored by reference, so CyclePeriodResultListener writes
 * the dialog's answer straight into the caller's own array, list and label.
 */
package com.pl.getaway.component.Activity.fastsetting;

import android.view.View;
import android.widget.TextView;

import app.core.ToastUtil;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import java.util.List;

public class CyclePeriodClickListener implements View.OnClickListener {
    public final FastSettingActivity activity;
    public final int[] levels;
    public final boolean[] flags;
    public final List selectedDays;
    public final TextView label;

    public CyclePeriodClickListener(FastSettingActivity activity, int[] levels, boolean[] flags, List selectedDays, TextView label) {
        this.activity = activity;
        this.levels = levels;
        this.flags = flags;
        this.selectedDays = selectedDays;
        this.label = label;
    }


    @Override
    public void onClick(View v) {
        // A zero level blocks the dialog, and only the toast appears.
        if (levels[0] == 0) {
            ToastUtil.show(R.string.fast_setting_punish_not_used);
        } else {
            // flags[0], flags[1] and flags[2] seed the dialog, and they are the same three slots
            // the result listener later overwrites through this object.
            DialogUtil.showCyclePeriodDialog(activity,
                    activity.getString(R.string.fast_setting_set_cycle_period),
                    flags[0],flags[1],flags[2],selectedDays,new CyclePeriodResultListener(this));
        }
    }
}
