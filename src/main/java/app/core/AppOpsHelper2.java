/*
 * Static pass-through that forwards a proxy app-op note to AppOpsManager and returns its result.
 */
package app.core;

import android.app.AppOpsManager;

public final class AppOpsHelper2 {
    public static int noteProxyOp(AppOpsManager opsManager, String op, String proxiedPackageName) {
        return opsManager.noteProxyOp(op, proxiedPackageName);
    }
}
