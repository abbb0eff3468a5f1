package cn.leancloud;

import android.app.Activity;
import android.content.Context;

import cn.leancloud.callback.AVCallback;

/**
 * Stand-in for LeanCloud mixpush's AVMixPushManager (mixpush-android is not served by any
 * registry): registers the app with the phone makers' push services. None of those SDKs is here, so
 * no registration is made, no push token is had and no push is delivered.
 */
public class AVMixPushManager {
    private AVMixPushManager() {
    }

    public static void registerHMSPush(Context context, String profile,
            Class<? extends AVHMSMessageService> serviceClass) {
    }

    public static void connectHMS(Activity activity) {
    }

    public static void registerXiaomiPush(Context context, String appId, String appKey, String profile,
            Class<?> receiverClass) {
    }

    public static void registerFlymePush(Context context, String flymeId, String flymeKey, String profile,
            Class<?> receiverClass) {
    }

    public static void registerOppoPush(Context context, String appKey, String appSecret, String profile,
            AVOPPOPushAdapter adapter) {
    }

    /**
     * Whether this phone offers Vivo push; without the Vivo push SDK it never does.
     */
    public static boolean isSupportVIVOPush(Context context) {
        return false;
    }

    public static void registerVIVOPush(Context context, String profile) {
    }

    /**
     * Turning Vivo push on fails: the callback gets a push-misconfigured error.
     */
    public static void turnOnVIVOPush(AVCallback<Boolean> callback) {
        callback.internalDone(null,
                new AVException(AVException.PUSH_MISCONFIGURED, "Vivo push is not available"));
    }
}
