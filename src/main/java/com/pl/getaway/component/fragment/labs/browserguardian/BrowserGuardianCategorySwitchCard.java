/*
 * Shows two switches: one for generating an allowed category and one for generating a blocked
 * category. Each is stored under its own preference key with a default of off. Both go through
 * setupSwitch, which styles the view and hands storage and the feature gate to
 * OpenConditionSwitchCard.bindSwitchBehavior. Toggling either switch calls
 * GuardianRefreshUtil.refresh.
 */
package com.pl.getaway.component.fragment.labs.browserguardian;

import com.pl.getaway.component.baseCard.AbsSettingCard.PageEditGate;

import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSwitchCard;
import com.pl.getaway.databinding.CardTwoSwitchSettingTemplateBinding;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import common.GuardianRefreshUtil;
import app.core.DensityUtil;

public class BrowserGuardianCategorySwitchCard extends AbsSettingCard {
    public BrowserGuardianCategorySwitchCard(Context context, PageEditGate closeCondition) {
        super(context, closeCondition);
        CardTwoSwitchSettingTemplateBinding binding = CardTwoSwitchSettingTemplateBinding.inflate(LayoutInflater.from(context), this, true);
        setupSwitch(context, binding.firstSwitch, R.string.browser_guardian_generate_allowed_category, R.string.browser_guardian_generate_allowed_category_hint,
                "both_tag_browser_guardian_generate_allowed_category", closeCondition);
        setupSwitch(context, binding.secondSwitch, R.string.browser_guardian_generate_blocked_category, R.string.browser_guardian_generate_blocked_category_hint,
                "both_tag_browser_guardian_generate_blocked_category", closeCondition);
    }

    /**
     * Shared by both switches so they get identical styling, the same feature gate and the same
     * change handler; only the title, hint and preference key differ.
     */
    public final void setupSwitch(Context context,
                                  SwitchTextView switchView,
                                  int titleResId,
                                  int hintResId,
                                  String settingKey,
                                  PageEditGate closeCondition) {
        switchView.setText(titleResId);
        switchView.setUseHint(true);
        switchView.setHintMargin((int) DensityUtil.dpToPx(40.0F));
        switchView.setHint(context.getString(hintResId));
        OpenConditionSwitchCard.bindSwitchBehavior(context,
                switchView,
                settingKey,
                false,
                titleResId,
                true,
                closeCondition,
                VipDialogHelper.VipFunction.setting_browser_guardian,
                false,
                true,
                o -> onCategoryToggled(o));
    }

    /**
     * The new value is ignored. A toggle in either direction, on either switch, triggers the same
     * refresh.
     */
    public static void onCategoryToggled(Boolean ignored) {
        GuardianRefreshUtil.refresh();
    }

    /**
     * Left empty because neither switch shows a derived value that needs reloading.
     */
    @Override
    public void refresh() {
    }
}
