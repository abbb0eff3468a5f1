package cn.zalretro.adsuyi.ad;

import android.os.Handler;
import android.os.Looper;

import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiAdListener;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiAd (not served by any registry), the base of its ad
 * objects. It loads no ad: each load reports onAdFailed to the listener on the main thread, unless
 * the ad was released first. Platform and extra params are taken and not kept.
 */
public abstract class ADSuyiAd<L extends ADSuyiAdListener> {
    /** Code reported for a request that got no ad. */
    public static final int ERROR_NO_AD = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private L listener;
    private boolean released;

    public void setListener(L listener) {
        this.listener = listener;
    }

    /** Limits the request to one platform; null allows all. */
    public void setOnlySupportPlatform(String platform) {
    }

    public void setLocalExtraParams(ADSuyiExtraParams extraParams) {
    }

    public void loadAd(String posId) {
        final L target = listener;
        if (released || target == null) return;
        handler.post(() -> {
            if (!released) {
                target.onAdFailed(new ADSuyiError(ERROR_NO_AD, "no ad for position " + posId));
            }
        });
    }

    /** Drops the listener; a load still pending reports nothing. */
    public void release() {
        released = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isReleased() {
        return released;
    }
}
