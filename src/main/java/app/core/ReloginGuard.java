package app.core;

import android.text.TextUtils;

/**
 * Rules of the login screen when it is opened to log back into a known account (the recovery
 * target, null when there is none).
 */
public class ReloginGuard {

    /**
     * Signing up makes a new account, which a relogin into a known account does not offer.
     */
    public static boolean isSignUpHidden(String recoveryUserId) {
        return recoveryUserId != null;
    }

    /**
     * True when a known id is given and it is the id of the user that logged in.
     */
    public static boolean isSameAccount(String knownUserId, String userId) {
        return !TextUtils.isEmpty(knownUserId) && knownUserId.equals(userId);
    }

    /**
     * While monitoring runs, a relogin must return to the recovery target; another account is
     * refused.
     */
    public static boolean isBlockedRelogin(String recoveryUserId, String userId, boolean monitoring) {
        return monitoring && recoveryUserId != null && !recoveryUserId.equals(userId);
    }

    /**
     * A third-party relogin while monitoring runs has to wait unless it comes from the restore
     * flow, which takes a grant for it.
     */
    public static boolean shouldWaitThirdParty(String recoveryUserId, boolean monitoring, boolean restoring) {
        return recoveryUserId != null && monitoring && !restoring;
    }
}
