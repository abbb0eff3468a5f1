package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.view.SwitchTextView;

/**
 * Per-job card of the two audio switches of a punishment (mute the phone, turn the volume down).
 * It reads the job's config, falling back to the global one, and writes to the job's own config
 * once the user has clicked a switch.
 */
public class PunishStrickMoreAudioSilentSettingInJobCard extends AbsSettingCard {
    public final BaseSituationHandler situationHandler;
    public SwitchTextView silentSwitch;
    public SwitchTextView volumeSwitch;
    // Config is only written after the user has clicked one of the switches.
    public boolean userInteracted = false;

    public PunishStrickMoreAudioSilentSettingInJobCard(Context context, AbsSettingCard.PageEditGate pageEditGate, BaseSituationHandler situationHandler) {
        super(context, pageEditGate);
        this.situationHandler = situationHandler;
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_punish_audio_silent_setting, this);
        silentSwitch = findViewById(R.id.punish_audio_silent_rl);
        volumeSwitch = findViewById(R.id.punish_audio_volume_rl);
        silentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (userInteracted) {
                getOrCreateConfig().setAudioSilentInPunish(isChecked);
            }
        });
        volumeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (userInteracted) {
                getOrCreateConfig().setAudioVolumeDownInPunish(isChecked);
            }
        });
        silentSwitch.setOnClickListener(this::onSwitchClick);
        volumeSwitch.setOnClickListener(this::onSwitchClick);
        refresh();
    }

    private void onSwitchClick(View v) {
        // Set before the toggle, so the change it causes is saved.
        userInteracted = true;
        if (v.getId() == R.id.punish_audio_silent_rl) {
            PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, silentSwitch);
        } else if (v.getId() == R.id.punish_audio_volume_rl) {
            PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, volumeSwitch);
        }
    }

    /** Read-only lookup: the job keeps inheriting the global values until a switch is changed. */
    public final PunishStrickMoreSettingInJobConfig getConfigOrGlobal() {
        return situationHandler.getPunishStrickMoreSettingInJobConfigOrGlobal();
    }

    public final PunishStrickMoreSettingInJobConfig getOrCreateConfig() {
        return situationHandler.ensurePunishStrickMoreSettingInJobConfig();
    }

    @Override
    public void refresh() {
        PunishStrickMoreSettingInJobConfig config = getConfigOrGlobal();
        silentSwitch.setChecked(config.isAudioSilentInPunish());
        volumeSwitch.setChecked(config.isAudioVolumeDownInPunish());
    }
}
