/*
 * Enforces a media-volume punishment: while punishActive is set it keeps the music stream muted
 * through VolumeController, and while shouldMute is set it can also hold audio focus. A receiver
 * for volume-change broadcasts reacts to each music-stream change by re-muting, waking the screen
 * when volume rises with the screen off, and reporting raised volume to MonitorHandler. Because a
 * mute may not stick, muteMediaVolume and releaseMute schedule verifyMuteState on the monitor
 * thread, which re-checks up to three times. The retry fields are guarded by this object's monitor
 * through the synchronized schedule, verify and cancel methods.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.pl.getaway.component.BaseBroadcastReceiver;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.whitenoise.IWhiteNoiseManager;

import java.util.List;

public class MediaMuteController {

    private static final String TAG = "AudioHelper";

    /**
     * Number of verifyMuteState runs per chain: the first after VERIFY_DELAY_AFTER_KEY_EVENT_MS,
     * the rest RETRY_DELAY_MS apart.
     */
    private static final int MAX_RETRY = 3;

    private static final long RETRY_DELAY_MS = 1000L;

    private static final long VERIFY_DELAY_AFTER_KEY_EVENT_MS = 500L;

    /**
     * Delay between waking the screen and the verifyMute check that wakeScreen posts.
     */
    private static final long SCREEN_ON_DELAY_MS = 300L;

    /**
     * Minimum elapsedRealtime gap between two screen wakes; closer calls are dropped.
     */
    private static final long MIN_SCREEN_ON_INTERVAL_MS = 1000L;

    public final AudioManager audioManager;

    public final PowerManager powerManager;

    public final VolumeController volumeController;

    /**
     * One Runnable instance is reused so that removeDelayedTask in cancelVerification can find a
     * pending post.
     */
    public final Runnable verifyTask = this::verifyMuteState;

    /**
     * True from scheduleVerify until a chain ends or is cancelled; it stops a second chain of
     * posts from starting.
     */
    public boolean retryScheduled;

    public int retryCount;
    /**
     * Starting at minus the interval lets the first wakeScreen pass the throttle even when
     * elapsedRealtime is still below one second.
     */
    public long lastWakeTime = -MIN_SCREEN_ON_INTERVAL_MS;

    public VolumeChangeReceiver receiver = new VolumeChangeReceiver();

    /**
     * -1 before any request, 4 after a request, then whatever focusChange the listener receives,
     * and 0 after abandoning; positive values are treated as holding focus.
     */
    public int audioFocusState = -1;
    /**
     * Gates requestAudioFocus and, together with punishActive, scheduleAlarm.
     */
    public volatile boolean shouldMute = false;
    public volatile boolean punishActive = false;
    public volatile boolean audioFocusRequested = false;
    public final PunishTracker punishTracker = new PunishTracker();

    /**
     * Records every focus change, but calls refreshMute only while a request is outstanding, so
     * changes after releaseAudioFocus are only logged.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AppLog.debug(TAG, "onAudioFocusChange. focusChange=" + focusChange);
            audioFocusState = focusChange;
            if (audioFocusRequested) {
                refreshMute();
            }
        }
    };

    public MediaMuteController() {
        audioManager = (AudioManager) ServiceLocator2.getSystemService(GetAwayApplication.getInstance(), Context.AUDIO_SERVICE);
        powerManager = (PowerManager) ServiceLocator2.getSystemService(GetAwayApplication.getInstance(), Context.POWER_SERVICE);

        // Below API 23 (M), the muted state always reads false, canMuteNow is false and setMuted
        // does nothing, leaving only setVolume effective.
        volumeController = new VolumeController(new VolumeController.VolumeControllerCallback() {
            @Override
            public int getVolume() {
                return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            @Override
            public boolean isMuted() {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
            }

            @Override
            public boolean canMuteNow() {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            }

            @Override
            public void setMuted(boolean mute) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                // Flags 0 change the mute state without showing volume UI or playing a sound.
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE,
                        0);
            }

            @Override
            public void setVolume(int target) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
            }
        });

        // Only the main process registers; onReceive checks the process again as well.
        if (GetAwayApplication.getInstance().isMainProcess()) {
            receiver.register(GetAwayApplication.getInstance());
        }
    }

    public static Object getSystemService(GetAwayApplication application, String name) {
        return application.getSystemService(name);
    }

    /**
     * A change counts as music when either the stream or its alias is STREAM_MUSIC.
     */
    public static boolean isMusicStream(int streamType, int streamAlias) {
        return streamType == AudioManager.STREAM_MUSIC
                || streamAlias == AudioManager.STREAM_MUSIC;
    }

    public static boolean isVolumeNonZeroUnmuted(int currentVolume, boolean isMuted) {
        return currentVolume > 0 && !isMuted;
    }

    /**
     * True only for a real increase while the screen is off; a prevVolume of -1 is excluded, e.g.
     * 0→3 qualifies but 3→3 does not.
     */
    public static boolean isScreenOffVolumeUp(
            int newVolume, int prevVolume, boolean isMuted, boolean screenOn) {
        return !screenOn && isMuted && prevVolume >= 0 && newVolume > 0
                && newVolume > prevVolume;
    }

    public class VolumeChangeReceiver extends BaseBroadcastReceiver {
        public VolumeChangeReceiver() {
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!GetAwayApplication.getInstance().isMainProcess()
                    || intent == null
                    || !"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                return;
            }

            // Missing extras default to -1, and a missing stream type and alias fail
            // isMusicStream, so such broadcasts are ignored.
            int currentVolume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
            int previousVolume = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", -1);
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            int streamAlias = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE_ALIAS", -1);

            if (AppLog.isFileLogEnabled()) {
                AppLog.info(TAG, "VOLUME_CHANGED_ACTION");
                AppLog.info(TAG, "value=" + currentVolume);
                AppLog.info(TAG, "preValue=" + previousVolume);
                AppLog.info(TAG, "type=" + streamType);
                AppLog.info(TAG, "alias=" + streamAlias);
            }

            if (!isMusicStream(streamType, streamAlias)) {
                return;
            }

            boolean punishing = isPunishing();
            // The punishing flag fills the mute parameter, so shouldNotify is true when the new
            // volume is above zero and no punishment is running, e.g. volume 5 while not
            // punishing.
            boolean shouldNotify = isVolumeNonZeroUnmuted(currentVolume, punishing);

            boolean isScreenOn = powerManager.isScreenOn();
            if (isScreenOffVolumeUp(currentVolume, previousVolume, punishing, isScreenOn)) {
                wakeScreen(context);
            }

            // Runs on every music-stream change; when punishActive is off, muteMediaVolume first
            // releases the mute, and the focus flag reported here is always false.
            boolean muted = muteMediaVolume();
            notifyPunishment(false, muted);

            if (shouldNotify) {
                MonitorHandler.instance().onMediaVolumeRaised();
            }
        }
    }

    /**
     * The request flag is cleared first so the focus change that follows abandonment does not
     * trigger refreshMute; focus is abandoned only when state is positive, and then recorded as 0.
     */
    public void releaseAudioFocus() {
        audioFocusRequested = false;
        releaseMute(false);

        if (audioFocusState > 0) {
            audioManager.abandonAudioFocus(focusListener);
            audioFocusState = 0;
            AppLog.debug(TAG, "abandonAudioFocus. mCurrentAudioFocusState=" + audioFocusState);
        }
    }

    /**
     * Trigger time is now plus the minutes, multiplied as long, plus one second, e.g. 5 gives now
     * + 301000 ms; nothing is scheduled unless shouldMute or punishActive is set.
     */
    public void scheduleAlarm(int punishmentMinutes) {
        if (!shouldMute && !punishActive) {
            return;
        }
        long triggerTime = TimeUtil.now() + punishmentMinutes * 60000L + 1000L;
        AlarmHelper.scheduleRefreshWithoutWake(GetAwayApplication.getInstance(), triggerTime, 10001);
    }

    /**
     * Requires VolumeController to report mute support, not only the flag.
     */
    public boolean isPunishing() {
        return punishActive && volumeController.isMuteSupported();
    }

    /**
     * Releases first, keeping the synthetic mute while punishing, then re-applies the volume mute
     * and focus and reports both outcomes.
     */
    public void refreshMute() {
        releaseMute(punishActive);

        boolean mutedByVolume = muteMediaVolume();
        boolean mutedByFocus = requestAudioFocus();
        notifyPunishment(mutedByFocus, mutedByVolume);
    }

    /**
     * A second call within 1000 ms is ignored; after waking, verifyMute runs on the monitor thread
     * 300 ms later, and a RuntimeException from waking or posting is logged instead of reaching
     * the receiver.
     */
    public final void wakeScreen(Context context) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastWakeTime < MIN_SCREEN_ON_INTERVAL_MS) {
            return;
        }
        lastWakeTime = currentTime;

        try {
            AlarmHelper.wakeScreenBriefly(context);

            MonitorHandler.instance().postToMonitorThreadDelayed(() -> {
                verifyMute();
            }, SCREEN_ON_DELAY_MS);
        } catch (RuntimeException e) {
            AppLog.error(TAG, "Unable to wake screen after media volume change", e);
        }
    }

    /**
     * Returns true only for a newly granted request: false when focus is already held, when
     * shouldMute is off (which also clears the request flag), or when the white-noise list fetched
     * with 2 is playing.
     */
    public final boolean requestAudioFocus() {
        if (audioFocusState > 0) {
            return false;
        } else if (!shouldMute) {
            audioFocusRequested = false;
            return false;
        } else {
            IWhiteNoiseManager.PlayingListData phoneNoiseData =
                    WhiteNoiseClient.getInstance().getPlayingList(2);
            if (phoneNoiseData != null && phoneNoiseData.isPlaying) {
                return false;
            }

            audioFocusRequested = true;
            AppLog.debug(TAG, "requestAudioFocus. mCurrentAudioFocusState=" + audioFocusState);

            // Hint 4 is AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE and result 1 is
            // AUDIOFOCUS_REQUEST_GRANTED; the state becomes 4 whatever rst is, so later calls
            // return early until a focus change or release.
            int rst = audioManager.requestAudioFocus(
                    focusListener, AudioManager.STREAM_MUSIC, 4);
            audioFocusState = 4;
            AppLog.debug(TAG, "requestAudioFocus. rst=" + rst);
            return rst == 1;
        }
    }

    /**
     * Returns the result of VolumeController.mute(), or false if it throws; the finally block
     * schedules verification whenever the controller still needs it, even after an exception.
     */
    public final boolean muteMediaVolume() {
        if (!punishActive) {
            releaseMute(false);
        }

        try {
            return volumeController.mute();
        } catch (RuntimeException e) {
            AppLog.error(TAG, "Unable to mute media volume", e);
            return false;
        } finally {
            if (volumeController.needsVerification()) {
                scheduleVerify();
            }
        }
    }

    public final void releaseMute(boolean keepSyntheticMute) {
        // Sampled before release so that a pending state which release clears still gets one
        // verification chain.
        boolean isAlreadyMuted = volumeController.needsVerification();

        try {
            volumeController.release(keepSyntheticMute);
        } catch (RuntimeException e) {
            AppLog.error(TAG, "Unable to release media mute", e);
        }

        // With keepSyntheticMute true, nothing is cancelled or scheduled.
        if (!keepSyntheticMute) {
            // Cancelling first resets retryScheduled, so scheduleVerify can start a fresh chain of
            // three runs.
            cancelVerification();
            if (isAlreadyMuted || volumeController.needsVerification()) {
                scheduleVerify();
            }
        }
    }

    /**
     * PunishTracker picks the reasons from the two flags and elapsedRealtime; an empty list shows
     * nothing, and each reason becomes a two-line block, with blocks separated by a blank line.
     */
    public final void notifyPunishment(boolean mutedByFocus, boolean mutedByVolume) {
        List<PunishTracker.PunishReason> l = punishTracker.update(
                mutedByFocus, mutedByVolume, SystemClock.elapsedRealtime());
        if (l.isEmpty()) {
            return;
        }

        Context context = GetAwayApplication.getInstance();
        BaseSituationHandler baseSituationHandler =
                MonitorHandler.instance().getCurrentSituationHandler();
        int closeSettingId;
        // The job-specific close text is used only when a situation handler exists, uses the
        // stricter job setting, and the user is VIP or SVIP.
        if (baseSituationHandler != null
                && baseSituationHandler.isUsePunishStrickMoreSettingInJob()
                && BaseSituationHandler.isVIPOrSVIP()) {
            closeSettingId = R.string.page_block_setting_close_job;
        } else {
            closeSettingId = R.string.page_block_setting_close_global;
        }

        StringBuilder punishMsg = new StringBuilder();
        for (PunishTracker.PunishReason reason : l) {
            if (punishMsg.length() > 0) {
                punishMsg.append("\n\n");
            }

            boolean isAudioFocus = reason == PunishTracker.PunishReason.AUDIO_FOCUS;
            punishMsg.append(context.getString(
                    isAudioFocus
                            ? R.string.audio_helper_focus_acquired
                            : R.string.audio_helper_media_muted));
            punishMsg.append("\n");
            punishMsg.append(context.getString(
                    closeSettingId,
                    context.getString(isAudioFocus ? R.string.punish_audio_silent : R.string.punish_audio_volume)));
        }
        ToastUtil.show(punishMsg.toString(), 1);
    }

    /**
     * Releases only on a true-to-false transition; switching on does not mute by itself.
     */
    public void setPunishActive(boolean isActive) {
        boolean shouldRelease = punishActive && !isActive;
        punishActive = isActive;
        if (shouldRelease) {
            releaseMute(false);
        }
    }

    /**
     * Re-mutes only if punishment is still active when the delayed post runs.
     */
    private void verifyMute() {
        if (isPunishing()) {
            boolean mutedByVolume = muteMediaVolume();
            notifyPunishment(false, mutedByVolume);
        }
    }

    /**
     * Ignored while a chain is running, so repeated mute calls do not stack posts; each new chain
     * gets MAX_RETRY runs.
     */
    public final synchronized void scheduleVerify() {
        if (retryScheduled) {
            return;
        }
        retryScheduled = true;
        retryCount = MAX_RETRY;
        MonitorHandler.instance().postToMonitorThreadDelayed(verifyTask, VERIFY_DELAY_AFTER_KEY_EVENT_MS);
    }

    // Re-checks the mute state until it is stable or the retries run out.
    public final synchronized void verifyMuteState() {
        // Returns at once if cancelVerification ran after this post was queued.
        if (!retryScheduled) {
            return;
        }
        retryCount--;
        boolean stable = false;
        try {
            // While punishing, stability means verifyMuted holds, and an unstable check re-mutes
            // and notifies; otherwise the release is retried, and stability means no restore and
            // no verification are pending.
            if (punishActive && volumeController.isMuteSupported()) {
                stable = volumeController.verifyMuted();
                if (!stable) {
                    boolean notifyMutedByVolume = muteMediaVolume();
                    notifyPunishment(false, notifyMutedByVolume);
                }
            } else {
                volumeController.release(false);
                boolean volumeChanged = volumeController.isRestorePending();
                boolean pendingVerify = volumeController.needsVerification();
                stable = !volumeChanged && !pendingVerify;
            }
        } catch (RuntimeException e) {
            // An exception leaves stable false, so the run counts as a failed attempt.
            AppLog.error(TAG, "Unable to verify media mute", e);
        }
        // Three unstable runs take retryCount 3→2→1→0, so the chain stops about 2.5 s after it was
        // scheduled.
        if (stable || retryCount <= 0) {
            retryScheduled = false;
        } else {
            MonitorHandler.instance().postToMonitorThreadDelayed(verifyTask, RETRY_DELAY_MS);
        }
    }

    /**
     * Removes a pending post of verifyTask and clears both counters.
     */
    public final synchronized void cancelVerification() {
        MonitorHandler.instance().removeDelayedTask(verifyTask);
        retryScheduled = false;
        retryCount = 0;
    }
}
