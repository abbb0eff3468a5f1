/*
 * Shows four switches whose values live in one job's config, reached through a
 * BaseSituationHandler, and which rely on the accessibility service. refresh() loads them from the
 * job-or-global config and sets visibility from device-maker flags. A click passes through
 * onCardClick, which sets userInteracted and then either asks PunishStrickSettingCard to confirm
 * the change or toggles the speed-up switch directly. Each checked-change listener then writes its
 * value through ensurePunishStrickMoreSettingInJobConfig. If accessibility is off, the listener
 * also shows a toast and the permission guide.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import com.pl.getaway.util.SettingGuideHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.databinding.CardOtherUninstallSettingWithAccessBinding;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.view.SwitchTextView;

import app.core.AppState;
import app.core.ToastUtil;

public class PunishStrickMoreWithAccessSettingInJobCard extends AbsSettingCard {
    public CardOtherUninstallSettingWithAccessBinding binding;
    public final View.OnClickListener clickListener = this::onCardClick;
    public SwitchTextView antiXiaoAiSwitch;
    public SwitchTextView antiSystemUiSwitch;
    public SwitchTextView speedUpSwitch;
    public SwitchTextView antiHuaweiSuperPowerSwitch;
    public final BaseSituationHandler situationHandler;
    // Config is only written after the user has clicked one of the switches.
    public boolean userInteracted = false;

    /**
     * The handler is assigned before initView because refresh(), called at the end of initView,
     * reads the config through it.
     */
    public PunishStrickMoreWithAccessSettingInJobCard(Context context, AbsSettingCard.PageEditGate clickActionListener, BaseSituationHandler situationHandler1) {
        super(context, clickActionListener);
        situationHandler = situationHandler1;
        initView(context);
    }

    private void onAntiHuaweiSuperPowerChanged(CompoundButton compoundButton, boolean b) {
        if (userInteracted) {
            getOrCreateConfig().setAntiHuaweiSuperSavePower(b);
        }
        // Here the prompt comes whether the switch goes on or off, once the user has clicked and
        // the accessibility service is off; the other three listeners repeat the same check.
        if (userInteracted && (!MonitorTaskService.isAccessibilitySettingsOn(context))) {
            ToastUtil.show(R.string.other_anti_uninstall_setting_with_access_card_permission);
            SettingGuideHelper.showPermissionGuide(context, null);
        }
    }

    private void onAntiXiaoAiChanged(CompoundButton compoundButton, boolean b) {
        if (userInteracted) {
            getOrCreateConfig().setAntiXiaoAiOnlyInPunish(b);
        }
        if (userInteracted && (!MonitorTaskService.isAccessibilitySettingsOn(context))) {
            ToastUtil.show(R.string.other_anti_uninstall_setting_with_access_card_permission);
            SettingGuideHelper.showPermissionGuide(context, null);
        }
    }

    private void onAntiSystemUiChanged(CompoundButton compoundButton, boolean b) {
        if (userInteracted) {
            getOrCreateConfig().setAntiSystemUiOnlyInPunish(b);
        }
        if (userInteracted && (!MonitorTaskService.isAccessibilitySettingsOn(context))) {
            ToastUtil.show(R.string.other_anti_uninstall_setting_with_access_card_permission);
            SettingGuideHelper.showPermissionGuide(context, null);
        }
    }

    private void onSpeedUpChanged(CompoundButton compoundButton, boolean b) {
        if (userInteracted) {
            getOrCreateConfig().setSpeedUpPunishViewRecover(b);
        }
        if (userInteracted && (!MonitorTaskService.isAccessibilitySettingsOn(context))) {
            ToastUtil.show(R.string.other_anti_uninstall_setting_with_access_card_permission);
            SettingGuideHelper.showPermissionGuide(context, null);
        }
    }

    private void onCardClick(View v) {
        // Set before any switch changes so the resulting checked-change listener writes the value.
        // It is never cleared, so later checked changes on this card, including ones from
        // refresh(), are written as well.
        userInteracted = true;
        switch (v.getId()) {
            case R.id.anti_huawei_super_power_mode_in_punish_rl:
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, antiHuaweiSuperPowerSwitch);
                break;
            case R.id.anti_system_ui_in_punish_rl:
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, antiSystemUiSwitch);
                break;
            case R.id.anti_xiao_ai_in_punish_rl:
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, antiXiaoAiSwitch);
                break;
            // The speed-up switch skips the confirmation and is toggled here. The checked change
            // runs onSpeedUpChanged, which writes the value because userInteracted was just set;
            // for example, an unchecked switch becomes checked and
            // setSpeedUpPunishViewRecover(true) is called.
            case R.id.speed_up_by_access:
                speedUpSwitch.setChecked(!speedUpSwitch.isChecked());
                break;
            default:
                break;
        }
    }

    public final PunishStrickMoreSettingInJobConfig getConfigOrGlobal() {
        return situationHandler.getPunishStrickMoreSettingInJobConfigOrGlobal();
    }

    /**
     * All four listeners write through this call, while refresh() reads through getConfigOrGlobal.
     */
    public final PunishStrickMoreSettingInJobConfig getOrCreateConfig() {
        return situationHandler.ensurePunishStrickMoreSettingInJobConfig();
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToParent true, so the four findViewById calls below search the
        // inflated layout inside this card.
        binding = CardOtherUninstallSettingWithAccessBinding.inflate(inflater, this, true);
        antiXiaoAiSwitch = findViewById(R.id.anti_xiao_ai_in_punish_rl);
        antiSystemUiSwitch = findViewById(R.id.anti_system_ui_in_punish_rl);
        antiHuaweiSuperPowerSwitch = findViewById(R.id.anti_huawei_super_power_mode_in_punish_rl);
        speedUpSwitch = findViewById(R.id.speed_up_by_access);
        antiHuaweiSuperPowerSwitch.setOnCheckedChangeListener(this::onAntiHuaweiSuperPowerChanged);
        antiXiaoAiSwitch.setOnCheckedChangeListener(this::onAntiXiaoAiChanged);
        antiSystemUiSwitch.setOnCheckedChangeListener(this::onAntiSystemUiChanged);
        speedUpSwitch.setOnCheckedChangeListener(this::onSpeedUpChanged);
        antiXiaoAiSwitch.setOnClickListener(clickListener);
        antiSystemUiSwitch.setOnClickListener(clickListener);
        speedUpSwitch.setOnClickListener(clickListener);
        antiHuaweiSuperPowerSwitch.setOnClickListener(clickListener);
        // Called after every listener is attached, so its setChecked calls reach them, but
        // userInteracted is still false and nothing is written.
        refresh();
    }

    @Override
    public void refresh() {
        PunishStrickMoreSettingInJobConfig config = getConfigOrGlobal();
        // This switch is made visible only when one of these maker flags is set; nothing here
        // hides it, so on other devices its visibility is whatever the layout gives.
        if (AppState.isXiaomi
                || AppState.isVivo
                || AppState.isMeizu
                || AppState.isHuawei
                || AppState.isHonor
                || AppState.isOppo) {
            antiXiaoAiSwitch.setVisibility(VISIBLE);
        }
        // Made visible on every device, whatever the layout's default.
        antiHuaweiSuperPowerSwitch.setVisibility(VISIBLE);
        // Checked states are loaded for all four switches whether or not they are visible.
        antiXiaoAiSwitch.setChecked(config.isAntiXiaoAiOnlyInPunish());
        antiSystemUiSwitch.setChecked(config.isAntiSystemUiOnlyInPunish());
        antiHuaweiSuperPowerSwitch.setChecked(config.isAntiHuaweiSuperSavePower());
        speedUpSwitch.setChecked(config.isSpeedUpPunishViewRecover());
    }
}
