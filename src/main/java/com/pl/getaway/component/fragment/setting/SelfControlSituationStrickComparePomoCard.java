/*
 * Card with four switches that decide which checks apply during a pomodoro, each stored under its
 * own preference key. Saving is handled by the shared bindSwitch from the sleep card, which stores
 * a value only when a user click passes the modify checks. refresh copies the stored values back
 * into the switches.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.baseCard.AbsSettingCard;

import app.core.SituationStrickComparePomoSettingBinding;
import app.core.PreferenceUtil;

public class SelfControlSituationStrickComparePomoCard extends AbsSettingCard {
    public SituationStrickComparePomoSettingBinding binding;
    public boolean isInitialized = false;

    public SelfControlSituationStrickComparePomoCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SelfControlSituationStrickComparePomoCard(@NonNull Context context, @Nullable PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = SituationStrickComparePomoSettingBinding.inflate(inflater, this, true);
        // Listeners are bound before refresh, so refresh's setChecked calls reach them with the
        // click flag false and nothing is written back.
        SelfControlSituationStrickCompareSleepCard.bindSwitch("strick_compare_pomo_when_pomo", binding.checkPomoWhenPomo);
        SelfControlSituationStrickCompareSleepCard.bindSwitch("strick_compare_punish_when_pomo", binding.checkPunishWhenPomo);
        SelfControlSituationStrickCompareSleepCard.bindSwitch("strick_compare_app_monitor_when_pomo", binding.checkAppMonitorWhenPomo);
        SelfControlSituationStrickCompareSleepCard.bindSwitch("strick_compare_sleep_when_pomo", binding.checkSleepWhenPomo);
        refresh();
    }

    @Override
    public void refresh() {
        // Defaults when a key was never stored: pomo and sleep on, punish and app monitor off.
        binding.checkPomoWhenPomo.setChecked(PreferenceUtil.getBoolean("strick_compare_pomo_when_pomo", true));
        binding.checkPunishWhenPomo.setChecked(PreferenceUtil.getBoolean("strick_compare_punish_when_pomo", false));
        binding.checkAppMonitorWhenPomo.setChecked(PreferenceUtil.getBoolean("strick_compare_app_monitor_when_pomo", false));
        binding.checkSleepWhenPomo.setChecked(PreferenceUtil.getBoolean("strick_compare_sleep_when_pomo", true));
    }
}
