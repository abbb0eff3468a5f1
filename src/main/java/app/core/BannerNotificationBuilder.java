/*
 * Builds banner-style notification views from a push message. It loads the banner image and shows
 * it in the collapsed view. For the expandable-picture inner style it also builds a second view
 * from the same layout, showing the expandable picture, as the expanded view. Nothing changes
 * unless notification building is supported, the builder is not blocked and the image loads.
 */
package app.core;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public class BannerNotificationBuilder extends PushNotificationBase {
    public BannerNotificationBuilder(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    public void applyBannerStyle(Notification notification, MessageV3 message) {
        if (MinSdkChecker.isSupportNotificationBuild()) {

            Bitmap bitmap = loadBitmap(message.getmNotificationStyle().getBannerImageUrl());
            // A null bitmap or a blocked state leaves contentView untouched and also skips the
            // expanded-view step.
            if (!isBlocked() && bitmap != null) {
                RemoteViews bannerView = new RemoteViews(context.getPackageName(), NotificationResIds.bannerLayout(context));
                bannerView.setImageViewBitmap(NotificationResIds.bannerImageView(context), bitmap);
                bannerView.setViewVisibility(NotificationResIds.expandableImageView(context), View.GONE);
                bannerView.setViewVisibility(NotificationResIds.bannerImageView(context), View.VISIBLE);
                notification.contentView = bannerView;

                if (message.getmNotificationStyle().getInnerStyle() == InnerStyleLayout.EXPANDABLE_PIC.getCode()) {
                    Bitmap expandablePic = loadBitmap(message.getmNotificationStyle().getExpandableImageUrl());
                    if (!isBlocked() && expandablePic != null) {
                        // A fresh RemoteViews is built rather than reusing bannerView, so the
                        // collapsed view keeps its banner image visible while this one shows only
                        // the expandable image.
                        bannerView = new RemoteViews(context.getPackageName(), NotificationResIds.bannerLayout(context));
                        bannerView.setImageViewBitmap(NotificationResIds.expandableImageView(context), expandablePic);
                        bannerView.setViewVisibility(NotificationResIds.expandableImageView(context), View.VISIBLE);
                        bannerView.setViewVisibility(NotificationResIds.bannerImageView(context), View.GONE);
                        notification.bigContentView = bannerView;
                    }
                }
            }
        }
    }
}
