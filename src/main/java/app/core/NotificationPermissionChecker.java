/*
 * Decides whether the app's notifications can show. Android O and later use NotificationManager;
 * KitKat up to N use a reflective AppOpsManager check. Lookups that fail or cannot be made count
 * as enabled.
 */
package app.core;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationPermissionChecker {
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) PrivacyServiceHooker2.getSystemService(context, Context.NOTIFICATION_SERVICE);
            // With no manager the check fails open and reports enabled.
            if (manager == null) {
                return true;
            }
            boolean enable = manager.areNotificationsEnabled();
            if (!enable) {
                return false;
            }
            int importance = manager.getImportance();
            if (importance == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
            // Only the channel "getaway_foreground" is examined. If it does not exist,
            // notifications count as enabled once the app-level checks have passed.
            NotificationChannel channel = manager.getNotificationChannel("getaway_foreground");
            if (channel == null) {
                return true;
            }
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // checkOpNoThrow and OP_POST_NOTIFICATION are fetched by reflection, then the op is
            // checked for this uid and package. Only MODE_ALLOWED counts as enabled.
            AppOpsManager checker = (AppOpsManager) PrivacyServiceHooker2.getSystemService(context, Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
                        Integer.TYPE, String.class);
                Field opPostNotification = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is read as a static field, so the argument passed to get is
                // ignored.
                int value = (int) opPostNotification.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(checker, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                    | InvocationTargetException | IllegalAccessException | RuntimeException ex) {
                // Any reflection failure reports enabled rather than blocking.
                return true;
            }
        }
        // Reached below KitKat, and on O and later once every check has passed.
        return true;
    }
}
