/*
 * Keeps locked-boot settings in two places. The user's choices live in the regular PreferenceUtil
 * store under the single keys. A mirror lives in the locked_boot_config file of device-protected
 * storage, which from API 24 can be read before the user first unlocks after boot. The setters
 * write only the regular store, the two context-taking readers read only the mirror, and
 * applyLockedBootConfig must run to copy values from one to the other.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.pl.getaway.component.GetAwayApplication;

public class LockedBootConfig {

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean isLockedBootEnabled(Context context) {
        // Switching to the device-protected context is what lets this read work before the first
        // unlock; both mirror readers do it.
        if (!context.isDeviceProtectedStorage()) {
            context = context.createDeviceProtectedStorageContext();
        }
        SharedPreferences prefs = context.getSharedPreferences("locked_boot_config", Context.MODE_PRIVATE);
        // This stays false until applyLockedBootConfig has stored a value.
        return prefs.getBoolean("enable_locked_boot", false);
    }

    public static boolean isLockedBootSingle() {
        return PreferenceUtil.getBoolean("enable_locked_boot_single", false);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static int getLockedBootWaitSeconds(Context context) {
        if (!context.isDeviceProtectedStorage()) {
            context = context.createDeviceProtectedStorageContext();
        }
        SharedPreferences prefs = context.getSharedPreferences("locked_boot_config", Context.MODE_PRIVATE);
        // This is 5 seconds until applyLockedBootConfig has stored a value.
        return prefs.getInt("locked_boot_wait_seconds", 5);
    }

    public static int getLockedBootSecondsSingle() {
        return PreferenceUtil.getInt("locked_boot_seconds_single", 5);
    }

    public static void applyLockedBootConfig() {
        // Device-protected storage does not exist below API 24, so nothing is mirrored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = GetAwayApplication.getInstance();
            Context dpsContext = context;
            if (!dpsContext.isDeviceProtectedStorage()) {
                dpsContext = context.createDeviceProtectedStorageContext();
            }
            SharedPreferences prefs = dpsContext.getSharedPreferences("locked_boot_config", Context.MODE_PRIVATE);
            // The stored flag is the AND of three conditions; for example, single flag on and
            // protection active but anti-uninstall off stores false.
            prefs.edit().putBoolean("enable_locked_boot", PreferenceUtil.getBoolean("enable_locked_boot_single", false)
                    && KeepProtectionSummary.isProtectionActive()
                    && PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false)
            ).apply();

            if (!context.isDeviceProtectedStorage()) {
                context = context.createDeviceProtectedStorageContext();
            }
            prefs = context.getSharedPreferences("locked_boot_config", Context.MODE_PRIVATE);
            // SharedPreferences.apply updates memory at once and writes to disk in the background.
            prefs.edit().putInt("locked_boot_wait_seconds", PreferenceUtil.getInt("locked_boot_seconds_single", 5)).apply();
        }
    }

    public static void setLockedBootSingle(boolean enable) {
        PreferenceUtil.putBoolean("enable_locked_boot_single", enable);
    }

    public static void setLockedBootSecondsSingle(int seconds) {
        PreferenceUtil.putInt("locked_boot_seconds_single", seconds);
    }
}
