package com.pl.getaway.component.fragment.punish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.me.PointsCard;
import com.pl.getaway.getaway.R;

import app.core.SwitchCardBinding;

/**
 * Entry card without a switch that shows the rules of the points a supervision earns and costs.
 */
public class PunishPointSettingCard extends AbsSettingCard {
    public SwitchCardBinding binding;

    public PunishPointSettingCard(Context context) {
        super(context);
        binding = SwitchCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.switchView.setVisibility(View.GONE);
        binding.entryView.setText(R.string.points_card_ruler_title);
        binding.entryView.setUseHint(false);
        binding.entryView.setGoIconVisible(true);
        binding.entryView.setSwitchVisible(false);
        binding.entryView.setOnClickListener(v -> PointsCard.showRulerDialog((BaseActivity) context));
    }

    @Override
    public void refresh() {
    }
}
