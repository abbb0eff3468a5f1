/*
 * Serves as the AdContent passed to onLoaded when a reward is granted, and carries the
 * RewardVodListener that granted it.
 */
package com.pl.getaway.ads;

public class RewardCallback implements AdLoader.AdContent{
    public final RewardVodListener owner;

    public RewardCallback(final RewardVodListener owner){
        this.owner = owner;
    }
}
