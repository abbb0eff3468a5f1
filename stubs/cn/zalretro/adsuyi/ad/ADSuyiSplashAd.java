package cn.zalretro.adsuyi.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiSplashAd (not served by any registry): a splash ad for the
 * given container. It loads none (see {@link ADSuyiAd}).
 */
public class ADSuyiSplashAd extends ADSuyiAd<ADSuyiSplashAdListener> {

    public ADSuyiSplashAd(Activity activity, ViewGroup container) {
    }

    public void setImmersive(boolean immersive) {
    }
}
