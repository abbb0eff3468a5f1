/*
 * Binds a switch to the preference that controls whether the challenge target shows in the
 * notification. It uses the same click-then-flag scheme as the float card. A change made by the
 * user saves the value (default true), refreshes the settings JSON, asks the service to refresh
 * and posts a WhiteNoiseNoticeEvent.
 */
package com.pl.getaway.advice.challenge.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.greenrobot.event.EventBus;
import core.SelfDisciplineNoticeSettingBinding;
import app.core.PreferenceUtil;
import app.core.WhiteNoiseNoticeEvent;

import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;

public class SelfDisciplineChallengeNoticeSettingCard extends AbsSettingCard {

    public SelfDisciplineNoticeSettingBinding binding;
    public boolean userToggled = false;

    public SelfDisciplineChallengeNoticeSettingCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SelfDisciplineChallengeNoticeSettingCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        binding = SelfDisciplineNoticeSettingBinding.inflate(LayoutInflater.from(context), this, true);
        // The first click sets the flag and re-applies the flip, so the change listener sees a user action.
        binding.noticeSwitch.setOnClickListener(this::onToggleClick);
        binding.noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Guards against the changes refresh makes during construction, which would
                // otherwise rewrite the stored value and send refresh signals before the user
                // touches anything.
                if (userToggled) {
                    PreferenceUtil.putBoolean("notice_show_self_discipline_challenge_target", isChecked);
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                    GetAwayService.sendRefreshServiceBroadcast();
                    EventBus.getDefault().post(new WhiteNoiseNoticeEvent());
                    // refresh sets the switch to the value just saved, which matches isChecked, so
                    // it fires no further change.
                    refresh();
                }
            }
        });
        refresh();
    }

    private void onToggleClick(View v) {
        if (!userToggled) {
            userToggled = true;
            boolean checked = binding.noticeSwitch.isChecked();
            // Flipping away and back replays the click's state change with the flag set. The first
            // call saves the old value and the second saves the new one, so the final stored value
            // is the one the user chose.
            binding.noticeSwitch.setChecked(!checked);
            binding.noticeSwitch.setChecked(checked);
        }
    }

    @Override
    public void refresh() {
        binding.noticeSwitch.setChecked(PreferenceUtil.getBoolean("notice_show_self_discipline_challenge_target", true));
    }
}
