/*
 * Carries the reward amount and the listener that produced it into the host's onLoaded, as an
 * AdLoader.AdContent with no behaviour of its own.
 */
package com.pl.getaway.ads;

public class RewardResultCallback implements AdLoader.AdContent {
    public final RewardInteractionListener listener;
    public final int amount;

    public RewardResultCallback(RewardInteractionListener rewardInteractionListener, int rewardAmount) {
        listener = rewardInteractionListener;
        amount = rewardAmount;
    }

}
