package com.pl.getaway.component.Activity.clockin;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.databinding.CardClockInNoticeSettingBinding;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;
import app.core.TimeUtil;

/**
 * Check-in reminders: for each clock-in kind, whether a notice shows once the day's clock-in is
 * done (the keys NoticeClockInSatisfiedActivity.noticeKey reads, on by default), and the time of
 * the sleep reminder ("notice_clock_in_sleep_time_when_satisfied", "22:00" by default), which a tap
 * on it changes.
 */
public class ClockInNoticeSettingCard extends AbsSettingCard {
    public static final String SLEEP_TIME_KEY = "notice_clock_in_sleep_time_when_satisfied";
    public CardClockInNoticeSettingBinding binding;

    public ClockInNoticeSettingCard(Context context) {
        super(context);
        binding = CardClockInNoticeSettingBinding.inflate(LayoutInflater.from(context), this, true);
        ClockInSettingCard.bindSwitch(binding.noticeSleepSwitch, context.getString(R.string.clock_in_sleep), "notice_clock_in_sleep_when_satisfied", true);
        ClockInSettingCard.bindSwitch(binding.noticeWakeUpSwitch, context.getString(R.string.clock_in_wake_up), "notice_clock_in_wake_up_when_satisfied", true);
        ClockInSettingCard.bindSwitch(binding.noticePomoSwitch, context.getString(R.string.clock_in_pomo), "notice_clock_in_pomo_when_satisfied", true);
        ClockInSettingCard.bindSwitch(binding.noticeMonitorSwitch, context.getString(R.string.clock_in_monitor), "notice_clock_in_monitor_when_satisfied", true);
        binding.noticeSleepTime.setOnClickListener(v -> pickSleepTime());
        refreshSleepTime();
    }

    private void pickSleepTime() {
        String[] time = PreferenceUtil.getString(SLEEP_TIME_KEY, "22:00").split(":");
        new TimePickerDialog(context, (view, hour, minute) -> {
            PreferenceUtil.putString(SLEEP_TIME_KEY, TimeUtil.formatHourMinute(hour, minute));
            SettingsSaver.getInstance().refreshOtherSettingSaverJson();
            refreshSleepTime();
        }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
    }

    private void refreshSleepTime() {
        binding.noticeSleepTime.setText(context.getString(R.string.clock_in_notice_sleep_time,
                PreferenceUtil.getString(SLEEP_TIME_KEY, "22:00")));
    }

    @Override
    public void refresh() {
        binding.noticeSleepSwitch.setChecked(PreferenceUtil.getBoolean("notice_clock_in_sleep_when_satisfied", true), true);
        binding.noticeWakeUpSwitch.setChecked(PreferenceUtil.getBoolean("notice_clock_in_wake_up_when_satisfied", true), true);
        binding.noticePomoSwitch.setChecked(PreferenceUtil.getBoolean("notice_clock_in_pomo_when_satisfied", true), true);
        binding.noticeMonitorSwitch.setChecked(PreferenceUtil.getBoolean("notice_clock_in_monitor_when_satisfied", true), true);
        refreshSleepTime();
    }
}
