/*
 * Pure rules that turn flags, status codes and timestamps into a yes or no answer or into a
 * session state code. Nothing is stored between calls.
 */
package app.core;

public final class BooleanStateLogic {

    /**
     * When enabled, every status except 4 is allowed. When not enabled, a status is allowed only
     * if restricted is true and the status is not 3. For example, (false, true, 2) gives true and
     * (false, true, 3) gives false.
     */
    public static boolean isAllowedNow(boolean enabled, boolean restricted, int statusCode) {
        if (enabled) {
            return statusCode != 4;
        }
        return restricted && statusCode != 3;
    }

    public static boolean isDisabled(boolean enabled) {
        return !enabled;
    }

    public static boolean shouldPunish(boolean hasBlackList, boolean suspended, boolean statistics) {
        return statistics || (hasBlackList && !suspended);
    }

    /**
     * Unlike shouldPunish, a true statistics flag here forces the result to false.
     */
    public static boolean isLockedOut(boolean hasBlackList, boolean suspended, boolean statistics) {
        return hasBlackList && !statistics && !suspended;
    }

    /**
     * Gives false whenever suspended is false, whatever the status code.
     */
    public static boolean isActiveStatus(int statusCode, boolean suspended) {
        if (!suspended) {
            return false;
        }
        return statusCode == 2
                || statusCode == 3;
    }

    public static boolean isSuspendedStatus(int statusCode, boolean suspended) {
        if (!suspended) {
            return false;
        }
        return statusCode == 3
                || statusCode == 4;
    }

    public static boolean invert(boolean value) {
        return !value;
    }

    /**
     * Example with total 1000, length 100, now 1150 and timeoutLimit 60: punishTill 0 gives 2,
     * punishTill 1120 gives 3 (30 past, within 60), and punishTill 1200 gives 1. A now of 1050
     * gives 1, because it is still inside the window.
     */
    public static int computeSessionState(boolean enabled, long total, long now, long length, long punishTill, int statusCode, long timeoutLimit) {
        if (!enabled || length <= 0) {
            return 0;
        }
        if (total <= 0 || now < total || now - total < length) {
            return 1;
        }
        if (punishTill != 0 && now - punishTill > timeoutLimit) {
            return 1;
        }
        if (punishTill > now) {
            return 1;
        }
        // A punishTill later than now was already handled above. So a set punishTill that was
        // reached no more than timeoutLimit ago gives 3, and an unset one falls through to 2.
        if (punishTill != 0 && now - punishTill >= 0) {
            return 3;
        }
        return 2;
    }
}
