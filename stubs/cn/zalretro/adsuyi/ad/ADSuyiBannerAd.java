package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiBannerAd (not served by any registry): a banner for the
 * given container. It loads none (see {@link ADSuyiAd}), so the container stays as the caller
 * left it.
 */
public class ADSuyiBannerAd extends ADSuyiAd<ADSuyiBannerAdListener> {

    public ADSuyiBannerAd(Activity activity, ViewGroup container) {
    }

    /** Refresh interval in seconds; there is no banner to refresh. */
    public void setAutoRefreshInterval(long seconds) {
    }
}
