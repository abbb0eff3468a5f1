/*
 * A card with two switches for the audio-silent and volume-down punishment options, backed by
 * configs from the situation handler. refresh reads the values through getConfigOrGlobal and sets
 * the switches. The check listeners write back through getOrCreateConfig only after a click has
 * set userToggled, so the initial refresh stores nothing. Turning a switch on after a click opens
 * a warning dialog whose outcome decides the switch's final state.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.SwitchTextView;

/**
 * 惩罚时声音设置
 */
public class PunishAudioSettingCard extends AbsSettingCard {
    public SwitchTextView silentSwitch;
    public SwitchTextView volumeSwitch;
    /**
     * Stays false through construction so the setChecked calls in refresh do not write the config;
     * set on the first click and never cleared.
     */
    public boolean userToggled = false;
    /**
     * One listener shared by both switches, dispatching on view id.
     */
    public final OnClickListener clickListener = this::onSettingClick;
    public final BaseSituationHandler situationHandler;

    public PunishAudioSettingCard(Context context, PageHandler pageHandler, BaseSituationHandler situationHandler) {
        super(context, pageHandler);
        this.situationHandler = situationHandler;
        initViews(context);
    }

    /**
     * The casts require mContext to be an AppCompatActivity; ids other than the two switches are
     * ignored once userToggled is set.
     */
    private void onSettingClick(View v) {
        userToggled = true;
        switch (v.getId()){
            case R.id.punish_audio_silent_rl:
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) mContext, silentSwitch);
                break;
            case R.id.punish_audio_volume_rl:
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) mContext, volumeSwitch);
                break;
        }
    }

    @Override
    public void refresh() {
        // Reads go through getPunishStrickMoreSettingInJobConfigOrGlobal; writes use
        // getOrCreateConfig instead.
        final PunishStrickMoreSettingInJobConfig jobConfig = getConfigOrGlobal();
        silentSwitch.setChecked(jobConfig.isAudioSilentInPunish());
        volumeSwitch.setChecked(jobConfig.isAudioVolumeDownInPunish());
    }

    public final PunishStrickMoreSettingInJobConfig getConfigOrGlobal() {
        return situationHandler.getPunishStrickMoreSettingInJobConfigOrGlobal();
    }

    public final PunishStrickMoreSettingInJobConfig getOrCreateConfig() {
        return situationHandler.ensurePunishStrickMoreSettingInJobConfig();
    }

    public final void initViews(Context context) {
        // mContext is set before inflating because the listeners and dialogs below read it.
        mContext = context;
        // Inflates into this card itself, so the two switches are then found on it by id.
        LayoutInflater.from(context).inflate(R.layout.card_punish_audio_silent_setting, this);
        silentSwitch = this.findViewById(R.id.punish_audio_silent_rl);
        volumeSwitch = this.findViewById(R.id.punish_audio_volume_rl);

        silentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The write comes first, so the config already holds true while the dialog is
                // open.
                if(userToggled) {
                    getOrCreateConfig().setAudioSilentInPunish(isChecked);
                }
                if(userToggled && isChecked)
                {
                    // When onDismiss runs it sets the switch to confirmed, which only onNegative
                    // makes true; otherwise the switch is turned back off.
                    DialogUtil.showSimpleDialog((AppCompatActivity)mContext, new DialogUtil.EmptyDialogCallback(){
                        // Per-dialog flag, false until onNegative runs.
                        public boolean confirmed = false;
                        @Override
                        public String getPositiveText() {
                            return mContext.getString(R.string.confirm_continue_setting);
                        }

                        @Override
                        public String getNegativeText() {
                            return mContext.getString(R.string.confirm_remain_close);
                        }

                        @Override
                        public String getTitle() {
                            return mContext.getString(R.string.attention_title);
                        }

                        @Override
                        public void onNegative() {
                            confirmed = true;
                        }

                        @Override
                        public String getMessage() {
                            return mContext.getString(R.string.punish_audio_silent_hint);
                        }

                        @Override
                        public void onDismiss() {
                            // When this unchecks the switch and the switch reports it, the
                            // listener above runs again with isChecked false, storing false and
                            // opening no dialog.
                            silentSwitch.setChecked(confirmed);
                        }
                    });
                }
            }
        });
        // Same flow as the silent switch, for the volume-down setting and its own hint text.
        volumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(userToggled) {
                    getOrCreateConfig().setAudioVolumeDownInPunish(isChecked);
                }
                if(userToggled && isChecked)
                {
                    DialogUtil.showSimpleDialog((AppCompatActivity)mContext, new DialogUtil.EmptyDialogCallback(){
                        public boolean confirmed = false;
                        @Override
                        public String getPositiveText() {
                            return mContext.getString(R.string.confirm_continue_setting);
                        }

                        @Override
                        public String getNegativeText() {
                            return mContext.getString(R.string.confirm_remain_close);
                        }

                        @Override
                        public String getTitle() {
                            return mContext.getString(R.string.attention_title);
                        }

                        @Override
                        public void onNegative() {
                            confirmed = true;
                        }

                        @Override
                        public String getMessage() {
                            return mContext.getString(R.string.punish_audio_volume_hint);
                        }

                        @Override
                        public void onDismiss() {
                            // Same handling as the silent dialog: the switch stays on only if
                            // onNegative ran.
                            volumeSwitch.setChecked(confirmed);
                        }
                    });
                }
            }
        });
        // Clicks go to onSettingClick, which sets userToggled and passes the switch to the
        // confirmation helper.
        silentSwitch.setOnClickListener(clickListener);
        volumeSwitch.setOnClickListener(clickListener);

        // Runs after the listeners are attached; userToggled is still false, so the initial values
        // are not written back.
        refresh();
    }
}
