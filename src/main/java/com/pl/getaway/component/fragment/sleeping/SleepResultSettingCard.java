/*
 * Shows one switch that decides whether a result screen appears when sleep finishes, stored as a
 * PreferenceUtil boolean that defaults to true. A click flips the switch, and the checked-change
 * listener then saves the preference and marks the choice as set. The listener also mirrors the
 * value to SettingsSaver when userChanged is true. refresh loads the stored value with userChanged
 * cleared, so reloading does not reach SettingsSaver.
 */
package com.pl.getaway.component.fragment.sleeping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;

import app.core.SleepResultSettingBinding;
import app.core.PreferenceUtil;

public class SleepResultSettingCard extends AbsSettingCard {

    SleepResultSettingBinding binding;
    private boolean userChanged = false;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks state changes as made by the user so the listener writes SettingsSaver.
            userChanged = true;
            switch (v.getId()) {
                case R.id.show_result_when_finish_sleep:
                    binding.showResultSwitch.setChecked(
                            !binding.showResultSwitch.isChecked()
                    );
                    break;
            }
        }
    };
    public SleepResultSettingCard(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        binding = SleepResultSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.showResultSwitch.setOnClickListener(clickListener);
        binding.showResultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("both_tag_show_result_when_finish_sleep", isChecked);
                // This flag is written on any checked change, including one triggered by refresh,
                // not only on clicks.
                PreferenceUtil.putBoolean("has_set_show_punish_when_finish_sleep", true);
                if(!userChanged)
                    return;
                SettingsSaver.getInstance().setShowPunishWhenFinishSleep(isChecked);
            }
        });
        refresh();
    }

    @Override
    public void refresh() {
        boolean isShow = PreferenceUtil.getBoolean("both_tag_show_result_when_finish_sleep", true);
        // userChanged is cleared around setChecked so loading the stored value skips
        // SettingsSaver. It is then set back to true, which lets any later change through,
        // whatever its source.
        userChanged = false;
        binding.showResultSwitch.setChecked(isShow);
        userChanged = true;
    }
}
