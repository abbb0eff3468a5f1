/*
 * Card with one switch, stored under strick_compare_allow_add_punish_white_list with a default of
 * false, that controls whether the punish whitelist may still be extended. Changes go through the
 * sleep card's shared bindSwitch handler.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.baseCard.AbsSettingCard;

import app.core.RefreshEvent;
import core.SituationStrickComparePunishWhiteSettingBinding;
import app.core.PreferenceUtil;

public class SelfControlSituationStrickComparePunishWhiteCard extends AbsSettingCard {
    public SituationStrickComparePunishWhiteSettingBinding binding;
    public boolean isInitialized = false;

    public SelfControlSituationStrickComparePunishWhiteCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SelfControlSituationStrickComparePunishWhiteCard(@NonNull Context context, @Nullable PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = SituationStrickComparePunishWhiteSettingBinding.inflate(inflater, this, true);
        // Turning this switch off stores false before the shared handler reads the same key, so
        // the handler's follow-up dialog never appears for this switch.
        SelfControlSituationStrickCompareSleepCard.bindSwitch("strick_compare_allow_add_punish_white_list", binding.checkAllowAddWhiteList);

        refresh();
    }

    /**
     * Under greenrobot EventBus naming, this runs on the main thread for each RefreshEvent while
     * the card is registered. An example is the event posted when the sleep card's dialog clears
     * the whitelist option.
     */
    public void onEventMainThread(RefreshEvent refreshEvent) {
        refresh();
    }

    @Override
    public void refresh() {
        binding.checkAllowAddWhiteList.setChecked(PreferenceUtil.getBoolean("strick_compare_allow_add_punish_white_list", false));
    }
}
