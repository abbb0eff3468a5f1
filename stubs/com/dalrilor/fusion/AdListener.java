package com.dalrilor.fusion;

/**
 * Stand-in for the Beizi ad SDK's AdListener (not served by any registry): the events of a splash
 * ad.
 */
public interface AdListener {

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdShown();

    void onAdTick(long millisUntilFinished);

    void onAdClicked();

    void onAdClosed();
}
