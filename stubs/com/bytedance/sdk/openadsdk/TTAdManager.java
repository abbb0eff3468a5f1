package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's TTAdManager (not served by any registry): the ad natives
 * it creates load no ad and report that through the caller's listener on the main thread.
 */
public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new NoAdNative();
    }

    /** Answers every request with the listener's error callback. */
    private static final class NoAdNative implements TTAdNative {
        /** Code reported for a request that got no ad. */
        static final int CODE_NO_AD = -2;

        private final Handler handler = new Handler(Looper.getMainLooper());

        private static String message(AdSlot slot) {
            return "no ad for code id " + (slot == null ? null : slot.getCodeId());
        }

        @Override
        public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
            if (listener != null) handler.post(() -> listener.onError(CODE_NO_AD, message(slot)));
        }

        @Override
        public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
            if (listener != null) {
                CSJAdError error = new CSJAdError(CODE_NO_AD, message(slot));
                handler.post(() -> listener.onSplashLoadFail(error));
            }
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            if (listener != null) handler.post(() -> listener.onError(CODE_NO_AD, message(slot)));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            if (listener != null) handler.post(() -> listener.onError(CODE_NO_AD, message(slot)));
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            if (listener != null) handler.post(() -> listener.onError(CODE_NO_AD, message(slot)));
        }
    }
}
