package com.pl.getaway.component.fragment.labs.opencondition;

import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.databinding.CardOpenConditionAppSettingBinding;
import com.pl.getaway.getaway.R;

/**
 * Where the open condition applies to apps: apps under app monitoring and the white list apps
 * during supervision.
 */
public class OpenConditionAppSettingCard extends AbsSettingCard {
    public CardOpenConditionAppSettingBinding binding;

    public OpenConditionAppSettingCard(Context context) {
        this(context, null);
    }

    public OpenConditionAppSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        binding = CardOpenConditionAppSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.openConditionSwitchInAppMonitor.setText(R.string.open_condition_switch_in_app_monitor);
        binding.openConditionSwitchInWhiteList.setText(R.string.open_condition_switch_in_white_list);
        OpenConditionSwitchCard.setupSwitch(context, binding.openConditionSwitchInAppMonitor,
                "both_tag_open_condition_switch_in_app_monitor", true, false, pageEditGate,
                R.string.open_condition_switch_in_app_monitor);
        OpenConditionSwitchCard.setupSwitch(context, binding.openConditionSwitchInWhiteList,
                "both_tag_open_condition_switch_in_white_list", false, false, pageEditGate,
                R.string.open_condition_switch_in_white_list);
    }

    @Override
    public void refresh() {
    }
}
