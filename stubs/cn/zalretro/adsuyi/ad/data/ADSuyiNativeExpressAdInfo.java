package cn.zalretro.adsuyi.ad.data;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiNativeExpressAdInfo (not served by any registry): a native
 * ad that renders its own view.
 */
public interface ADSuyiNativeExpressAdInfo extends ADSuyiNativeAdInfo {

    /** The ad's view, for the given container (which may be null). */
    View getNativeExpressAdView(ViewGroup container);

    void render(ViewGroup container);
}
