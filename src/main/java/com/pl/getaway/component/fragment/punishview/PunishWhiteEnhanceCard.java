package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.labs.page.DiyUninstallListActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * Entry card that opens the global list of pages to block, so single pages of white-list apps
 * can still be banned.
 */
public class PunishWhiteEnhanceCard extends AbsSettingCard {
    public SwitchTextView pageSetting;

    public PunishWhiteEnhanceCard(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.card_punish_white_setting_enhance, this);
        pageSetting = findViewById(R.id.anti_uninstall_set);
        pageSetting.setText(R.string.diy_uninstall_global_setting_title);
        pageSetting.setSwitchVisible(false);
        pageSetting.setGoIconVisible(true);
        pageSetting.setOnClickListener(v -> DiyUninstallListActivity.startGlobalSetting(context));
    }

    @Override
    public void refresh() {
    }
}
