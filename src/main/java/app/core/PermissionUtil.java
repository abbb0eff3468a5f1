package app.core;

import android.content.Context;

/**
 * Permission questions the settings screens ask: a runtime permission, drawing over other apps,
 * and reading the list of installed apps.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return com.pl.getaway.util.permission.PermissionChecker.hasPermission(context, permission);
    }

    /**
     * The app may draw over other apps.
     */
    public static boolean checkOverlay(Context context) {
        return !AppState.needsOverlayPermission(context);
    }

    public static boolean isOverlayPermissionMissing(Context context) {
        return AppState.needsOverlayPermission(context);
    }

    public static boolean isAppListPermissionMissing() {
        return !AppState.hasInstalledAppsPermission();
    }
}
