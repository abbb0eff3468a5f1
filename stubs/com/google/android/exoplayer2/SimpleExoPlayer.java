package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (the 2.7-2.9 API is not served by any registry). It
 * plays the media file through Android's MediaPlayer and reports its state as a player does:
 * prepare makes it ready, stop makes it idle, and listeners hear each change. The MediaPlayer
 * runs on the player's own playback thread until released.
 */
public class SimpleExoPlayer implements Player {
    private final HandlerThread playbackThread = new HandlerThread("ExoPlayer:Playback");
    private final Handler handler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private AudioAttributes audioAttributes;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private boolean released;

    SimpleExoPlayer() {
        playbackThread.start();
        handler = new Handler(playbackThread.getLooper());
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
            handler.post(this::applyPlayWhenReady);
            notifyState();
        }
    }

    public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        handler.post(() -> {
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
            }
        });
    }

    public void setVolume(float volume) {
        this.volume = volume;
        handler.post(() -> {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(volume, volume);
            }
        });
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        if (released) {
            return;
        }
        handler.post(() -> open(mediaSource));
    }

    public void stop() {
        handler.post(this::close);
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        released = true;
        listeners.clear();
        handler.post(this::close);
        playbackThread.quitSafely();
    }

    private void open(ExtractorMediaSource mediaSource) {
        close();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        if (audioAttributes != null) {
            player.setAudioAttributes(new android.media.AudioAttributes.Builder()
                    .setContentType(audioAttributes.contentType).setUsage(audioAttributes.usage).build());
        }
        player.setLooping(repeatMode != REPEAT_MODE_OFF);
        player.setVolume(volume, volume);
        player.setOnPreparedListener(p -> {
            prepared = true;
            applyPlayWhenReady();
            setPlaybackState(STATE_READY);
        });
        player.setOnCompletionListener(p -> setPlaybackState(STATE_IDLE));
        player.setOnErrorListener((p, what, extra) -> {
            close();
            setPlaybackState(STATE_IDLE);
            return true;
        });
        try {
            player.setDataSource(mediaSource.context, mediaSource.uri);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            close();
            setPlaybackState(STATE_IDLE);
        }
    }

    private void applyPlayWhenReady() {
        if (mediaPlayer != null && prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    private void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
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
