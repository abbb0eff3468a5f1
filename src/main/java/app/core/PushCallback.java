/*
 * Listener contract for push-service events that uses the Meizu push SDK types: registration and
 * unregistration results, pass-through and notification messages, the push id, the alias, tag and
 * switch subscription statuses, errors, and the arrival, click and deletion of shown
 * notifications. Every method is abstract with no default, so each implementation must handle all
 * of them.
 */
package app.core;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public interface PushCallback {
    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onMessage(Context context, String message);

    public abstract void onNotificationMessage(Context context, String message, String extra);

    public abstract void onPushId(Context context, String pushId);

    /**
     * Hands implementations the SDK notification builder so they can adjust how notifications are
     * built.
     */
    public abstract void buildNotification(PushNotificationBuilder builder);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public abstract void onPushError(Context context, String error);

    public abstract void onNotificationArrived(Context context, MzPushMessage mzPushMessage);

    public abstract void onNotificationClicked(Context context, MzPushMessage mzPushMessage);

    public abstract void onNotificationDeleted(Context context, MzPushMessage mzPushMessage);

    public abstract void onPushSwitchStatus(Context context, PushSwitchStatus pushSwitchStatus);

    /**
     * Gives the unregistration result as a boolean; onUnRegisterStatus carries it as an
     * UnRegisterStatus object.
     */
    public abstract void onUnRegister(Context context, boolean result);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);
}
