/*
 * Wraps clipboard reads and one system-service lookup so that, until
 * GetAwayApplication.policyConfirmed is set, they log through Logger2 and return null or false
 * instead of reaching the system.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class PrivacyClipboardHooker {
    public static ClipData getPrimaryClip(ClipboardManager clipboardManager) {
        if (GetAwayApplication.policyConfirmed) {
            return clipboardManager.getPrimaryClip();
        }
        Logger2.e("PrivacyHooker", "getPrimaryClip");
        return null;
    }


    public static Object getSystemServiceSafe(Context context, String name) {
        // Only the sensor service is withheld before confirmation; every other name goes straight
        // to context.getSystemService.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.e("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }


    public static CharSequence getClipboardText(ClipboardManager clipboardManager) {
        if (GetAwayApplication.policyConfirmed) {
            return clipboardManager.getText();
        }
        Logger2.e("PrivacyHooker", "CharSequence");
        return null;
    }


    public static boolean hasPrimaryClipGuarded(ClipboardManager clipboardManager) {
        if (GetAwayApplication.policyConfirmed) {
            return clipboardManager.hasPrimaryClip();
        }
        Logger2.e("PrivacyHooker", "hasPrimaryClip");
        // false tells callers there is nothing to read, matching the null the other clipboard
        // wrappers return before confirmation.
        return false;
    }

}
