package com.avos.avoscloud;

/**
 * Stand-in for the legacy LeanCloud SDK's RequestPasswordResetCallback
 * (cn.leancloud.android:avoscloud-sdk is not served by any registry): told on the main thread
 * whether the reset mail was sent (null) or not.
 */
public abstract class RequestPasswordResetCallback {
    public abstract void done(AVException e);
}
