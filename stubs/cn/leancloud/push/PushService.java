package cn.leancloud.push;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for LeanCloud's push PushService (realtime-android is not served by any registry): the
 * service that would keep the push connection. No push ever arrives, so the settings it is given
 * have nothing to act on.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Notification channel for pushes that name none.
     */
    public static void setDefaultChannelId(Context context, String channelId) {
    }

    /**
     * Activity that a push notification opens when tapped.
     */
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
    }

    /**
     * Whether the push service restarts itself after being stopped.
     */
    public static void setAutoWakeUp(boolean enable) {
    }
}
