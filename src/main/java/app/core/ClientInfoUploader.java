/*
 * Builds and sends a client_info_update notification message. It runs only when
 * PushEnvironment.isRestricted is false and either h0.C returns non-null or DeviceInfoProvider
 * reports itself available. The message carries the app id, a fresh message id and an extras map.
 * The map gets imei_md5, whatever DeviceInfoProvider appends, and space_id when h0.c is
 * non-negative. The message goes to PushService2.sendMessage as a Notification action.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;

public final class ClientInfoUploader implements Runnable {
    public void run() {
        if (!PushEnvironment.isRestricted()
                && (com.xiaomi.push.h0.C(com.xiaomi.mipush.sdk.c.a()) != null
                || DeviceInfoProvider.getInstance(com.xiaomi.mipush.sdk.c.a()).isAvailable())) {
            NotificationMessage message = new NotificationMessage();
            message.setAppId(com.xiaomi.mipush.sdk.b.c(com.xiaomi.mipush.sdk.c.a()).d());
            message.setType("client_info_update");
            message.setId(MessageIdGenerator.next());
            message.setExtra(new HashMap<>());
            // imei_md5 is either md5(deviceId) or md5(deviceId),secondaryId. secondaryId is
            // appended only when the hash exists, and the key is omitted when deviceId is empty.
            String imeis = "";
            String deviceId = com.xiaomi.push.h0.C(com.xiaomi.mipush.sdk.c.a());
            if (!TextUtils.isEmpty(deviceId)) {
                imeis = "" + HashUtil.md5(deviceId);
            }
            String secondaryId = com.xiaomi.push.h0.E(com.xiaomi.mipush.sdk.c.a());
            if (!TextUtils.isEmpty(imeis) && !TextUtils.isEmpty(secondaryId)) {
                imeis = imeis + "," + secondaryId;
            }
            if (!TextUtils.isEmpty(imeis)) {
                message.getExtra().put("imei_md5", imeis);
            }
            DeviceInfoProvider.getInstance(com.xiaomi.mipush.sdk.c.a()).appendInfo(message.getExtra());
            int spaceId = com.xiaomi.push.h0.c();
            // Negative space ids are left out of the extras.
            if (spaceId >= 0) {
                message.getExtra().put("space_id", Integer.toString(spaceId));
            }
            PushService2.getInstance(com.xiaomi.mipush.sdk.c.a())
                    .sendMessage(message, PushActionType.Notification, false, null);
        }
    }
}
