/*
 * Shows a card whose switch opens a container activity that hosts AppMonitorJobFragment under a
 * title for independent app supervision. Setup calls MonitorManager.init before the first refresh,
 * and refresh itself reloads nothing.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;

import app.core.MonitorManager;
import app.core.AppMonitorIndividualBinding;

public class PunishAppMonitorIndividualEditCard extends AbsSettingCard {
    public PunishAppMonitorIndividualEditCard(Context context) {
        super(context);
        initView(context);
    }

    public AppMonitorIndividualBinding binding;

    public final void initView(Context context) {
        binding = AppMonitorIndividualBinding.inflate(LayoutInflater.from(context), this, true);
        // The switch acts as a button: a click only opens the screen, and the card never reads or
        // stores its checked state.
        binding.individualSwitch.setOnClickListener(v -> openIndependentSupervision(v));
        MonitorManager.init();
        refresh();
    }


    private void openIndependentSupervision(View v) {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.punish_app_monitor_individual_edit_card_independent_app_supervision), AppMonitorJobFragment.class);
    }

    @Override
    public void refresh() {

    }
}
