package cn.leancloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hms.push.RemoteMessage;

/**
 * Stand-in for LeanCloud mixpush's AVHMSMessageService (mixpush-android is not served by any
 * registry): the service that receives Huawei push messages. There is no Huawei push, so {@link
 * #onMessageReceived} is never called.
 */
public class AVHMSMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
