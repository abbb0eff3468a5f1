/*
 * Callback run from the free-trial dialog. It opens the main GetAwayActivity with an empty event
 * and then finishes the current selection activity.
 */
package com.pl.getaway.component.Activity.listgroup;

import com.pl.getaway.component.Activity.getaway.GetAwayActivity;

import app.core.BaseSerializable;
import app.core.Callback2;

public class OpenVipCallback implements Callback2 {
    public final ItemClickListener listener;

    public OpenVipCallback(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void call() {
        GetAwayActivity.launchWithEvent(listener.builder.activity, new BaseSerializable());
        listener.builder.activity.finish();
    }
}
