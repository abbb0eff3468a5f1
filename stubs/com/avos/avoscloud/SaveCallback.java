package com.avos.avoscloud;

/**
 * Stand-in for the legacy LeanCloud SDK's SaveCallback (cn.leancloud.android:avoscloud-sdk is not
 * served by any registry): told on the main thread whether a save worked (null) or failed.
 */
public abstract class SaveCallback {
    public abstract void done(AVException e);
}
