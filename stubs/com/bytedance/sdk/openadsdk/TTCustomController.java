package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's TTCustomController (not served by any registry): the app
 * tells the SDK which device data it may read.
 */
public abstract class TTCustomController {

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevOaid();
}
