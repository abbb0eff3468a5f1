package com.avos.avoscloud;

/**
 * Stand-in for the legacy LeanCloud SDK's GetCallback (cn.leancloud.android:avoscloud-sdk is not
 * served by any registry): gets the fetched object, or null and the error.
 */
public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
