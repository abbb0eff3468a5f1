package com.pl.getaway.db;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import com.pl.getaway.handler.TimeSyncHandler;

import app.core.AppDataRefresher;
import app.core.EntityDao;
import app.core.Observable;
import app.core.PointsManager;
import app.core.TimeUtil;

import java.util.List;

/**
 * One change of the user's points: how many, of which kind (type: 1 sign-in, 2 pomodoro, 3 sleep,
 * 5 points locked, 6 skipped punishment, 8 refund, 10 supervision reward, 12 sync, 13 notice,
 * 14 paused supervision, 35 task reward, 36 product exchange, 37 close condition...), why, when,
 * and the balances right after it. Kept locally and uploaded with the statistics.
 */
@Keep
@AVClassName("PointsHistorySaver")
public class PointsHistorySaver extends LocalCloudSaver<PointsHistorySaver> {
    public static final int TYPE_SIGN_IN = 1;
    private static final long DAY_MILLIS = 86400000L;

    private long time;
    private int reward;
    private int type;
    private String reason;
    private int total;
    private int totalLocked;

    public PointsHistorySaver() {
    }

    /** What a sign-in check found; the several names of one value are kept equal. */
    public static class SignedInResult {
        /** Whether there is a sign-in today. */
        public boolean signedIn;
        public boolean alreadySignedIn;
        /** Whether the sign-ins run on without a gap up to yesterday, for the growing reward. */
        public boolean continuous;
        public boolean continuousDays;
        public boolean signInDays;
        /** The (server-synced) time of the check, and its time when the server time is known. */
        public long time;
        public long serverTime;
        /** Time of the latest sign-in, -1 when there was none. */
        public long lastSignInTime;
        /** The latest sign-in, or null. */
        public PointsHistorySaver record;
    }

    @Override
    protected EntityDao<PointsHistorySaver, Long> dao() {
        return staticDao();
    }

    private static PointsHistorySaverDao staticDao() {
        return AppDataRefresher.getDaoSession().getPointsHistorySaverDao();
    }

    /** Whether points of this kind were gained (shown with "+") rather than spent. */
    public static boolean positiveType(int type) {
        return type != 5 && type != 6 && type != 14 && type != 36 && type != 37;
    }

    /** Records a change now, stores it locally and returns it with its row id. */
    public static PointsHistorySaver createPointHistory(int reward, int type, String reason) {
        return createPointHistory(reward, type, TimeUtil.now(), reason);
    }

    private static PointsHistorySaver createPointHistory(int reward, int type, long time, String reason) {
        PointsHistorySaver history = new PointsHistorySaver();
        history.time = time;
        history.reward = reward;
        history.type = type;
        history.reason = reason;
        history.total = PointsManager.getPoints();
        history.totalLocked = PointsManager.getLockedPoints();
        history.prepareDataToUse();
        history.saveToLocal();
        return history;
    }

    public static void savePointHistory(int reward, int type, String reason) {
        savePointHistory(reward, type, TimeUtil.now(), reason);
    }

    public static void savePointHistory(int reward, int type, long time, String reason) {
        createPointHistory(reward, type, time, reason).saveToDbAndCloud();
    }

    /** Records a change of this kind only once a day. */
    public static void savePointHistoryOnceADay(int reward, int type, String reason) {
        long todayStart = TimeUtil.getTodayStartMillis();
        if (!historiesOfType(type, todayStart, todayStart + DAY_MILLIS).isEmpty()) {
            return;
        }
        savePointHistory(reward, type, reason);
    }

    public static PointsHistorySaver getHistoryById(long id) {
        PointsHistorySaver history = staticDao().load(id);
        if (history != null) {
            history.prepareDataToUse();
        }
        return history;
    }

    /** Every change, newest first. */
    public static List<PointsHistorySaver> loadAllPointHistory() {
        return prepared(staticDao().queryRaw("ORDER BY T.\"" + PointsHistorySaverDao.Properties.Time.columnName + "\" DESC"));
    }

    /** Checks the sign-ins against the synced time, on the stream's subscriber. */
    public static Observable<SignedInResult> hadSignedInToday() {
        return Observable.fromCallable(() -> {
            long now = TimeSyncHandler.getServerTimeMillis();
            long todayStart = TimeUtil.getDayStartMillis(now);
            List<PointsHistorySaver> signIns = historiesOfType(TYPE_SIGN_IN, 0, Long.MAX_VALUE);
            PointsHistorySaver latest = signIns.isEmpty() ? null : signIns.get(0);
            SignedInResult result = new SignedInResult();
            result.signedIn = latest != null && latest.time >= todayStart;
            result.alreadySignedIn = result.signedIn;
            long streakDay = result.signedIn ? todayStart : todayStart - DAY_MILLIS;
            result.continuous = !historiesOfType(TYPE_SIGN_IN, streakDay, streakDay + DAY_MILLIS).isEmpty()
                    && (!result.signedIn || !historiesOfType(TYPE_SIGN_IN, streakDay - DAY_MILLIS, streakDay).isEmpty());
            result.continuousDays = result.continuous;
            result.signInDays = result.continuous;
            result.time = now;
            result.serverTime = now;
            result.lastSignInTime = latest == null ? -1 : latest.time;
            result.record = latest;
            return result;
        });
    }

    /** Changes of one kind between from (included) and to (excluded), newest first. */
    private static List<PointsHistorySaver> historiesOfType(int type, long from, long to) {
        String timeColumn = "T.\"" + PointsHistorySaverDao.Properties.Time.columnName + "\"";
        return prepared(staticDao().queryRaw("WHERE T.\"" + PointsHistorySaverDao.Properties.Type.columnName + "\"=? AND "
                        + timeColumn + ">=? AND " + timeColumn + "<? ORDER BY " + timeColumn + " DESC",
                String.valueOf(type), String.valueOf(from), String.valueOf(to)));
    }

    public long getTime() {
        return time;
    }

    public int getReward() {
        return reward;
    }

    public int getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalLocked() {
        return totalLocked;
    }
}
