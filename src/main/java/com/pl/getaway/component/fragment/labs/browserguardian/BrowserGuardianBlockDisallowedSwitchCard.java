/*
 * Renders the switch that blocks browsers outside the allow list, stored under its own preference
 * key with a default of on. OpenConditionSwitchCard.bindSwitchBehavior handles storing the value
 * and the feature gate. On each change this card may ask for accessibility access, then broadcasts
 * the browser guardian refresh action and invokes the caller's callback. The settings fragment
 * uses that callback to refresh its switch hint card.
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

import app.core.Callback2;
import app.core.PreferenceUtil;
import app.core.DensityUtil;

public class BrowserGuardianBlockDisallowedSwitchCard extends AbsSettingCard {
    public BrowserGuardianBlockDisallowedSwitchCard(Context context, PageEditGate closeCondition, Callback2 refreshCallback) {
        super(context, closeCondition);
        CardOneSwitchSettingTemplateBinding binding = CardOneSwitchSettingTemplateBinding.inflate(LayoutInflater.from(context), this, true);
        binding.settingSwitch.setText(R.string.browser_guardian_block_disallowed_browsers);
        binding.settingSwitch.setUseHint(true);
        binding.settingSwitch.setHintMargin((int) DensityUtil.dpToPx(40.0F));
        binding.settingSwitch.setHint(context.getString(R.string.browser_guardian_block_disallowed_browsers_hint));
        // The default of true here matches the default BrowserGuardianSwitchCard uses when it
        // reads this key, so both cards treat an unset value as on.
        OpenConditionSwitchCard.bindSwitchBehavior(context,
                binding.settingSwitch,
                "both_tag_browser_guardian_block_disallowed_browsers",
                true,
                R.string.browser_guardian_block_disallowed_browsers,
                true,
                closeCondition,
                VipDialogHelper.VipFunction.setting_browser_guardian,
                false,
                true,
                o -> onSwitchChanged(context, refreshCallback, o));
    }

    /**
     * Prompts only when this switch is turned on while the main browser guardian switch is already
     * on and the accessibility service is off. BrowserGuardianSwitchCard checks the reverse
     * pairing, so the prompt appears whichever of the two switches is enabled second.
     */
    private void onSwitchChanged(Context context, Callback2 refreshCallback, Boolean open) {
        if (open
                && PreferenceUtil.getBoolean("both_tag_browser_guardian_switch", false)
                && !MonitorTaskService.isAccessibilitySettingsOn(GetAwayApplication.getAppContext())) {
            showAccessibilityDialog(context);
        }
        // The broadcast and the callback run on every change, on or off. They do not wait for the
        // dialog, so listeners react even while the prompt is still open.
        context.sendBroadcast(new Intent("getawayrefresh_browser_guardian_setting_broadcast"));
        // The callback may be null, in which case only the broadcast is sent.
        if (refreshCallback != null) {
            refreshCallback.call();
        }
    }

    /**
     * The context must be an AppCompatActivity for the cast to succeed. The positive button opens
     * the permission guide for this card; the negative button only supplies a label, so its action
     * is whatever EmptyDialogCallback provides.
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
                SettingGuideHelper.showPermissionGuide(context, BrowserGuardianBlockDisallowedSwitchCard.this);
            }

            @Override
            public String getMessage() {
                return context.getString(R.string.browser_guardian_accessibility_dialog);
            }
        });
    }

    /**
     * Left empty because the card shows no derived value that needs reloading.
     */
    @Override
    public void refresh() {
    }
}
