package common;

/**
 * Switches for looking at the app while developing it; all off in a normal build.
 */
public final class DebugFlags {
    /**
     * Tints the rows of the situation lists, to see their bounds.
     */
    public static boolean highlightItems = false;

    private DebugFlags() {
    }
}
