package app.core;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

/**
 * Stand-in for patternlockview's listener under the name LockWrapperView imports (the library's
 * PatternLockViewListener, moved into app.core by the app's build).
 */
public interface PatternListener extends PatternLockViewListener {
}
