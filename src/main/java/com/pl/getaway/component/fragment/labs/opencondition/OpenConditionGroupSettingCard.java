package com.pl.getaway.component.fragment.labs.opencondition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;

import app.core.SwitchCardBinding;

/**
 * Entry card without a switch that opens the list of open-condition groups for editing.
 */
public class OpenConditionGroupSettingCard extends AbsSettingCard {
    public SwitchCardBinding binding;

    public OpenConditionGroupSettingCard(Context context) {
        this(context, null);
    }

    public OpenConditionGroupSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        binding = SwitchCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.switchView.setVisibility(View.GONE);
        binding.entryView.setText(R.string.title_open_condition_list);
        binding.entryView.setUseHint(false);
        binding.entryView.setGoIconVisible(true);
        binding.entryView.setSwitchVisible(false);
        binding.entryView.setModifyGate(createModifyGate(pageEditGate));
        binding.entryView.setOnClickListener(v ->
                BaseListGroupActivity.launchEditMode(context, OpenConditionGroupActivity.class));
        refresh();
    }

    @Override
    public void refresh() {
    }
}
