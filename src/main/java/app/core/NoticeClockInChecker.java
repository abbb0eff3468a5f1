/*
 * Decides on each call to check which daily prompt to show: clock-in satisfied, yesterday's
 * challenge result, the sign-in reminder or the cycle-satisfied notices. Each prompt's instance
 * flag is set once it is handled, so it is not shown again until reset. Holder keeps one
 * process-wide instance. The unforced path is throttled by lastCheckMillis and walks the prompts
 * in a fixed priority order, returning as soon as an earlier prompt is shown; the four cycle
 * notices at the end can all fire in the same call.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;

import com.pl.getaway.advice.challenge.ChallengeScoreCalculator;
import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;
import com.pl.getaway.component.Activity.points.NoticeClockInSatisfiedActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.util.TimeRangeUtil;

public class NoticeClockInChecker {
    public boolean clockInType1Noticed;
    public boolean clockInType2Noticed;
    public boolean wakeUpCycleNoticed;
    public boolean pomoCycleNoticed;
    public boolean challengeResultNoticed;
    public boolean clockInType4Noticed;
    public boolean signInNoticed;
    public boolean monitorCycleNoticed;
    public boolean sleepCycleNoticed;
    public long lastCheckMillis;

    public static class Holder {
        public static NoticeClockInChecker instance = new NoticeClockInChecker();

        public static NoticeClockInChecker get() {
            return instance;
        }
    }

    public NoticeClockInChecker() {
    }

    public static NoticeClockInChecker getInstance() {
        return Holder.get();
    }

    public void check(boolean z) {
        // The forced path only tries clock-in type 1 and skips both the throttle and every other
        // prompt.
        if (z) {
            if (!clockInType1Noticed && !DailyClickSaver.hadNoticeClockInSatisfied(1)) {
                clockInType1Noticed = NoticeClockInSatisfiedActivity.showClockInSatisfied(GetAwayApplication.getInstance(), 1);
            }
            return;
        }
        long now = TimeUtil.now();
        // Runs at most once every 30 minutes, and not within 30 minutes of the first install.
        if (now - lastCheckMillis >= 1800000L && now - PreferenceUtil.getLong("both_tag_first_install_millis", 0L) > 1800000L && PreferenceUtil.getBoolean("after_first_install_guide", false) && !MonitorHandler.instance().isSelfProtected()) {
            // The timestamp is set before any prompt is tried, so a call that shows nothing still
            // waits the full 30 minutes unless a branch below moves it.
            lastCheckMillis = now;
            if (!clockInType2Noticed && !DailyClickSaver.hadNoticeClockInSatisfied(2)) {
                // An active punishment, or a pending one whose statistics record has the sleep
                // type, postpones every prompt.
                if (PunishQueue.hasActivePunish() || CollectionUtils.find(PunishQueue.getPendingIntents(), intent -> isSleepPunishIntent(intent)) != null) {
                    // Backdates the timestamp so the next check is allowed 10 seconds from now:
                    // now - (now - 1800000 + 10000) reaches 1800000 after another 10000 ms.
                    lastCheckMillis = (now - 1800000L) + 10000L;
                    return;
                }
                boolean waitForSleepResult = false;
                // During a sleep period that ends before 09:00, with the sleep result set to show
                // on finish, the type 2 prompt waits for that result.
                if (MonitorHandler.instance().isInSleep()) {
                    BaseSituationHandler sleepSituationHandler = MonitorHandler.instance().getSleepSituationHandler();
                    if (sleepSituationHandler != null && TimeUtil.compareTimes(sleepSituationHandler.getEnd(), "09:00") < 0 && PreferenceUtil.getBoolean("both_tag_show_result_when_finish_sleep", true)) {
                        // If subtractTime gives 30 minutes or more between 09:00 and the current
                        // time, the check retries in 10 seconds. Inside the last half hour, type 2
                        // is skipped, but the prompts after it still run.
                        if (TimeRangeUtil.subtractTime("09:00", TimeUtil.formatCurrentTime()).toMillis() >= 1800000L) {
                            lastCheckMillis = (now - 1800000L) + 10000L;
                            return;
                        }
                        waitForSleepResult = true;
                    }
                }
                // The assignment records whether the activity was shown; only a shown prompt ends
                // this call here.
                if (!waitForSleepResult && (clockInType2Noticed = NoticeClockInSatisfiedActivity.showClockInSatisfied(GetAwayApplication.getInstance(), 2))) {
                    return;
                }
            }
            if (!challengeResultNoticed && !DailyClickSaver.isNoticeCheckSelfDisciplineChallengeResult()) {
                String time = PreferenceUtil.getString("notice_check_yesterday_self_discipline_challenge_time", "08:00");
                // This sentinel value turns the reminder off by marking it as handled.
                if (TextUtils.equals(time, "notice_sign_in_time_not_use")) {
                    challengeResultNoticed = true;
                } else {
                    long todayStart = TimeUtil.getTodayStartMillis();
                    long hourMillis = TimeRangeUtil.getHour(time) * 3600000L;
                    // Notice time for today. With the default "08:00", noticeMillis = todayStart +
                    // 8 * 3600000 + 0 = todayStart + 28800000.
                    long noticeMillis = todayStart + hourMillis + (TimeRangeUtil.getMinute(time) * 60000L);
                    if (now > noticeMillis) {
                        // The flag is set once the time has passed, even when no result is shown,
                        // so this check runs at most once until reset.
                        challengeResultNoticed = true;
                        SelfDisciplineChallengeConfig currentSelfDisciplineChallengeConfig = SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig();
                        // Blocks on the score load. The result is shown when the current challenge
                        // has scores, or when it started exactly at today's start.
                        if (currentSelfDisciplineChallengeConfig != null && (!CollectionUtils.isEmpty(new ChallengeScoreCalculator().loadChallengeResult(currentSelfDisciplineChallengeConfig, false).blockingFirst().scores) || currentSelfDisciplineChallengeConfig.startChallengeMillis == todayStart)) {
                            NoticeClockInSatisfiedActivity.showChallengeResult(GetAwayApplication.getInstance());
                            return;
                        }
                    } else if (noticeMillis - lastCheckMillis < 1800000L) {
                        // Before the notice time, moves the throttle so the next check falls on
                        // noticeMillis. For a notice at 08:00 and a check at 07:50,
                        // lastCheckMillis becomes 07:30, so the next allowed run is at 08:00.
                        lastCheckMillis = noticeMillis - 1800000L;
                    }
                }
            }
            // Uses the same timing and sentinel pattern as the challenge notice, with a default of
            // 07:00. The reminder is shown only if today's sign-in is missing, and it receives a
            // day count derived from the returned record.
            if (!signInNoticed && !DailyClickSaver.isNoticeSignIn()) {
                String signInTime = PreferenceUtil.getString("notice_sign_in_time", "07:00");
                if (TextUtils.equals(signInTime, "notice_sign_in_time_not_use")) {
                    signInNoticed = true;
                } else {
                    long signInMillis = (TimeUtil.getTodayStartMillis() + (TimeRangeUtil.getHour(signInTime) * 3600000L)) + (TimeRangeUtil.getMinute(signInTime) * 60000L);
                    if (now > signInMillis) {
                        signInNoticed = true;
                        PointsHistorySaver.SignedInResult signedInResult = PointsHistorySaver.hadSignedInToday().blockingFirst();
                        if (!signedInResult.signedIn) {
                            NoticeClockInSatisfiedActivity.showSignInNotice(GetAwayApplication.getInstance(), PointsManager.countSignInDays(signedInResult.record));
                            return;
                        }
                    } else if (signInMillis - lastCheckMillis < 1800000L) {
                        lastCheckMillis = signInMillis - 1800000L;
                    }
                }
            }
            // Clock-in types 1 and then 4 are tried next; each ends the call only when its prompt
            // is actually shown.
            if (!clockInType1Noticed && !DailyClickSaver.hadNoticeClockInSatisfied(1)) {
                clockInType1Noticed = NoticeClockInSatisfiedActivity.showClockInSatisfied(GetAwayApplication.getInstance(), 1);
                if (clockInType1Noticed) {
                    return;
                }
            }
            if (!clockInType4Noticed && !DailyClickSaver.hadNoticeClockInSatisfied(4)) {
                clockInType4Noticed = NoticeClockInSatisfiedActivity.showClockInSatisfied(GetAwayApplication.getInstance(), 4);
                if (clockInType4Noticed) {
                    return;
                }
            }
            // None of the cycle notices returns, so several can be shown in one call. Each one
            // also needs its own preference, which defaults to on.
            if (!wakeUpCycleNoticed) {
                if (PreferenceUtil.getBoolean("notice_clock_in_cycle_wake_up_when_satisfied", true) && !DailyClickSaver.hadNoticeClockInCycleSatisfied(2)) {
                    wakeUpCycleNoticed = NoticeClockInSatisfiedActivity.showClockInCycleSatisfied(GetAwayApplication.getInstance(), 2);
                }
            }
            if (!pomoCycleNoticed) {
                if (PreferenceUtil.getBoolean("notice_clock_in_cycle_pomo_when_satisfied", true) && !DailyClickSaver.hadNoticeClockInCycleSatisfied(3)) {
                    pomoCycleNoticed = NoticeClockInSatisfiedActivity.showClockInCycleSatisfied(GetAwayApplication.getInstance(), 3);
                }
            }
            if (!monitorCycleNoticed) {
                if (PreferenceUtil.getBoolean("notice_clock_in_cycle_monitor_when_satisfied", true) && !DailyClickSaver.hadNoticeClockInCycleSatisfied(4)) {
                    monitorCycleNoticed = NoticeClockInSatisfiedActivity.showClockInCycleSatisfied(GetAwayApplication.getInstance(), 4);
                }
            }
            if (sleepCycleNoticed) {
                return;
            }
            if (PreferenceUtil.getBoolean("notice_clock_in_cycle_sleep_when_satisfied", true) && !DailyClickSaver.hadNoticeClockInCycleSatisfied(1)) {
                sleepCycleNoticed = NoticeClockInSatisfiedActivity.showClockInCycleSatisfied(GetAwayApplication.getInstance(), 1);
            }
        }
    }

    /**
     * lastCheckMillis is left as it is, so clearing the flags does not lift the 30-minute
     * throttle.
     */
    public void reset() {
        this.clockInType2Noticed = false;
        this.clockInType4Noticed = false;
        this.clockInType1Noticed = false;
        this.signInNoticed = false;
        this.challengeResultNoticed = false;
        this.wakeUpCycleNoticed = false;
        this.pomoCycleNoticed = false;
        this.monitorCycleNoticed = false;
        this.sleepCycleNoticed = false;
    }

    /**
     * A missing record, including the -1 id used when the extra is absent, counts as not
     * sleep-related.
     */
    public static Boolean isSleepPunishIntent(Intent intent) {
        PunishStatisticsSaver queryPunishStatisticsSaver = PunishStatisticsSaver.queryPunishStatisticsSaver(intent.getLongExtra("punish_statistics_id", -1L));
        if (queryPunishStatisticsSaver == null) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(TextUtils.equals(queryPunishStatisticsSaver.getType(), "statistics_type_sleep"));
    }

    /**
     * Tries only clock-in type 4, with no throttle and no other prompts.
     */
    public void checkClockInType4() {
        if (!clockInType4Noticed && !DailyClickSaver.hadNoticeClockInSatisfied(4)) {
            clockInType4Noticed = NoticeClockInSatisfiedActivity.showClockInSatisfied(GetAwayApplication.getInstance(), 4);
        }
    }
}
