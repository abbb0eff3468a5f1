package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.settingfloat.SettingFloatViewInExpandActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;

import app.core.SwitchCardBinding;

/**
 * Entry card that opens the settings of the float view shown while a white-list app is used
 * during supervision (its left time today and in this supervision).
 */
public class PunishWhiteFloatSettingCard extends AbsSettingCard {
    public SwitchCardBinding binding;

    public PunishWhiteFloatSettingCard(Context context) {
        super(context);
        binding = SwitchCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.switchView.setVisibility(View.GONE);
        binding.entryView.setText(R.string.float_punish_white_list);
        binding.entryView.setUseHint(false);
        binding.entryView.setGoIconVisible(true);
        binding.entryView.setSwitchVisible(false);
        binding.entryView.setOnClickListener(v ->
                context.startActivity(new Intent(context, SettingFloatViewInExpandActivity.class)));
    }

    @Override
    public void refresh() {
    }
}
