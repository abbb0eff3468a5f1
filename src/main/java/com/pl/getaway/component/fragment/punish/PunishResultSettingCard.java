package com.pl.getaway.component.fragment.punish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;
import app.core.SwitchCardBinding;

/**
 * Card with one switch for whether the result is shown when a supervision finishes.
 */
public class PunishResultSettingCard extends AbsSettingCard {
    public SwitchCardBinding binding;

    public PunishResultSettingCard(Context context) {
        super(context);
        binding = SwitchCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.entryView.setVisibility(View.GONE);
        binding.switchView.setText(R.string.show_result_when_finish_monitor);
        binding.switchView.setOnClickListener(v -> binding.switchView.setChecked(!binding.switchView.isChecked()));
        refresh();
        binding.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked == PreferenceUtil.getBoolean("both_tag_show_result_when_finish_monitor", false)) {
                return;
            }
            PreferenceUtil.putBoolean("both_tag_show_result_when_finish_monitor", isChecked);
            SettingsSaver.getInstance().refreshOtherSettingSaverJson();
        });
    }

    @Override
    public void refresh() {
        // Defaults to hidden when nothing is stored, as the reader of this key does.
        binding.switchView.setChecked(PreferenceUtil.getBoolean("both_tag_show_result_when_finish_monitor", false));
    }
}
