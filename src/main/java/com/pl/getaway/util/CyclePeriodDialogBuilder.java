package com.pl.getaway.util;

import com.pl.getaway.component.Activity.BaseActivity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.CyclePeriodSelector;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;

import app.core.CollectionUtils;

import java.util.List;

/**
 * Builder for the cycle-type dialog; the captured flags and day list decide which radio button
 * starts checked when the dialog is shown.
 */
public class CyclePeriodDialogBuilder extends SimpleDialog.Builder {
        public final boolean val$allowOnce;
        public final com.pl.getaway.component.Activity.BaseActivity val$activity;
        public final boolean val$isHoliday;
        public final boolean val$isWorkday;
        public final CyclePeriodSelector.OnCyclePeriodChangeListener val$selectionListener;
        public final List val$selectedDays;
        public RadioGroup cycleTypeGroup;
        public RadioButton onceButton;
        public RadioButton everydayButton;
        public RadioButton workdayButton;
        public RadioButton holidayButton;
        public RadioButton weekdayButton;

        public CyclePeriodDialogBuilder(boolean isHoliday, boolean isWorkday, List selectedDays, com.pl.getaway.component.Activity.BaseActivity activity, CyclePeriodSelector.OnCyclePeriodChangeListener selectionListener, boolean allowOnce) {
            super();
            this.val$isHoliday = isHoliday;
            this.val$isWorkday = isWorkday;
            this.val$selectedDays = selectedDays;
            this.val$activity = activity;
            this.val$selectionListener = selectionListener;
            this.val$allowOnce = allowOnce;
        }

        @Override
        public void onBuildDone(Dialog dialog) {
            super.onBuildDone(dialog);
            dialog.contentMargin(0);
            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.cycleTypeGroup = (RadioGroup) dialog.findViewById(R.id.cycle_type_group);
            this.onceButton = (RadioButton) dialog.findViewById(R.id.cycle_type_once);
            this.everydayButton = (RadioButton) dialog.findViewById(R.id.cycle_type_everyday);
            this.workdayButton = (RadioButton) dialog.findViewById(R.id.cycle_type_workday);
            this.holidayButton = (RadioButton) dialog.findViewById(R.id.cycle_type_holiday);
            this.weekdayButton = (RadioButton) dialog.findViewById(R.id.cycle_type_weekday);
            // Precedence is holiday, then workday, then the day list; if both flags are true, only
            // the holiday button is checked.
            if (this.val$isHoliday) {
                this.holidayButton.setChecked(true);
            } else if (this.val$isWorkday) {
                this.workdayButton.setChecked(true);
            } else if (!CollectionUtils.isEmpty(this.val$selectedDays) && !this.val$selectedDays.contains(WeekDay.NULL)) {
                // All seven days selected counts as "everyday"; any proper subset, even six days,
                // checks the weekday button.
                if (!CollectionUtils.isEmpty(this.val$selectedDays) && this.val$selectedDays.containsAll(CollectionUtils.asList(new WeekDay[]{WeekDay.Sun, WeekDay.Mon, WeekDay.Tues, WeekDay.Wed, WeekDay.Thur, WeekDay.Fri, WeekDay.Sat}))) {
                    this.everydayButton.setChecked(true);
                } else {
                    this.weekdayButton.setChecked(true);
                }
            } else {
                this.onceButton.setChecked(true);
            }
            // Listeners are attached after the initial setChecked calls, so the preselection above
            // does not fire the check-change listener.
            this.weekdayButton.setOnClickListener(new CycleSelectorClickListener(this, dialog));
            this.cycleTypeGroup.setOnCheckedChangeListener(new CycleTypeCheckListener(this));
        }
    }
