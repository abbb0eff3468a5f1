/*
 * Binds a switch to the preference that controls whether the challenge target appears in the
 * floating view. refresh copies the stored value (default true) into the switch. A change made by
 * the user saves the value, refreshes the settings JSON, broadcasts a monitor refresh and posts a
 * FloatRefreshEvent so the floating view redraws.
 */
package com.pl.getaway.advice.challenge.setting;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.greenrobot.event.EventBus;
import core.FloatRefreshEvent;
import core.SelfDisciplineFloatSettingBinding;
import app.core.PreferenceUtil;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;

public class SelfDisciplineChallengeFloatSettingCard extends AbsSettingCard {

    public SelfDisciplineFloatSettingBinding binding;
    /**
     * Stays false until the first click, so the switch changes that refresh makes during setup are
     * not written back.
     */
    public boolean userToggled = false;

    public SelfDisciplineChallengeFloatSettingCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SelfDisciplineChallengeFloatSettingCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        binding = SelfDisciplineFloatSettingBinding.inflate(LayoutInflater.from(context), this, true);
        // The first click sets the flag and re-applies the flip, so the change listener sees a user action.
        binding.floatSwitch.setOnClickListener(this::onToggleClick);
        binding.floatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (userToggled) {
                    PreferenceUtil.putBoolean("float_show_self_discipline_challenge_target", isChecked);
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                    SelfDisciplineChallengeFloatSettingCard.this.context.sendBroadcast(new Intent("getawayrefresh_monitor_float_view_broadcast"));
                    EventBus.getDefault().post(new FloatRefreshEvent());
                    refresh();
                }
            }
        });
        refresh();
    }

    /**
     * A switch toggles itself before its click listener runs, and that first change is ignored
     * because the flag is still false. Example: the stored value is true and the user taps, so the
     * switch goes to false without saving. Here checked is false, so setChecked(true) saves true
     * and then setChecked(false) saves false, which leaves false. Later taps skip this block and
     * save directly.
     */
    private void onToggleClick(View v) {
        if (!userToggled) {
            userToggled = true;
            boolean checked = binding.floatSwitch.isChecked();
            binding.floatSwitch.setChecked(!checked);
            binding.floatSwitch.setChecked(checked);
        }
    }

    @Override
    public void refresh() {
        binding.floatSwitch.setChecked(PreferenceUtil.getBoolean("float_show_self_discipline_challenge_target", true));
    }
}
