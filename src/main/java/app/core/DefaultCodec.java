/*
 * Builds an Android Notification from a NotificationConfig. Its scalar fields go straight into a
 * NotificationBuilder constructor, each entry of its info list is added, then at most one style is
 * applied according to the style object's runtime type, and build produces the result.
 */
package app.core;

import android.app.Notification;

import com.qihoo.appstore.common.utils.notification.NotificationConfig;

import java.util.ArrayList;

public class DefaultCodec implements Codec {
    @Override
    public Notification createNotification(NotificationConfig builders) {
        NotificationBuilder nb = new NotificationBuilder(builders.context, builders.channelId, builders.notificationId,
                builders.smallIcon, builders.largeIcon, builders.title, builders.content, builders.ticker, builders.when,
                builders.autoCancel, builders.ongoing, builders.priority, builders.sound, builders.contentIntent,
                builders.deleteIntent, builders.extras);
        // infos is cast to ArrayList, so a different list type throws ClassCastException and a
        // null list throws NullPointerException in the loop.
        for (NotificationInfo notificationInfo : (ArrayList<NotificationInfo>) builders.infos)
            nb.addInfo(notificationInfo.notificationId, notificationInfo.contentText, notificationInfo.contentIntent);
        NotificationStyle style = builders.style;
        // Types are tested in the order BigPictureStyle, ListHolder, MediaStyle; a null style or
        // one of any other type leaves the builder without a style.
        if (style != null) {
            if (style instanceof BigPictureStyle) {
                BigPictureStyle bigPictureStyle = (BigPictureStyle) style;
                nb.setBigPictureStyle(bigPictureStyle.title, bigPictureStyle.picture, bigPictureStyle.summary, bigPictureStyle.icon);
            } else if (style instanceof ListHolder) {
                // The ListHolder's lines are applied through setListStyle.
                ListHolder bigTextStyle = (ListHolder) style;
                nb.setListStyle(bigTextStyle.title, bigTextStyle.lines, bigTextStyle.summary, bigTextStyle.icon);
            } else if (style instanceof MediaStyle) {
                MediaStyle mediaStyle = (MediaStyle) style;
                nb.setMediaStyle(mediaStyle.title, mediaStyle.cover, mediaStyle.summary, mediaStyle.icon,
                        mediaStyle.buttons, mediaStyle.sessionToken);
            }
        }
        return nb.build();
    }
}
