package app.core;

import android.os.Build;
import android.os.UserManager;

/**
 * Whether the user has unlocked the device since it booted, so credential-protected storage can
 * be read; before N there is no locked boot and the answer is always yes.
 */
public class UserUnlockChecker {

    public static boolean isUserUnlocked(UserManager userManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        return userManager != null && userManager.isUserUnlocked();
    }
}
