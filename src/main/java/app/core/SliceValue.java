/*
 * Holds one chart slice value with its label and colours, plus start and delta fields for
 * animating a change. setValue resets the animation, interpolate moves value between start and
 * start plus delta, and applyDelta fixes the end value.
 */
package app.core;

import java.util.Arrays;

public class SliceValue {
    @Deprecated
    public int mode = 2;
    public float value;
    public char[] label;
    // extra fields for animations of data change
    public float start;
    public float delta;
    public int colorStart = ChartDefaults.colorStart;
    public int colorEnd = ChartDefaults.colorEnd;

    /**
     * Constructor of SliceValue using default value, this is similar to call
     * setValue(0).
     */
    public SliceValue() {
        this.setValue(0);
    }

    /**
     * Constructor of SliceValue,it just calls SliceValue#setValue(float)
     */
    public SliceValue(float value) {
        this.setValue(value);
    }

    /**
     * Method to update animated value
     */
    public void applyDelta() {
        // Goes through setValue, so start takes the final value and delta returns to 0, which ends
        // the animation.
        this.setValue(start + delta);
    }

    public int getColorStart() {
        return colorStart;
    }

    public int getColorEnd() {
        return colorEnd;
    }

    public char[] getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public SliceValue setValue(float value) {
        this.start = value;
        this.value = value;
        this.delta = 0;
        return this;
    }

    /**
     * Method used for animations, it just interpolate current value.
     */
    public void interpolate(float progress) {
        // For example, start 10, delta 5 and progress 0.4 give a value of 12, and progress 1 gives
        // 15, without changing start.
        value = start + delta * progress;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        // +0.0f and -0.0f compare as equal with !=, so both zeros hash as 0.
        result = prime * result + ((value != +0.0f ? Float.floatToIntBits(value) : 0));
        result = prime * result + ((start != +0.0f ? Float.floatToIntBits(start) : 0));
        result = prime * result + ((delta != +0.0f ? Float.floatToIntBits(delta) : 0));
        result = prime * result + colorStart;
        result = prime * result + colorEnd;
        // The deprecated mode still takes part in both hashCode and equals.
        result = prime * result + mode;
        result = prime * result + Arrays.hashCode(label);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SliceValue other = (SliceValue) obj;
        if (colorStart != other.colorStart)
            return false;
        if (colorEnd != other.colorEnd)
            return false;
        // Float.compare treats -0.0f and +0.0f as different and NaN as equal to itself, unlike ==;
        // unequal objects that share a hash still meet the hashCode contract.
        if (Float.compare(other.delta, delta) != 0)
            return false;
        if (Float.compare(other.start, start) != 0)
            return false;
        if (mode != other.mode)
            return false;
        if (Float.compare(other.value, value) != 0)
            return false;
        if (!Arrays.equals(label, other.label))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Only value is shown; the label, colours and animation fields are left out.
        return "SliceValue [value=" + value + "]";
    }

}
