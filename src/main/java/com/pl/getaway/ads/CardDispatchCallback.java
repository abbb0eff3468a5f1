/*
 * Sends each ad that the pool hands to a card on to AdMobileAdWrap.onCardShown, using the activity
 * stored on the owning NativeAdLoadListener.
 */
package com.pl.getaway.ads;

import app.core.IndexedValueListener;

public class CardDispatchCallback implements IndexedValueListener<Object, AbsNativeAdCard>{
    public final NativeAdLoadListener owner;

    public CardDispatchCallback(final NativeAdLoadListener owner){
        this.owner = owner;
    }

    @Override
    public void onValue(final Object item, final AbsNativeAdCard card){
        owner.adWrap.onCardShown(owner.activity, item, card);
    }
}
