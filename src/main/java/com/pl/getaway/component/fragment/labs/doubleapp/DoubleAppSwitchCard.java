/*
 * A card holding a single VIP-gated switch stored under "both_tag_check_double_apps" with a
 * default of true, which is the key DoubleAppSelectActivity uses as its close-condition target.
 * Toggling the switch calls showAccessibilityDialog, which shows a warning when the accessibility
 * service is off and then always broadcasts a settings refresh. refresh is empty, so the switch
 * state comes only from setupVipSwitch.
 */
package com.pl.getaway.component.fragment.labs.doubleapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSwitchCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.SwitchTextView;

//两个应用， card_double_app_switch
public class DoubleAppSwitchCard extends AbsSettingCard {

    public SwitchTextView checkDoubleAppSwitch;
    public boolean checked = false;
    public DoubleAppSwitchCard(Context context) {
        this(context, null);
    }

    /**
     * pageEditGate may be null through the one-argument constructor, and it reaches setupVipSwitch
     * unchanged.
     */
    public DoubleAppSwitchCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initView(context, pageEditGate);
    }

    @Override
    public void refresh() {
    }

    public final void initView(Context context, PageEditGate pageEditGate) {
        // Set before the switch is wired because showAccessibilityDialog reads this.context.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_double_app_switch, this);
        checkDoubleAppSwitch = findViewById(R.id.check_double_app);
        Context finalContext = context;
        OpenConditionSwitchCard.setupVipSwitch(context, checkDoubleAppSwitch, "both_tag_check_double_apps", true, R.string.check_double_app, pageEditGate, VipDialogHelper.VipFunction.setting_double_app_setting, isChecked -> showAccessibilityDialog(finalContext, isChecked));
    }
    /**
     * Runs on every toggle. The warning depends only on the accessibility state, never on the new
     * switch value.
     */
    private void showAccessibilityDialog(Context context,Boolean checked) {
        boolean enabled = MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getInstance());
        if (!enabled) {
            // Requires this.context to be an AppCompatActivity, otherwise the cast throws.
            DialogUtil.showSimpleDialog((AppCompatActivity) this.context, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getTitle() {
                    return getContext().getString(R.string.attention_title);
                }
                @Override
                public String getMessage() {
                    return context.getString(R.string.double_app_switch_card_need_accessibility_permission);
                }
                @Override
                public String getPositiveText() {
                    return getContext().getString(R.string.go_to_set);
                }
                @Override
                public String getNegativeText() {
                    return getContext().getString(R.string.go_to_set_later);
                }
                @Override
                public void onNegative() {
                    // Only the negative action is overridden, and it opens the permission guide.
                    SettingGuideHelper.showPermissionGuide(DoubleAppSwitchCard.this.context, null);
                }
            });
        }
        // Sent whether or not the warning was shown, so settings listeners refresh on every
        // toggle.
        this.context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
    }
}
