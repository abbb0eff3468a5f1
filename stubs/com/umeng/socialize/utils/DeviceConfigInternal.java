package com.umeng.socialize.utils;

import android.content.Context;

/**
 * Stand-in for Umeng share's DeviceConfigInternal (share-core is not served by any registry): the
 * application context, set when the share API is first got.
 */
public class DeviceConfigInternal {
    public static Context context;

    private DeviceConfigInternal() {
    }
}
