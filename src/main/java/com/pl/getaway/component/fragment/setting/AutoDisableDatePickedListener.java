/*
 * Handles a date-and-time pick for the auto-disable time. A choice that is not later than now is
 * rejected with a toast, and the picker reopens. An accepted choice is written into the owner's
 * detail text and its shared one-element array. The value is then reported either through the
 * check box listener or straight to the callback.
 */
package com.pl.getaway.component.fragment.setting;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.TimeUtil;
import app.core.ToastUtil;

class AutoDisableDatePickedListener implements DialogUtil.DateNoteCallback {
    private final AutoDisableTimeClickListener owner;

    AutoDisableDatePickedListener(AutoDisableTimeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateNoteSelected(CalendarDay date, String note) {
        TimeRangeUtil.TimeSpan difference = TimeRangeUtil.subtractTime(note, TimeUtil.formatCurrentTime());
        // A date before today is always rejected. Today's date is rejected only when subtracting
        // the current time from the picked time reports wrapsDay. Any later date passes without a
        // time check.
        if (!(date.isAfter(TimeUtil.today())) && (!date.equals(TimeUtil.today()) || difference.wrapsDay)) {
            ToastUtil.showToast(R.string.self_control_setting_appointment_time_must_later_than_now);
            // Reopens the picker with this same listener, so the next pick goes through the same
            // check.
            DialogUtil.showDateTimePickerDialog(owner.activity, CalendarDay.from(owner.calendar), null, null, TimeUtil.formatCurrentTime(), this);
            return;
        }
        long millis = TimeRangeUtil.toMillisAt(date, note);
        owner.textView.setText(String.format(GetAwayApplication.getInstance().getString(R.string.self_control_setting_in_brackets_time_click_to_adjust), TimeRangeUtil.describeDate(millis), TimeUtil.formatInZone(millis), owner.suffix));
        // Written into the array shared with the check box listener from bindAutoDisableTime, so
        // that listener reports this new value when it fires.
        owner.selectedMillis[0] = millis;
        // Checking an unchecked box fires its listener, which reports selectedMillis[0]. An
        // already checked box fires no change event, so the callback has to be called directly.
        if (!owner.checkBox.isChecked()) {
            owner.checkBox.setChecked(true);
        } else {
            owner.callback.onResult(owner.selectedMillis[0]);
        }
    }
}
