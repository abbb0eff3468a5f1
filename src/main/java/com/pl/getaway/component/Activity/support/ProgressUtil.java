/*
 * Static helpers for progress arithmetic that clamp bad inputs into valid ranges rather than
 * failing, plus a two-value mode enum and its resolver.
 */
package com.pl.getaway.component.Activity.support;

public final class ProgressUtil {
    public static int nonNegative(int value) {
        return Math.max(0, value);
    }

    /**
     * A target of zero or less returns 0. A memberDays value of 2 or more returns target
     * unchanged. Otherwise the result is the clamped value modulo target: value 7, target 5,
     * memberDays 1 gives 2, and value -3 gives 0.
     */
    public static int clampModulo(int value, int target, int memberDays) {
        if (target <= 0 || memberDays >= 2) return target <= 0 ? 0 : target;
        return nonNegative(value) % target;
    }

    /**
     * The value is clamped to the range from 0 to the total before rounding. For example, 3 of 8
     * gives 37.5, which rounds to 38, and 10 of 8 gives 100.
     */
    public static int percentOf(int val, int and) {
        if (and <= 0) {
            return 0;
        }
        int clampedVal = Math.max(0, Math.min(val, and));
        return Math.round((float) clampedVal * 100f / (float) and);
    }

    /**
     * Both inputs are clamped: used 7 of total 5 leaves 0, and used -2 of total 5 leaves 5.
     */
    public static int remainingClamped(int used, int total) {
        int safeTotal = Math.max(0, total);
        int clampedUsed = Math.max(0, Math.min(safeTotal, used));
        return Math.max(0, safeTotal - clampedUsed);
    }

    public enum CompareMode {
        SINGLE, COMPARE
    }

    /**
     * COMPARE is chosen only when compare is requested and single is not; every other combination
     * resolves to SINGLE.
     */
    public static CompareMode resolveMode(boolean shouldCompareMode, boolean shouldSingleMode) {
        return shouldCompareMode && !shouldSingleMode ? CompareMode.COMPARE : CompareMode.SINGLE;
    }
}
