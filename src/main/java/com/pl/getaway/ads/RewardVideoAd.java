package com.pl.getaway.ads;

/**
 * A rewarded video ad: it loads, is shown on request, and tells its listener when the viewer
 * earned the reward and when the ad closed.
 */
public interface RewardVideoAd {
    boolean isLoaded();

    void show();

    /** What the viewer earned. */
    enum Reward {
        VIDEO_WATCHED
    }

    /** Told the reward and the closing of the ad. */
    interface Listener {
        void onReward(Reward reward);

        default void onAdClose() {
        }
    }
}
