package com.pl.getaway.component.Activity.points;

import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.Activity.clockin.ClockInSettingCard;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.databinding.CardClockInCycleNoticeSettingBinding;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;

/**
 * Cycle check-in reminders: for each clock-in kind, whether a notice shows when a whole cycle of
 * days in a row is clocked in ("notice_clock_in_cycle_*_when_satisfied", on by default, read by
 * NoticeClockInChecker).
 */
public class ClockInCycleNoticeSettingCard extends AbsSettingCard {
    public CardClockInCycleNoticeSettingBinding binding;

    public ClockInCycleNoticeSettingCard(Context context) {
        super(context);
        binding = CardClockInCycleNoticeSettingBinding.inflate(LayoutInflater.from(context), this, true);
        ClockInSettingCard.bindSwitch(binding.cycleSleepSwitch, context.getString(R.string.clock_in_sleep), "notice_clock_in_cycle_sleep_when_satisfied", true);
        ClockInSettingCard.bindSwitch(binding.cycleWakeUpSwitch, context.getString(R.string.clock_in_wake_up), "notice_clock_in_cycle_wake_up_when_satisfied", true);
        ClockInSettingCard.bindSwitch(binding.cyclePomoSwitch, context.getString(R.string.clock_in_pomo), "notice_clock_in_cycle_pomo_when_satisfied", true);
        ClockInSettingCard.bindSwitch(binding.cycleMonitorSwitch, context.getString(R.string.clock_in_monitor), "notice_clock_in_cycle_monitor_when_satisfied", true);
    }

    @Override
    public void refresh() {
        binding.cycleSleepSwitch.setChecked(PreferenceUtil.getBoolean("notice_clock_in_cycle_sleep_when_satisfied", true), true);
        binding.cycleWakeUpSwitch.setChecked(PreferenceUtil.getBoolean("notice_clock_in_cycle_wake_up_when_satisfied", true), true);
        binding.cyclePomoSwitch.setChecked(PreferenceUtil.getBoolean("notice_clock_in_cycle_pomo_when_satisfied", true), true);
        binding.cycleMonitorSwitch.setChecked(PreferenceUtil.getBoolean("notice_clock_in_cycle_monitor_when_satisfied", true), true);
    }
}
