package com.qihoo360.mobilesafe.util;

/**
 * Stand-in for the Qihoo 360 update SDK's PatchUtil (not served by any registry): applies a diff
 * patch to an installed APK. The native patch library is not in this build, so no patch is ever
 * applied: every merge reports an error.
 */
public class PatchUtil {
    /**
     * Error code of a merge that could not run.
     */
    private static final int ERROR_NO_PATCHER = -1;

    private PatchUtil() {
    }

    /**
     * Patch format version of the file; 0 is the old format.
     */
    public static int a(String patchPath) {
        return 0;
    }

    /**
     * Merges with a new-format patch; element 0 is the error code, the rest are details.
     */
    public static long[] c(String source, String target, String patchPath) {
        return new long[]{ERROR_NO_PATCHER, 0, 0, 0, 0, 0};
    }

    /**
     * Merges with an old-format patch; answers the error code.
     */
    public static int d(String source, String target, String patchPath) {
        return ERROR_NO_PATCHER;
    }

    /**
     * Whether a merge with the given format and error code worked.
     */
    public static boolean b(int version, int error) {
        return error == 0;
    }
}
