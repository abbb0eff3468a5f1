package app.core;

/**
 * How long a chart takes to move from its old values to new ones.
 */
public final class AnimationPresets {
    public static final Companion Companion = new Companion();

    public final long durationMillis;

    private AnimationPresets(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public static final class Companion {
        private Companion() {
        }

        /** New values are shown at once. */
        public AnimationPresets none() {
            return new AnimationPresets(0L);
        }
    }
}
