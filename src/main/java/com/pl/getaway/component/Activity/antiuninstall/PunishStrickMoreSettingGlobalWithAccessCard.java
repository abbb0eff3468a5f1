package com.pl.getaway.component.Activity.antiuninstall;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.databinding.CardOtherUninstallSettingWithAccessBinding;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.SwitchTextView;

import app.core.AlarmHelper;
import app.core.AppState;
import app.core.PreferenceUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

/**
 * Global card for the lock options that work through the accessibility service: blocking the voice
 * assistant, the system UI and vendor power saving during punishment, and a faster recovery of the
 * punish view. The values are the global ones that a job without its own config uses
 * (PunishStrickMoreSettingInJobConfig.fromGlobal); they are written only after the user has clicked.
 */
public class PunishStrickMoreSettingGlobalWithAccessCard extends AbsSettingCard {
    public CardOtherUninstallSettingWithAccessBinding binding;
    public SwitchTextView antiXiaoAiSwitch;
    public SwitchTextView antiSystemUiSwitch;
    public SwitchTextView antiHuaweiSuperPowerSwitch;
    public SwitchTextView speedUpSwitch;
    public boolean inPunishMode;
    // Set on the first click, so the setChecked calls of refresh() write nothing.
    public boolean userInteracted = false;

    public PunishStrickMoreSettingGlobalWithAccessCard(Context context, AbsSettingCard.PageEditGate pageEditGate, boolean inPunishMode) {
        super(context, pageEditGate);
        this.inPunishMode = inPunishMode;
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        binding = CardOtherUninstallSettingWithAccessBinding.inflate(LayoutInflater.from(context), this, true);
        antiXiaoAiSwitch = findViewById(R.id.anti_xiao_ai_in_punish_rl);
        antiSystemUiSwitch = findViewById(R.id.anti_system_ui_in_punish_rl);
        antiHuaweiSuperPowerSwitch = findViewById(R.id.anti_huawei_super_power_mode_in_punish_rl);
        speedUpSwitch = findViewById(R.id.speed_up_by_access);
        antiXiaoAiSwitch.setOnCheckedChangeListener((b, checked) -> onSwitchChanged(antiXiaoAiSwitch, "both_tag_anti_xiao_ai_only_in_punish", checked));
        antiSystemUiSwitch.setOnCheckedChangeListener((b, checked) -> onSwitchChanged(antiSystemUiSwitch, "both_tag_anti_system_ui_only_in_punish", checked));
        antiHuaweiSuperPowerSwitch.setOnCheckedChangeListener((b, checked) -> onSwitchChanged(antiHuaweiSuperPowerSwitch, "both_tag_anti_hw_super_save", checked));
        speedUpSwitch.setOnCheckedChangeListener((b, checked) -> onSwitchChanged(speedUpSwitch, "speed_up_punish_view_recover", checked));
        antiXiaoAiSwitch.setOnClickListener(this::onCardClick);
        antiSystemUiSwitch.setOnClickListener(this::onCardClick);
        antiHuaweiSuperPowerSwitch.setOnClickListener(this::onCardClick);
        speedUpSwitch.setOnClickListener(this::onCardClick);
        refresh();
    }

    /**
     * Turning an option off during punishment needs the modify check, or the switch goes back on.
     * An option turned on while the accessibility service is off opens its guide.
     */
    private void onSwitchChanged(SwitchTextView view, String key, boolean checked) {
        if (!userInteracted) {
            return;
        }
        if (inPunishMode && !checked && !DelaySettingUtil.checkModify(view)) {
            view.setChecked(true);
            return;
        }
        PreferenceUtil.putBoolean(key, checked);
        context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
        if (checked && !MonitorTaskService.isAccessibilitySettingsOn(context)) {
            ToastUtil.show(R.string.other_anti_uninstall_setting_with_access_card_permission);
            SettingGuideHelper.showPermissionGuide(context, null);
        }
    }

    private void onCardClick(View v) {
        userInteracted = true;
        if (AlarmHelper.isViewBlocked(v)) {
            SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
            return;
        }
        if (v == speedUpSwitch) {
            speedUpSwitch.setChecked(!speedUpSwitch.isChecked());
        } else {
            PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, (SwitchTextView) v);
        }
    }

    @Override
    public void refresh() {
        // The voice-assistant option only applies on Xiaomi phones.
        antiXiaoAiSwitch.setVisibility(AppState.isXiaomi ? VISIBLE : GONE);
        antiXiaoAiSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_anti_xiao_ai_only_in_punish", false));
        antiSystemUiSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_anti_system_ui_only_in_punish", false));
        antiHuaweiSuperPowerSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_anti_hw_super_save", false));
        speedUpSwitch.setChecked(PreferenceUtil.getBoolean("speed_up_punish_view_recover", false));
    }
}
