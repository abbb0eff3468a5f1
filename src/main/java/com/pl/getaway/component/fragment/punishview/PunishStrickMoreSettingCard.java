package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.antiuninstall.PunishStrickMoreSettingGlobalFrag;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;

import app.core.SwitchCardBinding;

/**
 * Entry card without a switch that opens the global strengthened-lock settings.
 */
public class PunishStrickMoreSettingCard extends AbsSettingCard {
    public SwitchCardBinding binding;

    public PunishStrickMoreSettingCard(Context context) {
        super(context);
        binding = SwitchCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.switchView.setVisibility(View.GONE);
        binding.entryView.setText(R.string.other_anti_uninstall_setting_activity_strengthen_lock_title);
        binding.entryView.setUseHint(false);
        binding.entryView.setGoIconVisible(true);
        binding.entryView.setSwitchVisible(false);
        binding.entryView.setOnClickListener(v -> SimpleModeContainerActivity.startContainer(context,
                context.getString(R.string.other_anti_uninstall_setting_activity_strengthen_lock_title),
                PunishStrickMoreSettingGlobalFrag.class));
    }

    @Override
    public void refresh() {
    }
}
