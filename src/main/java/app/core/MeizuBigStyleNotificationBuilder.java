/*
 * Builds the expanded view of a push notification from a Meizu push message. applyBigStyle fills a
 * RemoteViews layout with the message title, the message content and the current time, then lets
 * the base class apply its shared styling and adds an optional expandable image. Last, it sets
 * that view as the notification's bigContentView. Nothing is changed when MinSdkChecker reports
 * that notification building is unsupported.
 */
package app.core;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class MeizuBigStyleNotificationBuilder extends BaseNotificationBuilder{

    public MeizuBigStyleNotificationBuilder(Context context, PushNotificationBuilder mBuilder) {
        super(context, mBuilder);
    }

    @Override
    public void applyBigStyle(Notification notification, MessageV3 messageV3) {
        if (!MinSdkChecker.isSupportNotificationBuild())
            return;
        RemoteViews bigContentView = new RemoteViews(context.getPackageName(), NotificationResources.getLayoutId(context));
        bigContentView.setTextViewText(NotificationResources.getTitleId(context), messageV3.getTitle());
        bigContentView.setTextViewText(NotificationResources.getContentId(context), messageV3.getContent());
        // setLong invokes the view's method named setTime by reflection, so the time view in the
        // layout must offer setTime(long).
        bigContentView.setLong(NotificationResources.getTimeId(context), "setTime", System.currentTimeMillis());
        applyCommonStyle(bigContentView, messageV3);
        applyExpandableImage(bigContentView, messageV3);
        // Assigned last, after the common style and the image have been applied to the same
        // RemoteViews.
        notification.bigContentView = bigContentView;
    }

    public final void applyExpandableImage(RemoteViews bigContentView, MessageV3 messageV3) {
        // The image view is left untouched when the message has no style or the builder is
        // compact. Otherwise it is shown only when a URL is given and loadBitmap returns a bitmap,
        // and hidden in every other case.
        if (messageV3.getmNotificationStyle() != null && !isCompact()) {
            if (!TextUtils.isEmpty(messageV3.getmNotificationStyle().getExpandableImageUrl())) {
                Bitmap bitmap = loadBitmap(messageV3.getmNotificationStyle().getExpandableImageUrl());
                if (bitmap != null) {
                    bigContentView.setViewVisibility(NotificationResources.getImageId(context), View.VISIBLE);
                    bigContentView.setImageViewBitmap(NotificationResources.getImageId(context), bitmap);
                    return;
                }
            }
            bigContentView.setViewVisibility(NotificationResources.getImageId(context), View.GONE);

        }
    }

}
