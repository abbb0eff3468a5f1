/*
 * Card that opens the white list group editor. A boolean preference records whether the user has
 * ever opened it, and until then the switch shows a click guide. Opening the editor sets the flag,
 * posts an EmptyPlaceholderB event on the default EventBus and hides the guide at once. refresh
 * only recomputes the guide from that preference.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListGroupActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.PreferenceUtil;
import app.core.EmptyPlaceholderB;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;

public class PunishWhiteListSettingCard extends AbsSettingCard {
    public SwitchTextView whiteListSwitch;


    public PunishWhiteListSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public boolean isEntered = false;

    /**
     * The flag is written before updateGuide so the guide turns off right away, without waiting
     * for a refresh.
     */
    private void openWhiteListGroup(View v) {
        Analytics2.onEvent("click_set_white_list");
        BaseListGroupActivity.launchEditMode(context, PunishWhiteListGroupActivity.class);
        PreferenceUtil.putBoolean("had_enter_punish_white_list_group", true);
        EventBus.getDefault().post(new EmptyPlaceholderB());
        updateGuide();
    }


    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_punish_white_list_setting, this);
        whiteListSwitch = findViewById(R.id.normal_white_list_set);
        whiteListSwitch.setOnClickListener((v) -> openWhiteListGroup(v));
        refresh();
    }

    /**
     * The guide shows while the preference is false, which is also its default when unset.
     */
    public void updateGuide() {
        boolean hadEnterWhiteListGroup = PreferenceUtil.getBoolean("had_enter_punish_white_list_group", false);
        whiteListSwitch.setClickGuide(!hadEnterWhiteListGroup);
    }

    @Override
    public void refresh() {
        updateGuide();
    }


}
