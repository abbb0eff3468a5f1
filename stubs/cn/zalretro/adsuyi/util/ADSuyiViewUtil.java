package cn.zalretro.adsuyi.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiViewUtil (not served by any registry).
 */
public final class ADSuyiViewUtil {

    private ADSuyiViewUtil() {
    }

    /** Makes adView the container's only child, taking it out of any other parent first. */
    public static void addAdViewToAdContainer(ViewGroup container, View adView) {
        if (container == null || adView == null) return;
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }
}
