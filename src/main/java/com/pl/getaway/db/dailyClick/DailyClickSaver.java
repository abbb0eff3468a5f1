package com.pl.getaway.db.dailyClick;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.db.DailyClickSaverDao;
import com.pl.getaway.situation.BaseSituationHandler;

import app.core.AppDataRefresher;
import app.core.TimeUtil;

import java.util.List;

/**
 * What happened on one day that should happen at most once a day: which notices and hints were
 * shown, which pomodoro and sleep plans were skipped, how often a punishment was skipped, the
 * supervision reward of the day. One local row per day (its day-start millis), the flags kept as a
 * JSON object; a new day starts with no flags.
 */
@Keep
public class DailyClickSaver {
    private static final long DAY_MILLIS = 86400000L;

    private Long id;
    private long dateMillis;
    private String flags;

    public DailyClickSaver() {
    }

    public DailyClickSaver(Long id, long dateMillis, String flags) {
        this.id = id;
        this.dateMillis = dateMillis;
        this.flags = flags;
    }

    // ---- notices shown today ----

    public static boolean hadNoticeClockInSatisfied(int type) {
        return getBoolean(today(), "clock_in_satisfied_" + type);
    }

    public static void setNoticeClockInSatisfied(int type, boolean noticed) {
        put(today(), "clock_in_satisfied_" + type, noticed);
    }

    public static boolean hadNoticeClockInCycleSatisfied(int type) {
        return getBoolean(today(), "clock_in_cycle_satisfied_" + type);
    }

    public static void setNoticeClockInCycleSatisfied(int type, boolean noticed) {
        put(today(), "clock_in_cycle_satisfied_" + type, noticed);
    }

    public static boolean isNoticeSignIn() {
        return getBoolean(today(), "sign_in");
    }

    public static void setNoticeSignIn(boolean noticed) {
        put(today(), "sign_in", noticed);
    }

    public static boolean hasNoticedDailyReport() {
        return getBoolean(today(), "daily_report");
    }

    public static void setTodayDailyReportNotice(boolean noticed) {
        put(today(), "daily_report", noticed);
    }

    public static boolean hasNoticedBeenCleaned() {
        return getBoolean(today(), "been_cleaned");
    }

    public static void setTodayBeenCleanedNotice(boolean noticed) {
        put(today(), "been_cleaned", noticed);
    }

    public static boolean hasNoticedCheckPermission() {
        return getBoolean(today(), "check_permission");
    }

    public static void setTodayNoticeCheckPermission(boolean noticed) {
        put(today(), "check_permission", noticed);
    }

    public static boolean hasNoticedDealRefund() {
        return getBoolean(today(), "deal_refund");
    }

    public static void setTodayNoticeDealRefund(boolean noticed) {
        put(today(), "deal_refund", noticed);
    }

    public static boolean hasNoticedMemberRenew() {
        return getBoolean(today(), "member_renew");
    }

    public static void setTodayNoticeMemberRenew(boolean noticed) {
        put(today(), "member_renew", noticed);
    }

    public static boolean isNoticeCheckSelfDisciplineChallengeResult() {
        return getBoolean(today(), "self_discipline_challenge_result");
    }

    public static void setNoticeCheckSelfDisciplineChallengeResult(boolean noticed) {
        put(today(), "self_discipline_challenge_result", noticed);
    }

    public static boolean isNoticePushToUsePomo() {
        return getBoolean(today(), "push_to_use_pomo");
    }

    public static void setNoticePushToUsePomo(boolean noticed) {
        put(today(), "push_to_use_pomo", noticed);
    }

    public static boolean isNoticePushToUseSleep() {
        return getBoolean(today(), "push_to_use_sleep");
    }

    public static void setNoticePushToUseSleep(boolean noticed) {
        put(today(), "push_to_use_sleep", noticed);
    }

    public static boolean isNoticePushToUsePunishMorning() {
        return getBoolean(today(), "push_to_use_punish_morning");
    }

    public static void setNoticePushToUsePunishMorning(boolean noticed) {
        put(today(), "push_to_use_punish_morning", noticed);
    }

    public static boolean isNoticePushToUsePunishNoon() {
        return getBoolean(today(), "push_to_use_punish_noon");
    }

    public static void setNoticePushToUsePunishNoon(boolean noticed) {
        put(today(), "push_to_use_punish_noon", noticed);
    }

    public static boolean hadShowUserSignUpHint() {
        return getBoolean(today(), "user_sign_up_hint");
    }

    public static void setShowUserSignUpHint(boolean shown) {
        put(today(), "user_sign_up_hint", shown);
    }

    /** Job tags that had been checked today when the check-job screen was last left. */
    public static int getTodayCheckJobCount() {
        return read(today()).getIntValue("check_job_count");
    }

    public static void setTodayCheckJobCount(int count) {
        put(today(), "check_job_count", count);
    }

    // ---- the supervision reward: today's row for today (true) or yesterday's row ----

    /** The points history row of the reward, -1 when there was none to give, 0 while not decided. */
    public static long getRewardMonitorPointHistorySaverId(boolean today) {
        return read(day(today)).getLongValue("reward_point_history_id");
    }

    public static void setRewardMonitorPointHistorySaverIdAndScore(long pointHistorySaverId, int score, boolean today) {
        long day = day(today);
        synchronized (DailyClickSaver.class) {
            JSONObject flags = read(day);
            flags.put("reward_point_history_id", pointHistorySaverId);
            flags.put("reward_score", score);
            write(day, flags);
        }
    }

    public static boolean hasNoticedMonitorPoint(boolean today) {
        return getBoolean(day(today), "monitor_point");
    }

    public static void setNoticeMonitorPoint(boolean noticed, boolean today) {
        put(day(today), "monitor_point", noticed);
    }

    // ---- plans skipped for today ----

    public static boolean isPomoSkiped(BaseSituationHandler handler) {
        return getBoolean(today(), "pomo_skip_" + keyOf(handler));
    }

    public static void setPomoSkiped(BaseSituationHandler handler, boolean skiped) {
        put(today(), "pomo_skip_" + keyOf(handler), skiped);
    }

    public static boolean isSleepSkiped(BaseSituationHandler handler) {
        return getBoolean(today(), "sleep_skip_" + keyOf(handler));
    }

    public static void setSleepSkiped(BaseSituationHandler handler, boolean skiped) {
        put(today(), "sleep_skip_" + keyOf(handler), skiped);
    }

    /** Counts one more skip of the whole punishment time of this plan today. */
    public static void addPunishMaxSkiped(BaseSituationHandler handler) {
        long day = today();
        String key = "punish_max_skip_" + keyOf(handler);
        synchronized (DailyClickSaver.class) {
            JSONObject flags = read(day);
            flags.put(key, flags.getIntValue(key) + 1);
            write(day, flags);
        }
    }

    public static int getPunishMaxSkipedCount(BaseSituationHandler handler) {
        return read(today()).getIntValue("punish_max_skip_" + keyOf(handler));
    }

    // ---- storage ----

    /** A plan is known by its cloud objectId, else by its local row id. */
    private static String keyOf(BaseSituationHandler handler) {
        if (handler == null) {
            return "";
        }
        if (!TextUtils.isEmpty(handler.getObjectId())) {
            return handler.getObjectId();
        }
        if (handler.getHandlerSaver() != null && handler.getHandlerSaver().getId() != null) {
            return "id" + handler.getHandlerSaver().getId();
        }
        return String.valueOf(handler.toJson().hashCode());
    }

    private static long today() {
        return TimeUtil.getTodayMillis();
    }

    private static long day(boolean today) {
        return today ? today() : today() - DAY_MILLIS;
    }

    private static boolean getBoolean(long day, String key) {
        return read(day).getBooleanValue(key);
    }

    private static void put(long day, String key, Object value) {
        synchronized (DailyClickSaver.class) {
            JSONObject flags = read(day);
            flags.put(key, value);
            write(day, flags);
        }
    }

    private static DailyClickSaver find(long day) {
        List<DailyClickSaver> rows = dao().queryRaw("WHERE T.\"" + DailyClickSaverDao.Properties.DateMillis.columnName + "\"=?",
                String.valueOf(day));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JSONObject read(long day) {
        DailyClickSaver row = find(day);
        JSONObject flags = row == null || TextUtils.isEmpty(row.flags) ? null : JSON.parseObject(row.flags);
        return flags == null ? new JSONObject() : flags;
    }

    private static void write(long day, JSONObject flags) {
        DailyClickSaver row = find(day);
        if (row == null) {
            row = new DailyClickSaver(null, day, null);
        }
        row.flags = flags.toJSONString();
        dao().save(row);
    }

    private static DailyClickSaverDao dao() {
        return AppDataRefresher.getDaoSession().getDailyClickSaverDao();
    }
}
