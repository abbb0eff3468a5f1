/*
 * Shows and edits the in-job pomodoro sound and vibration settings held in a
 * PomodoroVoiceAndVibrateSettingInJobConfig. These are the ring played when work and rest end, the
 * audio stream used for playback, and the vibration length for each phase. The constructor
 * inflates the data-bound layout and calls refresh, which re-reads every value from the config
 * into both the view model and the text views. Each row's click opens a dialog built from
 * SimpleDialog.Builder; confirming writes the choice into the shared config and calls refresh
 * again, so the config is the only store and the views are rebuilt from it. The ring and stream
 * dialogs play previews through SoundPool or MediaPlayer and free them on dismiss.
 */
package com.pl.getaway.component.fragment.pomodoro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroVoiceAndVibrateSettingInJobConfig;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import java.io.IOException;

import app.core.NoticeSender;
import app.core.PomodoroVoiceVibrateSettingBinding;
import app.core.SwitchState;

public class PomodoroVoiceAndVibrateInJobSettingCard extends AbsSettingCard {
    /**
     * Shared with the dialogs' callbacks, which write into it before calling refresh; the isRest
     * flag passed to its getters and setters selects the rest value instead of the work value.
     */
    public final PomodoroVoiceAndVibrateSettingInJobConfig config;
    public SwitchState viewModel;
    public PomodoroVoiceVibrateSettingBinding binding;
    /**
     * Display labels indexed by ring type; on each refresh, entry 1 gets the chosen system
     * ringtone's title appended.
     */
    public String[] workRingNames;
    public String[] restRingNames;
    /**
     * Resolved from the stored URI in refresh only to read a title; nothing in this class plays
     * them.
     */
    public Ringtone workRingtone;
    public Ringtone restRingtone;

    public PomodoroVoiceAndVibrateInJobSettingCard(Context context, PomodoroVoiceAndVibrateSettingInJobConfig config) {
        super(context);
        this.config = config;
        initView(context);
    }


    public PomodoroVoiceAndVibrateSettingInJobConfig getConfig() {
        return config;
    }

    @Override
    public void refresh() {
        // Both arrays are re-read from the same resource on each call before entry 1 is extended,
        // so the work and rest suffixes land in separate arrays. parseRingUri turns an empty
        // stored URI into the default notification sound, so entry 1 can show a title even when no
        // ringtone was picked.
        workRingNames = context.getResources().getStringArray(R.array.pomo_ring);
        restRingNames = context.getResources().getStringArray(R.array.pomo_ring);
        Uri uri = parseRingUri(config.getWorkRingSystemUri());
        if (uri != null) {
            workRingtone = RingtoneManager.getRingtone(GetAwayApplication.getInstance(), uri);
            if (workRingtone != null && !TextUtils.isEmpty(workRingtone.getTitle(context))) {
                workRingNames[1] += "\n-" + workRingtone.getTitle(context);
            }
        }
        Uri uri2 = parseRingUri(config.getRestRingSystemUri());
        if (uri2 != null) {
            restRingtone = RingtoneManager.getRingtone(GetAwayApplication.getInstance(), uri2);
            if (restRingtone != null && !TextUtils.isEmpty(restRingtone.getTitle(context))) {
                restRingNames[1] += "\n-" + restRingtone.getTitle(context);
            }
        }
        // The SwitchState fields serve as holders for the bound layout: the two ring types go into
        // the count fields, and the two vibration lengths, as text, go into the title fields.
        viewModel.sessionCount.set(config.getWorkRingType());
        viewModel.totalCount.set(config.getRestRingType());
        viewModel.titleText.set(String.valueOf(config.getWorkVibratorLength()));
        viewModel.subtitleText.set(String.valueOf(config.getRestVibratorLength()));

        // The stored ring type is used directly as an index into the label array, so it must lie
        // within the bounds of the pomo_ring array.
        binding.pomodoroRingText.setText(workRingNames[config.getWorkRingType()]);
        binding.pomodoroRingRestText.setText(restRingNames[config.getRestRingType()]);
        binding.pomodoroWorkVibratorLengthText.setText(String.valueOf(config.getWorkVibratorLength()));
        binding.pomodoroRestVibratorLengthText.setText(String.valueOf(config.getRestVibratorLength()));
        binding.pomodoroRingVoiceTypeText.setText(PomodoroVoiceAndVibrateSettingCard.getVoiceTypeName(config.getVoiceType()));
    }

    public final void initView(Context context) {
        // Attaches to this card. The view model must be set and the listeners wired before refresh
        // runs, since refresh writes into the binding and the view model.
        binding = PomodoroVoiceVibrateSettingBinding.inflate(LayoutInflater.from(context), this, true);
        viewModel = new SwitchState();
        binding.setViewModel(viewModel);
        binding.pomodoroRingRl.setOnClickListener(clickListener);
        binding.pomodoroRingRestRl.setOnClickListener(clickListener);
        binding.pomodoroRingVoiceTypeRl.setOnClickListener(clickListener);
        binding.pomodoroWorkVibratorLength.setOnClickListener(clickListener);
        binding.pomodoroRestVibratorLength.setOnClickListener(clickListener);

        refresh();
    }

    /**
     * Returns the system default notification sound URI for a null or empty string, otherwise the
     * parsed URI. Any exception is printed and yields null, which refresh treats as having no
     * title to show.
     */
    public final Uri parseRingUri(String uri) {
        Uri ringtoneUri = null;
        try {
            if (TextUtils.isEmpty(uri)) ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(GetAwayApplication.getInstance(), RingtoneManager.TYPE_NOTIFICATION);
            else ringtoneUri = Uri.parse(uri);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return ringtoneUri;
    }

    /**
     * One listener serves all five rows, told apart by view id; the ring and vibration rows pass
     * isRest=true for the rest row.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.pomodoro_ring_rl) {
                showRingDialog(false);
            } else if (id == R.id.pomodoro_ring_rest_rl) {
                showRingDialog(true);
            } else if (id == R.id.pomodoro_ring_voice_type_rl) {
                // The cast requires the card's context to be a BaseActivity.
                showVoiceDialog((BaseActivity) context, config.getVoiceType());
            } else if (id == R.id.pomodoro_work_vibrator_length) {
                showVibratorDialog(false);
            } else if (id == R.id.pomodoro_rest_vibrator_length) {
                showVibratorDialog(true);
            }
        }
    };

    /**
     * Opens a single-choice list of ring types. Choosing item 1 opens the system ringtone picker,
     * choosing item 2 previews the bundled notice sound, and confirm stores the selected index.
     */
    public final void showRingDialog(boolean isRest) {
        int ringType = config.getRingType(isRest);
        int voiceType = config.getVoiceType();
        // Captured once when the dialog opens; a later refresh assigns new arrays to the fields,
        // not to this list.
        String[] ringNames = isRest ? restRingNames : workRingNames;

        SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            Dialog dialog;
            SoundPool soundPool;
            int soundId;

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                this.dialog = dialog;
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The pool is created once per dialog and plays on the stream held in the config's
                // voice type, so the preview uses the same stream the real notice would. Loading
                // starts here, ahead of any tap on item 2.
                if (soundPool == null) {
                    soundPool = new SoundPool(10, voiceType, 5);
                    soundId = soundPool.load(context, R.raw.notice_sound, 1);
                }
            }

            @Override
            public void onItemSelected(int which, boolean isChecked) {
                super.onItemSelected(which, isChecked);
                // Unchecking an item also fires this callback and is ignored.
                if (!isChecked) return;
                if (which == 1) {
                    // Picking or cancelling in the ringtone picker both store ring type 1, close
                    // the list dialog and refresh, so the positive button is not used on this
                    // path.
                    DialogUtil.showRingtonePickerDialog((Activity) context, RingtoneManager.TYPE_ALL, new DialogUtil.RingtonePickCallback() {
                        @Override
                        public void onCancel() {
                            config.setRingType(isRest, 1);
                            // An empty URI falls back to the default notification sound in
                            // parseRingUri.
                            config.setRingSystemUri(isRest, "");
                            dialog.dismiss();
                            PomodoroVoiceAndVibrateInJobSettingCard.this.refresh();
                        }

                        @Override
                        public String getPositiveText() {
                            return context.getString(R.string.pomodoro_confirm);
                        }

                        @Override
                        public void onRingtoneChosen(DialogUtil.RingtoneItem item) {
                            config.setRingType(isRest, 1);
                            // A null item or null URI is stored as empty, giving the same
                            // fallback.
                            config.setRingSystemUri(isRest, item != null && item.uri != null ? item.uri.toString() : "");

                            dialog.dismiss();
                            PomodoroVoiceAndVibrateInJobSettingCard.this.refresh();
                        }

                        @Override
                        public String getNegativeText() {
                            return context.getString(R.string.pomodoro_cancel);
                        }

                        @Override
                        public String getNeutralText() {
                            return context.getString(R.string.pomodoro_system_default_notification);
                        }

                        @Override
                        public String getCurrentUri() {
                            return config.getRingSystemUri(isRest);
                        }

                        @Override
                        public String getTitle() {
                            return context.getString(R.string.pomodoro_select_system_ringtone);
                        }
                    });
                } else if (which == 2) {
                    if (soundPool != null) soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                // Released on dismiss, so each opening of the dialog builds and frees its own
                // pool.
                if (soundPool != null) {
                    soundPool.stop(soundId);
                    soundPool.release();
                    soundPool = null;
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                // Only type 1 keeps a system URI; any other type clears it, so a later switch back
                // to 1 starts from the default notification sound.
                int type = getSelectedIndex();
                config.setRingType(isRest, type);
                if (type != 1) {
                    config.setRingSystemUri(isRest, "");
                }
                PomodoroVoiceAndVibrateInJobSettingCard.this.refresh();
                super.onPositiveActionClicked(helper);
            }
        };
        builder.items(ringNames, ringType)
                .title(context.getString(isRest ? R.string.pomodoro_ring_rest_when_end : R.string.pomodoro_ring_when_end))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        // Hosted in a DialogFragment on the activity's support fragment manager, so context must
        // be an AppCompatActivity.
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Opens a slider dialog for the work or rest vibration length, in 100 ms steps from 0 to 5000
     * ms.
     */
    public final void showVibratorDialog(boolean isRest) {
        long length = config.getVibratorLength(isRest);
        Dialog.Builder dialogBuilder = new SimpleDialog.Builder() {
            // Holds the slider value until confirm; cancelling leaves the config unchanged.
            long currentLength = length;

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                SeekBar seekbar = dialog.findViewById(R.id.seekbar);
                TextView msg = dialog.findViewById(R.id.msg);

                seekbar.setMax(50); // 50 steps of 100 ms
                msg.setText(currentLength + "ms");
                // The listener is attached after this call, so setting the initial position does
                // not overwrite currentLength. For example, a stored 1250 ms shows progress 12;
                // confirming without touching the slider keeps 1250, while any move stores a
                // multiple of 100.
                seekbar.setProgress((int) currentLength / 100);
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        currentLength = progress * 100L;
                        msg.setText(currentLength + " ms");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // On release, the device vibrates once for the chosen length as a preview;
                        // a length of 0 skips the vibration.
                        currentLength = seekBar.getProgress() * 100L;
                        msg.setText(currentLength + " ms");
                        if (currentLength > 0)
                            NoticeSender.vibrate(currentLength);
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                // Written only on confirm, after which refresh updates the length text.
                config.setVibratorLength(isRest, currentLength);
                PomodoroVoiceAndVibrateInJobSettingCard.this.refresh();
                super.onPositiveActionClicked(helper);
            }
        };
        dialogBuilder.title(context.getString(isRest ? R.string.pomodoro_rest_vibrator_length : R.string.pomodoro_work_vibrator_length))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel))
                .contentView(R.layout.dialog_slider);
        DialogFragmentHelper.newInstance(dialogBuilder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Opens a single-choice list of the six audio streams the ring can play on. Selecting an item
     * previews the current work ring on that stream, confirm stores the stream, and the neutral
     * button resets it to the notification stream.
     */
    public final void showVoiceDialog(BaseActivity activity, int type) {
        final int[] voiceTypes = new int[]{AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION};
        String[] voiceTypeNames = new String[]{
                PomodoroVoiceAndVibrateSettingCard.getVoiceTypeName(AudioManager.STREAM_VOICE_CALL),
                PomodoroVoiceAndVibrateSettingCard.getVoiceTypeName(AudioManager.STREAM_SYSTEM),
                PomodoroVoiceAndVibrateSettingCard.getVoiceTypeName(AudioManager.STREAM_RING),
                PomodoroVoiceAndVibrateSettingCard.getVoiceTypeName(AudioManager.STREAM_MUSIC),
                PomodoroVoiceAndVibrateSettingCard.getVoiceTypeName(AudioManager.STREAM_ALARM),
                PomodoroVoiceAndVibrateSettingCard.getVoiceTypeName(AudioManager.STREAM_NOTIFICATION)};
        // Finds the index of the current stream in voiceTypes; a stream not in the list falls back
        // to index 0. For example, STREAM_ALARM gives index 4.
        int defaultParam = 0;
        for (int i = 0; i < voiceTypes.length; i++) {
            if (voiceTypes[i] == type) defaultParam = i;
        }

        SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            SoundPool soundPool;
            int soundId;
            MediaPlayer mediaPlayer;

            private void playRingtone(Uri uri, int streamType) {
                try {
                    playMedia(uri, streamType);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            // Stops any earlier preview first so only one plays at a time. The preview follows the
            // work ring type: type 2 plays the notice sound on the chosen stream once loading
            // completes, type 1 plays the system ringtone or default notification sound through
            // MediaPlayer, and any other type plays nothing.
            private void playPreview(int type) {
                releaseMedia();
                if (soundPool != null) {
                    soundPool.stop(soundId);
                    soundPool.release();
                    soundPool = null;
                }
                int ringType = config.getRingType(false);
                if (ringType == 2) {
                    soundPool = new SoundPool(10, type, 5);
                    // Loading is asynchronous, so playback waits for the completion callback,
                    // after which the listener removes itself.
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            if (soundPool != null) {
                                soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
                            }
                            soundPool.setOnLoadCompleteListener(null);
                        }
                    });
                    soundId = soundPool.load(GetAwayApplication.getInstance(), R.raw.notice_sound, 1);
                } else if (ringType == 1) {
                    String ringSystemUri = config.getRingSystemUri(false);
                    Uri ringtoneUri = null;
                    try {
                        if (TextUtils.isEmpty(ringSystemUri)) {
                            ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(GetAwayApplication.getInstance(), RingtoneManager.TYPE_NOTIFICATION);
                        } else {
                            ringtoneUri = Uri.parse(ringSystemUri);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    playRingtone(ringtoneUri, type);
                }
            }

            // A null URI means there is nothing to play. The stream is set through audio
            // attributes on Lollipop and later, and through the older stream type call before
            // that; either must happen before prepare.
            private void playMedia(Uri ringtoneUri, int type) throws IOException {
                if (ringtoneUri == null) return;
                releaseMedia();

                MediaPlayer player = new MediaPlayer();
                player.setDataSource(GetAwayApplication.getInstance(), ringtoneUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(type).build());
                } else {
                    player.setAudioStreamType(type);
                }

                // For the voice call stream, the audio mode is switched to in-communication with
                // the speaker off, so the preview is heard as it would be on a call; releaseMedia
                // later puts the mode back to normal.
                if (type == AudioManager.STREAM_VOICE_CALL) {
                    AudioManager mAudioManager = (AudioManager) SystemServiceHooker.getSystemServiceSafe(GetAwayApplication.getInstance(), Context.AUDIO_SERVICE);
                    if (mAudioManager != null) {
                        mAudioManager.setSpeakerphoneOn(false);
                        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                }
                // prepare is synchronous; an IO failure here or in setDataSource propagates to
                // playRingtone, which prints it.
                player.prepare();
                mediaPlayer = player;
                mediaPlayer.setLooping(false);

                mediaPlayer.start();
            }

            // Does nothing to a player when none exists. Errors while stopping are printed and the
            // field is cleared anyway. The audio mode is reset to normal on every call, undoing
            // the voice-call change made in playMedia.
            private void releaseMedia() {
                if (mediaPlayer != null) {
                    try {
                        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                        mediaPlayer.release();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                mediaPlayer = null;
                AudioManager am = (AudioManager) SystemServiceHooker.getSystemServiceSafe(GetAwayApplication.getInstance(), Context.AUDIO_SERVICE);
                if (am != null)
                    am.setMode(AudioManager.MODE_NORMAL);
            }

            // Frees both the pool and the player so no preview keeps playing after the dialog
            // closes.
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                if (soundPool != null) {
                    soundPool.stop(soundId);
                    soundPool.release();
                    soundPool = null;
                }
                releaseMedia();
            }

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper helper) {
                config.setVoiceType(AudioManager.STREAM_NOTIFICATION);
                PomodoroVoiceAndVibrateInJobSettingCard.this.refresh();
                super.onNeutralActionClicked(helper);
            }

            @Override
            public void onItemSelected(int which, boolean isChecked) {
                super.onItemSelected(which, isChecked);
                if (!isChecked) return;
                // which indexes voiceTypes in the same order as the names shown in the list.
                playPreview(voiceTypes[which]);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                // Maps the selected list index back to the stream constant before storing it.
                int type = voiceTypes[getSelectedIndex()];
                config.setVoiceType(type);
                PomodoroVoiceAndVibrateInJobSettingCard.this.refresh();
                super.onPositiveActionClicked(helper);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.items(voiceTypeNames, defaultParam)
                .title(context.getString(R.string.pomodoro_voice_vibrate_select_type))
                .positiveAction(activity.getString(R.string.confirm))
                .neutralAction(activity.getString(R.string.default_setting))
                .negativeAction(activity.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(activity.getSupportFragmentManager(), null);
    }
}
