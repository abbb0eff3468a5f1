package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the Tencent GDT ad SDK's GDTAdSdk (not served by any registry). The SDK is not part
 * of this build: init takes the call and starts nothing.
 */
public final class GDTAdSdk {

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
