package com.google.android.exoplayer2.audio;

/**
 * Stand-in for ExoPlayer 2's AudioAttributes (the 2.7-2.9 API is not served by any registry): how a
 * player's audio is used, made by its Builder.
 */
public final class AudioAttributes {
    public final int contentType;
    public final int usage;

    private AudioAttributes(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    /**
     * Builds AudioAttributes; unset values are 0 (unknown).
     */
    public static final class Builder {
        private int contentType;
        private int usage;

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(contentType, usage);
        }
    }
}
