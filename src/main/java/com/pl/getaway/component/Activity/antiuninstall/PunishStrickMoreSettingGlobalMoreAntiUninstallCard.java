/*
 * Shows a card with a single switch, relabelled as a link to further anti-uninstall measures.
 * Tapping it opens OtherAntiUninstallSettingActivity with false, and refresh has nothing to
 * reload.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public class PunishStrickMoreSettingGlobalMoreAntiUninstallCard extends AbsSettingCard {
    public PunishStrickMoreSettingGlobalMoreAntiUninstallCard(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        // Reuses the layout card_punish_white_setting_enhance, uses only its anti_uninstall_set
        // view, and replaces that view's text.
        LayoutInflater.from(context).inflate(R.layout.card_punish_white_setting_enhance, this);
        SwitchTextView antiUninstallSwitch = findViewById(R.id.anti_uninstall_set);
        antiUninstallSwitch.setText(R.string.punish_strick_more_setting_global_try_more_anti_uninstall_action);
        antiUninstallSwitch.setOnClickListener(this::onMoreAntiUninstallClick);

        refresh();
    }

    @Override
    public void refresh() {

    }

    /**
     * 其他防卸载措施
     */
    private void onMoreAntiUninstallClick(View root) {
        // Requires the hosting context to be a BaseActivity.
        OtherAntiUninstallSettingActivity.start((BaseActivity) context, false);
    }
}
