package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.databinding.CardSelfControlReverseSettingBinding;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.SwitchTextView;

import app.core.PreferenceUtil;

/**
 * Settings of the reservations (turning settings on or off at a set time): whether a reservation
 * may turn settings on ("use_reserve_enable_setting"), whether reserved turning-off and
 * turning-on are closed ("close_reserve_disable_setting", "close_reserve_enable_setting"), each
 * with its "only while settings cannot be modified" choice, and the list of reservations made.
 * Loosening a setting goes through the modify check.
 */
public class SelfControlReverseSettingCard extends AbsSettingCard {
    public static final String KEY_USE_ENABLE = "use_reserve_enable_setting";
    public static final String KEY_CLOSE_DISABLE = "close_reserve_disable_setting";
    public static final String KEY_CLOSE_DISABLE_ONLY = "close_reserve_disable_setting_only_when_can_not_modify";
    public static final String KEY_CLOSE_ENABLE = "close_reserve_enable_setting";
    public static final String KEY_CLOSE_ENABLE_ONLY = "close_reserve_enable_setting_only_when_can_not_modify";

    public CardSelfControlReverseSettingBinding binding;
    private boolean userClicked;

    public SelfControlReverseSettingCard(Context context) {
        super(context);
        binding = CardSelfControlReverseSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.reserveEnableSettingRl.setTitleAndDesc(context.getString(R.string.reserve_use_enable_setting), null);
        binding.closeReserveDisableSettingRl.setTitleAndDesc(context.getString(R.string.reserve_close_disable_setting), null);
        binding.closeReserveEnableSettingRl.setTitleAndDesc(context.getString(R.string.reserve_close_enable_setting), null);
        binding.reserveEnableSettingRecordRl.setTitleAndDesc(context.getString(R.string.reserve_setting_records), null);
        binding.reserveEnableSettingRecordRl.setSwitchVisible(false);
        binding.reserveEnableSettingRecordRl.setGoIconVisible(true);
        // Reserved turning-off has no switch of its own here; it follows the close switch below.
        binding.reserveDisableSettingRl.setVisibility(GONE);

        // Allowing reserved turning-on loosens; closing the reservations tightens.
        bindSwitch(binding.reserveEnableSettingRl, KEY_USE_ENABLE, true, true);
        bindSwitch(binding.closeReserveDisableSettingRl, KEY_CLOSE_DISABLE, false, false);
        bindSwitch(binding.closeReserveEnableSettingRl, KEY_CLOSE_ENABLE, false, false);
        binding.closeReserveDisableSetting.setOnClickListener(v -> toggleOnly(v, KEY_CLOSE_DISABLE_ONLY));
        binding.closeReserveEnableSetting.setOnClickListener(v -> toggleOnly(v, KEY_CLOSE_ENABLE_ONLY));
        binding.reserveEnableSettingRecordRl.setOnClickListener(v ->
                context.startActivity(new Intent(context, ReserveSettingRecordActivity.class)));
        refresh();
    }

    /** looseWhenOn: turning the switch on loosens the rules; otherwise turning it off does. */
    private void bindSwitch(SwitchTextView switchView, String key, boolean def, boolean looseWhenOn) {
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (userClicked) {
                PreferenceUtil.putBoolean(key, isChecked);
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                refresh();
            }
        });
        switchView.setOnClickListener(v -> {
            boolean next = !switchView.isChecked();
            if (next == looseWhenOn && !DelaySettingUtil.checkModify(v)) {
                return;
            }
            userClicked = true;
            switchView.setChecked(next);
        });
    }

    /** "Only while settings cannot be modified" narrows a close switch, so it loosens when set. */
    private void toggleOnly(android.view.View v, String key) {
        boolean next = !PreferenceUtil.getBoolean(key, false);
        if (next && !DelaySettingUtil.checkModify(v)) {
            return;
        }
        PreferenceUtil.putBoolean(key, next);
        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
        refresh();
    }

    @Override
    public void refresh() {
        binding.reserveEnableSettingRl.setChecked(PreferenceUtil.getBoolean(KEY_USE_ENABLE, true));
        boolean closeDisable = PreferenceUtil.getBoolean(KEY_CLOSE_DISABLE, false);
        boolean closeEnable = PreferenceUtil.getBoolean(KEY_CLOSE_ENABLE, false);
        binding.closeReserveDisableSettingRl.setChecked(closeDisable);
        binding.closeReserveEnableSettingRl.setChecked(closeEnable);
        binding.closeReserveDisableSetting.setVisibility(closeDisable ? VISIBLE : GONE);
        binding.closeReserveEnableSetting.setVisibility(closeEnable ? VISIBLE : GONE);
        binding.closeReserveDisableSetting.setText(onlyText(PreferenceUtil.getBoolean(KEY_CLOSE_DISABLE_ONLY, false)));
        binding.closeReserveEnableSetting.setText(onlyText(PreferenceUtil.getBoolean(KEY_CLOSE_ENABLE_ONLY, false)));
    }

    private String onlyText(boolean only) {
        return context.getString(only ? R.string.reserve_close_only_when_can_not_modify : R.string.reserve_close_always);
    }
}
