/*
 * Sets a big-text expanded style on push notifications. The message title becomes the expanded
 * title and the message style's expandable text becomes the body. The style is applied only when
 * the SDK's version check allows notification building; otherwise the builder is left unchanged.
 */
package app.core;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class MeizuBigTextNotificationBuilder extends BaseNotificationBuilder {

	public MeizuBigTextNotificationBuilder(Context context, PushNotificationBuilder mBuilder) {
		super(context, mBuilder);
	}
	
	@Override
	public void applyBigTextStyle(android.app.Notification.Builder builder, MessageV3 message) {
		if (MinSdkChecker.isSupportNotificationBuild()) {			
			Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
			bigStyle.setBigContentTitle(message.getTitle());
			bigStyle.bigText(message.getmNotificationStyle().getExpandableText());
			builder.setStyle(bigStyle);
		}
	}
}
