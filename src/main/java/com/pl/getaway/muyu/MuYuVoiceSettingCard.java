/*
 * A settings card for the counter's sound: it shows the stored volume, stream type and clip, and
 * each row opens a dialog that writes one preference and then calls refresh. The clip dialog
 * builds its own SoundPool to preview both clips and releases it on dismiss. The volume dialog is
 * delegated to VolumeSliderDialogBuilder, which calls refresh on confirm.
 */
package com.pl.getaway.muyu;

import android.content.Context;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.pomodoro.PomodoroVoiceAndVibrateSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;

import app.core.MuYuVoiceSettingCardBinding;
import app.core.PreferenceUtil;
import app.core.BackgroundRunner;

public class MuYuVoiceSettingCard extends AbsSettingCard {
    public MuYuVoiceSettingCardBinding binding;
    /**
     * Built once when the class loads; indexes 0 and 1 match the stored voice value that picks the
     * clip.
     */
    public static final CharSequence[] voiceNames = new CharSequence[]{
            GetAwayApplication.getInstance().getString(R.string.mu_yu_voice_setting_card_voice_1),
            GetAwayApplication.getInstance().getString(R.string.mu_yu_voice_setting_card_voice_2)
    };

    /**
     * Becomes true on the first row click and is never cleared here.
     */
    public boolean userInteracted = false;

    public MuYuVoiceSettingCard(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        // Kept for the dialogs, which cast it to activity types, so the card must be created with
        // such an activity.
        this.context = context;
        this.binding = MuYuVoiceSettingCardBinding.inflate(LayoutInflater.from(context), MuYuVoiceSettingCard.this, true);
        this.binding.voiceTypeRow.setOnClickListener(rowClickListener);
        this.binding.volumeRow.setOnClickListener(rowClickListener);
        this.binding.voiceRow.setOnClickListener(rowClickListener);
        refresh();
    }

    @Override
    public void refresh() {
        // Volume is stored as 0..1 and shown as a truncated percent: 0.755 shows 75%.
        binding.volumeText.setText(((int) (PreferenceUtil.getFloat("both_tag_mu_yu_volume", 1f) * 100)) + "%");
        int soundType = PreferenceUtil.getInt("both_tag_mu_yu_voice_type", 3);
        binding.voiceTypeText.setText(PomodoroVoiceAndVibrateSettingCard.getVoiceTypeName(soundType));
        binding.voiceText.setText(voiceNames[PreferenceUtil.getInt("both_tag_mu_yu_voice", 0)]);
    }

    public View.OnClickListener rowClickListener = new View.OnClickListener() {
        // MuYuView applies a new stream type only when it next builds its SoundPool.
        private void saveVoiceType(Integer soundType) {
            PreferenceUtil.putInt("both_tag_mu_yu_voice_type", soundType);
            refresh();
        }

        @Override
        public void onClick(View v) {
            userInteracted = true;
            // Rows are told apart by view id; an id not listed only sets userInteracted.
            switch (v.getId()) {
                case R.id.mu_yu_voice_type_rl:
                    // The stream type picker gets the muyu clip to sample and this card's save
                    // callback.
                    PomodoroVoiceAndVibrateSettingCard.showVoiceTypeDialog(
                            (BaseActivity) getPickerContext(),
                            getTypeDialogContext().getString(R.string.select_mu_yu_voice_type),
                            PreferenceUtil.getInt("both_tag_mu_yu_voice_type", 3),
                            R.raw.muyu,
                            this::saveVoiceType
                    );
                    break;
                case R.id.mu_yu_voice_rl:
                    showVoiceDialog();
                    break;
                case R.id.mu_yu_voice_volume_rl:
                    showVolumeDialog();
                    break;
            }
        }
    };

    private Context getPickerContext() {
        return context;
    }

    private Context getTypeDialogContext() {
        return context;
    }

    private Context getTitleContext() {
        return context;
    }

    private Context getConfirmContext() {
        return context;
    }

    private Context getCancelContext() {
        return context;
    }

    public final void showVoiceDialog() {
        int voice = PreferenceUtil.getInt("both_tag_mu_yu_voice", 0);
        DialogUtil.showSingleChoiceDialog((AppCompatActivity) context, new DialogUtil.SingleChoiceCallback() {
            // The volume is read once when the dialog opens; later changes do not reach the
            // preview.
            float volume = PreferenceUtil.getFloat("both_tag_mu_yu_volume", 1f);
            SoundPool soundPool;
            boolean soundLoaded;
            int muyuSoundId;
            int woodenfishSoundId;

            {
                // The pool is created and both clips start loading as soon as the callback object
                // is built, before the dialog shows.
                int soundType = PreferenceUtil.getInt("both_tag_mu_yu_voice_type", 3);
                soundPool = new SoundPool(10, soundType, 5);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Set by any completed load, so previews may start once the first clip is
                        // ready.
                        soundLoaded = true;
                    }
                });
                muyuSoundId = soundPool.load(GetAwayApplication.getInstance(), R.raw.muyu, 1);
                woodenfishSoundId = soundPool.load(GetAwayApplication.getInstance(), R.raw.woodenfish, 1);
            }

            @Override
            public String getTitle() {
                return getTitleContext().getString(R.string.mu_yu_voice_setting_card_voice_title);
            }

            @Override
            public String getPositiveText() {
                return getConfirmContext().getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return getCancelContext().getString(R.string.cancel);
            }

            @Override
            public CharSequence[] getItems() {
                return voiceNames;
            }

            @Override
            public int getSelectedIndex() {
                return voice;
            }

            @Override
            public boolean validateSelection(int which) {
                // Saves at once and returns true; refresh updates the row text.
                PreferenceUtil.putInt("both_tag_mu_yu_voice", which);
                refresh();
                return true;
            }

            @Override
            public void onItemChecked(int which, boolean fromUser) {
                // Only user checks play a preview, so setting the initial selection stays silent.
                if (soundLoaded && fromUser) {
                    BackgroundRunner.post(() -> playPreview(which));
                }
            }

            private void playPreview(int which) {
                // Index 0 plays the muyu clip, otherwise woodenfish.
                soundPool.play(which == 0 ? muyuSoundId : woodenfishSoundId, volume, volume, 1, 0, 1f);
            }

            @Override
            public void onDismiss() {
                // The preview pool lives only as long as the dialog.
                if (soundPool != null) {
                    soundPool.release();
                }
            }
        });
    }

    public final void showVolumeDialog() {
        // Example: a stored 0.6 opens the slider at 60.
        float volume = PreferenceUtil.getFloat("both_tag_mu_yu_volume", 1f);
        Dialog.Builder builder = new VolumeSliderDialogBuilder(this, volume);
        builder.title(context.getString(R.string.mu_yu_volume))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel))
                .contentView(R.layout.dialog_slider);
        // Shown through the activity's support fragment manager with no tag.
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }
}
