package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's TTAdSdk (not served by any registry). The SDK is not part
 * of this build: init keeps nothing, start reports failure through the caller's callback on the
 * main thread, and the ad manager loads no ads.
 */
public final class TTAdSdk {
    /** Code that start reports: the SDK is not available. */
    public static final int CODE_NOT_AVAILABLE = -2;

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** Result of {@link #start(Callback)}. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(
                () -> callback.fail(CODE_NOT_AVAILABLE, "ad SDK not available in this build"));
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
