/*
 * Sets a push notification's large icon from the message's icon settings. With the default-icon
 * flag it decodes the builder's large icon resource, or uses the app icon of the message's upload
 * package when no resource is set. Otherwise it downloads the icon URL and falls back to that app
 * icon when the download returns null.
 */
package app.core;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;

public class LargeIconNotification extends BaseNotificationBuilder {
    public LargeIconNotification( Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    public void applyLargeIcon(Notification.Builder builder, MessageV3 messageV3) {
        AppIconSetting appIconSetting = messageV3.getmAppIconSetting();
        Bitmap bitmap = null;
        // With no icon setting the builder's large icon is left unchanged.
        if(appIconSetting != null) {
            if (appIconSetting.isDefaultLargeIcon()) {
                // A resource id of 0 means no custom large icon was configured.
                if (mPushNotificationBuilder != null && mPushNotificationBuilder.getmLargIcon() != 0) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), mPushNotificationBuilder.getmLargIcon());
                } else {
                    bitmap = getAppIcon(mContext, messageV3.getUploadDataPackageName());
                }
            } else {
                // 只在非主线程下载大图标
                if (Thread.currentThread() == mContext.getMainLooper().getThread()) {
                    return;
                }
                String largeIconUrl = appIconSetting.getLargeIconUrl();
                Bitmap bitmapIcon = downloadBitmap(largeIconUrl);
                if (bitmapIcon != null) {
                    DebugLogger.i("AbstractPushNotification", "On other Thread down load largeIcon image success");
                    bitmap = bitmapIcon;
                } else {
                    bitmap = getAppIcon(mContext, messageV3.getUploadDataPackageName());
                }
            }
            builder.setLargeIcon(bitmap);
        }
    }

}
