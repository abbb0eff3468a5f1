package cn.zalretro.adsuyi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.zalretro.adsuyi.config.ADSuyiInitConfig;
import cn.zalretro.adsuyi.listener.ADSuyiInitListener;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiSdk (not served by any registry). The SDK is not part of
 * this build: init reports failure through the caller's listener on the main thread, and the
 * settings are taken and not kept.
 */
public final class ADSuyiSdk {
    private static final ADSuyiSdk INSTANCE = new ADSuyiSdk();

    private ADSuyiSdk() {
    }

    public static ADSuyiSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ADSuyiInitConfig config, ADSuyiInitListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onFailed("ad SDK not available in this build"));
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
    }
}
