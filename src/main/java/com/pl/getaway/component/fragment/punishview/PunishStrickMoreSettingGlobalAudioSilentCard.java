/*
 * Builds a settings card with two switches for audio handling during a punishment, each backed by
 * a boolean preference. refresh() copies the stored values into the switches. A click marks the
 * card as user-driven and hands the tapped switch to PunishStrickSettingCard. The checked-change
 * listeners then save the new value, refresh the saver's JSON and broadcast a refresh intent.
 * Turning a switch off after a click must pass DelaySettingUtil.checkModify, and turning one on
 * opens a confirmation dialog whose dismissal decides the final state.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.SwitchTextView;

public class PunishStrickMoreSettingGlobalAudioSilentCard extends AbsSettingCard {
    public SwitchTextView volumeSwitch;
    public SwitchTextView silentSwitch;

    public PunishStrickMoreSettingGlobalAudioSilentCard(Context context) {
        this(context, null);
    }

    public PunishStrickMoreSettingGlobalAudioSilentCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        init(context);
    }

    @Override
    public void refresh() {
        // Both keys default to false, so a switch with no stored value shows as off. Until a click
        // has set userClicked, the listeners fired by these calls skip saving, broadcasting and
        // dialogs.
        silentSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_audio_silent_in_punish", false));
        volumeSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_audio_volume_down_in_punish", false));
    }

    /**
     * Set by clickListener and not cleared anywhere in this card, so after the first click every
     * later checked change, including those from refresh(), takes the user branches of the
     * listeners.
     */
    public boolean userClicked = false;

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_punish_audio_silent_setting, this);
        silentSwitch = findViewById(R.id.punish_audio_silent_rl);
        volumeSwitch = findViewById(R.id.punish_audio_volume_rl);

        silentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning silent mode off is the guarded direction: when checkModify refuses, the
            // switch is forced back on and nothing is saved. Turning it on is never blocked here.
            if (userClicked && !isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                silentSwitch.setChecked(true);
                return;
            }
            if (userClicked) {
                // The preference is written before the saver is refreshed and the broadcast is
                // sent, so the stored value is already updated when both happen.
                PreferenceUtil.putBoolean("both_tag_audio_silent_in_punish", isChecked);
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
            }
            // The dialog opens only after the value has already been saved as true, so the setting
            // is on while the dialog is showing.
            if (userClicked && isChecked)
                DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                    public boolean negativeClicked = false;

                    @Override
                    public String getTitle() {
                        return context.getString(R.string.attention_title);
                    }

                    @Override
                    public String getMessage() {
                        return context.getString(R.string.punish_audio_silent_hint);
                    }

                    @Override
                    public String getPositiveText() {
                        return context.getString(R.string.confirm_continue_setting);
                    }

                    @Override
                    public String getNegativeText() {
                        return context.getString(R.string.confirm_remain_close);
                    }

                    @Override
                    public void onNegative() {
                        this.negativeClicked = true;
                    }

                    @Override
                    public void onDismiss() {
                        // Sets the switch to negativeClicked. Pressing the negative button keeps
                        // silent mode on, while the positive button or any other dismissal turns
                        // it off. Turning it off re-enters this listener with isChecked false, so
                        // it goes through checkModify and, if allowed, saves false and broadcasts
                        // again.
                        silentSwitch.setChecked(negativeClicked);
                    }
                });
        });

        volumeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Same rules as the silent switch, applied to the volume-down preference and its own
            // hint message.
            if (userClicked && !isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                volumeSwitch.setChecked(true);
                return;
            }
            if (userClicked) {
                PreferenceUtil.putBoolean("both_tag_audio_volume_down_in_punish", isChecked);
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
            }
            if (userClicked && isChecked)
                DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                    public boolean negativeClicked = false;

                    @Override
                    public String getTitle() {
                        return context.getString(R.string.attention_title);
                    }

                    @Override
                    public String getMessage() {
                        return context.getString(R.string.punish_audio_volume_hint);
                    }

                    @Override
                    public String getPositiveText() {
                        return context.getString(R.string.confirm_continue_setting);
                    }

                    @Override
                    public String getNegativeText() {
                        return context.getString(R.string.confirm_remain_close);
                    }

                    @Override
                    public void onNegative() {
                        this.negativeClicked = true;
                    }

                    @Override
                    public void onDismiss() {
                        volumeSwitch.setChecked(negativeClicked);
                    }
                });
        });

        silentSwitch.setOnClickListener(clickListener);
        volumeSwitch.setOnClickListener(clickListener);
        // refresh() runs last, after the listeners are attached, so its setChecked calls reach
        // them while userClicked is still false.
        refresh();
    }

    /**
     * Shared by both switches and dispatches by view ID. A view that AlarmHelper reports as
     * blocked only gets a hint, but userClicked has already been set by then.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            userClicked = true;
            int id = v.getId();
            if (AlarmHelper.isViewBlocked(v)) {
                SnackbarUtil.showHint(v, R.string.detail_set_set_in_punish);
                return;
            }
            if (id == R.id.punish_audio_silent_rl) {
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, silentSwitch);
            }
            if (id == R.id.punish_audio_volume_rl) {
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, volumeSwitch);
            }
        }
    };
}
