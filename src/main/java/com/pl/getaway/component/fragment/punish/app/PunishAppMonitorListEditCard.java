/*
 * Shows a card whose button logs the click_monitor_black_list analytics event and opens
 * MonitorBlackListGroupActivity in edit mode through BaseListGroupActivity. The card holds no
 * state, so refresh does nothing.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListGroupActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;

import app.core.AppMonitorListEditBinding;
import app.core.Analytics2;

public class PunishAppMonitorListEditCard extends AbsSettingCard {
    public PunishAppMonitorListEditCard(Context context) {
        super(context);
        initView(context);
    }

    public AppMonitorListEditBinding binding;

    public final void initView(Context context) {
        binding = AppMonitorListEditBinding.inflate(LayoutInflater.from(context), this, true);
        binding.editListButton.setOnClickListener(v -> openBlackList(v));
        refresh();
    }

    private void openBlackList(View v) {
        // The event is sent on every click, before the launch.
        Analytics2.onEvent("click_monitor_black_list");
        BaseListGroupActivity.launchEditMode(context, MonitorBlackListGroupActivity.class);
    }


    @Override
    public void refresh() {

    }
}
