/*
 * Renders the main browser guardian on/off switch, stored under its own preference key with a
 * default of off. OpenConditionSwitchCard.bindSwitchBehavior handles storing the value and the
 * feature gate. On each change this card may ask for accessibility access, then calls
 * GuardianRefreshUtil.refresh. It also broadcasts the same refresh action that the
 * block-disallowed card and the picker send.
 */
package com.pl.getaway.component.fragment.labs.browserguardian;

import com.pl.getaway.util.SettingGuideHelper;

import com.pl.getaway.component.baseCard.AbsSettingCard.PageEditGate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSwitchCard;
import com.pl.getaway.databinding.CardOneSwitchSettingTemplateBinding;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import common.GuardianRefreshUtil;
import app.core.PreferenceUtil;
import app.core.DensityUtil;

public class BrowserGuardianSwitchCard extends AbsSettingCard {
    public BrowserGuardianSwitchCard(Context context, PageEditGate closeCondition) {
        super(context, closeCondition);
        CardOneSwitchSettingTemplateBinding binding = CardOneSwitchSettingTemplateBinding.inflate(LayoutInflater.from(context), this, true);
        binding.settingSwitch.setText(R.string.browser_guardian_switch);
        binding.settingSwitch.setUseHint(true);
        binding.settingSwitch.setHintMargin((int) DensityUtil.dpToPx(40.0F));
        binding.settingSwitch.setHint(context.getString(R.string.browser_guardian_switch_hint));
        // BrowserGuardianBlockDisallowedSwitchCard reads this key to decide whether to prompt. The
        // close-condition key used by the settings fragment and the picker ends with it.
        OpenConditionSwitchCard.bindSwitchBehavior(context,
                binding.settingSwitch,
                "both_tag_browser_guardian_switch",
                false,
                R.string.browser_guardian_switch,
                true,
                closeCondition,
                VipDialogHelper.VipFunction.setting_browser_guardian,
                true,
                true,
                o -> onSwitchChanged(context, o));
    }

    /**
     * Prompts only when turning on while blocking of disallowed browsers is on and accessibility
     * is off; an unset value counts as on, matching that card's default. Example: enabling with
     * the block switch never touched and accessibility off shows the dialog, while enabling with
     * the block switch off shows nothing.
     */
    private void onSwitchChanged(Context context, Boolean enabled) {
        if (enabled && PreferenceUtil.getBoolean("both_tag_browser_guardian_block_disallowed_browsers", true)
                && !MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getAppContext())) {
            showAccessibilityDialog(context);
        }
        // The refresh and the broadcast run on every change, on or off, without waiting for the
        // dialog.
        GuardianRefreshUtil.refresh();
        context.sendBroadcast(new Intent("getawayrefresh_browser_guardian_setting_broadcast"));
    }

    /**
     * Same dialog as the block-disallowed card. The context must be an AppCompatActivity, and the
     * positive button opens the permission guide for this card.
     */
    public final void showAccessibilityDialog(Context context) {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.go_to_set);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.go_to_set_later);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.attention_title);
            }

            @Override
            public void onPositive() {
                SettingGuideHelper.showPermissionGuide(context, BrowserGuardianSwitchCard.this);
            }

            @Override
            public String getMessage() {
                return context.getString(R.string.browser_guardian_accessibility_dialog);
            }
        });
    }

    @Override
    public void refresh() {
    }
}
