/*
 * Receives the time picker's callbacks and writes them into the public working fields of the
 * dialog builder it holds. Nothing is saved here: the builder's onPositiveActionClicked reads
 * these fields later, checks them and stores them.
 */
package com.pl.getaway.closecondition;

import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.FromToTimePicker;

import app.core.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CloseConditionSettingActivity$11$TimeRangeListener implements FromToTimePicker.OnResultListener {
        public final CloseConditionSettingActivity$11 builder;

        public CloseConditionSettingActivity$11$TimeRangeListener(CloseConditionSettingActivity$11 builder) {
            this.builder = builder;
        }

        @Override
        public void onCycleResult(boolean isSwitchOne, boolean isSwitchTwo, boolean isSwitchThrid, List<WeekDay> weekDays) {
            this.builder.holiday = isSwitchOne;
            this.builder.workday = isSwitchTwo;
            this.builder.cycleFromStart = isSwitchThrid;
            // No selection falls back to the activity's default week days
            if (CollectionUtils.isEmpty(weekDays)) {
                this.builder.weekDays = CloseConditionSettingActivity.getDefaultWeekDays(this.builder.activity);
            } else {
                // Copies into a new list, so later changes to the picker's own list do not reach
                // the builder.
                this.builder.weekDays = new ArrayList<>(weekDays);
            }
        }

        @Override
        public void onTimeResult(int startHour, int startMinute, int endHour, int endMinute) {
            // Stores the raw values without any range check; formatting and checking wait until
            // the positive action.
            this.builder.startHour = startHour;
            this.builder.startMinute = startMinute;
            this.builder.endHour = endHour;
            this.builder.endMinute = endMinute;
        }
    }
