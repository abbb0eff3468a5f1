package com.avos.avoscloud;

/**
 * Stand-in for the legacy LeanCloud SDK's LogInCallback (cn.leancloud.android:avoscloud-sdk is not
 * served by any registry): gets the logged-in user, or null and the error.
 */
public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
