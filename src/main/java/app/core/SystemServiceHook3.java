/*
 * Looks up a system service through the context. For the sensor service it instead logs an error
 * and returns null until GetAwayApplication.policyConfirmed is true.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class SystemServiceHook3 {
    public static Object getSystemService(Context context, String str) {
        //  拦截SENSOR_SERVICE
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(str, Context.SENSOR_SERVICE)) {
            Logger2.e("PrivacyHooker", "getSystemService name=" + str);
            return null;
        }

        //  正常调用并返回结果
        return context.getSystemService(str);
    }
}
