/*
 * Returns a device identifier by reflectively calling getDeviceId on a class named by string,
 * falling back to the privacy-gated telephony lookup.
 */
package app.core;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdProvider {
    // 调用私有方法或者源码已经移除的方法
    public static String getDeviceId(Context context) {
        DeviceIdResult deviceIdResult = ReflectionHelper2
                .forName("android.telephony.MzTelephonyManager")
                .method("getDeviceId").invoke();

        // The reflected value is cast to String only when the call reports success.
        return deviceIdResult.success ? (String) deviceIdResult.value : PrivacyHooker.getDeviceId(
                (TelephonyManager)PrivacyHooker.getSystemService(context, Context.TELEPHONY_SERVICE)
        );
    }
}
