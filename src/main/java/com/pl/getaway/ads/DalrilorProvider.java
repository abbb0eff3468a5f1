/*
 * Implements AdWrapper.Provider with a singleton whose construction runs BeiZis.init for the SDK.
 * Each createAd builds a DalrilorSplashWrap, which at once loads a splash ad sized to the screen
 * width and the screen height minus 100 px, with a load time read from admobile_config.json. The
 * SDK callbacks map onto the AdListener2 passed in: loaded shows the ad in the container unless
 * the premium flag is now off, and failure runs the wrapper's fallback. The shown, clicked and
 * closed callbacks forward to present, clicked and dismissed.
 */
package com.pl.getaway.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalrilor.fusion.AdListener;
import com.dalrilor.fusion.BeiZis;
import com.dalrilor.fusion.SplashAd;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.ActivityCardBase;
import app.core.AdListener2;
import app.core.Analytics2;
import app.core.Callback2;
import app.core.ResultCallback3;
import app.core.DensityUtil;
import app.core.FeatureFlags;
import app.core.Logger2;

/**
 * Provider that shows a Dalrilor splash ad in front of the wrapper's own loading.
 */
public class DalrilorProvider implements AdWrapper.Provider {

    /**
     * Returns the shared instance; the constructor's SDK init runs when InstanceHolder is first
     * loaded.
     */
    public static DalrilorProvider createProvider(){
        return InstanceHolder.get();
    }

    @Override
    public ActivityCardBase createAd(Activity activity, ViewGroup adContainer, String spaceId, String statContext, AdListener2 adListener, Callback2 onLoadFailed, ResultCallback3<String> onAdClickListener) {
        // Returns null when the premium flag is off; AdWrapper.showAd then returns that null
        // without running the fallback.
        if (!FeatureFlags.isPremiumFeatureEnabled()) return null;
        return new DalrilorSplashWrap(activity, adContainer, spaceId, statContext, adListener, onLoadFailed, onAdClickListener);
    }

    public static class InstanceHolder {
        public static DalrilorProvider instance = new DalrilorProvider();

        public static DalrilorProvider get() {
            return instance;
        }
    }

    public DalrilorProvider() {
        BeiZis.init(GetAwayApplication.getInstance(), "YOUR_DALRILOR_APP_ID");
    }

    public class DalrilorSplashWrap extends ActivityCardBase {

        public AdListener2 adListener;
        public SplashAd splashAd;

        public DalrilorSplashWrap(Activity activity, ViewGroup adContainer, String spaceId, String statContext, AdListener2 adListener, Callback2 onLoadFailed, ResultCallback3<String> onAdClickListener) {
            super(activity, adContainer, spaceId, statContext, adListener);
            this.adListener = adListener;
            // Expects adContainer to hold a view with id skip, which goes to the SDK as the skip
            // control.
            splashAd = new SplashAd(activity, adContainer.findViewById(R.id.skip), "YOUR_DALRILOR_SPLASH_AD_ID", new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (!FeatureFlags.isPremiumFeatureEnabled()){
                        // Reports error -1 instead of showing if the premium flag was turned off
                        // while the ad was loading.
                        DalrilorSplashWrap.this.adListener.onADError(-1);
                        return;
                    }

                    Logger2.e("DalrilorSplashAdProvider", "DalrilorSplashADWrap onAdLoaded ::::: " );
                    splashAd.show(adContainer);
                }

                @Override
                public void onAdTick(long millisUntilFinished) {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                    Logger2.e("DalrilorSplashAdProvider", GetAwayApplication.getInstance().getString(R.string.dalrilor_splash_load_failed) + i);
                    // onLoadFailed is the fallback from AdWrapper.showAd, which loads the
                    // wrapper's own ad or reports -1.
                    if (onLoadFailed != null) {
                        onLoadFailed.call();
                    }
                }

                @Override
                public void onAdShown() {
                    Logger2.e("DalrilorSplashAdProvider", GetAwayApplication.getInstance().getString(R.string.dalrilor_splash_load_success));
                    Analytics2.trackEvent("value_ad_show", "DALRILOR_splash");
                    DalrilorSplashWrap.this.adListener.onADPresent();
                }

                @Override
                public void onAdClicked() {
                    DalrilorSplashWrap.this.adListener.onADClicked();
                    if (onAdClickListener != null) {
                        // Passes the fixed label DALRILOR_splash, so handleClick records the click
                        // under that label rather than the caller's statContext.
                        onAdClickListener.onResult("DALRILOR_splash");
                    }
                    Logger2.e("DalrilorSplashAdProvider", GetAwayApplication.getInstance().getString(R.string.dalrilor_splash_clicked));
                }

                @Override
                public void onAdClosed() {
                    Logger2.e("DalrilorSplashAdProvider", GetAwayApplication.getInstance().getString(R.string.dalrilor_splash_closed));
                    DalrilorSplashWrap.this.adListener.onADDismissed();
                }
            }, AdConfig.parseAdConfig("admobile_config.json").getSplashProviderLoadMillis());
            // Loading starts in the constructor, so creating the wrap sends the request at once.
            splashAd.loadAd(DensityUtil.getScreenWidth(activity), DensityUtil.getScreenHeight(activity) - 100);
        }
    }
}
