/*
 * Stores the connectivity subscription from BreakResultCallback.waitForNetwork on the owning
 * checker, so a later call or result can dispose it.
 */
package com.pl.getaway.component.Activity.user.deal;

import app.core.Disposable;
import app.core.IndexedValueListener;

public class DisposableCallback implements IndexedValueListener<Disposable, String> {
    public final BreakResultCallback owner;

    public DisposableCallback(BreakResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onValue(Disposable disposable, String s) {
        // Replaces any earlier value. waitForNetwork disposes the old subscription before
        // subscribing again.
        DealBreakChecker.setDisposable(owner.checker, disposable);
    }
}
