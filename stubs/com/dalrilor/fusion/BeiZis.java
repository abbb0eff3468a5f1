package com.dalrilor.fusion;

import android.content.Context;

/**
 * Stand-in for the Beizi ad SDK's BeiZis (not served by any registry). The SDK is not part of this
 * build: init takes the call and starts nothing.
 */
public final class BeiZis {

    private BeiZis() {
    }

    public static void init(Context context, String appId) {
    }
}
