package core;

/**
 * Stand-in for the Pangle ad SDK test tool's fetch of a rit's preview config (not served by any
 * registry). The ad SDK is not part of this build and nothing is fetched from the network, so
 * every fetch reports an error to the callback.
 */
public class SystemPolicy {
    /** Code reported to every fetch: the ad SDK is not available. */
    public static final int CODE_NOT_AVAILABLE = -2;

    public static void fetchPreviewConfig(String ritId, String ritType, String imageMode, String previewExtra, PreviewCallback callback) {
        if (callback != null) {
            callback.onError(CODE_NOT_AVAILABLE, "ad SDK not available in this build");
        }
    }
}
