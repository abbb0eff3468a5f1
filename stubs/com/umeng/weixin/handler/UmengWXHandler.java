package com.umeng.weixin.handler;

import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.socialize.utils.DeviceConfig;

/**
 * Stand-in for Umeng share's UmengWXHandler (not served by any registry): the WeChat platform
 * handler. Its SDK is not in this build, so it only tells whether the WeChat app (com.tencent.mm)
 * is installed; a share fails.
 */
public class UmengWXHandler extends UMSSOHandler {

    @Override
    public boolean isInstall() {
        return DeviceConfig.isAppInstalled("com.tencent.mm", getContext());
    }
}
