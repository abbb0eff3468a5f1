package com.google.android.exoplayer2;

import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (the 2.7-2.9 API is not served by any registry). It
 * decodes and plays no sound, but keeps and reports its state as a player does: prepare makes it
 * ready, stop makes it idle, and listeners hear each change. It has its own playback thread until
 * released.
 */
public class SimpleExoPlayer implements Player {
    private final HandlerThread playbackThread = new HandlerThread("ExoPlayer:Playback");
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private AudioAttributes audioAttributes;
    private ExtractorMediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private boolean released;

    SimpleExoPlayer() {
        playbackThread.start();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        if (released) {
            return;
        }
        this.mediaSource = mediaSource;
        setPlaybackState(STATE_READY);
    }

    public void stop() {
        mediaSource = null;
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        released = true;
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
        playbackThread.quitSafely();
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
