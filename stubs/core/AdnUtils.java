package core;

import android.content.Context;

/**
 * Stand-in for the Pangle ad SDK test tool's checks of an ADN's integration (not served by any
 * registry). No ADN adapter or SDK is part of this build, so none is ready, no manifest entry is
 * optional, and none is declared.
 */
public class AdnUtils {
    public static boolean isAdapterReady(String adnName) {
        return false;
    }

    public static boolean isSdkReady(String adnName) {
        return false;
    }

    public static boolean isManifestOptional(String adnName) {
        return false;
    }

    public static boolean hasManifest(Context context, String adnName) {
        return false;
    }
}
