package com.pl.getaway.component.fragment.labs.opencondition;

import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.databinding.CardOpenConditionScreenSettingBinding;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * Open condition on screen-on: whether it applies while monitoring or in supervision, whether it
 * shows over the lock screen, and the calls and alarms during which it waits.
 */
public class OpenConditionScreenOnSettingCard extends AbsSettingCard {
    public CardOpenConditionScreenSettingBinding binding;

    public OpenConditionScreenOnSettingCard(Context context) {
        this(context, null);
    }

    public OpenConditionScreenOnSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        binding = CardOpenConditionScreenSettingBinding.inflate(LayoutInflater.from(context), this, true);
        setup(binding.openConditionSwitchInMonitorScreenOn, "both_tag_open_condition_switch_in_monitor_screen_on",
                false, R.string.open_condition_switch_in_monitor_screen_on, pageEditGate);
        setup(binding.openConditionSwitchInPunishScreenOn, "both_tag_open_condition_switch_in_punish_screen_on",
                false, R.string.open_condition_switch_in_punish_screen_on, pageEditGate);
        setup(binding.openConditionScreenOnOverLockDirect, "both_tag_open_condition_screen_on_over_lock_direct",
                false, R.string.open_condition_screen_on_over_lock_direct, pageEditGate);
        setup(binding.openConditionScreenOnPauseInCall, "both_tag_open_condition_screen_on_pause_in_call",
                true, R.string.open_condition_screen_on_pause_in_call, pageEditGate);
        setup(binding.openConditionScreenOnPauseInWechatCall, "both_tag_open_condition_screen_on_pause_in_wechat_call",
                true, R.string.open_condition_screen_on_pause_in_wechat_call, pageEditGate);
        setup(binding.openConditionScreenOnPauseInQqCall, "both_tag_open_condition_screen_on_pause_in_qq_call",
                true, R.string.open_condition_screen_on_pause_in_qq_call, pageEditGate);
        setup(binding.openConditionScreenOnPauseInAlarm, "both_tag_open_condition_screen_on_pause_in_alarm",
                true, R.string.open_condition_screen_on_pause_in_alarm, pageEditGate);
    }

    private void setup(SwitchTextView view, String spKey, boolean defaultValue, int titleRes, PageEditGate pageEditGate) {
        view.setText(titleRes);
        OpenConditionSwitchCard.setupSwitch(context, view, spKey, defaultValue, false, pageEditGate, titleRes);
    }

    @Override
    public void refresh() {
    }
}
