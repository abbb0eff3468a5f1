package com.pl.getaway.component.fragment.pomodoro;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.ResultCallback3;

/**
 * The sound-channel choice that the pomodoro and wooden-fish sound settings share: the name of
 * each audio stream, and the dialog that picks one (each pick plays the sample on that stream).
 */
public class PomodoroVoiceAndVibrateSettingCard {
    /** The streams offered, in the order of the dialog. */
    private static final int[] VOICE_TYPES = {
            AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING,
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION};

    private PomodoroVoiceAndVibrateSettingCard() {
    }

    /** The name of an AudioManager stream; an unknown stream is named as the notification one. */
    public static String getVoiceTypeName(int streamType) {
        android.content.Context context = com.pl.getaway.component.GetAwayApplication.getInstance();
        switch (streamType) {
            case AudioManager.STREAM_VOICE_CALL:
                return context.getString(R.string.voice_type_call);
            case AudioManager.STREAM_SYSTEM:
                return context.getString(R.string.voice_type_system);
            case AudioManager.STREAM_RING:
                return context.getString(R.string.voice_type_ring);
            case AudioManager.STREAM_MUSIC:
                return context.getString(R.string.voice_type_music);
            case AudioManager.STREAM_ALARM:
                return context.getString(R.string.voice_type_alarm);
            default:
                return context.getString(R.string.voice_type_notification);
        }
    }

    private static int usageOf(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_VOICE_CALL:
                return AudioAttributes.USAGE_VOICE_COMMUNICATION;
            case AudioManager.STREAM_SYSTEM:
                return AudioAttributes.USAGE_ASSISTANCE_SONIFICATION;
            case AudioManager.STREAM_RING:
                return AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
            case AudioManager.STREAM_MUSIC:
                return AudioAttributes.USAGE_MEDIA;
            case AudioManager.STREAM_ALARM:
                return AudioAttributes.USAGE_ALARM;
            default:
                return AudioAttributes.USAGE_NOTIFICATION;
        }
    }

    /**
     * Asks for the stream to play a sound on: each pick plays sampleRes on that stream, and
     * confirming tells the callback the picked AudioManager stream.
     */
    public static void showVoiceTypeDialog(BaseActivity activity, String title, int currentType, int sampleRes, ResultCallback3<Integer> callback) {
        CharSequence[] names = new CharSequence[VOICE_TYPES.length];
        int selected = VOICE_TYPES.length - 1;
        for (int i = 0; i < VOICE_TYPES.length; i++) {
            names[i] = getVoiceTypeName(VOICE_TYPES[i]);
            if (VOICE_TYPES[i] == currentType) {
                selected = i;
            }
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            MediaPlayer player;

            @Override
            public void onItemSelected(int index, boolean checked) {
                if (!checked) {
                    return;
                }
                release();
                player = new MediaPlayer();
                try {
                    player.setAudioAttributes(new AudioAttributes.Builder().setUsage(usageOf(VOICE_TYPES[index])).build());
                    player.setDataSource(activity.getResources().openRawResourceFd(sampleRes));
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    release();
                }
            }

            private void release() {
                if (player != null) {
                    player.release();
                    player = null;
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                int index = getSelectedIndex();
                if (index >= 0) {
                    callback.onResult(VOICE_TYPES[index]);
                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                release();
                super.onDismiss(dialog);
            }
        };
        builder.items(names, selected);
        Dialog.Builder dialogBuilder = builder.title(title)
                .positiveAction(activity.getString(R.string.confirm))
                .negativeAction(activity.getString(R.string.cancel));
        activity.showDialog(dialogBuilder);
    }
}
