package com.pl.getaway.ads;

import android.app.Activity;
import android.content.Context;

/**
 * The app's ad switches as the member and settings screens ask for them: whether ads are on,
 * which optional placements the user opened, and the ad network of this build. The state is kept
 * by AdHandler. This build carries no reward-video network, so no reward video is offered.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Sets up the ad network if the user opened any ad. */
    public void init(Context context) {
        AdHandler.initAdIfNeeded(context);
    }

    /** Sets up the ad network; with create it is set up even before any ad was opened. */
    public static void init(Context context, boolean create) {
        AdHandler.initAdWrapper(context, create);
    }

    /** Reads the ad switches again; the next placements follow the stored state. */
    public static void refresh() {
        AdHandler.initAdIfNeeded(com.pl.getaway.component.GetAwayApplication.getInstance());
    }

    public static boolean isAdOn() {
        return AdHandler.isAdEnabled();
    }

    public static AdWrapper.AdType getChannel() {
        return AdHandler.getAdType();
    }

    public static boolean isDialogBannerAdOpen() {
        return AdHandler.isBannerAdEnabled();
    }

    public static boolean isJumpThrowSplashAdOpen() {
        return AdHandler.isJumpSplashAdEnabled();
    }

    public static boolean isClockInPopAdOpen() {
        return AdHandler.isPointsPopAdEnabled();
    }

    public static boolean isRewardVideoSupported() {
        return false;
    }

    /** No reward video without a reward-video network: null. */
    public static RewardVideoAd createRewardVideoAd(Activity activity, RewardVideoAd.Listener listener) {
        return null;
    }
}
