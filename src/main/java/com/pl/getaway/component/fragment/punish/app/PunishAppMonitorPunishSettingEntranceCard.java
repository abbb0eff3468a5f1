/*
 * Shows a card with a single button that opens the app monitor punish settings screen, hosting
 * PunishAppMonitorPunishSettingFragment in a container activity titled with the
 * app_monitor_punish_setting string. It keeps no settings of its own, so refresh has nothing to
 * reload.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;

import app.core.AppMonitorPunishSettingEntranceBinding;

public class PunishAppMonitorPunishSettingEntranceCard extends AbsSettingCard {
    public boolean userTouched = false;

    public PunishAppMonitorPunishSettingEntranceCard(Context context) {
        super(context);
        initView(context);
    }

    public AppMonitorPunishSettingEntranceBinding binding;

    public final void initView(Context context) {
        binding = AppMonitorPunishSettingEntranceBinding.inflate(LayoutInflater.from(context), this, true);
        binding.entranceButton.setOnClickListener(v -> openPunishSetting(v));
        refresh();
    }

    private void openPunishSetting(View v) {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.app_monitor_punish_setting), PunishAppMonitorPunishSettingFragment.class);
    }

    @Override
    public void refresh() {

    }
}
