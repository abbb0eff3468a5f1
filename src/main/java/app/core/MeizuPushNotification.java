/*
 * Fills a push notification with a custom content view built from the message: title, content,
 * current time and a large icon, with both extra views hidden. Nothing happens, and contentView
 * stays untouched, when MinSdkChecker reports no support for building notifications.
 */
package app.core;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class MeizuPushNotification extends PushNotificationBase {

    public MeizuPushNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    /**
     * 构造ContentView
     */
    @Override
    public void buildContentView(Notification notification, MessageV3 messageV3) {
        if (!MinSdkChecker.isSupportNotificationBuild()) {
            return;
        }
        RemoteViews contentView = new RemoteViews(context.getPackageName(), NotificationResIds.layoutId(context));
        contentView.setTextViewText(NotificationResIds.titleId(context), messageV3.getTitle());
        contentView.setTextViewText(NotificationResIds.contentId(context), messageV3.getContent());
        // RemoteViews.setLong calls the view's setTime method with the current time in
        // milliseconds.
        contentView.setLong(NotificationResIds.timeId(context),"setTime", System.currentTimeMillis());
        applyLargeIcon(contentView, messageV3);
        contentView.setViewVisibility(NotificationResIds.extraViewId(context), View.GONE);
        contentView.setViewVisibility(NotificationResIds.secondExtraViewId(context), View.GONE);

        notification.contentView = contentView;
    }

    public void applyLargeIcon(RemoteViews contentView, MessageV3 messageV3) {
        // The message's own large icon URL is tried only when an icon setting exists,
        // useDefaultIconOnly is false and the setting does not ask for the default icon.
        if (messageV3.getmAppIconSetting() != null && (!useDefaultIconOnly()) && (!messageV3.getmAppIconSetting().isDefaultLargeIcon())) {
            Bitmap bitmap = loadBitmap(messageV3.getmAppIconSetting().getLargeIconUrl());
            if (bitmap != null) {
                contentView.setImageViewBitmap(NotificationResIds.largeIconId(context), bitmap);
                return;
            }
        }
        // Reached when that condition fails or the bitmap loads as null; shows the app icon for
        // the message's upload package name.
        contentView.setImageViewBitmap(NotificationResIds.largeIconId(context), getAppIcon(context, messageV3.getUploadDataPackageName()));
    }
}
