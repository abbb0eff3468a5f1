package com.umeng.socialize.handler;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's UMInstagramHandler (share-core is not served by any registry): shares
 * to Instagram by an intent to its app (com.instagram.android).
 */
public class UMInstagramHandler extends AbsShareHandler {

    @Override
    public String getPackageName() {
        return "com.instagram.android";
    }

    @Override
    public SHARE_MEDIA getShareMedia() {
        return SHARE_MEDIA.INSTAGRAM;
    }
}
