/*
 * Holds one animated float that moves from startValue by step: interpolate places value partway
 * along the step, advance makes the step's end the new start, and reset puts start and value at
 * one point with a zero step. Alignment, gravity and a char array travel with the number, and all
 * six fields take part in equality and hashing. A caller sets step after each reset or advance,
 * then calls interpolate as the fraction grows.
 */
package app.core;

import java.util.Arrays;

public class ColumnValue {
    public float value;
    public float startValue;
    public float step;
    
    public int alignment = ColumnDefaults.ALIGNMENT;
    public int gravity = ColumnDefaults.GRAVITY;
    public char[] chars;

    public ColumnValue() {
        this(0f);
    }

    public ColumnValue(float initValue) {
        reset(initValue);
    }


    /**
     * Moves the start point to the end of the current step.
     */
    public void advance() {
        // Because reset zeroes step, a new step must be set before the next interpolate; start 10
        // with step 5 becomes start and value 15, step 0.
        reset(startValue + step);
    }

    /**
     * @param frac - float between 0 and 1 indicating the distance between the
     *             start and end point to interpolate for.
     */
    public void interpolate(float frac) {
        // With start 10, step 4 and frac 0.5, value becomes 12; frac is not clamped, so values
        // outside 0..1 extrapolate past either end.
        value = startValue + (step * frac);
    }

    public ColumnValue reset(float val) {
        startValue = val;
        value = val;
        step = 0;
        // Returns this so a reset can be chained with further setup.
        return this;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getGravity() {
        return gravity;
    }

    public char[] getChars() {
        return chars;
    }

    public float getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Zero, positive or negative, contributes 0 instead of its bit pattern.
        int result = value != 0.0f ? Float.floatToIntBits(value) : 0;
        result = prime * result + (startValue != 0.0f ? Float.floatToIntBits(startValue) : 0);
        result = prime * result + (step != 0.0f ? Float.floatToIntBits(step) : 0);
        result = prime * result + alignment;
        result = prime * result + gravity;
        result = prime * result + (chars != null ? Arrays.hashCode(chars) : 0);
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
        ColumnValue other = (ColumnValue) obj;
        if (alignment != other.alignment)
            return false;
        if (!Arrays.equals(chars, other.chars))
            return false;
        if (gravity != other.gravity)
            return false;
        // Raw bit comparison makes NaN equal NaN and treats 0.0 and -0.0 as different.
        if (Float.floatToIntBits(step) != Float.floatToIntBits(other.step))
            return false;
        if (Float.floatToIntBits(startValue) != Float
                .floatToIntBits(other.startValue))
            return false;
        if (Float.floatToIntBits(value) != Float.floatToIntBits(other.value))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ColumnValue [value=" + value + "]";
    }

}
