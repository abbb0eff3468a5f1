package com.pl.getaway.component.Activity.clockin;

import android.content.Context;
import android.view.LayoutInflater;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.databinding.CardClockInRingSettingBinding;
import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;

/**
 * Whether the clock-in notices ring ("notice_clock_in_ring", on by default).
 */
public class ClockInRingSettingCard extends AbsSettingCard {
    public static final String KEY = "notice_clock_in_ring";
    public CardClockInRingSettingBinding binding;

    public ClockInRingSettingCard(Context context) {
        super(context);
        binding = CardClockInRingSettingBinding.inflate(LayoutInflater.from(context), this, true);
        ClockInSettingCard.bindSwitch(binding.noticeRingSwitch, context.getString(R.string.clock_in_notice_ring), KEY, true);
    }

    @Override
    public void refresh() {
        binding.noticeRingSwitch.setChecked(PreferenceUtil.getBoolean(KEY, true), true);
    }
}
