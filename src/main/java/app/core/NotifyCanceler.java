package app.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.getaway.R;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.ClockInSaver;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.statistics.DailyUsageStatistics;
import com.pl.getaway.network.bean.MonitorUserRange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import g.CurrentUser;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * This device's side of the usage ranking: works out one day's summary (phone use, supervision,
 * pomodoro and sleep minutes, clock-in streaks), uploads it to a ranking room, uploads it by itself to
 * the joined rooms when auto upload is on, and writes and reads the text that shares a room.
 */
public final class NotifyCanceler {
    private static final String TAG = "NotifyCanceler";
    private static final String UPLOAD_URL = GetAwayApplication.getInstance().getString(R.string.app_server_url) + "usageRank/uploadUsageData2.php";
    private static final long DAY_MILLIS = 86400000L;
    private static final Pattern SHARED_ROOM = Pattern.compile("\\[room:([^\\s\\]]+)(?: pwd:([^\\]]*))?\\]");

    /** Auto uploads of the current run still on their way; 0 when no run is going. */
    private static int runPending;
    private static boolean runFailed;
    private static long status;

    private NotifyCanceler() {
    }

    /** One day of this user, as shown on the upload dialog and sent to a room. */
    public static class UsageSummary {
        /** Start of the day, in seconds. */
        public long timestampSeconds;
        public long usageMillis;
        public long unlockTimes;
        public long appOpenTimes;
        public long underMonitorMillis;
        public long unmonitorMillis;
        public long playMillis;
        public long punishTimes;
        public long punishMillis;
        public long monitorScore;
        /** Pomodoro minutes done. */
        public long pomoScore;
        /** Sleep minutes kept. */
        public long sleepScore;
        /** Punishment minutes. */
        public long punishScore;
        /** Days in a row with a clock-in of that kind, up to this day. */
        public long clockInPomo;
        public long clockInSleep;
        public long clockInMonitor;
        public long clockInWakeUp;
        /** The day's app statistics, sent along when the room asks for them. */
        public DailyUsageStatistics dailyStatistics;
    }

    /** The summary of the day that starts at dayStartMillis. */
    public static UsageSummary summaryOfDay(long dayStartMillis) {
        UsageSummary summary = new UsageSummary();
        summary.timestampSeconds = dayStartMillis / 1000L;
        DimensionKey usage = AppUsageRecord.queryUsageWrapper(dayStartMillis, dayStartMillis + DAY_MILLIS, null);
        summary.usageMillis = usage.stamp;
        summary.unlockTimes = usage.layers;
        summary.appOpenTimes = usage.rows;
        MonitorStatisticsSaver monitor = MonitorStatisticsSaver.getTimeFromMonitorTableWithDate(dayStartMillis);
        if (monitor != null) {
            summary.underMonitorMillis = monitor.getMonitor_time();
            summary.playMillis = monitor.getPlay_time();
        }
        summary.unmonitorMillis = Math.max(0L, summary.usageMillis - summary.playMillis);
        summary.monitorScore = PointsManager.computePunishIntensity(monitor);
        String date = TimeUtil.formatDate(dayStartMillis);
        List<PunishStatisticsSaver> punishes = PunishStatisticsSaver.queryLatestSavers(date, PunishStatisticsSaver.TYPE_PUNISH);
        summary.punishTimes = punishes.size();
        for (PunishStatisticsSaver saver : punishes) {
            summary.punishMillis += saver.getPunishTimeMillis();
        }
        summary.punishScore = summary.punishMillis / 60000L;
        summary.pomoScore = totalMinutes(date, PunishStatisticsSaver.TYPE_POMODORO);
        summary.sleepScore = totalMinutes(date, PunishStatisticsSaver.TYPE_SLEEP);
        // ClockInSaver kinds: 1 sleep, 2 wake up, 3 pomodoro, 4 supervision.
        summary.clockInSleep = clockInStreak(1, dayStartMillis);
        summary.clockInWakeUp = clockInStreak(2, dayStartMillis);
        summary.clockInPomo = clockInStreak(3, dayStartMillis);
        summary.clockInMonitor = clockInStreak(4, dayStartMillis);
        return summary;
    }

    private static long totalMinutes(String date, String type) {
        long millis = 0L;
        for (PunishStatisticsSaver saver : PunishStatisticsSaver.queryLatestSavers(date, type)) {
            millis += saver.getPunishTimeMillis();
        }
        return millis / 60000L;
    }

    /** Days in a row with a clock-in of the kind, counted back from the day (or the day before, if the day has none yet). */
    private static long clockInStreak(int clockInType, long dayStartMillis) {
        Set<String> dates = new HashSet<>();
        for (ClockInSaver clockIn : ClockInSaver.getAllClockInOfType(clockInType)) {
            dates.add(clockIn.getDate());
        }
        long day = dayStartMillis;
        if (!dates.contains(TimeUtil.formatDate(day))) {
            day -= DAY_MILLIS;
        }
        long streak = 0L;
        while (dates.contains(TimeUtil.formatDate(day))) {
            streak++;
            day -= DAY_MILLIS;
        }
        return streak;
    }

    /**
     * Uploads the summary to the room, off the main thread. onError hears the server's message (or null),
     * onSuccess is called once the room took it; both on the main thread.
     */
    public static Disposable uploadRanking(String roomId, String userId, String userName, String userAvatar, UsageSummary summary,
                                           ResultCallback3<String> onError, Callback2 onSuccess) {
        return Observable.fromCallable(() -> postSummary(roomId, userId, userName, userAvatar, summary))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(error -> {
                    if (error.isEmpty()) {
                        if (onSuccess != null) onSuccess.call();
                    } else if (onError != null) {
                        onError.onResult(error);
                    }
                }, throwable -> {
                    AppLog.error(TAG, "uploadRanking", throwable);
                    if (onError != null) onError.onResult(throwable.getMessage());
                });
    }

    /** Sends the summary; gives "" when the room took it, else the server's message. Blocks. */
    private static String postSummary(String roomId, String userId, String userName, String userAvatar, UsageSummary summary) throws Exception {
        MonitorUserRange monitor = new MonitorUserRange();
        monitor.usageMillis = summary.usageMillis;
        monitor.unlockTimes = (int) summary.unlockTimes;
        monitor.appOpenTimes = (int) summary.appOpenTimes;
        monitor.underMonitorMillis = summary.underMonitorMillis;
        monitor.unmonitorMillis = summary.unmonitorMillis;
        monitor.playMillis = summary.playMillis;
        monitor.punishTimes = (int) summary.punishTimes;
        monitor.punishMillis = summary.punishMillis;
        monitor.score = (int) summary.monitorScore;
        String monitorJson = JSON.toJSONString(monitor);
        String statistics = summary.dailyStatistics == null ? "" : JSON.toJSONString(summary.dailyStatistics);
        String day = String.valueOf(summary.timestampSeconds);
        String clockIns = summary.clockInPomo + "," + summary.clockInSleep + "," + summary.clockInMonitor + "," + summary.clockInWakeUp;
        // The checksum covers the fields in this order, as the ranking queries do.
        String sum = ChecksumUtil.checksum(roomId + userId + day + summary.pomoScore + summary.sleepScore + monitorJson + clockIns);
        RequestBody body = new FormBody.Builder()
                .add("roomId", roomId)
                .add("userId", userId)
                .add("userName", userName == null ? "" : userName)
                .add("userAvatar", userAvatar == null ? "" : userAvatar)
                .add("today_millis", day)
                .add("pomo", String.valueOf(summary.pomoScore))
                .add("sleep", String.valueOf(summary.sleepScore))
                .add("monitor", monitorJson)
                .add("dailyUsageStatistics", statistics)
                .add("clockInPomo", String.valueOf(summary.clockInPomo))
                .add("clockInSleep", String.valueOf(summary.clockInSleep))
                .add("clockInMonitor", String.valueOf(summary.clockInMonitor))
                .add("clockInWakeUp", String.valueOf(summary.clockInWakeUp))
                .add("sum", sum)
                .addEncoded("app_type", VipManager.getAppType())
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        try (Response response = HttpClients.getClient().newCall(request).execute()) {
            if (response.code() != 200) {
                throw new IllegalStateException("response code != 200");
            }
            JSONObject json = JSON.parseObject(response.body().string());
            if (json != null && json.getIntValue("code") == 0) {
                return "";
            }
            String message = json == null ? null : json.getString("msg");
            return message == null ? "error" : message;
        }
    }

    /** Auto upload of today, after a pomodoro, a punishment or a sleep changed the day's scores. */
    public static void checkAutoUpload(ResultCallback3<Boolean> callback) {
        checkAutoUpload(callback, TimeUtil.getTodayStartMillis(), 0L, false);
    }

    /** Auto upload of yesterday and today (the day that ended and the one going on). */
    public static void checkAutoUploadAll(ResultCallback3<Boolean> callback) {
        for (Long day : getUploadDays()) {
            checkAutoUpload(callback, day, 0L, false);
        }
    }

    /** The starts of the days an auto upload run sends: yesterday and today. */
    public static List<Long> getUploadDays() {
        List<Long> days = new ArrayList<>(2);
        long today = TimeUtil.getTodayStartMillis();
        days.add(today - DAY_MILLIS);
        days.add(today);
        return days;
    }

    /**
     * When auto upload is on and a user is logged in, uploads the summary of the day that starts at
     * dayStartMillis to each joined room, after delayMillis (at once when 0 or less). The callback (may be
     * null) hears true when every room took it or there was nothing to send, false when one failed.
     * inRun marks an upload announced by {@link #next()} of the current run.
     */
    public static void checkAutoUpload(ResultCallback3<Boolean> callback, long dayStartMillis, long delayMillis, boolean inRun) {
        CurrentUser user = CurrentUser.loadCurrentUser();
        Set<String> rooms = user == null ? null : user.getJoinedRoomIdSet();
        if (!PreferenceUtil.getBoolean("auto_upload_ranking_switch", false) || user == null || rooms == null || rooms.isEmpty()) {
            if (inRun) finishRunItem(true);
            if (callback != null) callback.onResult(true);
            return;
        }
        String userName = user.getNickName();
        if (TextUtils.isEmpty(userName)) {
            userName = user.getUsername();
        }
        String avatar = user.getAvatarUrl();
        String name = userName;
        Observable.timer(Math.max(0L, delayMillis), TimeUnit.MILLISECONDS)
                .map(tick -> {
                    UsageSummary summary = summaryOfDay(dayStartMillis);
                    boolean ok = true;
                    for (String roomId : rooms) {
                        try {
                            String error = postSummary(roomId, user.getObjectId(), name, avatar, summary);
                            if (!error.isEmpty()) {
                                AppLog.info(TAG, "auto upload to " + roomId + " refused: " + error);
                                ok = false;
                            }
                        } catch (Exception e) {
                            AppLog.error(TAG, "auto upload to " + roomId, e);
                            ok = false;
                        }
                    }
                    return ok;
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(ok -> {
                    if (inRun) finishRunItem(ok);
                    if (callback != null) callback.onResult(ok);
                }, throwable -> {
                    if (inRun) finishRunItem(false);
                    if (callback != null) callback.onResult(false);
                });
    }

    /** 0 when no auto upload run is going, above 0 while one is, below 0 when the last run failed. */
    public static synchronized long getStatus() {
        return status;
    }

    /** A run of auto uploads starts; the uploads of the run are announced by {@link #next()}. */
    public static synchronized void begin() {
        runPending = 0;
        runFailed = false;
        status = 1L;
    }

    /** One more upload belongs to the current run. */
    public static synchronized void next() {
        runPending++;
        status = runPending;
    }

    private static synchronized void finishRunItem(boolean ok) {
        if (!ok) runFailed = true;
        if (runPending > 0) runPending--;
        status = runPending > 0 ? runPending : (runFailed ? -1L : 0L);
    }

    /** The text that invites to a room: the room id and, for a locked room, its password. */
    public static String buildShareText(String roomObjectId, String password) {
        String text = GetAwayApplication.getInstance().getString(R.string.usage_ranking_share_room);
        return text + "\n[room:" + roomObjectId + (TextUtils.isEmpty(password) ? "" : " pwd:" + password) + "]";
    }

    /** Reads a room shared by {@link #buildShareText}; the listener hears the room id and password ("" when none). */
    public static void readSharedRoom(String text, IndexedValueListener<String, String> listener) {
        String roomId = "";
        String password = "";
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = SHARED_ROOM.matcher(text);
            if (matcher.find()) {
                roomId = matcher.group(1);
                password = matcher.group(2) == null ? "" : matcher.group(2);
            }
        }
        listener.onValue(roomId, password);
    }
}
