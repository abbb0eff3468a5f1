package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.utils.DeviceConfigInternal;

/**
 * Stand-in for Umeng share's UMShareAPI (share-core is not served by any registry). No platform's
 * sign-in SDK is in this build: every sign-in or sign-out ends in the listener's onError, on the
 * main thread.
 */
public class UMShareAPI {
    /**
     * The action code passed to the listener for reading the user's profile.
     */
    private static final int ACTION_GET_PROFILE = 2;
    /**
     * The action code passed to the listener for removing the sign-in.
     */
    private static final int ACTION_DELETE = 1;

    private static UMShareAPI instance;

    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (DeviceConfigInternal.context == null && context != null) {
            DeviceConfigInternal.context = context.getApplicationContext();
        }
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.shareConfig = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, ACTION_DELETE, listener);
    }

    private static void fail(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        if (listener != null) {
            QueuedWork.runInMain(() -> listener.onError(platform, action,
                    new Throwable(UmengErrorCode.AuthorizeFailed.getMessage() + platform)));
        }
    }

    /**
     * Nothing is kept across the activity's restart.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Drops the references this object holds to the activity; it holds none.
     */
    public void release() {
    }
}
