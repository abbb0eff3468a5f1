package com.umeng.socialize;

/**
 * Stand-in for Umeng share's UMShareConfig (share-core is not served by any registry): sign-in
 * options.
 */
public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    /**
     * Whether reading the user's profile asks the user to sign in again first.
     */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
        return this;
    }
}
