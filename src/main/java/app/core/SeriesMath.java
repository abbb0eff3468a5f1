/*
 * Computes streak scores whose daily gain starts one above the current score, rises by one each
 * day and is capped at 20.
 */
package app.core;

public final class SeriesMath {
    public static int sumCapped(int completedDays, int currentScore) {
        if (completedDays <= 0) {
            return 0;
        }
        long firstDailyGain = Math.max(0, currentScore) + 1L;
        // Example: 5 days from score 17 gives gains 18, 19 and 20 (growingDays 3, sum 57), plus
        // two days at 20, for a total of 97.
        long growingDays = Math.min(completedDays, Math.max(0L, 20L - firstDailyGain + 1L));
        long growingScore = ((firstDailyGain + firstDailyGain + growingDays - 1L) * growingDays) / 2L;
        long cappedScore = growingScore + ((long) completedDays - growingDays) * 20L;
        return (int) Math.min(Integer.MAX_VALUE, cappedScore);
    }

    public static int remainingScore(int epochDay, int segmentStartDay, int segmentStartScore, int totalScore) {
        if (totalScore <= 0 || epochDay <= 0 || segmentStartDay < 0 || segmentStartDay >= epochDay) {
            return 0;
        }
        int reachedScore = sumCapped(segmentStartDay, segmentStartScore);
        return Math.max(0, totalScore - reachedScore);
    }
}
