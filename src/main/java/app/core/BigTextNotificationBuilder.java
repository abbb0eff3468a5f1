/*
 * Gives a push notification an expanded big-text style whose heading is the message title and
 * whose body is the full message content.
 */
package app.core;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class BigTextNotificationBuilder extends BaseNotificationBuilder {

    public BigTextNotificationBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    public void buildStyle(Notification.Builder builder, MessageV3 messageV3) {
        // When the SDK check fails, the builder is left without any style and the caller's other
        // settings are unchanged.
        if (MinSdkChecker.isSupportNotificationBuild()) {
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.setBigContentTitle(messageV3.getTitle());
            style.bigText(messageV3.getContent());
            builder.setStyle(style);
        }
    }
}
