package com.umeng.qq.handler;

import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.socialize.utils.DeviceConfig;

/**
 * Stand-in for Umeng share's UmengQQHandler (not served by any registry): the QQ platform handler.
 * Its SDK is not in this build, so it only tells whether the QQ app (com.tencent.mobileqq) is
 * installed; a share fails.
 */
public class UmengQQHandler extends UMSSOHandler {

    @Override
    public boolean isInstall() {
        return DeviceConfig.isAppInstalled("com.tencent.mobileqq", getContext());
    }
}
