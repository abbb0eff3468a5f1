/*
 * Describes the outcome of comparing two strictness settings as signed scores plus three message
 * lists. A positive score means stronger, negative means weaker, zero means equal, and
 * Integer.MIN_VALUE means the sides cannot be ranked; a time score of Integer.MAX_VALUE means no
 * time score. The static factories file the cycle-limit message by the sign of the time score.
 * updateTotalScore derives totalScore from time and intensity and runs after each change made by
 * create or addIntensity. merge sums results whose signs agree and collapses to MIN_VALUE when
 * they conflict.
 */
package com.pl.getaway.situation;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;

import app.core.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class StrickCompareResult {
    /**
     * Read once from the application's string resources when the class initialises, so the
     * application instance must exist by then. The text is used as a message and also as a marker
     * searched for in the lists.
     */
    public static final String cycleLimitMessage = GetAwayApplication.getInstance().getString(R.string.strick_compare_result_time_cycle_limit);
    // region 成员变量
    public int timeScore;
    /**
     * Set by updateTotalScore from the time and intensity scores, except in createFromTimeScore
     * and merge, which assign or sum it directly.
     */
    public int totalScore;
    public int intensityScore;
    public List<String> equalMessages = new ArrayList<>();
    public List<String> winMessages = new ArrayList<>();
    public List<String> loseMessages = new ArrayList<>();
    /**
     * May be null, because createFromTimeScore and createWithoutLockType leave it unset and merge
     * keeps only the first result's value.
     */
    public LockType lockType;
    // endregion 成员变量

    // region 创建结果
    public static StrickCompareResult merge(StrickCompareResult... others) {
        // Null or empty input gives null, and a single result comes back as the same instance
        // rather than a copy.
        if (others == null || others.length == 0)
            return null;
        if (others.length == 1)
            return others[0];
        // Fresh copies of the first result's lists keep the additions below from changing that
        // input.
        StrickCompareResult strickCompareResult = new StrickCompareResult();
        strickCompareResult.timeScore = others[0].timeScore;
        strickCompareResult.totalScore = others[0].totalScore;
        strickCompareResult.intensityScore = others[0].intensityScore;
        strickCompareResult.equalMessages = new ArrayList<>(others[0].equalMessages);
        strickCompareResult.winMessages = new ArrayList<>(others[0].winMessages);
        strickCompareResult.loseMessages = new ArrayList<>(others[0].loseMessages);
        strickCompareResult.lockType = others[0].lockType;

        // Each later result joins according to the signs of the running total and its own total.
        // For example, totals 3 and 2 give 5, -1 and -2 give -3, and 3 with -2 gives MIN_VALUE.
        for (int i = 1; i < others.length; i++) {
            StrickCompareResult result = others[i];
            if (strickCompareResult.getTotalScore() >= 0 && result.getTotalScore() >= 0) {
                strickCompareResult.timeScore += result.timeScore;
                strickCompareResult.totalScore += result.totalScore;
                strickCompareResult.intensityScore += result.intensityScore;
                strickCompareResult.equalMessages.addAll(result.equalMessages);
                strickCompareResult.winMessages.addAll(result.winMessages);
                strickCompareResult.loseMessages.addAll(result.loseMessages);
            } else if (strickCompareResult.getTotalScore() == 0 && result.getTotalScore() == 0) {
                strickCompareResult.timeScore += result.timeScore;
                strickCompareResult.totalScore += result.totalScore;
                strickCompareResult.intensityScore += result.intensityScore;
                strickCompareResult.equalMessages.addAll(result.equalMessages);
                strickCompareResult.winMessages.addAll(result.winMessages);
                strickCompareResult.loseMessages.addAll(result.loseMessages);
            } else if (strickCompareResult.getTotalScore() == Integer.MIN_VALUE && result.getTotalScore() == Integer.MIN_VALUE) {
                strickCompareResult.timeScore = Integer.MIN_VALUE;
                strickCompareResult.totalScore = Integer.MIN_VALUE;
                strickCompareResult.intensityScore += Integer.MIN_VALUE;
                strickCompareResult.equalMessages.addAll(result.equalMessages);
                strickCompareResult.winMessages.addAll(result.winMessages);
                strickCompareResult.loseMessages.addAll(result.loseMessages);
            } else if (strickCompareResult.getTotalScore() <= 0 && result.getTotalScore() <= 0
                    && ((strickCompareResult.getTotalScore() != Integer.MIN_VALUE && result.getTotalScore() != Integer.MIN_VALUE)
                    || strickCompareResult.getTotalScore() == 0 || result.getTotalScore() == 0)) {
                // Reached when both totals are negative, or when one is zero and the other
                // negative or MIN_VALUE; 0 plus MIN_VALUE stays MIN_VALUE, so the merged total
                // stays unrankable.
                strickCompareResult.timeScore += result.timeScore;
                strickCompareResult.totalScore += result.totalScore;
                strickCompareResult.intensityScore += result.intensityScore;
                strickCompareResult.equalMessages.addAll(result.equalMessages);
                strickCompareResult.winMessages.addAll(result.winMessages);
                strickCompareResult.loseMessages.addAll(result.loseMessages);
            } else {
                // 一正一负，或一方无法比较
                strickCompareResult.timeScore = Integer.MIN_VALUE;
                strickCompareResult.totalScore = Integer.MIN_VALUE;
                strickCompareResult.intensityScore = Integer.MIN_VALUE;
                // All messages of the incoming result, plus the accumulated win and lose messages,
                // are copied into the equal list, while the accumulated win and lose lists are
                // kept as they are.
                strickCompareResult.equalMessages.addAll(result.equalMessages);
                strickCompareResult.equalMessages.addAll(result.winMessages);
                strickCompareResult.equalMessages.addAll(result.loseMessages);
                strickCompareResult.equalMessages.addAll(strickCompareResult.winMessages);
                strickCompareResult.equalMessages.addAll(strickCompareResult.loseMessages);
            }
        }
        // Drops duplicates, such as the cycle-limit message contributed by several results;
        // passing through a HashSet means each list's order is not kept.
        strickCompareResult.equalMessages = new ArrayList<>(new HashSet<>(strickCompareResult.equalMessages));
        strickCompareResult.winMessages = new ArrayList<>(new HashSet<>(strickCompareResult.winMessages));
        strickCompareResult.loseMessages = new ArrayList<>(new HashSet<>(strickCompareResult.loseMessages));

        return strickCompareResult;
    }

    /**
     * Builds a time-only result whose total equals the time score and whose intensity stays 0. The
     * cycle-limit message goes to the equal, win or lose list for a MIN_VALUE, positive or
     * negative score, and a score of 0 adds none.
     */
    public static StrickCompareResult createFromTimeScore(int timeScore) {
        StrickCompareResult strickCompareResult = new StrickCompareResult();
        strickCompareResult.timeScore = timeScore;
        strickCompareResult.totalScore = timeScore;
        if (timeScore == Integer.MIN_VALUE) {
            strickCompareResult.equalMessages.add(cycleLimitMessage);
        } else if (timeScore > 0) {
            strickCompareResult.winMessages.add(cycleLimitMessage);
        } else if (timeScore < 0) {
            strickCompareResult.loseMessages.add(cycleLimitMessage);
        }
        return strickCompareResult;
    }

    /**
     * Null lists count as empty. The cycle-limit message is filed by the sign of timeScore unless
     * that list already holds it, and every path ends in updateTotalScore. For example, time 2 and
     * intensity 3 file the message among wins and give a total of 5.
     */
    public static StrickCompareResult create(int timeScore, int intensityScore, LockType lockType, List<String> equalMessages, List<String> winMessages, List<String> loseMessages) {
        StrickCompareResult strickCompareResult = new StrickCompareResult();
        strickCompareResult.timeScore = timeScore;
        strickCompareResult.intensityScore = intensityScore;
        strickCompareResult.lockType = lockType;
        if (equalMessages != null) {
            strickCompareResult.equalMessages.addAll(equalMessages);
        }
        if (winMessages != null) {
            strickCompareResult.winMessages.addAll(winMessages);
        }
        if (loseMessages != null) {
            strickCompareResult.loseMessages.addAll(loseMessages);
        }
        if (timeScore == Integer.MIN_VALUE) {
            if (!strickCompareResult.equalMessages.contains(cycleLimitMessage)) {
                strickCompareResult.equalMessages.add(cycleLimitMessage);
                strickCompareResult.updateTotalScore();
                return strickCompareResult;
            }
        }
        if (timeScore > 0) {
            if (!strickCompareResult.winMessages.contains(cycleLimitMessage)) {
                strickCompareResult.winMessages.add(cycleLimitMessage);
                strickCompareResult.updateTotalScore();
                return strickCompareResult;
            }
        }
        if (timeScore < 0) {
            if (!strickCompareResult.loseMessages.contains(cycleLimitMessage)) {
                strickCompareResult.loseMessages.add(cycleLimitMessage);
            }
        }
        strickCompareResult.updateTotalScore();
        return strickCompareResult;
    }

    public static StrickCompareResult createWithoutLockType(int timeScore, int intensityScore, List<String> equalMessages, List<String> winMessages, List<String> loseMessages) {
        return create(timeScore, intensityScore, null, equalMessages, winMessages, loseMessages);
    }

    // endregion 创建结果
    // region 成员方法
    public static Boolean isStrongerMessage(String message) {
        // Used by updateTotalScore to find an earlier mixed-result message: true only when the
        // text holds the stronger string, the cycle-limit message and the task-intensity string. A
        // null message throws NullPointerException.
        return message.contains(GetAwayApplication.getInstance().getString(R.string.strick_compare_result_stronger)) && message.contains(cycleLimitMessage) && message.contains(GetAwayApplication.getInstance().getString(R.string.strick_compare_result_task_intensity));
    }

    /**
     * MIN_VALUE marks scores that cannot be ranked. MAX_VALUE time means no time score and counts
     * as 0.
     */
    public void updateTotalScore() {
        // A time score of MAX_VALUE is counted as 0, so the total follows the intensity alone;
        // time MAX_VALUE with intensity -2 gives -2.
        int time = timeScore == Integer.MAX_VALUE ? 0 : timeScore;
        if (time == Integer.MIN_VALUE || intensityScore == Integer.MIN_VALUE) {
            totalScore = Integer.MIN_VALUE;
            return;
        }
        if (time == 0 && intensityScore == 0) {
            totalScore = 0;
            return;
        }
        // Same-sign scores add up: time 3 with intensity 4 gives 7, and -1 with -2 gives -3.
        if (time >= 0 && intensityScore >= 0) {
            totalScore = time + intensityScore;
            return;
        }
        if (time <= 0 && intensityScore <= 0) {
            totalScore = time + intensityScore;
            return;
        }
        // Only reached when one score is above zero and the other below. For example, time 2 with
        // intensity -1 lists the cycle limit as stronger and intensity as weaker.
        totalScore = Integer.MIN_VALUE;
        List<String> stronger = new ArrayList<>();
        List<String> weaker = new ArrayList<>();
        if (timeScore > 0) {
            stronger.add(cycleLimitMessage);
        } else {
            weaker.add(cycleLimitMessage);
        }
        if (intensityScore > 0) {
            stronger.add(GetAwayApplication.getInstance().getString(R.string.strick_compare_result_task_intensity));
        } else {
            weaker.add(GetAwayApplication.getInstance().getString(R.string.strick_compare_result_task_intensity));
        }
        // Removing the earlier mixed-result message means a repeated update replaces it instead of
        // adding a second one.
        String oldStrong = CollectionUtils.find(this.equalMessages, StrickCompareResult::isStrongerMessage);
        if (oldStrong != null) {
            this.equalMessages.remove(oldStrong);
        }
        // Fills the prefix format with the stronger items and then the weaker items, each list
        // joined by 、.
        this.equalMessages.add(String.format(GetAwayApplication.getInstance().getString(R.string.strick_compare_result_stronger_prefix), StringUtil.join("、", stronger), StringUtil.join("、", weaker)));
    }

    // region getter and setter
    public List<String> getEqualMessages() {
        return equalMessages;
    }

    public List<String> getEqualMessagesExcludingLimit() {
        // Works on a copy, and List.remove(Object) drops only the first occurrence of the
        // cycle-limit message.
        List<String> messages = new ArrayList<>(equalMessages);
        messages.remove(cycleLimitMessage);
        return messages;
    }

    public int getTimeScore() {
        return timeScore;
    }

    public boolean isIntensityNegative() {
        return intensityScore < 0;
    }

    public List<String> getWinMessages() {
        return winMessages;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public boolean isTotalNonNegative() {
        return totalScore >= 0;
    }

    /**
     * True when the total is below zero, which includes the unranked MIN_VALUE.
     */
    public boolean isWeaker() {
        return totalScore < 0;
    }

    /**
     * False when the two sides cannot be ranked (the total is MIN_VALUE, as when their time cycles
     * differ or one is stronger in one respect and weaker in another).
     */
    public boolean isComparable() {
        return totalScore != Integer.MIN_VALUE;
    }

    public List<String> getLoseMessages() {
        return loseMessages;
    }

    public List<String> getLoseMessagesExcludingLimit() {
        List<String> messages = new ArrayList<>(loseMessages);
        messages.remove(StrickCompareResult.cycleLimitMessage);
        return messages;
    }

    public int getIntensityScore() {
        return intensityScore;
    }

    // endregion getter and setter
    public boolean hasTimeScore() {
        return timeScore != Integer.MAX_VALUE;
    }

    public void negate() {
        // Sentinels are kept: MAX_VALUE must still mean no time score, and MIN_VALUE has no
        // positive counterpart in int. Ordinary values flip, so time 3 and total 5 become -3 and
        // -5.
        if (timeScore != Integer.MAX_VALUE && timeScore != Integer.MIN_VALUE) {
            timeScore = -timeScore;
        }
        if (totalScore != Integer.MAX_VALUE && totalScore != Integer.MIN_VALUE) {
            totalScore = -totalScore;
        }
        if (intensityScore != Integer.MAX_VALUE && intensityScore != Integer.MIN_VALUE) {
            intensityScore = -intensityScore;
        }
        // Swapping the list references turns former wins into losses; equal messages stay put.
        List<String> temp = winMessages;
        winMessages = loseMessages;
        loseMessages = temp;
    }

    public StrickCompareResult addIntensity(int intensityScore, List<String> equalMessages, List<String> winMessages, List<String> loseMessages) {
        // Uses the same sign rules as updateTotalScore: MIN_VALUE on either side or opposite signs
        // make the intensity unrankable, and same-sign values add. So 2 then 3 gives 5, and 2 then
        // -1 gives MIN_VALUE.
        if (this.intensityScore == Integer.MIN_VALUE || intensityScore == Integer.MIN_VALUE) {
            this.intensityScore = Integer.MIN_VALUE;
        } else if (this.intensityScore == 0 && intensityScore == 0) {
            this.intensityScore = 0;
        } else if (this.intensityScore >= 0 && intensityScore >= 0) {
            this.intensityScore += intensityScore;
        } else if (this.intensityScore <= 0 && intensityScore <= 0) {
            this.intensityScore += intensityScore;
        } else {
            this.intensityScore = Integer.MIN_VALUE;
        }
        if (equalMessages != null) {
            this.equalMessages.addAll(equalMessages);
        }
        if (winMessages != null) {
            this.winMessages.addAll(winMessages);
        }
        if (loseMessages != null) {
            this.loseMessages.addAll(loseMessages);
        }
        // The total is recomputed from the new intensity, and this is returned so calls can be
        // chained.
        updateTotalScore();
        return this;
    }
    // endregion 成员方法

    public static class LockType {
        /**
         * The boxed fields stay null until set, while the three minute counts start at 0.
         */
        public Integer type;
        public Integer level;
        public Boolean enabled;
        public Integer durationMinutes = 0;
        public Integer extraMinutes = 0;
        public Integer restMinutes = 0;

        /**
         * Maps type codes -1 through 2 to their label strings, and any other code to the
         * wrong-type label.
         */
        public static String getLockTypeLabel(int type) {
            switch (type) {
                case -1:
                    return GetAwayApplication.getInstance().getString(R.string.strick_compare_result_follow_global);
                case 0:
                    return GetAwayApplication.getInstance().getString(R.string.strick_compare_result_normal_lock);
                case 1:
                    return GetAwayApplication.getInstance().getString(R.string.strick_compare_result_strong_lock);
                case 2:
                    return GetAwayApplication.getInstance().getString(R.string.strick_compare_result_brick_lock);
                default:
                    return GetAwayApplication.getInstance().getString(R.string.strick_compare_result_wrong_type);
            }
        }
    }
}
