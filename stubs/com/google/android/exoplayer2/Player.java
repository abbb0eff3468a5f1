package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's Player (the 2.7-2.9 API is not served by any registry): playback
 * states, repeat modes and the listener of state changes.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_READY = 3;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;

    /**
     * Told when whether to play, or the playback state, changes.
     */
    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }

    /**
     * A listener that ignores every event; subclasses override what they need.
     */
    abstract class DefaultEventListener implements EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
