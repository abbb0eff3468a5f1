package cn.zalretro.adsuyi.ad.data;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiNativeFeedAdInfo (not served by any registry): a native ad
 * whose parts the app lays out itself.
 */
public interface ADSuyiNativeFeedAdInfo extends ADSuyiNativeAdInfo {

    boolean hasMediaView();

    String getImageUrl();

    String getIconUrl();

    /** Drawable resource of the serving platform's mark. */
    int getPlatformIcon();

    String getTitle();

    String getDesc();

    String getCtaText();

    void registerCloseView(View closeView);

    /** adView holds the laid-out ad; clickViews are the views that open it. */
    void registerViewForInteraction(ViewGroup adView, View... clickViews);
}
