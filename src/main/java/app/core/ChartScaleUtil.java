/*
 * Numeric helpers for chart axes. formatFloat writes a number's digits right-aligned into a char
 * buffer, and roundToNice rounds a value to its leading digit. computeTicks uses roundToNice and
 * nextUpDouble to fill a FloatSamples with evenly spaced tick values between two bounds, plus the
 * number of decimals the labels need.
 */
package app.core;

public class ChartScaleUtil {
    public static final int[] POWERS_OF_TEN;

    static {
        POWERS_OF_TEN = new int[7];
        POWERS_OF_TEN[0] = 1;
        POWERS_OF_TEN[1] = 10;
        POWERS_OF_TEN[2] = 100;
        POWERS_OF_TEN[3] = 1000;
        POWERS_OF_TEN[4] = 10000;
        POWERS_OF_TEN[5] = 100000;
        POWERS_OF_TEN[6] = 1000000;
    }

    /**
     * Returns the next larger double for both signs: raising the raw bits of a positive value
     * grows it, and lowering the raw bits of a negative value shrinks its magnitude. NaN and
     * positive infinity come back unchanged.
     */
    public static double nextUpDouble(double d) {
        if (Double.isNaN(d) || d == Double.POSITIVE_INFINITY) {
            return d;
        }
        // Adding 0.0 turns -0.0 into +0.0, so both zeros step to the smallest positive double
        // instead of crossing the sign bit.
        double x = d + 0.0;
        return Double.longBitsToDouble(Double.doubleToRawLongBits(x) + (x >= 0.0 ? 1 : -1));
    }

    /**
     * Writes leftwards from index outputLength-1, with number as the count of digits after the
     * separator, and returns how many chars it wrote. Example: f=3.14159, number=2 gives
     * round=314, written as '4', '1', separator, '3', so the buffer ends in 3.14 and the result is
     * 4.
     */
    public static int formatFloat(char[] cArr, float f, int outputLength, int number, char separator) {
        // A precision of 7 or more is not formatted; a single '.' is written instead.
        if (number >= POWERS_OF_TEN.length) {
            cArr[outputLength - 1] = '.';
            return 1;
        } else if (((double) f) == 0.0d) {
            cArr[outputLength - 1] = '0';
            return 1;
        } else {
            boolean negative;
            double abs = (double) f;
            int count = 0;
            if (abs < 0.0d) {
                f = -f;
                negative = true;
            } else {
                negative = false;
            }
            if (number > POWERS_OF_TEN.length) {
                number = POWERS_OF_TEN.length - 1;
            }
            int pow = POWERS_OF_TEN[number];
            long round = Math.round((double) (f * pow));
            int i = outputLength - 1;
            // Digits keep coming until the rounded value is used up and at least number+1
            // positions are filled, so fractional places are zero-padded. The separator goes in
            // right after the number-th digit and also counts toward the result.
            while (round != 0 || count < number + 1) {
                int i2 = (int) (round % 10);
                round /= 10;
                int i3 = i - 1;
                cArr[i] = (char) (i2 + 48);
                int i4 = count + 1;
                if (i4 == number) {
                    cArr[i3] = separator;
                    i = i3 - 1;
                    count = i4 + 1;
                } else {
                    i = i3;
                    count = i4;
                }
            }
            // If the value has no integer digit, the last char written is the separator, so a
            // leading 0 is added: 0.5 with number 2 gives round=50 and yields 0.50, four chars.
            if (cArr[i + 1] == separator) {
                cArr[i] = '0';
                count++;
                i--;
            }
            if (negative) {
                cArr[i] = '-';
                count++;
            }
            return count;
        }
    }

    /**
     * w is 10^(1 - ceil(log10|range|)), and the value is scaled by w, rounded and scaled back,
     * keeping the sign of range. Example: 347 gives ceil(log10)=3 and w=0.01; round(3.47)=3, so
     * the result is 300.
     */
    public static float roundToNice(double range) {
        double inRange = range;
        if (range < 0.0d) {
            inRange = -range;
        }
        float w = (float) Math.pow(10.0d, 1 - ((int) ((float) Math.ceil((double) ((float) Math.log10(inRange))))));
        return ((float) Math.round(((double) w) * range)) / w;
    }

    /**
     * Returns an empty array when ticksCount is 0 or max is not above min. Example: bounds 0..100
     * with 3 ticks gives 33.3, rounded to 30. Its leading digit 3 is not above 5, so d=30, and the
     * ticks are 0, 30, 60 and 90; startIndex receives 4.
     */
    public static void computeTicks(float minBoundary, float maxBoundary, int ticksCount, FloatSamples samples) {
        int i = 0;
        double range = (double) (maxBoundary - minBoundary);
        if (ticksCount == 0 || range <= 0.0d) {
            samples.samples = new float[0];
            samples.startIndex = 0;
            return;
        }
        double step = (double) roundToNice(range / ((double) ticksCount));
        double mag = Math.pow(10.0d, (double) ((int) Math.log10(step)));
        // When the rounded step's leading digit is above 5, the step jumps to the next power of
        // ten, e.g. 80 becomes 100.
        double d = ((int) (step / mag)) > 5 ? Math.floor(mag * 10.0d) : step;
        double start = Math.ceil(((double) minBoundary) / d) * d;
        // Raising the last multiple by one ulp keeps floating-point drift from the repeated tick
        // += d additions from dropping the final tick.
        double last = nextUpDouble(Math.floor(((double) maxBoundary) / d) * d);
        int count = 0;
        for (double tick = start; tick <= last; tick += d) {
            count++;
        }
        samples.startIndex = count;
        // The array is only reallocated when it is too small, so it can be longer than the tick
        // count; the filled length is the value stored in startIndex.
        if (samples.samples.length < count) {
            samples.samples = new float[count];
        }
        while (true) {
            int n = i;
            i = n + 1;
            if (n >= count) {
                break;
            }
            samples.samples[n] = (float) start;
            start += d;
        }
        // Decimals needed to show the step: d=0.05 gives ceil(1.30)=2, while any step of 1 or more
        // needs none.
        if (d < 1.0d) {
            samples.count = (int) Math.ceil(-Math.log10(d));
        } else {
            samples.count = 0;
        }
    }
}
