package com.avos.avoscloud;

/**
 * Stand-in for the legacy LeanCloud SDK's SignUpCallback (cn.leancloud.android:avoscloud-sdk is not
 * served by any registry): told on the main thread whether a sign-up worked (null) or failed.
 */
public abstract class SignUpCallback {
    public abstract void done(AVException e);
}
