package com.pl.getaway.component.fragment.punish;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.pl.getaway.component.Activity.settingfloat.SettingFloatViewActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.PreferenceUtil;
import app.core.PunishMode;

/**
 * Entry to the float view settings: shows when the float view appears and opens the float view
 * setting page.
 */
public class FloatViewSettingCard extends AbsSettingCard {
    public SwitchTextView floatRow;
    public TextView effectText;

    public FloatViewSettingCard(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.card_float_view_setting, this);
        floatRow = findViewById(R.id.punish_float_rl);
        effectText = findViewById(R.id.punish_float_tv);
        floatRow.setSwitchVisible(false);
        floatRow.setGoIconVisible(true);
        floatRow.setOnClickListener(v -> context.startActivity(new Intent(context, SettingFloatViewActivity.class)));
        refresh();
    }

    @Override
    public void refresh() {
        PunishMode mode;
        try {
            mode = PunishMode.valueOf(PreferenceUtil.getString("both_tag_float_view_show_effect_type", PunishMode.inMonitorAndPunish.name()));
        } catch (IllegalArgumentException e) {
            mode = PunishMode.inMonitorAndPunish;
        }
        effectText.setText(SettingFloatViewActivity.SHOW_EFFECT_NAMES[SettingFloatViewActivity.indexOfEffectType(mode)]);
    }
}
