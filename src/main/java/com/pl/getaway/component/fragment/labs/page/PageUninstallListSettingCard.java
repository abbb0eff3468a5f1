/*
 * Settings card holding one setting item that opens PageUninstallListGroupActivity in edit mode
 * when tapped. Construction inflates the binding into this view, gives the item a modify gate
 * built from pageEditGate (null through the one-argument constructor) and the click listener, then
 * calls refresh, which does nothing here.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;

import core.CardPageUninstallListBinding;

public class PageUninstallListSettingCard extends AbsSettingCard {
    public CardPageUninstallListBinding binding;
    /**
     * Becomes true on the first tap, and nothing in this class sets it back.
     */
    public boolean launched = false;

    public PageUninstallListSettingCard(Context context) {
        this(context, null);
    }

    public PageUninstallListSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initView(context, pageEditGate);
    }

    public final void initView(Context context, PageEditGate pageEditGate) {
        binding = CardPageUninstallListBinding.inflate(LayoutInflater.from(context), this, true);
        binding.settingItem.setModifyGate(createModifyGate(pageEditGate));
        // clickListener is a field initialiser, which Java runs after super(...) returns and
        // before the constructor body calls initView, so it is already set here.
        binding.settingItem.setOnClickListener(clickListener);
        refresh();
    }

    @Override
    public void refresh(){}

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            launched = true;
            BaseListGroupActivity.launchEditMode(context, PageUninstallListGroupActivity.class);
        }
    };
}
