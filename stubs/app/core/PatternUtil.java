package app.core;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

/**
 * Stand-in for patternlockview's PatternLockUtils under the name LockWrapperView imports (moved
 * into app.core by the app's build).
 */
public final class PatternUtil {

    private PatternUtil() {
    }

    /**
     * Writes the pattern as the dots' ids in drawing order.
     */
    public static String toPatternString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        return PatternLockUtils.patternToString(view, pattern);
    }
}
