/*
 * Shows a settings row whose hint reports how many packages are on the browser allow list and
 * which opens the browser picker when tapped. The constructor inflates the one-switch template,
 * styles it as a link row and fills the hint through refresh; the settings fragment calls refresh
 * again on resume, so the count reflects edits made in the picker.
 */
package com.pl.getaway.component.fragment.labs.browserguardian;

import com.pl.getaway.component.baseCard.AbsSettingCard.PageEditGate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.databinding.CardOneSwitchSettingTemplateBinding;
import com.pl.getaway.getaway.R;

import app.core.BrowserGuardianAllowList;
import app.core.SettingManager;
import app.core.DensityUtil;

public class BrowserGuardianAllowedListCard extends AbsSettingCard {
    public final CardOneSwitchSettingTemplateBinding binding;

    public BrowserGuardianAllowedListCard(Context context, PageEditGate closeCondition) {
        super(context, closeCondition);
        binding = CardOneSwitchSettingTemplateBinding.inflate(LayoutInflater.from(context), this, true);
        binding.settingSwitch.setText(R.string.browser_guardian_allowed_browsers);
        binding.settingSwitch.setUseHint(true);
        // The switch is hidden and the go arrow shown, so the row only navigates and never toggles
        // a value.
        binding.settingSwitch.setSwitchVisible(false);
        binding.settingSwitch.setGoIconVisible(true);
        binding.settingSwitch.setHintMargin((int) DensityUtil.dpToPx(40.0F));
        binding.settingSwitch.setOnClickListener(v -> openBrowserSelect(context, v));
        refresh();
    }

    /**
     * Static so the same unlock check applies wherever the picker is opened from. When the feature
     * is locked, it shows the purchase dialog and returns without starting the picker. The context
     * must resolve through DensityUtil.getActivity to a BaseActivity, or the cast throws.
     */
    public static void openBrowserSelect(Context context, View itemView) {
        if (!SettingManager.getInstance().isFeatureUnlocked(VipDialogHelper.VipFunction.setting_browser_guardian)) {
            com.pl.getaway.component.Activity.vip.VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.getActivity(context),
                    VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_browser_guardian);
            return;
        }
        BrowserGuardianSelectActivity.start(context);
    }

    @Override
    public void refresh() {
        // Example: with three allowed packages the hint is formatted from
        // browser_guardian_allowed_count with 3, and an empty list gives 0.
        int count = BrowserGuardianAllowList.getAllowedPackages().size();
        binding.settingSwitch.setHint(getContext().getString(R.string.browser_guardian_allowed_count, count));
    }
}
