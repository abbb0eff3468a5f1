/*
 * Turns the checked cycle-type radio id into a list of week days. It passes that list, the holiday
 * and workday button states, and the negated val$allowOnce to the builder's selection listener.
 */
package com.pl.getaway.util;

import android.widget.RadioGroup;

import com.pl.getaway.getaway.R;

import app.core.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

    public class CycleTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
        public final CyclePeriodDialogBuilder builder;

        public CycleTypeCheckListener(CyclePeriodDialogBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            List<WeekDay> newSelected = new ArrayList<>();
            if (checkedId == R.id.cycle_type_once) {
                // A one-off cycle is encoded as a single WeekDay.NULL entry, not as an empty list.
                newSelected.add(WeekDay.NULL);
            } else if (checkedId == R.id.cycle_type_everyday) {
                newSelected.addAll(CollectionUtils.asList(new WeekDay[]{WeekDay.Sun, WeekDay.Mon, WeekDay.Tues, WeekDay.Wed, WeekDay.Thur,
                        WeekDay.Fri, WeekDay.Sat}));
            } else {
                // Any other id, such as the custom option, reuses the days already in
                // val$selectedDays. They are added to a new list, so the listener never gets the
                // builder's own list object.
                newSelected.addAll(builder.val$selectedDays);
            }

            builder.val$selectionListener.onCyclePeriodChanged(builder.holidayButton.isChecked(), builder.workdayButton.isChecked(), !builder.val$allowOnce, newSelected);
        }
    }
