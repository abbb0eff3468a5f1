/*
 * Copies results from the from-to time picker into the ReserveSettingDialog's fields and rebuilds
 * the summary shown in its title. An empty weekday list, or one containing WeekDay.NULL, is
 * replaced by all seven days, which are pushed back into the picker. The summary shows holiday,
 * workday, every day or the chosen weekdays, then the start and end times.
 */
package com.pl.getaway.component.fragment.setting;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.FromToTimePicker;

import app.core.CollectionUtils;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.List;

class ReserveTimePickerListener implements FromToTimePicker.OnResultListener {
    private final ReserveSettingDialog owner;

    ReserveTimePickerListener(ReserveSettingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCycleResult(boolean holidayOnly, boolean workdayOnly, boolean cycleFromStartWhenNewPeriod, List<WeekDay> weekdays) {
        owner.holidayOnly = holidayOnly;
        owner.workdayOnly = workdayOnly;
        owner.cycleFromStartWhenNewPeriod = cycleFromStartWhenNewPeriod;
        // The dialog keeps its own new list rather than the list object passed in.
        if (!CollectionUtils.isEmpty(weekdays) && !weekdays.contains(WeekDay.NULL)) {
            owner.weekdays = new ArrayList<>();
            for (WeekDay weekday : weekdays) {
                owner.weekdays.add(weekday);
            }
        } else {
            owner.weekdays = new ArrayList<>();
            owner.weekdays.add(WeekDay.Sun);
            owner.weekdays.add(WeekDay.Mon);
            owner.weekdays.add(WeekDay.Tues);
            owner.weekdays.add(WeekDay.Wed);
            owner.weekdays.add(WeekDay.Thur);
            owner.weekdays.add(WeekDay.Fri);
            owner.weekdays.add(WeekDay.Sat);
            // Pushes the seven-day default back into the picker, keeping the original start and
            // end texts.
            owner.timePicker.setInitialValues(owner.holidayOnly, owner.workdayOnly, owner.cycleFromStartWhenNewPeriod, owner.weekdays, owner.startTimeText, owner.endTimeText);
        }
        refreshSummaryText();
    }

    @Override
    public void onTimeResult(int startHour, int startMinute, int endHour, int endMinute) {
        owner.startHour = startHour;
        owner.startMinute = startMinute;
        owner.endHour = endHour;
        owner.endMinute = endMinute;
        refreshSummaryText();
    }

    public final void refreshSummaryText() {
        String message = owner.activity.getString(R.string.self_control_setting_card_in);
        // Holiday takes precedence over workday, and workday over the weekday list. An empty list
        // or WeekDay.NULL reads as every day.
        message += owner.holidayOnly
                ? owner.activity.getString(R.string.holiday_in_law)
                : owner.workdayOnly
                ? owner.activity.getString(R.string.workday_in_law)
                : CollectionUtils.isEmpty(owner.weekdays) || owner.weekdays.contains(WeekDay.NULL)
                ? owner.activity.getString(R.string.self_control_setting_card_everyday)
                : WeekDay.getWeekdayDescribe(owner.weekdays);
        message += "\n" + TimeUtil.formatHourMinute(owner.startHour, owner.startMinute);
        message += " - " + TimeUtil.formatHourMinute(owner.endHour, owner.endMinute);
        message += owner.activity.getString(R.string.self_control_setting_card_can_modify_setting);
        owner.titleText.setText(message);
    }
}
