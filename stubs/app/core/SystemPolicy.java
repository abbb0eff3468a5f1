package app.core;

/**
 * Stand-in for the Pangle ad SDK test tool's switch that says whether the SDK is enabled (not
 * served by any registry). The ad SDK is not part of this build, so it is not enabled.
 */
public class SystemPolicy {
    public static boolean isEnabled() {
        return false;
    }
}
