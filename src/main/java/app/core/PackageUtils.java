package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.pl.getaway.component.GetAwayApplication;

import java.util.List;

/**
 * Utility class for package operations.
 */
public class PackageUtils {
    /**
     * Get whether the specified package has a service named
     * com.xiaomi.mipush.sdk.PushMessageHandler that is exported and is
     * enabled and does not belong to this app.
     *
     * @param context Any non-null Context instance.
     * @param targetPackage The package to check.
     * @return True if the specified package has such a service.
     */
    public static boolean hasXiaomiPushService(Context context, String targetPackage) {
        boolean result = false;
        try {
            // An unknown package raises NameNotFoundException, which is logged and yields false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(targetPackage,
                    PackageManager.GET_SERVICES);
            ServiceInfo[] serviceInfos = packageInfo.services;
            // services is null when the package declares none.
            if (serviceInfos != null) {
                for (ServiceInfo serviceInfo : serviceInfos) {
                    if (serviceInfo.exported
                            && serviceInfo.enabled
                            && "com.xiaomi.mipush.sdk.PushMessageHandler".equals(serviceInfo.name)) {
                        // Make sure it is not my own service.
                        if (!context.getPackageName().equals(serviceInfo.packageName)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(e);
        }
        return result;
    }

    /**
     * Returns true if pkgName has at least one service resolving action; any exception is logged
     * and reported as false.
     */
    public static boolean hasServiceForAction(Context context, String pkgName, String action) {
        boolean hasIt = false;
        try {
            PackageManager pm = context.getPackageManager();
            Intent it = new Intent(action);
            // Restricting the intent to pkgName keeps services of other packages out of the
            // result.
            it.setPackage(pkgName);
            List<ResolveInfo> services = pm.queryIntentServices(it, PackageManager.GET_INTENT_FILTERS);
            hasIt = services != null && !services.isEmpty();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return hasIt;
    }
    /**
     * Below API 19 the check is skipped and true is returned; on newer versions any enabled,
     * exported provider whose authority equals targetPackage counts.
     */
    public static boolean hasExportedProvider(Context context, String targetPackage) {
        boolean result = false;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PackageManager packageManager = context.getPackageManager();
                // A null process name lists providers of all processes.
                List<ProviderInfo> providers = packageManager.queryContentProviders(null, 0, PackageManager.GET_PROVIDERS);
                if (providers != null && !providers.isEmpty()) {
                    for (ProviderInfo providerInfo : providers) {
                        if (providerInfo.enabled && providerInfo.exported && providerInfo.authority.equals(targetPackage))
                            result = true;
                    }
                }
            } else {
                result = true;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return result;
    }
    /**
     * Same check as hasServiceForAction, asked as an intent query of the package manager.
     */
    public static boolean hasServiceForActionQuery(Context context, String pkgName, String action) {
        boolean hasIt = false;
        try {
            PackageManager pm = context.getPackageManager();
            Intent it = new Intent(action);
            it.setPackage(pkgName);
            List<ResolveInfo> services = pm.queryIntentServices(it, PackageManager.GET_INTENT_FILTERS);
            hasIt = services != null && !services.isEmpty();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return hasIt;
    }

    /** Version code of the installed package pkgName, or -1 when it is not installed. */
    public static int getPackageVersion(String pkgName) {
        PackageInfo info = getInstalledPackage(pkgName);
        return info == null ? -1 : info.versionCode;
    }

    /** Version name of the installed package pkgName, or "" when it is not installed. */
    public static String getPackageVersionName(String pkgName) {
        PackageInfo info = getInstalledPackage(pkgName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static PackageInfo getInstalledPackage(String pkgName) {
        try {
            return GetAwayApplication.getAppContext().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
