package com.umeng.socialize.handler;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's UMFacebookHandler (share-core is not served by any registry): shares
 * to Facebook by an intent to its app (com.facebook.katana).
 */
public class UMFacebookHandler extends AbsShareHandler {

    @Override
    public String getPackageName() {
        return "com.facebook.katana";
    }

    @Override
    public SHARE_MEDIA getShareMedia() {
        return SHARE_MEDIA.FACEBOOK;
    }
}
