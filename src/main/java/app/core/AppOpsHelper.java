/*
 * Maps an Android permission name to its app-op name through AppOpsManager.
 */
package app.core;

import android.app.AppOpsManager;

public final class AppOpsHelper {
    public static String toAppOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }
}
