/*
 * Manages the user's point balance and related counters, all kept in preferences, mirrored to
 * PointsSaver and logged through PointsHistorySaver. Balance changes run inside
 * PreferenceUtil.getObject callbacks that pass a JSON object to JsonSyncHandler, and the class
 * lock on getPoints, setPointsAndNotify and lockPoints runs them one at a time. Skipping a
 * punishment costs at least 50 points, and each paid skip raises the cost by 10 up to 400. A
 * sign-in pays a reward that grows by 5 per continuous sign-in up to 25. Delayed punishments are
 * saved by saveDelayPunishState and settled later by resumeDelayPunish.
 */
package app.core;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipFunction;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.ConnectivityReceiver;
import com.pl.getaway.handler.TimeSyncHandler;
import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PointsManager {
    /**
     * Last skip cost read by refreshSkipPointCost, floored at 50. It is 0 until the first refresh,
     * and increaseSkipPointCost only lifts it to 50, not to the new stored cost.
     */
    private static int cachedSkipPointCost = 0;

    /**
     * 检查系统时间完整性
     */
    public static boolean checkClockIntegrity() {
        // Fails within 3 seconds of elapsedRealtime after the stored monitor start mark, showing a
        // toast and logging a zero-point history entry of type 13.
        if (SystemClock.elapsedRealtime() - PreferenceUtil.getLong("both_tag_last_monitor_boot_up_millis", 0L) < 3000L) {
            ToastUtil.showToast(R.string.points_app_just_started);
            PointsHistorySaver.savePointHistory(0, 13, GetAwayApplication.getInstance().getString(R.string.points_app_boot_time));
            return false;
        }
        if (PreferenceUtil.contains("both_tag_last_modify_system_time_millis")) {
            // Measured in server time, the clock recordTimeModification stores the marker in, over
            // a 3-hour window (10,800,000 ms). On failure the marker is removed one minute later,
            // after which this branch no longer applies.
            if (TimeSyncHandler.getServerTimeMillis() - PreferenceUtil.getLong("both_tag_last_modify_system_time_millis", 0L) < 10800000L) {
                ToastUtil.showToast(R.string.points_modified_system_time_recently);
                HandlerUtil.postDelayed(PointsManager::clearModifyTimeAfterDelay, 60000L);
                return false;
            }
            // Within 3 minutes of the monitor start mark this only warns and schedules removal of
            // the marker after 3 minutes; the method still returns true.
            if (SystemClock.elapsedRealtime() - PreferenceUtil.getLong("both_tag_last_monitor_boot_up_millis", 0L) < 180000L) {
                ToastUtil.showToast(R.string.points_modified_system_time_boot_time);
                HandlerUtil.postDelayed(PointsManager::clearModifyTimeAfterBoot, 180000L);
            }
        }
        return true;
    }

    private static void clearModifyTimeAfterDelay() {
        PreferenceUtil.remove("both_tag_last_modify_system_time_millis");
    }

    private static void clearModifyTimeAfterBoot() {
        PreferenceUtil.remove("both_tag_last_modify_system_time_millis");
    }

    /**
     * Deducts the skip cost and posts a NameHolder for punishPkg, returning true only then.
     * Without network per ChannelNames it returns false, showing a toast only if
     * ConnectivityReceiver also reports no connection.
     */
    public static boolean trySkipPunish(Context context, @Nullable View v, String punishPkg) {
        if (!ChannelNames.isNetworkAvailable(context)) {
            if (!ConnectivityReceiver.isNetworkConnected()) {
                ToastUtil.showToast(R.string.snackbar_net_error);
                return false;
            }
        } else {
            int totalPoints = getPoints();
            int skipPoint = refreshSkipPointCost();
            String msg = "";
            if (PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false)) {
                //免费模式下不扣分
                skipPoint = 0;
                msg = GetAwayApplication.getInstance().getString(R.string.points_skip_punish_free_mode);
            }
            // The balance need not cover the cost: with a balance of 10 and a cost of 50, -50 is
            // still passed to addPoints. A zero cost passes at any balance.
            if (totalPoints > 0 || skipPoint == 0) {
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("skip punish cost " + skipPoint + ",total " + totalPoints);
                }
                addPoints(-skipPoint);
                EventBus.getDefault()
                        .post(new NameHolder(punishPkg));
                //增加跳过惩罚的cost
                if (skipPoint > 0) {
                    // Only paid skips raise the cost, so free-mode skips leave it unchanged.
                    increaseSkipPointCost();
                }
                PointsHistorySaver.savePointHistory(skipPoint, 6, context.getString(R.string.points_handler_skip_punish, msg));
                return true;
            }
        }
        return false;
    }

    private static void increaseSkipPointCost() {
        //每次跳过惩罚后cost递增
        int value = PreferenceUtil.getInt("monitor_tag_skippointcost", 50);
        if (cachedSkipPointCost < 50) {
            cachedSkipPointCost = 50;
        }
        value += 10;
        if (value > 400) {
            value = 400;
        }
        PreferenceUtil.putInt("monitor_tag_skippointcost", value);
        PointsSaver.saveSkipCost(value);
    }

    public static void recordTimeModification() {
        // 记录修改系统时间时间点
        PreferenceUtil.putLong("both_tag_last_modify_system_time_millis", TimeSyncHandler.getServerTimeMillis());
        PointsHistorySaver.savePointHistory(0, 13, GetAwayApplication.getInstance().getString(R.string.points_modify_time_hint));
    }

    /**
     * Monitor minutes minus half the sum of play minutes, usage minutes, unlock count and app-open
     * count, with each millisecond figure divided by 60000 separately. The UsageSummary is used
     * when non-null; otherwise dimensionKey must be non-null. Example: 600 monitor, 100 play, 60
     * usage, 25 unlocks and 15 opens give 600 - 200 / 2 = 500, then clamped to 0..1440.
     */
    public static int computeUsageMinutes(@Nullable NotifyCanceler.UsageSummary holder, @Nullable MonitorStatisticsSaver monitorStatisticsSaver, DimensionKey dimensionKey) {
        if (monitorStatisticsSaver == null && holder == null) {
            return 0;
        }
        // monitor time 减去其他时间
        long usageMinutes = (holder != null ? holder.underMonitorMillis : monitorStatisticsSaver.getMonitor_time())
                / 60000L
                - ((holder != null ? holder.playMillis : monitorStatisticsSaver.getPlay_time()) / 60000L
                + (holder != null ? holder.usageMillis : dimensionKey.stamp) / 60000L
                + (holder != null ? holder.unlockTimes : dimensionKey.layers)
                + (holder != null ? holder.appOpenTimes : dimensionKey.rows)) / 2L;
        if (usageMinutes < 0) {
            usageMinutes = 0;
        }
        if (usageMinutes > 1440L) {
            usageMinutes = 1440L;
        }
        return (int) usageMinutes;
    }

    /**
     * Monitored minutes exclude white-list play time; 120 or fewer give 0. Otherwise monitored
     * minutes are capped at 960 and active minutes clamped to 0..360, feeding a sine score minus
     * an active-time penalty of up to 200.
     */
    public static int computePunishIntensity(@Nullable MonitorStatisticsSaver snapshot) {
        if (snapshot == null) {
            return 0;
        }
        long monitorMinutes = (snapshot.getMonitor_time() - snapshot.getMonitor_white_list_play_time()) / 60000L;
        long activeMinutes = snapshot.getPlay_time() / 60000L;
        if (monitorMinutes <= 120L) {
            return 0;
        }
        if (monitorMinutes > 960L) {
            monitorMinutes = 960L;
        }
        if (activeMinutes > 360L) {
            activeMinutes = 360L;
        }
        if (activeMinutes < 0) {
            activeMinutes = 0;
        }
        // 监视时长按正弦曲线计分，再扣除使用时长部分，结果不小于0
        int intensity = (int) (100 + 100 * Math.sin((monitorMinutes - 400) * 3.14 / 1200) - (activeMinutes * 200 / 360.0));
        return intensity >= 0 ? intensity : 0;
    }

    /**
     * 刷新惩罚跳过点数消耗数量
     */
    public static int refreshSkipPointCost() {
        // A missing or lower stored value still yields the base cost of 50.
        cachedSkipPointCost = PreferenceUtil.getInt("monitor_tag_skippointcost", 50);
        if (cachedSkipPointCost < 50) {
            cachedSkipPointCost = 50;
        }
        return cachedSkipPointCost;
    }

    public static int getCachedSkipPointCost() {
        return cachedSkipPointCost;
    }

    /**
     * 首次激活时获赠1点
     */
    public static void grantFirstTimeReward(Context context) {
        // Without network per ChannelNames it returns with no reward; the ConnectivityReceiver
        // result is not used.
        if (!ChannelNames.isNetworkAvailable(context)) {
            ConnectivityReceiver.isNetworkConnected();
            return;
        }
        // Grants 1 point when the balance key or the rewarded flag is absent, then sets the flag;
        // once both exist, later calls add nothing.
        if (!PreferenceUtil.contains("both_tag_points") || !PreferenceUtil.contains("main_tag_hasrewarded")) {
            addPoints(1);
            PreferenceUtil.putBoolean("main_tag_hasrewarded", true);
        }
    }


    /**
     * Saves the minutes already served and the points already paid, both floored at 0, plus the
     * free-mode flag in effect now, which resumeDelayPunish reads instead of the current mode.
     */
    public static void saveDelayPunishState(int alreadyMinute, int hasPunishPoint) {
        PreferenceUtil.putInt("monitor_tag_delay_punish_paid_points", 0);
        PreferenceUtil.putInt("monitor_tag_delay_punish_already_minutes"
                , Math.max(0, alreadyMinute));
        PreferenceUtil.putBoolean("monitor_tag_delay_punish_free_mode"
                , PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false));
        PreferenceUtil.putInt("monitor_tag_delay_punish_paid_points"
                , Math.max(0, hasPunishPoint));
    }

    public static void resumeDelayPunish(int minute, int punishMinutes) {
        // Computed before the paid points are reset on the next line, because
        // computeDelayPunishPoints reads them.
        int resumePoints = computeDelayPunishPoints(punishMinutes);
        PreferenceUtil.putInt("monitor_tag_delay_punish_paid_points", 0);
        boolean freeMode = PreferenceUtil.getBoolean("monitor_tag_delay_punish_free_mode", false);
        String freeModeHint = "";
        if (freeMode) {
            resumePoints = 0;
            freeModeHint = GetAwayApplication.getInstance().getString(R.string.points_resume_punish_free_mode);
        }
        addPoints(resumePoints);
        PointsHistorySaver.savePointHistory(resumePoints, 8
                , GetAwayApplication.getInstance().getString(R.string.points_resume_punish_origin) + minute + GetAwayApplication.getInstance().getString(R.string.points_resume_punish_actual) + punishMinutes + GetAwayApplication.getInstance().getString(R.string.open_condition_minutes) + freeModeHint);
    }


    public static int computeDelayPunishPoints(int currentPunishMinutes) {
        int minute = PreferenceUtil.getInt("monitor_tag_delay_punish_minute", 0);
        int alreadMinutes = PreferenceUtil.getInt("monitor_tag_delay_punish_already_minutes", 0);
        int hasPunishPoint = PreferenceUtil.getInt("monitor_tag_delay_punish_paid_points", 0);
        // Absent values default to 0, and SeriesMath.remainingScore decides the result.
        return SeriesMath.remainingScore(minute, currentPunishMinutes, alreadMinutes, hasPunishPoint);
    }

    public static int getLockedPoints() {
        return PreferenceUtil.getInt("main_tag_locked_points", 0);
    }

    public static synchronized void lockPoints(int pointsToLock) {
        // spendPoints edits the preference JSON and reports whether it changed anything; only a
        // change is mirrored and logged as type 5.
        boolean changed = (Boolean) PreferenceUtil.getObject(obj -> applyLockCheck(pointsToLock, obj));
        if (changed) {
            PointsSaver.savePoints(getPoints());
            PointsHistorySaver.savePointHistory(pointsToLock, 5, GetAwayApplication.getInstance().getString(R.string.points_locked_points));
        }
    }

    private static Boolean applyLockCheck(int pointsToLock, JSONObject obj) {
        return JsonSyncHandler.spendPoints(obj, pointsToLock);
    }

    public static int computeRatio(int mon, int other) {
        return SeriesMath.sumCapped(mon, other);
    }

    public static int getMaxUnlockedPoints() {
        // -1 when no limit has been stored.
        return PreferenceUtil.getInt("main_tag_max_unlocked_points", -1);
    }

    public static void setMaxUnlockedPoints(int points) {
        PreferenceUtil.putInt("main_tag_max_unlocked_points", points);
        PointsSaver.saveMaxUnlockedPoints(points);
    }

    public static synchronized int getPoints() {
        return PreferenceUtil.getInt("both_tag_points", 0);
    }

    public static void addPoints(int pointsChange) {
        setPointsAndNotify(pointsChange, true);
    }

    /**
     * The limit is read and the change applied under the class lock. A positive value returned by
     * capPoints is logged as type 5 with the locked-points label. notice=false lets a caller post
     * EmptyHolder itself, as trySignIn does after saving its history.
     */
    public static synchronized void setPointsAndNotify(int pointsChange, boolean notice) {
        int maxPoints = getMaxUnlockedPoints();
        int extraPoints = (Integer) PreferenceUtil.getObject(obj -> applyPointsChange(pointsChange, maxPoints, obj));
        PointsSaver.savePoints(getPoints());

        if (extraPoints > 0) {
            PointsHistorySaver.savePointHistory(extraPoints, 5, GetAwayApplication.getInstance().getString(R.string.points_locked_points));
        }
        if (notice) {
            EventBus.getDefault().post(new EmptyHolder());
        }
    }

    private static Integer applyPointsChange(int pointsChange, int maxPoints, JSONObject obj) {
        return JsonSyncHandler.capPoints(obj, pointsChange, maxPoints);
    }

    public static int getMaxWhiteListSize() {
        // VIP gives 1024. Otherwise, below 1024 locked points the size is locked/100 + 6 capped at
        // 15, so 0 gives 6, 250 gives 8 and 900 gives 15. From 1024 it is floor(log2) + 6, so 5000
        // gives 18.
        if (VipManager.getInstance().canUsePrivilege(VipFunction.vip_punish_white_app_monitor_list_advance)) {
            return 1024;
        }
        int lockedPoints = getLockedPoints();
        return lockedPoints < 1024 ? Math.min(lockedPoints / 100 + 6, 15) : (int) (Math.log(lockedPoints) / Math.log(2)) + 6;
    }

    public static int getSignInReward(boolean needUpdate) {
        // A continuous streak returns the stored reward capped at 25. A break deletes it and
        // returns 5, so refreshSignInReward restarts from 10. Over five consecutive days the
        // reward goes 5, 10, 15, 20, 25.
        if (needUpdate) {
            int reward = PreferenceUtil.getInt("main_tag_signin_reward", 5);
            return reward > 25 ? 25 : reward;
        } else {
            PreferenceUtil.remove("main_tag_signin_reward");
            return 5;
        }
    }

    /**
     * Sign-ins on days in a row, up to the day of the given sign-in (0 without one).
     */
    public static int countSignInDays(PointsHistorySaver latest) {
        if (latest == null) {
            return 0;
        }
        // A set of day starts, so several sign-ins on one day count once.
        java.util.Set<Long> days = new java.util.HashSet<>();
        for (PointsHistorySaver saver : PointsHistorySaver.loadAllPointHistory()) {
            if (saver.getType() == PointsHistorySaver.TYPE_SIGN_IN) {
                days.add(TimeUtil.getDayStartMillis(saver.getTime()));
            }
        }
        int count = 0;
        long day = TimeUtil.getDayStartMillis(latest.getTime());
        // Walks back through day starts, taking the day that holds the millisecond before each
        // start, and stops at the first day with no sign-in: sign-ins on the 3rd, 4th and 5th give
        // 3; a missing 4th gives 1.
        while (days.contains(day)) {
            count++;
            day = TimeUtil.getDayStartMillis(day - 1);
        }
        return count;
    }

    public static void refreshSignInReward() {
        updateSignInReward();
    }

    private static void updateSignInReward() {
        // Adds 5 and clamps the result to 5..25.
        int reward = PreferenceUtil.getInt("main_tag_signin_reward", 5);
        reward += 5;
        if (reward > 25) {
            reward = 25;
        }
        if (reward < 5) {
            reward = 5;
        }
        PreferenceUtil.putInt("main_tag_signin_reward", reward);
        PointsSaver.saveSigninReward(reward, VipManager.getInstance().getCurrentDayStart());
    }


    /**
     * Asynchronous: it checks for a sign-in today, observes on the main thread and retries once on
     * error. One callback method runs per result or final error.
     */
    public static void trySignIn(Context context, View rootView, SignInCallback callback) {
        PointsHistorySaver.hadSignedInToday()
                .observeOn(AndroidSchedulers.mainThread())
                .retry(1L)
                .subscribe(RxSchedulers.bindObserver(new ReactiveObserver<PointsHistorySaver.SignedInResult>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showToast(R.string.points_sign_in_failed);
                        callback.onSignInFailed();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PointsHistorySaver.SignedInResult signedInResult) {
                        if (signedInResult.alreadySignedIn) {
                            ToastUtil.showToast(R.string.sign_in_already);
                            callback.onSignInFailed();
                        } else {
                            // Read before refreshSignInReward raises it, so this sign-in pays the
                            // old value; a failed clock check pays 0 but still signs in.
                            int reward_points = getSignInReward(signedInResult.continuous);
                            //时间完整性不足时，签到不奖励点数
                            if (!checkClockIntegrity()) {
                                reward_points = 0;
                            }
                            if (!ChannelNames.isNetworkAvailable(context)) {
                                callback.onSignInFailed();
                            } else {
                                //签到时间取记录时间前5秒，但不早于当天开始
                                long monitorTime = TimeUtil.parseDateMillis(TimeUtil.formatDate(signedInResult.time));
                                long signinTime = signedInResult.time - 5000L;
                                if (signinTime < monitorTime) {
                                    signinTime = monitorTime;
                                }
                                //添加点数
                                setPointsAndNotify(reward_points, false);
                                ToastUtil.showToastText(String.format(GetAwayApplication.getInstance().getString(R.string.sign_in_success), reward_points));
                                refreshSignInReward();
                                PointsHistorySaver.savePointHistory(reward_points, 1, signinTime, context.getString(R.string.points_handler_sign_in, TimeUtil.getTodayString()));
                                EventBus.getDefault().post(new EmptyHolder());
                                callback.onSignInSucceeded(reward_points);
                            }
                        }
                    }
                }));
    }

    public interface SignInCallback {
        void onSignInSucceeded(int rewardPoints);

        void onSignInFailed();
    }
}
