package app.core;

import android.text.TextUtils;

/**
 * Decides from the stored login facts whether the user has to log in again, and which account
 * the login page speaks of.
 */
public final class AccountStatusResolver {
    /** LeanCloud refusals (403/209) after which the session counts as lost. */
    private static final int REFUSALS_FOR_RELOGIN = 5;

    private AccountStatusResolver() {
    }

    /**
     * The id of the account that has to log in again, or null when the login is fine: the last
     * logged-in account when nobody is logged in any more, or the current account when its session
     * token is gone or the server keeps refusing it.
     */
    public static String resolveLoginStatus(String lastLoginUserId, String currentUserId,
                                            boolean hasToken, int refusalCount) {
        if (TextUtils.isEmpty(currentUserId)) {
            return TextUtils.isEmpty(lastLoginUserId) ? null : lastLoginUserId;
        }
        if (!hasToken || refusalCount >= REFUSALS_FOR_RELOGIN) {
            return currentUserId;
        }
        return null;
    }

    /** Whether the user is the stored account; no stored account matches nobody. */
    public static boolean isSameAccount(String expectedId, String userId) {
        return !TextUtils.isEmpty(expectedId) && TextUtils.equals(expectedId, userId);
    }

    /**
     * The account named by the login request when it is the current or the last logged-in
     * account, else null.
     */
    public static String resolveShownAccount(String requestedId, String currentUserId,
                                             String lastLoginUserId) {
        if (TextUtils.isEmpty(requestedId)) {
            return null;
        }
        return TextUtils.equals(requestedId, currentUserId) || TextUtils.equals(requestedId, lastLoginUserId)
                ? requestedId : null;
    }
}
