/*
 * Feeds FromToTimePicker results back into a FromToTimeDialogBuilder. Each time result overwrites
 * the builder's four hour and minute fields, which its confirm step later range-checks and
 * formats.
 */
package com.pl.getaway.util;

import com.pl.getaway.view.FromToTimePicker;

import java.util.List;

    public class TimeRangeListener implements FromToTimePicker.OnResultListener {
        public final FromToTimeDialogBuilder builder;

        public TimeRangeListener(FromToTimeDialogBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void onTimeResult(int startHour, int startMin, int endHour, int endMin) {
            // Later results replace earlier ones, so confirm always sees the most recent pick.
            builder.startHour = startHour;
            builder.startMinute = startMin;
            builder.endHour = endHour;
            builder.endMinute = endMin;
        }

        @Override
        public void onCycleResult(boolean isHoliday, boolean isWorkday, boolean cycleFromStart, List<WeekDay> days) {

        }
    }
