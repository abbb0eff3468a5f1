/*
 * Shows a card with one button that opens a guide dialog explaining how to make app monitoring
 * take effect, built from three string resources. The layout is inflated and attached to the card
 * itself, and refresh has no state to reload.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

import app.core.AppMonitorEffectBinding;

public class PunishAppMonitorEffectCard extends AbsSettingCard {
    public boolean pressed = false;

    public PunishAppMonitorEffectCard(Context context) {
        super(context);
        initView(context);
    }

    public AppMonitorEffectBinding binding;

    public final void initView(Context context) {
        binding = AppMonitorEffectBinding.inflate(LayoutInflater.from(context), this, true);
        binding.howToEffectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the card to be built with a BaseActivity as its context; any
                // other context makes the click throw ClassCastException.
                GuideUtil.showGuideDialogWithLinks((BaseActivity) PunishAppMonitorEffectCard.this.context,
                        PunishAppMonitorEffectCard.this.context.getString(R.string.how_to_effect_app_monitor),
                        PunishAppMonitorEffectCard.this.context.getString(R.string.punish_app_monitor_effect_card_binding_hint),
                        PunishAppMonitorEffectCard.this.context.getString(R.string.query_word_monitor_app));
            }
        });
        refresh();
    }

    @Override
    public void refresh() {

    }
}
