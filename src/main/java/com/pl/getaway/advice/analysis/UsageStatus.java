/*
 * Picks an advice level from the share of used to total time and a review flag.
 */
package com.pl.getaway.advice.analysis;

public final class UsageStatus {

    public enum UsageLevel {
        SET_UP,
        REVIEW,
        WHITELIST
    }

    /**
     * A share above 0.3 of a positive total gives WHITELIST: 31 of 100 qualifies, 30 does not; a
     * total of 0 skips the division.
     */
    public static UsageLevel usageLevel(long used, long total, boolean reviewAdvice) {
        if (total > 0 && ((double) used) / (double) total > 0.3) {
            return UsageLevel.WHITELIST;
        }
        return reviewAdvice ? UsageLevel.REVIEW : UsageLevel.SET_UP;
    }

    public static boolean onlyFirst(boolean primary, boolean secondary) {
        return primary && !secondary;
    }
}
