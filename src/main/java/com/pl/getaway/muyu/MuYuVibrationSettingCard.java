/*
 * Card with one switch bound to the vibration preference, off by default. refresh() loads the
 * stored value and the listeners save every change.
 */
package com.pl.getaway.muyu;

import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.baseCard.AbsSettingCard;

import app.core.MuYuVibrationBinding;
import app.core.PreferenceUtil;

public class MuYuVibrationSettingCard extends AbsSettingCard {
    public final MuYuVibrationBinding binding;

    public MuYuVibrationSettingCard(Context context) {
        super(context);
        binding = MuYuVibrationBinding.inflate(LayoutInflater.from(context), this, true);
        // Runs before the change listener is attached, so loading the stored value does not write
        // it back.
        refresh();
        binding.vibrationSwitch.setOnCheckedChangeListener((compoundButton, b) -> PreferenceUtil.putBoolean("both_tag_mu_yu_vibration", b));
        // A click flips the switch by hand; the listener above then saves the new state.
        binding.vibrationSwitch.setOnClickListener(v -> binding.vibrationSwitch.setChecked(!binding.vibrationSwitch.isChecked()));
    }

    @Override
    public void refresh() {
        binding.vibrationSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_mu_yu_vibration", false));
    }
}
