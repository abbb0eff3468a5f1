/*
 * Builds the dialog that edits a close-condition time range and its cycle settings. The
 * constructor seeds the working fields from the initial start and end strings and from the
 * activity's stored flags. onBuildDone hands those fields to the picker and attaches a
 * TimeRangeListener, which overwrites them as the user edits. onPositiveActionClicked formats and
 * normalizes the fields, runs checkTimeRange, and writes the values back to the activity only when
 * that check returns false.
 */
package com.pl.getaway.closecondition;

import android.view.ViewGroup;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.FromToTimePicker;
import com.pl.getaway.view.SimpleDialog;

import app.core.TimeUtil;

import java.util.List;

class CloseConditionSettingActivity$11 extends SimpleDialog.Builder {
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public boolean holiday;
    public boolean workday;
    public boolean cycleFromStart;
    public List<WeekDay> weekDays;
    public final CloseConditionSettingActivity activity;
    public final String initialStart;
    public final String initialEnd;
    public final List initialWeekDays;
    public FromToTimePicker timePicker;

    public CloseConditionSettingActivity$11(CloseConditionSettingActivity closeConditionSettingActivity, int style, String initialStart, String initialEnd, List initialWeekDays) {
        super(style);
        this.activity = closeConditionSettingActivity;
        this.initialStart = initialStart;
        this.initialEnd = initialEnd;
        this.initialWeekDays = initialWeekDays;
        // The hour and minute are parsed up front, so confirming without touching the picker saves
        // the initial range again.
        this.startHour = TimeRangeUtil.getHour(initialStart);
        this.startMinute = TimeRangeUtil.getMinute(initialStart);
        this.endHour = TimeRangeUtil.getHour(initialEnd);
        this.endMinute = TimeRangeUtil.getMinute(initialEnd);
        this.holiday = CloseConditionSettingActivity.isHoliday(closeConditionSettingActivity);
        this.workday = CloseConditionSettingActivity.isWorkday(closeConditionSettingActivity);
        this.cycleFromStart = CloseConditionSettingActivity.isCycleFromStart(closeConditionSettingActivity);
        // Shares the caller's list instead of copying it; the listener later swaps in a new list
        // rather than changing this one.
        this.weekDays = initialWeekDays;
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        String startTimeStr = TimeUtil.formatHourMinute(this.startHour, this.startMinute);
        String endTimeStr = TimeUtil.formatHourMinute(this.endHour, this.endMinute);
        // The normalized list is used for both the check and the save, so the stored week days are
        // the ones that were checked.
        List checkedWeekDays = CloseConditionSettingActivity.normalizeWeekDaysFor(this.activity, this.weekDays);
        // If checkTimeRange returns true, nothing is stored and the base positive action is
        // skipped.
        if (!CloseConditionSettingActivity.checkTimeRange(this.activity, startTimeStr, endTimeStr, this.holiday, this.workday, this.cycleFromStart, checkedWeekDays)) {
            // All setters run before saveSettings, and updateViews runs after it, so the saved and
            // displayed state both show the new values.
            CloseConditionSettingActivity.setTimeRangeStart(this.activity, startTimeStr);
            CloseConditionSettingActivity.setTimeRangeEnd(this.activity, endTimeStr);
            CloseConditionSettingActivity.setHoliday(this.activity, this.holiday);
            CloseConditionSettingActivity.setWorkday(this.activity, this.workday);
            CloseConditionSettingActivity.setCycleFromStart(this.activity, this.cycleFromStart);
            CloseConditionSettingActivity.setWeekDays(this.activity, checkedWeekDays);
            CloseConditionSettingActivity.saveSettings(this.activity);
            CloseConditionSettingActivity.updateViews(this.activity);
            super.onPositiveActionClicked(dialogFragmentHelper);
        }
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the dialog fills the width and its height
        // wraps the content.
        int i = -2;
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, i);
        dialog.contentMargin(0);
        this.timePicker = (FromToTimePicker) dialog.findViewById(R.id.timepicker);
        // The listener keeps a reference to this builder and writes straight into its fields.
        this.timePicker.setOnResultListener(new CloseConditionSettingActivity$11$TimeRangeListener(this));
        // The picker gets the current flags and week days, but the original start and end strings
        // rather than the parsed hour and minute fields.
        this.timePicker.setInitialValues(this.holiday, this.workday, this.cycleFromStart, this.weekDays, this.initialStart, this.initialEnd);
        this.timePicker.setWeekVisibility(true);
        this.timePicker.setShowCycleTypeOnce(false);
    }
}
