/*
 * Builds the dialog for a scheduled modification window: start and end times, a weekday, holiday
 * or workday filter, and a cycle flag. These are stored under the both_tag_reverse_setting_
 * preferences, with an optional auto-disable time. ReserveTimePickerListener copies the picker's
 * values into the public fields. The positive button validates the window, builds a sleep handler
 * from it and looks for overlapping active tasks; after an optional overlap confirmation it runs
 * confirmAndDismiss. saveReverseSetting writes everything and reschedules the auto-disable entry,
 * while the neutral button clears the window.
 */
package com.pl.getaway.component.fragment.setting;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.punishview.PunishWhiteListDefaultSettingCard;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.FromToTimePicker;
import com.pl.getaway.view.SimpleDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.Callback2;
import app.core.CollectionUtils;
import app.core.Analytics2;
import app.core.PomodoroSituationManager;
import app.core.PunishTimeRules;
import app.core.ResultCallback3;
import app.core.SituationUtil;
import app.core.SleepSituationManager;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class ReserveSettingDialog extends SimpleDialog.Builder {
    final boolean initHolidayOnly;
    final boolean initWorkdayOnly;
    final boolean initCycleFromStartWhenNewPeriod;
    /**
     * The weekday list as loaded by showReserveSettingDialog, handed unchanged to the picker as
     * its starting value.
     */
    final List initWeekdays;
    final BaseActivity activity;
    final ResultCallback3<Long> timeCallback;
    final String startTimeText;
    final String endTimeText;
    final View anchorView;
    final boolean clearDelay;
    final Callback2 onSaved;
    public boolean holidayOnly;
    public boolean workdayOnly;
    public boolean cycleFromStartWhenNewPeriod;
    /**
     * The working selection, replaced with a new list by ReserveTimePickerListener on every cycle
     * result. It is saved as JSON.
     */
    public List<WeekDay> weekdays;
    /**
     * Null means no auto-disable time. It is set only through setTimeCallbackValue.
     */
    public Long selectedTime;
    public TextView titleText;
    public FromToTimePicker timePicker;
    /**
     * These four are written only by ReserveTimePickerListener.onTimeResult. Until the picker
     * reports a time they hold 0, which formats as midnight.
     */
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;

    ReserveSettingDialog(int themeResId,
                          boolean initHolidayOnly,
                          boolean initWorkdayOnly,
                          boolean initCycleFromStartWhenNewPeriod,
                          List initWeekdays,
                          BaseActivity activity,
                          ResultCallback3<Long> timeCallback,
                          String startTimeText,
                          String endTimeText,
                          View anchorView,
                          boolean clearDelay,
                          Callback2 onSaved) {
        super(themeResId);
        this.initHolidayOnly = initHolidayOnly;
        this.initWorkdayOnly = initWorkdayOnly;
        this.initCycleFromStartWhenNewPeriod = initCycleFromStartWhenNewPeriod;
        this.initWeekdays = initWeekdays;
        this.activity = activity;
        this.timeCallback = timeCallback;
        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
        this.anchorView = anchorView;
        this.clearDelay = clearDelay;
        this.onSaved = onSaved;
        holidayOnly = initHolidayOnly;
        workdayOnly = initWorkdayOnly;
        cycleFromStartWhenNewPeriod = initCycleFromStartWhenNewPeriod;
        weekdays = initWeekdays;
        selectedTime = null;
    }

    /**
     * Receives every auto-disable report, including null for an unchecked box. The value is kept
     * for saveReverseSetting and forwarded to the card.
     */
    private void setTimeCallbackValue(ResultCallback3<Long> callback, Long value) {
        selectedTime = value;
        if (callback != null) {
            callback.onResult(value);
        }
    }

    /**
     * TimeRangeUtil computes a minutes value for the chosen window against today, the current
     * weekday and the current time. A result of -1 saves at once; any other value asks for
     * confirmation first. The dialog is dismissed only when saveReverseSetting returns true, so a
     * refused save leaves it open for correction.
     */
    private void confirmAndDismiss(BaseActivity activity, DialogFragmentHelper dialog) {
        long diffDays = TimeRangeUtil.computeLimitMinutes(holidayOnly,
                workdayOnly,
                cycleFromStartWhenNewPeriod,
                weekdays,
                TimeUtil.formatHourMinute(startHour, startMinute),
                TimeUtil.formatHourMinute(endHour, endMinute),
                TimeUtil.today(),
                WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()],
                TimeUtil.formatCurrentTime()
        );
        if (diffDays == -1) {
            if (saveReverseSetting()) {
                dialog.dismiss();
            }
            return;
        }
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return activity.getString(R.string.self_control_setting_card_attention_exclamation);
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.self_control_setting_card_confirm_save_setting);
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            // In this confirmation the negative handler is the one that saves.
            @Override
            public void onNegative() {
                if (saveReverseSetting()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs the runnable on the calling thread. It serves as the confirm action of the overlap
     * dialog.
     */
    public static void runCallback(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.gravity(Gravity.NO_GRAVITY);

        Calendar calendar = Calendar.getInstance();
        // The auto-disable row defaults to one month ahead, unless bindAutoDisableTime finds an
        // existing scheduled entry.
        calendar.add(Calendar.MONTH, 1);
        SelfControlGlobalPreventModifySettingCard.setupAutoDisableTime(
                activity,
                dialog.findViewById(R.id.set_auto_disable_time_layout),
                calendar,
                false,
                "reserve_disable_delay_settings",
                activity.getString(R.string.self_control_setting_card_auto_close_hint),
                time -> setTimeCallbackValue(timeCallback, time)
        );

        titleText = dialog.findViewById(cn.leancloud.R.id.title);
        timePicker = dialog.findViewById(R.id.timepicker);
        titleText.setText(R.string.reserve_setting_msg);
        timePicker.setShowCycleTypeOnce(false);
        // The listener is attached before setInitialValues. If the picker reports while applying
        // those values, the fields and the title summary follow them.
        timePicker.setOnResultListener(new ReserveTimePickerListener(this));
        timePicker.setInitialValues(initHolidayOnly, initWorkdayOnly, initCycleFromStartWhenNewPeriod, initWeekdays, startTimeText, endTimeText);
        timePicker.setWeekVisibility(true);
    }

    /**
     * Without a deal-break restriction, every window passes. With one, all three subtractTime
     * results must hold, otherwise a toast is shown and false is returned. Start minus 01:00 must
     * not wrap, start minus end must wrap, and 06:00 minus end must not wrap.
     */
    public final boolean isTimeValid() {
        if (!SelfControlGlobalPreventModifySettingCard.isDealBreakActive()) {
            return true;
        }
        String startText = TimeUtil.formatHourMinute(startHour, startMinute);
        String endText = TimeUtil.formatHourMinute(endHour, endMinute);
        if (!TimeRangeUtil.subtractTime(startText, "01:00").wrapsDay
                && TimeRangeUtil.subtractTime(startText, endText).wrapsDay
                && !TimeRangeUtil.subtractTime("06:00", endText).wrapsDay) {
            return true;
        }
        ToastUtil.showToast(R.string.self_control_setting_card_pledge_in_effect);
        return false;
    }

    public boolean saveReverseSetting() {
        // Nothing is written when modification is not allowed or the window breaks the deal-break
        // rule. A false result keeps the dialog open.
        if (!SelfControlGlobalPreventModifySettingCard.isModifiable(anchorView) || !isTimeValid()) {
            return false;
        }
        // Switching over from the delay dialog sets the delay to 0. That satisfies
        // showReserveSettingDialog's greater-than-zero check and the card's zero display.
        if (clearDelay) {
            PreferenceUtil.putInt("both_tag_delay_setting_min", 0);
        }
        // Read by the card's wait-switch checks to detect a change in the last 60 seconds.
        SelfControlGlobalPreventModifySettingCard.lastModifiedMillis = TimeUtil.now();
        PreferenceUtil.putString("both_tag_reverse_setting_start", TimeUtil.formatHourMinute(startHour, startMinute));
        PreferenceUtil.putString("both_tag_reverse_setting_end", TimeUtil.formatHourMinute(endHour, endMinute));
        // The weekdays are stored as JSON. showReserveSettingDialog parses them back with
        // JSON.parseArray and falls back to every day if that fails.
        PreferenceUtil.putString("both_tag_reverse_setting_weekday", JSON.toJSONString(weekdays));
        PreferenceUtil.putBoolean("both_tag_reverse_setting_holiday", holidayOnly);
        PreferenceUtil.putBoolean("both_tag_reverse_setting_workday", workdayOnly);
        PreferenceUtil.putBoolean("both_tag_reverse_setting_cycle_from_start", cycleFromStartWhenNewPeriod);
        // Without a chosen time, any scheduled auto-disable entry is deleted. With one, the old
        // entry is replaced.
        if (selectedTime == null) {
            ReserveSettingSaver.deleteScheduleSpReserveSetting("reserve_disable_delay_settings", false, false);
        } else {
            ReserveSettingSaver.deleteScheduleSpReserveSetting("reserve_disable_delay_settings", false, true);
            ReserveSettingSaver.scheduleSpReserveSetting("reserve_disable_delay_settings", false, selectedTime);
        }
        Analytics2.onEvent("click_reverse_setting");
        LearnToUseGuide.completeCanGetKey("learn_to_use_try_reverse_setting");
        DelaySettingUtil.broadcastStateChanged();
        onSaved.call();
        return true;
    }

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper dialog) {
        // Checked before the deal-break branch, so a user without modify permission gets no
        // switch-over offer.
        if (!SelfControlGlobalPreventModifySettingCard.isModifiable(anchorView)) {
            return;
        }
        // Under an active deal-break restriction the window is not cleared here. The user is
        // offered the delay dialog instead.
        if (SelfControlGlobalPreventModifySettingCard.isDealBreakActive()) {
            DialogUtil.showSimpleDialogFromActivity(activity, new ReserveSettingCancelDialogCallback(this, dialog));
            return;
        }
        if (!SelfControlGlobalPreventModifySettingCard.isModifiable(anchorView)) {
            return;
        }
        // The card treats the window as set only while both_tag_reverse_setting_start exists.
        // Removing it turns the setting off, and any scheduled auto-disable entry is deleted as
        // well.
        super.onNeutralActionClicked(dialog);
        PreferenceUtil.remove("both_tag_reverse_setting_weekday");
        PreferenceUtil.remove("both_tag_reverse_setting_holiday");
        PreferenceUtil.remove("both_tag_reverse_setting_workday");
        PreferenceUtil.remove("both_tag_reverse_setting_start");
        PreferenceUtil.remove("both_tag_reverse_setting_end");
        SelfControlGlobalPreventModifySettingCard.lastModifiedMillis = TimeUtil.now();
        ReserveSettingSaver.deleteScheduleSpReserveSetting("reserve_disable_delay_settings", false, false);
        DelaySettingUtil.broadcastStateChanged();
        onSaved.call();
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialog) {
        // Invalid windows stop here, before any overlap lookup.
        if (!isTimeValid()) {
            return;
        }
        List sleepHandlers = SleepSituationManager.getInstance().getHandlersCopy();
        List<PomodoroSituationHandler> pomodoroHandlers = PomodoroSituationManager.getInstance().getHandlersCopy();
        // This handler is built only to compare the dialog's times with existing tasks and is not
        // stored. Its cycle parameter gets the inverse of cycleFromStartWhenNewPeriod.
        BaseSituationHandler handler = SleepSituationManager.getInstance().createFullHandler(
                "",
                holidayOnly,
                workdayOnly,
                !cycleFromStartWhenNewPeriod,
                weekdays,
                TimeUtil.formatHourMinute(startHour, startMinute),
                TimeUtil.formatHourMinute(endHour, endMinute)
        );
        // Equal start and end times are refused with a toast.
        if (handler.getStart().equals(handler.getEnd())) {
            ToastUtil.showToast(R.string.self_control_setting_card_start_end_time_same);
            return;
        }

        List<BaseSituationHandler> determineList = new ArrayList<>(sleepHandlers);
        determineList.addAll(pomodoroHandlers);
        List<BaseSituationHandler> overlapHandlers = new ArrayList<>();
        // Only tasks in use are compared, and pomodoro tasks only when they start automatically.
        // Every one that SituationUtil reports as overlapping is listed for the user.
        for (BaseSituationHandler needDetermine : determineList) {
            if (!needDetermine.isIsusing()) {
                continue;
            }
            if (needDetermine instanceof PomodoroSituationHandler && !((PomodoroSituationHandler) needDetermine).isAutoStart()) {
                continue;
            }
            if (SituationUtil.isOverlapping(handler, needDetermine)) {
                overlapHandlers.add(needDetermine);
            }
        }

        // Both branches end in confirmAndDismiss. When overlaps exist, it runs only from the
        // overlap dialog's confirm action.
        Runnable submitRunnable = () -> confirmAndDismiss(activity, dialog);
        if (!CollectionUtils.isEmpty(overlapHandlers)) {
            String boxTitle = activity.getString(R.string.self_control_setting_card_tasks_during_scheduled_modification);
            // A suffix is appended to the list title when modifying during punishment is allowed.
            if (PunishTimeRules.isModifyAllowedInPunish()) {
                boxTitle += activity.getString(R.string.modify_window_task_conflict_suffix);
            }
            PunishWhiteListDefaultSettingCard.showDialog(
                    activity,
                    overlapHandlers,
                    activity.getString(R.string.double_check_title),
                    boxTitle,
                    null,
                    () -> runCallback(submitRunnable),
                    null,
                    null,
                    null
            );
        } else {
            submitRunnable.run();
        }
    }
}
