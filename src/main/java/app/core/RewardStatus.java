package app.core;

import com.pl.getaway.component.Activity.clockin.ClockInActivity;
import com.pl.getaway.db.ClockInSaver;
import com.pl.getaway.db.PointsHistorySaver;

/**
 * Whether the points for sharing one of the four daily clock-ins wait to be claimed: today's
 * clock-in is done but its share was not rewarded today. primary to quaternary are the clock-ins
 * in ClockInActivity's order (sleep, wake up, pomodoro, supervision).
 */
public class RewardStatus {
    public final int clockInType;
    public final boolean claimable;

    public RewardStatus(int clockInType, boolean claimable) {
        this.clockInType = clockInType;
        this.claimable = claimable;
    }

    public static RewardStatus primary() {
        return of(ClockInActivity.CLOCK_IN_TYPES[0]);
    }

    public static RewardStatus secondary() {
        return of(ClockInActivity.CLOCK_IN_TYPES[1]);
    }

    public static RewardStatus tertiary() {
        return of(ClockInActivity.CLOCK_IN_TYPES[2]);
    }

    public static RewardStatus quaternary() {
        return of(ClockInActivity.CLOCK_IN_TYPES[3]);
    }

    public static RewardStatus of(int clockInType) {
        String today = TimeUtil.formatDaysAgo(0);
        boolean clockedIn = false;
        for (ClockInSaver clockIn : ClockInSaver.getAllClockInOfType(clockInType)) {
            if (today.equals(clockIn.getDate())) {
                clockedIn = true;
                break;
            }
        }
        return new RewardStatus(clockInType, clockedIn && !isShareRewardedToday(clockInType));
    }

    public static boolean isShareRewardedToday(int clockInType) {
        long todayStart = TimeUtil.getTodayStartMillis();
        int kind = ClockInActivity.getSharePointsKey(clockInType);
        // Newest first, so the search ends at the first change from before today.
        for (PointsHistorySaver history : PointsHistorySaver.loadAllPointHistory()) {
            if (history.getTime() < todayStart) {
                return false;
            }
            if (history.getType() == kind) {
                return true;
            }
        }
        return false;
    }
}
