/*
 * Builds the dialog that sets the delay, in minutes, stored under both_tag_delay_setting_min,
 * together with an optional auto-disable time. The three-wheel picker keeps selectedMinutes
 * current, and the auto-disable row keeps selectedCallbackTime current and forwards it to
 * timeCallback. The positive button applies the deal-break rule, checkModifyByTarget and canSave,
 * then saves zero at once or asks for confirmation first. The neutral button sets zero and takes
 * the same path. saveDelaySetting writes the preferences, replaces or deletes the scheduled
 * auto-disable entry, broadcasts the change and calls onSaved.
 */
package com.pl.getaway.component.fragment.setting;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.ThreeWheelPicker;

import app.core.Callback2;
import app.core.Analytics2;
import app.core.AlarmHelper;
import app.core.ResultCallback3;
import app.core.SnackbarUtil;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.WheelInputs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class DelaySettingDialog extends SimpleDialog.Builder {
    private final int initialMinutes;
    final BaseActivity activity;
    final ResultCallback3 timeCallback;
    final View anchorView;
    final Callback2 onSaved;
    /**
     * True when opened with cancelReverse, for example from the scheduled-modification warning.
     * Saving then also removes the stored window, and canSave additionally requires isModifiable.
     */
    private final boolean clearReverse;
    public ThreeWheelPicker wheelPicker;
    public int selectedMinutes;
    /**
     * Null means no auto-disable time. It is only changed by reports from the auto-disable row, or
     * reset when zero is saved.
     */
    public Long selectedCallbackTime;

    DelaySettingDialog(int themeResId,
                       int initialMinutes,
                       BaseActivity activity,
                       ResultCallback3 timeCallback,
                       View anchorView,
                       Callback2 onSaved,
                       boolean clearReverse) {
        super(themeResId);
        this.initialMinutes = initialMinutes;
        this.activity = activity;
        this.timeCallback = timeCallback;
        this.anchorView = anchorView;
        this.onSaved = onSaved;
        this.clearReverse = clearReverse;
        // Starts at the stored delay, so confirming without moving the wheels keeps the current
        // value.
        this.selectedMinutes = initialMinutes;
        this.selectedCallbackTime = null;
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.gravity(Gravity.NO_GRAVITY);
        wheelPicker = dialog.findViewById(R.id.timepicker);
        dialog.findViewById(cn.leancloud.R.id.title).setVisibility(View.GONE);
        Calendar calendar = Calendar.getInstance();
        // The auto-disable row defaults to one month ahead. bindAutoDisableTime replaces that with
        // an already scheduled entry, if one exists, and turns the row on.
        calendar.add(Calendar.MONTH, 1);
        SelfControlGlobalPreventModifySettingCard.setupAutoDisableTime(
                activity,
                dialog.findViewById(R.id.set_auto_disable_time_layout),
                calendar,
                false,
                "reserve_disable_delay_settings",
                activity.getString(R.string.self_control_setting_card_auto_close_hint),
                time -> onTimeChanged(timeCallback, time)
        );

        // Wheel values run from 0 to 999 days, 0 to 23 hours and 0 to 59 minutes. Each list index
        // equals its value, so wheel positions map straight to numbers.
        ArrayList<String> days = new ArrayList<>(999);
        for (int i = 0; i <= 999; i++) {
            days.add("" + i);
        }
        ArrayList<String> hours = new ArrayList<>(24);
        for (int i = 0; i <= 23; i++) {
            hours.add("" + i);
        }
        ArrayList<String> minutes = new ArrayList<>(60);
        for (int i = 0; i <= 59; i++) {
            minutes.add("" + i);
        }
        // Splits the stored minutes into wheel positions. For example, 1530 minutes gives 1 day
        // (1440), and the remaining 90 give 1 hour and 30 minutes.
        int basicDays = initialMinutes / (24 * 60);
        int basicHour = (initialMinutes - basicDays * (24 * 60)) / 60;
        int basicMinute = initialMinutes - basicDays * (24 * 60) - basicHour * 60;
        wheelPicker.setData(
                days,
                hours,
                minutes,
                basicDays,
                basicHour,
                basicMinute,
                WheelInputs.createRangeLabeler(0, 999, value -> value),
                WheelInputs.createHourLabeler(),
                WheelInputs.createMinuteLabeler()
        );
        wheelPicker.setOnResultListener(new ThreeWheelPicker.WheelPickerListener() {
            @Override
            public void onValueChanged(int days, int hours, int minutes) {
                // Recomputed on every wheel move, so the buttons always read the live total.
                // onResult and onCancel add nothing.
                selectedMinutes = days * 24 * 60 + hours * 60 + minutes;
            }

            @Override
            public void onResult(int days, int hours, int minutes) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Returns false, showing a toast or snackbar, when the save has to be refused. Under an active
     * deal-break restriction any delay below 360 minutes is refused. A change that makes
     * protection weaker must pass checkModify and must not happen during active monitoring. That
     * means a delay shorter than the stored one, or an auto-disable time earlier than the
     * scheduled one.
     */
    public final boolean canSave() {
        if (SelfControlGlobalPreventModifySettingCard.isDealBreakActive() && selectedMinutes < 6 * 60) {
            ToastUtil.showToast(R.string.self_control_setting_card_pledge_in_effect_range);
            return false;
        }
        if (clearReverse && !SelfControlGlobalPreventModifySettingCard.isModifiable(anchorView)) {
            return false;
        }
        int previousDelayMinutes = PreferenceUtil.getInt("both_tag_delay_setting_min", 0);
        // Stays Long.MAX_VALUE when nothing is scheduled, so any chosen auto-disable time then
        // counts as earlier.
        long reserveDisableAt = Long.MAX_VALUE;
        ReserveSettingSaver reserveSetting = ReserveSettingSaver.loadScheduledSpReserveSetting("reserve_disable_delay_settings", false);
        if (reserveSetting != null) {
            reserveDisableAt = reserveSetting.getMillis();
        }
        boolean shortenedOrMovedEarlier = selectedMinutes < previousDelayMinutes
                || (selectedCallbackTime != null && selectedCallbackTime < reserveDisableAt);
        if (shortenedOrMovedEarlier) {
            if (!DelaySettingUtil.checkModify(anchorView)) {
                return false;
            }
            if (AlarmHelper.isMonitoringAndActive()) {
                SnackbarUtil.showSnackbar(anchorView, R.string.detail_set_set_in_punish_can_not_modify);
                return false;
            }
        }
        return true;
    }

    /**
     * Receives every report from the auto-disable row, including null when its box is unchecked.
     * The same value is kept for saving and passed on to the card.
     */
    private void onTimeChanged(ResultCallback3 callback, Long time) {
        selectedCallbackTime = time;
        if (callback != null) {
            callback.onResult(time);
        }
    }

    public final void saveDelaySetting() {
        if (!canSave()) {
            return;
        }
        // The two dialogs refuse to open while the other setting is stored. Removing these keys
        // leaves only the delay in place after switching over.
        if (clearReverse) {
            PreferenceUtil.remove("both_tag_reverse_setting_weekday");
            PreferenceUtil.remove("both_tag_reverse_setting_holiday");
            PreferenceUtil.remove("both_tag_reverse_setting_workday");
            PreferenceUtil.remove("both_tag_reverse_setting_start");
            PreferenceUtil.remove("both_tag_reverse_setting_end");
        }
        PreferenceUtil.putInt("both_tag_delay_setting_min", selectedMinutes);
        if (selectedMinutes != 0) {
            Analytics2.onEvent("click_delay_setting");
        }
        // The card's wait-switch checks use this to tell whether a setting changed within the last
        // 60 seconds.
        SelfControlGlobalPreventModifySettingCard.lastModifiedMillis = TimeUtil.now();
        // Without a chosen time, any scheduled auto-disable entry is deleted. With one, the old
        // entry is deleted and a new one is scheduled at the chosen millis.
        if (selectedCallbackTime == null) {
            ReserveSettingSaver.deleteScheduleSpReserveSetting("reserve_disable_delay_settings", false, false);
        } else {
            ReserveSettingSaver.deleteScheduleSpReserveSetting("reserve_disable_delay_settings", false, true);
            ReserveSettingSaver.scheduleSpReserveSetting("reserve_disable_delay_settings", false, selectedCallbackTime);
        }
        DelaySettingUtil.broadcastStateChanged();
        onSaved.call();
    }

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper dialog) {
        // Zeroing here sends onPositiveActionClicked into its immediate-save branch. Under an
        // active deal-break restriction, zero is below 360, so the switch-over warning appears
        // instead.
        selectedMinutes = 0;
        onPositiveActionClicked(dialog);
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialog) {
        // The same threshold as canSave. Here the user is offered the scheduled-modification
        // dialog instead of just a toast.
        if (SelfControlGlobalPreventModifySettingCard.isDealBreakActive() && selectedMinutes < 6 * 60) {
            DialogUtil.showSimpleDialogFromActivity(activity, new DelaySettingCancelDialogCallback(this, dialog));
            return;
        }
        if (!DelaySettingUtil.checkModifyByTarget(anchorView) || !canSave()) {
            return;
        }
        // Zero saves immediately and drops any auto-disable time. Any other value is saved only
        // from the confirmation dialog.
        if (selectedMinutes == 0) {
            selectedCallbackTime = null;
            saveDelaySetting();
        } else {
            DialogUtil.showSimpleDialogFromActivity(activity, new DelaySettingConfirmDialogCallback(this));
        }
        super.onPositiveActionClicked(dialog);
    }
}
