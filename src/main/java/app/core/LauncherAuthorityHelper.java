/*
 * Scans installed packages for the content provider authority protected by a given permission, and
 * caches the result found for the launcher's settings-read permission. It also finds the package
 * of the activity that resolves the home intent. Empty input, no match or any failure yields an
 * empty string, not null.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public final class LauncherAuthorityHelper {
    /**
     * Holds the launcher authority once a lookup returns a non-empty value. An empty result is not
     * cached, so each later call searches again.
     */
    public static String cachedLauncherAuthority;

    public static String findProviderAuthority(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        try {
            List<PackageInfo> list = PrivacyPackageHooker.getInstalledPackages(
                    context.getPackageManager(), PackageManager.GET_PROVIDERS);
            if (list == null) {
                return "";
            }
            for (PackageInfo packageInfo : list) {
                ProviderInfo[] providerInfoArr = packageInfo.providers;
                if (providerInfoArr != null) {
                    for (ProviderInfo providerInfo : providerInfoArr) {
                        // The first provider in package-list order whose read or write permission
                        // equals the given one wins, and later matches are ignored.
                        if (permission.equals(providerInfo.readPermission) || permission.equals(providerInfo.writePermission)) {
                            return providerInfo.authority;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLauncherAuthority(Context context) {
        if (TextUtils.isEmpty(cachedLauncherAuthority)) {
            cachedLauncherAuthority = findProviderAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
        }
        return cachedLauncherAuthority;
    }

    public static String getHomePackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return "";
        } else if (resolveInfo.activityInfo.packageName.equals("android")) {
            return "";
        } else {
            return resolveInfo.activityInfo.packageName;
        }
    }
}
