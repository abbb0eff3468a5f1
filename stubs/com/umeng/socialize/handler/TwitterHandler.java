package com.umeng.socialize.handler;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's TwitterHandler (share-core is not served by any registry): shares to
 * Twitter by an intent to its app (com.twitter.android).
 */
public class TwitterHandler extends AbsShareHandler {

    @Override
    public String getPackageName() {
        return "com.twitter.android";
    }

    @Override
    public SHARE_MEDIA getShareMedia() {
        return SHARE_MEDIA.TWITTER;
    }
}
