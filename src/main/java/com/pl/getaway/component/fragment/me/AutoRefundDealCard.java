/*
 * Settings card with one switch, stored under main_tag_auto_refund_deal_when_enough_point both as
 * a preference and through SettingsSaver. A click arms pendingUserToggle and flips the switch, and
 * the checked-change listener saves only while that flag is set. refresh clears the flag before
 * loading the stored value, which defaults to off.
 */
package com.pl.getaway.component.fragment.me;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.VipManager;
import app.core.PreferenceUtil;

public class AutoRefundDealCard extends AbsSettingCard {
    public SwitchTextView autoRefundSwitch;
    public boolean pendingUserToggle = false;

    public AutoRefundDealCard(Context context) {
        super(context);
        initCard(context);
    }

    public AutoRefundDealCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCard(context);

    }

    public AutoRefundDealCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCard(context);
    }

    public void initCard(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_auto_refund_deal, this);
        autoRefundSwitch = findViewById(R.id.auto_refund_when_point_enough);
        refresh();
        // The card flips the switch itself after arming the flag, so the listener treats the
        // resulting change as the user's.
        autoRefundSwitch.setOnClickListener(v -> {
            pendingUserToggle = true;
            autoRefundSwitch.setChecked(!autoRefundSwitch.isChecked());
        });
        autoRefundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning on needs the other_auto_refund_deal privilege. Without it the purchase
            // dialog opens, the switch is set back to off, and the return skips saving on this
            // call. The cast requires a BaseActivity context.
            if (pendingUserToggle && isChecked) {
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.other_auto_refund_deal)) {
                    VipDialogHelper.showPurchaseDialog((BaseActivity) context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.other_auto_refund_deal);
                    autoRefundSwitch.setChecked(false);
                    return;
                }
            }
            // pendingUserToggle is not cleared here, so after a first click any later check change
            // is saved too, until refresh runs.
            if (pendingUserToggle) {
                PreferenceUtil.putBoolean("main_tag_auto_refund_deal_when_enough_point", isChecked);
                SettingsSaver.getInstance().setAutoRefundDealWhenEnoughPoint(isChecked);
            }
        });
    }

    @Override
    public void refresh() {
        pendingUserToggle = false;
        autoRefundSwitch.setChecked(PreferenceUtil.getBoolean("main_tag_auto_refund_deal_when_enough_point", false));
    }
}
