package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Apps in front of which the app does not pop up its start-up notices: the phone and in-call
 * screens.
 */
public class ExemptPackages {
    public static final Set<String> PACKAGES = new HashSet<>(Arrays.asList(
            "com.android.incallui", "com.android.phone", "com.android.server.telecom"));

    /**
     * Whether the app of the given screen (null: unknown) is one of them.
     */
    public static boolean contains(ComponentName topActivity) {
        return topActivity != null && contains(topActivity.getPackageName());
    }

    public static boolean contains(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (PACKAGES.contains(packageName)) {
            return true;
        }
        TelecomManager telecom = (TelecomManager) GetAwayApplication.getInstance().getSystemService(Context.TELECOM_SERVICE);
        return telecom != null && TextUtils.equals(packageName, telecom.getDefaultDialerPackage());
    }
}
