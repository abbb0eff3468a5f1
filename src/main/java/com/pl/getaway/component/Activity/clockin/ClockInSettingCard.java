package com.pl.getaway.component.Activity.clockin;

import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.databinding.CardClockInSettingBinding;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.PreferenceUtil;

/**
 * Make-up clock-in setting: for each clock-in kind, whether a finished day is clocked in by itself
 * when the day ends ("auto_clock_in_*_when_day_end", on by default, read by MonitorHandler).
 */
public class ClockInSettingCard extends AbsSettingCard {
    public CardClockInSettingBinding binding;

    public ClockInSettingCard(Context context) {
        super(context);
        binding = CardClockInSettingBinding.inflate(LayoutInflater.from(context), this, true);
        bindSwitch(binding.autoSleepSwitch, context.getString(R.string.clock_in_sleep), "auto_clock_in_sleep_when_day_end", true);
        bindSwitch(binding.autoWakeUpSwitch, context.getString(R.string.clock_in_wake_up), "auto_clock_in_wake_up_when_day_end", true);
        bindSwitch(binding.autoPomoSwitch, context.getString(R.string.clock_in_pomo), "auto_clock_in_pomo_when_day_end", true);
        bindSwitch(binding.autoMonitorSwitch, context.getString(R.string.clock_in_monitor), "auto_clock_in_monitor_when_day_end", true);
    }

    /**
     * Titles the switch, shows the stored value (defaultValue when unset) and stores each change the
     * user makes, then refreshes the synced settings.
     */
    public static void bindSwitch(SwitchTextView view, CharSequence title, String key, boolean defaultValue) {
        view.setTitleAndDesc(title, null);
        view.setChecked(PreferenceUtil.getBoolean(key, defaultValue), true);
        view.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceUtil.putBoolean(key, isChecked);
            SettingsSaver.getInstance().refreshOtherSettingSaverJson();
        });
        view.setOnClickListener(v -> view.setChecked(!view.isChecked()));
    }

    @Override
    public void refresh() {
        binding.autoSleepSwitch.setChecked(PreferenceUtil.getBoolean("auto_clock_in_sleep_when_day_end", true), true);
        binding.autoWakeUpSwitch.setChecked(PreferenceUtil.getBoolean("auto_clock_in_wake_up_when_day_end", true), true);
        binding.autoPomoSwitch.setChecked(PreferenceUtil.getBoolean("auto_clock_in_pomo_when_day_end", true), true);
        binding.autoMonitorSwitch.setChecked(PreferenceUtil.getBoolean("auto_clock_in_monitor_when_day_end", true), true);
    }
}
