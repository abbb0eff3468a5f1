package com.pl.getaway.ads;

import app.core.AppLog;

/**
 * Knows, through the handler that the ad wrapper sets, the platform of an interstitial ad and how
 * to release it, and hears when a reward video starts showing.
 */
public class AdInfoManager {
    private static final AdInfoManager instance = new AdInfoManager();

    public interface AdInfoHandler {
        String getPlatform(Object ad);

        void release(Object ad);
    }

    public AdInfoHandler adInfoHandler;

    public static AdInfoManager getInstance() {
        return instance;
    }

    public void setAdInfoHandler(AdInfoHandler adInfoHandler) {
        this.adInfoHandler = adInfoHandler;
    }

    public void onRewardVideoShow() {
        AppLog.info("AdInfoManager", "reward video shown");
    }
}
