package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import com.pl.getaway.component.Activity.lock.LockActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.databinding.CardSelfControlPasswordSettingBinding;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;

import app.core.PreferenceUtil;

/**
 * The app's own password: the switch sets a PIN password up (LockActivity in new-password mode)
 * or, after the modify check, clears it (LockActivity in clearing mode, which asks for the old
 * password first). The line above tells whether a PIN or a pattern is in use.
 */
public class SelfControlPasswordSettingCard extends AbsSettingCard {
    public static final String KEY_USE_LOCK = "main_tag_is_use_lock_screen";
    public static final String KEY_LOCK_TYPE = "main_tag_use_lock_type";

    public CardSelfControlPasswordSettingBinding binding;

    public SelfControlPasswordSettingCard(Context context) {
        super(context);
        binding = CardSelfControlPasswordSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.setLockScreen.setTitleAndDesc(context.getString(R.string.setting_self_control_fragment_app_password), null);
        binding.setLockScreen.setOnClickListener(v -> {
            boolean on = PreferenceUtil.getBoolean(KEY_USE_LOCK, false);
            if (on && !DelaySettingUtil.checkModify(v)) {
                return;
            }
            Intent intent = new Intent(context, LockActivity.class);
            if (on) {
                // Mode 3 verifies the password and clears it.
                intent.putExtra("work_mode", 3);
            } else {
                // Mode 2 sets a new password; a PIN unless a pattern was chosen before.
                if (PreferenceUtil.getInt(KEY_LOCK_TYPE, 0) == 0) {
                    PreferenceUtil.putInt(KEY_LOCK_TYPE, 1);
                }
                intent.putExtra("work_mode", 2);
            }
            context.startActivity(intent);
        });
        refresh();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Back from the lock screen, which sets or clears the password.
        if (hasWindowFocus) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        boolean on = PreferenceUtil.getBoolean(KEY_USE_LOCK, false);
        binding.setLockScreen.setChecked(on);
        if (on) {
            binding.lockScreenType.setText(PreferenceUtil.getInt(KEY_LOCK_TYPE, 1) == 2
                    ? R.string.self_control_password_type_pattern : R.string.self_control_password_type_pin);
            binding.lockScreenType.setVisibility(VISIBLE);
        } else {
            binding.lockScreenType.setVisibility(GONE);
        }
    }
}
