package app.core;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.pl.getaway.component.GetAwayApplication;

import java.util.Collections;
import java.util.List;

public class PrivacyPackageHooker {
    public static List queryActivitiesSafely(PackageManager packageManager, Intent in, int flags) {
        if (!GetAwayApplication.policyConfirmed) {
            Logger2.error("PrivacyHooker", "queryIntentActivities", new Throwable());
            return Collections.emptyList();
        }
        return packageManager.queryIntentActivities(in, flags);
    }
}
