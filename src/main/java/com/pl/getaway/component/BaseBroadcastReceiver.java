/*
 * Base for receivers registered on the application context. Subclasses add actions to the shared
 * filter before calling register, which installs the receiver as exported through
 * ReceiverRegistrar.
 */
package com.pl.getaway.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import app.core.ReceiverRegistrar;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    public IntentFilter intentFilter = new IntentFilter();
    /**
     * The same filter as intentFilter, under the name most receivers add their actions to.
     */
    public IntentFilter filter = intentFilter;

    public IntentFilter getIntentFilter() {
        return intentFilter;
    }

    public void register(Context context) {
        ReceiverRegistrar.registerReceiver(context.getApplicationContext(), this, intentFilter, Context.RECEIVER_EXPORTED);
    }

    public void unregister(Context context){
        // Goes through the application context, matching register, because a receiver must be
        // removed from the context it was registered on.
        context.getApplicationContext().unregisterReceiver(this);
    }
}
