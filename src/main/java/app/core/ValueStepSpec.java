package app.core;

/**
 * Where the labels of a horizontal axis go: at every step-th x value, starting offset values in.
 */
public final class ValueStepSpec {
    public static final Companion Companion = new Companion();

    public final int step;
    public final int offset;
    public final boolean shiftExtremeTicks;

    private ValueStepSpec(int step, int offset, boolean shiftExtremeTicks) {
        this.step = Math.max(1, step);
        this.offset = Math.max(0, offset);
        this.shiftExtremeTicks = shiftExtremeTicks;
    }

    /**
     * Whether the x value at this index of the axis gets a label.
     */
    public boolean isLabeled(int index) {
        return index >= offset && (index - offset) % step == 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public ValueStepSpec create(int step, int offset, boolean shiftExtremeTicks) {
            return new ValueStepSpec(step, offset, shiftExtremeTicks);
        }
    }
}
