package com.dalrilor.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Beizi ad SDK's SplashAd (not served by any registry). It loads no ad: loadAd
 * reports onAdFailedToLoad to the caller's listener on the main thread, and show has nothing to
 * show.
 */
public class SplashAd {
    /** Code reported for a request that got no ad. */
    public static final int ERROR_NO_AD = -2;

    private final AdListener listener;

    /** skipView is the caller's skip button; timeoutMillis bounds the load. */
    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener,
            long timeoutMillis) {
        this.listener = listener;
    }

    /** width and height are the wanted ad size in pixels. */
    public void loadAd(int width, int height) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_NO_AD));
        }
    }

    public void show(ViewGroup container) {
    }
}
