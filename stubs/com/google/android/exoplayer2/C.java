package com.google.android.exoplayer2;

import android.media.AudioAttributes;

/**
 * Stand-in for ExoPlayer 2's C (the 2.7-2.9 API is not served by any registry; 2.14 and 2.19 lack
 * the classes the caller uses): constants, matching android.media.AudioAttributes.
 */
public final class C {
    public static final int CONTENT_TYPE_MUSIC = AudioAttributes.CONTENT_TYPE_MUSIC;
    public static final int USAGE_MEDIA = AudioAttributes.USAGE_MEDIA;

    private C() {
    }
}
