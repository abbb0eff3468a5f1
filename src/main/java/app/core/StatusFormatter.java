package app.core;

/**
 * Formats status counts and flags into a short summary string.
 */
public final class StatusFormatter {

    /**
     * Formats a status string such as "BR1 N4 E3 X1f", with the flags in hexadecimal.
     */
    public static String formatStatus(int nodeCount, int edgeCount, int extraFlags) {
        StringBuilder sb = new StringBuilder();
        // Example: nodeCount 4, edgeCount 3, extraFlags 31 gives "BR1 N4 E3 X1f".
        sb.append("BR1 ");
        sb.append("N").append(nodeCount);
        sb.append(" ");
        sb.append("E").append(edgeCount);
        sb.append(" ");
        sb.append("X").append(Integer.toHexString(extraFlags));
        return sb.toString();
    }

    /**
     * Packs the five booleans into a bitmask; a bit is set when its flag is false.
     *
     * @return packed 5-bit mask
     */
    public static int buildFlags(boolean hasTimer, boolean hasSeqTimer,
                                 boolean hasAuth, boolean allowCShell,
                                 boolean launchAuth) {
        int f = 0;
        // Bits are inverted: all flags true gives 0, all false gives 31 (0x1f).
        if (!hasTimer) f |= (1 << 0);
        if (!hasSeqTimer) f |= (1 << 1);
        if (!hasAuth) f |= (1 << 2);
        if (!allowCShell) f |= (1 << 3);
        if (!launchAuth) f |= (1 << 4);
        return f;
    }
}
