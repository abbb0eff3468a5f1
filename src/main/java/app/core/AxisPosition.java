package app.core;

/**
 * Where an axis sits; used as the type parameter that ties a value formatter to its axis.
 */
public abstract class AxisPosition {
    private AxisPosition() {
    }

    /** An axis along the x values. */
    public abstract static class Horizontal extends AxisPosition {
        private Horizontal() {
        }

        /** The axis under the chart. */
        public static final class Bottom extends Horizontal {
            private Bottom() {
            }
        }
    }

    /** An axis along the y values. */
    public abstract static class Vertical extends AxisPosition {
        private Vertical() {
        }

        /** The axis at the start (left) side. */
        public static final class Start extends Vertical {
            private Start() {
            }
        }
    }
}
