/*
 * Shows a guide card whose entry, when tapped, opens a guide dialog about all-day punishing, built
 * from three string resources.
 */
package com.pl.getaway.component.fragment.punish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

import app.core.GuideCardBinding;

public class PunishSettingAllDayEffectCard extends AbsSettingCard {

    public GuideCardBinding binding;

    public PunishSettingAllDayEffectCard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Nothing on the card depends on stored state, so there is nothing to reload.
     */
    @Override
    public void refresh() {
    }

    public final void initView(Context context) {
        binding = GuideCardBinding.inflate(LayoutInflater.from(context), this, true);
        // The dialog is shown on the card's context cast to BaseActivity, so the card must be
        // created with such an activity.
        binding.guideEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideUtil.showGuideDialogWithLinks((BaseActivity) PunishSettingAllDayEffectCard.this.context,
                        PunishSettingAllDayEffectCard.this.context.getString(R.string.punish_setting_step_monitor_play),
                        PunishSettingAllDayEffectCard.this.context.getString(R.string.running_punish_all_day_guide),
                        PunishSettingAllDayEffectCard.this.context.getString(R.string.query_word_monitor));
            }
        });
        refresh();
    }
}
