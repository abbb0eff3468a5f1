/*
 * Settings card whose white-list row opens UsageWhiteListActivity when the usage_exclude_app
 * privilege is available and the purchase dialog otherwise. The privilege is checked on every tap,
 * so a change in it needs no rebuild of the card.
 */
package com.pl.getaway.component.fragment.usage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;

import app.core.VipManager;
import app.core.DensityUtil;

public class UsageWhiteListSettingCard extends AbsSettingCard {

    public UsageWhiteListSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public UsageWhiteListSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UsageWhiteListSettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_statistics_white_list_setting, this);
        findViewById(R.id.statistics_white_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase dialog needs a BaseActivity found from the card's context; a card
                // hosted in any other context fails on the cast.
                if (VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_exclude_app))
                    UsageWhiteListActivity.launch(context);
                else
                    VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.findActivity(context), VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_exclude_app);
            }
        });
        refresh();
    }

    @Override
    public void refresh() {

    }

}
