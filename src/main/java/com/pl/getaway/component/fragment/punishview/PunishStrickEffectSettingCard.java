package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

import app.core.SwitchCardBinding;

/**
 * Static card that only opens the guide on what the lock strength does. Nothing on it changes, so
 * refresh is empty.
 */
public class PunishStrickEffectSettingCard extends AbsSettingCard {
    public SwitchCardBinding binding;

    public PunishStrickEffectSettingCard(Context context) {
        super(context);
        binding = SwitchCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.switchView.setVisibility(View.GONE);
        binding.entryView.setText(R.string.set_strick_guide);
        binding.entryView.setUseHint(false);
        binding.entryView.setGoIconVisible(true);
        binding.entryView.setSwitchVisible(false);
        binding.entryView.setOnClickListener(v -> GuideUtil.showGuideDialogWithLinks((BaseActivity) context,
                context.getString(R.string.set_strick_guide),
                context.getString(R.string.punish_strick_effect_setting_guide)));
    }

    @Override
    public void refresh() {
    }
}
