/*
 * Wraps the PackageManager queries for activities, installed applications and installed packages
 * behind GetAwayApplication.policyConfirmed. Until that flag is set, each call logs an error with
 * a fresh Throwable, which carries the call stack, and returns an empty list instead of querying.
 */
package app.core;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.pl.getaway.component.GetAwayApplication;

import java.util.Collections;
import java.util.List;

public class PrivacyPackageHooker {
    public static List<ResolveInfo> queryActivitiesSafely(PackageManager packageManager, Intent in, int flags) {
        if (!GetAwayApplication.policyConfirmed) {
            Logger2.e("PrivacyHooker", "queryIntentActivities", new Throwable());
            // Collections.emptyList is immutable, so a caller that adds to this result gets
            // UnsupportedOperationException.
            return Collections.emptyList();
        }
        // Once the policy is confirmed, the intent and flags are passed through unchanged.
        return packageManager.queryIntentActivities(in, flags);
    }

    /** Like queryActivitiesSafely: no package list is read before the privacy terms are accepted. */
    public static List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int flags) {
        if (!GetAwayApplication.policyConfirmed) {
            Logger2.e("PrivacyHooker", "getInstalledApplications", new Throwable());
            return Collections.emptyList();
        }
        return packageManager.getInstalledApplications(flags);
    }

    /** Like getInstalledApplications: no package list is read before the privacy terms are accepted. */
    public static List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
        if (!GetAwayApplication.policyConfirmed) {
            Logger2.e("PrivacyHooker", "getInstalledPackages", new Throwable());
            return Collections.emptyList();
        }
        return packageManager.getInstalledPackages(flags);
    }
}
