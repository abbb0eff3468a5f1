package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in for patternlockview's PatternLockUtils (not served by any registry).
 */
public final class PatternLockUtils {

    private PatternLockUtils() {
    }

    /**
     * Writes the pattern as the dots' ids in drawing order; a dot's id is row * dotCount + column.
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder builder = new StringBuilder();
        if (pattern != null) {
            for (PatternLockView.Dot dot : pattern) {
                builder.append(dot.getRow() * view.getDotCount() + dot.getColumn());
            }
        }
        return builder.toString();
    }
}
