package com.umeng.socialize.handler;

import com.umeng.socialize.utils.DeviceConfig;

/**
 * Stand-in for Umeng share's SinaSsoHandler (not served by any registry): the Weibo platform
 * handler. Its SDK is not in this build, so it only tells whether the Weibo app (com.sina.weibo) is
 * installed; a share fails.
 */
public class SinaSsoHandler extends UMSSOHandler {

    @Override
    public boolean isInstall() {
        return DeviceConfig.isAppInstalled("com.sina.weibo", getContext());
    }
}
