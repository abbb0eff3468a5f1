package common;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.pl.getaway.component.GetAwayApplication;

/**
 * Asks the system about the special accesses the app needs, such as usage access (the app's use
 * of UsageStatsManager).
 */
public final class AccessHelper {
    private static final AccessHelper INSTANCE = new AccessHelper();

    private AccessHelper() {
    }

    public static AccessHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Usage access is not granted to the app. Before Android 5 there is no such access to grant.
     */
    public boolean isUsagePermissionMissing() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Context context = GetAwayApplication.getInstance();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return true;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode != AppOpsManager.MODE_ALLOWED;
    }
}
