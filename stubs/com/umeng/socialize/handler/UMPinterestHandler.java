package com.umeng.socialize.handler;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's UMPinterestHandler (share-core is not served by any registry): shares
 * to Pinterest by an intent to its app (com.pinterest).
 */
public class UMPinterestHandler extends AbsShareHandler {

    @Override
    public String getPackageName() {
        return "com.pinterest";
    }

    @Override
    public SHARE_MEDIA getShareMedia() {
        return SHARE_MEDIA.PINTEREST;
    }
}
