/*
 * Schedules and delivers the app's push notices: alarms for the pomodoro, punish, sleep and
 * usage-report checks plus a repeating permission check. Loading the class builds resource strings
 * and the task Runnables, registers one BroadcastReceiver for eight alarm actions, and subscribes
 * to permission changes; each alarm action runs its task, so scheduleNotices must have set the
 * alarms for the timed checks to run. The usage report compares three usage counters over two days
 * or two weeks and reports the largest relative change. Every notice is posted as an
 * Events.UpdateNotification on the default EventBus with a fixed notification id.
 */
package app.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.text.TextUtils;

import com.pl.getaway.component.Activity.permission.CheckPermissionWrapper;
import com.pl.getaway.component.Activity.permission.NeedPermissionActivity;
import com.pl.getaway.component.Activity.permission.PermissionSubjectHolder;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.Activity.statistics.daily.DailyReportActivity;
import com.pl.getaway.component.Activity.statistics.week.WeeklyReportActivity;
import com.pl.getaway.component.Activity.welcome.SplashActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import de.greenrobot.event.EventBus;

import java.util.Random;

import core.DailyReportData;

public class PushToUseHelper {
    /**
     * Static fields read strings from GetAwayApplication.getInstance(), so the class must first
     * load after the application instance exists.
     */
    public static final String adjustHintOutBox =
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_adjust_hint_out_box);

    public static Runnable pomodoroNoticeTask = new PomodoroNoticeTask();

    public static Runnable sleepNoticeTask = new SleepNoticeTask();

    public static Runnable punishMorningNoticeTask = new PunishMorningNoticeTask();

    public static Runnable punishNoonNoticeTask = new PunishNoonNoticeTask();

    /**
     * Unlike the other four tasks, the report runs through BackgroundRunner and has no preference
     * gate of its own in run; showUsageReport checks its switches.
     */
    public static Runnable usageReportTask = () -> showUsageReport();

    public static final String[] positiveMessages = new String[]{
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_positive_1),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_positive_2),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_positive_3),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_positive_4),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_positive_5),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_positive_6),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_positive_7)
    };

    public static final String[] negativeMessages = new String[]{
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_negative_1),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_negative_2),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_negative_3),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_negative_4),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_negative_5),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_negative_6),
            GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_negative_7),
            "，Never Give Up"
    };

    /**
     * Each index starts at a random position, so the message cycle begins at a random entry
     * whenever the class is loaded.
     */
    public static int positiveMessageIndex = new Random().nextInt(positiveMessages.length);
    public static int negativeMessageIndex = new Random().nextInt(negativeMessages.length);

    public static String getNormalEndMessage() {
        return GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_normal_end);
    }

    public static String nextPositiveMessage() {
        // Post-increment then modulo cycles through the array: with 7 messages and index 5,
        // successive calls return entries 5, 6, 0, 1 and so on.
        return positiveMessages[positiveMessageIndex++ % positiveMessages.length];
    }

    public static String nextNegativeMessage() {
        // Cycles like nextPositiveMessage over 8 entries; the last entry is a literal, not a
        // resource.
        return negativeMessages[negativeMessageIndex++ % negativeMessages.length];
    }


    public static Runnable permissionCheckTask = () -> {
        // 检测权限是否开启，如果没有就检测下次
        checkPermissionAndSchedule();
    };

    /**
     * Milliseconds of the last permission check, written by checkPermissionAndSchedule and read by
     * scheduleNotices to place the next check three hours later; 0 until the first check.
     */
    public static long lastPermissionCheckTime = 0;


    /**
     * Time of the last accepted notifyBackToPunish call, used for its 2000 ms window.
     */
    public static long lastPunishCheckTime = 0;

    static {

        // 静态注册时间管理点
        IntentFilter intentFilter = new IntentFilter();
        // The pomo, punish, sleep, daily and permission actions are the ones set as alarms by
        // scheduleNotices and schedulePermissionCheck.
        intentFilter.addAction("getawayaction_schedule_check_clock_in_sleep");
        intentFilter.addAction("getawayaction_schedule_check_point_pomo");
        intentFilter.addAction("getawayaction_schedule_check_point_punish_morning");
        intentFilter.addAction("getawayaction_schedule_check_point_punish_noon");
        intentFilter.addAction("getawayaction_schedule_check_point_sleep");
        intentFilter.addAction("getawayaction_schedule_check_point_daily");
        intentFilter.addAction("getawayaction_schedule_check_point_weekly");
        intentFilter.addAction("getawayaction_schedule_check_point_permission");
        ReceiverRegistrar.registerReceiverDefault(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The clock-in action is run through MonitorHandler.runOnHandler; the other checks
                // go through HandlerUtil or BackgroundRunner.
                if (TextUtils.equals(intent.getAction(), "getawayaction_schedule_check_clock_in_sleep"))
                    MonitorHandler.instance().runOnHandler(() -> checkClockInNotices());
                else if (TextUtils.equals(intent.getAction(), "getawayaction_schedule_check_point_pomo")) {
                    // Pending callbacks of the same Runnable are removed first so repeated alarms
                    // do not stack queued runs; the same pair is used for the punish, sleep and
                    // permission tasks.
                    HandlerUtil.removeCallbacks(pomodoroNoticeTask);
                    HandlerUtil.post(pomodoroNoticeTask);
                } else if (TextUtils.equals(intent.getAction(), "getawayaction_schedule_check_point_punish_morning")) {
                    HandlerUtil.removeCallbacks(punishMorningNoticeTask);
                    HandlerUtil.post(punishMorningNoticeTask);
                } else if (TextUtils.equals(intent.getAction(), "getawayaction_schedule_check_point_punish_noon")) {
                    HandlerUtil.removeCallbacks(punishNoonNoticeTask);
                    HandlerUtil.post(punishNoonNoticeTask);
                } else if (TextUtils.equals(intent.getAction(), "getawayaction_schedule_check_point_sleep")) {
                    HandlerUtil.removeCallbacks(sleepNoticeTask);
                    HandlerUtil.post(sleepNoticeTask);
                } else if (TextUtils.equals(intent.getAction(), "getawayaction_schedule_check_point_daily")) {
                    // show使用统计
                    BackgroundRunner.execute(usageReportTask);
                } else if (TextUtils.equals(intent.getAction(), "getawayaction_schedule_check_point_permission")) {
                    HandlerUtil.removeCallbacks(permissionCheckTask);
                    HandlerUtil.post(permissionCheckTask);
                }
            }

            private void checkClockInNotices() {
                NoticeClockInChecker.getInstance().check(true);
            }
        }, intentFilter, 4);
        // Each false value from the permission subject cancels the permission notice id 4443435;
        // true values are filtered out.
        PermissionSubjectHolder.permissionSubject.filter(hasPermission -> !hasPermission).subscribe(RxSchedulers.observer(hasPermission -> {
            // 取消通知
            cancelPermissionNotice();
        }));
    }

    /**
     * Id 4443430 is the one notifyBackToPunish posts with.
     */
    public static void cancelBackToPunishNotice() {
        GetAwayService.cancelNotification(4443430);
    }

    /**
     * Id 4443435 is shared by notifyPermissionNeeded and createPermissionIntent.
     */
    public static void cancelPermissionNotice() {
        GetAwayService.cancelNotification(4443435);
    }

    /**
     * Builds both reports behind one gate: the DailyClickSaver report flag is set before either is
     * built, so the weekly report is also skipped whenever that flag was already set. The daily
     * part needs use_dayly_report; the weekly part needs its own switch and a Sunday.
     */
    public static void showUsageReport() {
        Context context = GetAwayApplication.getInstance();
        if (DailyReportActivity.isReportTime(true)
                && PreferenceUtil.getBoolean("both_tag_is_run_service", true)
                && !DailyClickSaver.hasNoticedDailyReport()) {
            DailyClickSaver.setTodayDailyReportNotice(true);
            if (PreferenceUtil.getBoolean("use_dayly_report", true)) {
                DailyReportData dailyUsageStats = new DailyReportData();
                dailyUsageStats.init();
                dailyUsageStats.loadReport();

                // The report's later day is the one told about, compared with the day before it.
                DimensionKey todayUsage = dailyUsageStats.getYesterdayUsage();
                DimensionKey previousUsage = dailyUsageStats.getTodayUsage();

                String msg;
                // 检测是否可以做更加详细的提示
                if (previousUsage.stamp == 0 || previousUsage.rows == 0 || previousUsage.layers == 0 || TimeRangeUtil.daysSinceFirstInstall() <= 2) {
                    msg = dailyUsageStats.getYesterdayLabel() + GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_usage_phone_msg) + StringUtil.colorBlue(TimeUtil.formatMinuteLabel((int) (todayUsage.stamp / 60000))) + getNormalEndMessage();
                } else {
                    // 以最多的变化为提示
                    double changeU = todayUsage.stamp * 1.0 / previousUsage.stamp - 1;
                    double changeT = todayUsage.rows * 1.0 / previousUsage.rows - 1;
                    double changeP = todayUsage.layers * 1.0 / previousUsage.layers - 1;

                    double bigChange = 0;
                    String target = null;
                    String targetMsg = null;
                    // A counter is chosen only when its absolute change is strictly the largest of
                    // the three.
                    if (Math.abs(changeU) > Math.abs(changeT) && Math.abs(changeU) > Math.abs(changeP)) {
                        bigChange = changeU;
                        target = TimeUtil.formatMinuteLabel((int) (todayUsage.stamp / 60000));
                        targetMsg = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_usage_phone_msg);
                    } else if (Math.abs(changeT) > Math.abs(changeU) && Math.abs(changeT) > Math.abs(changeP)) {
                        bigChange = changeT;
                        target = context.getString(R.string.push_to_user_helper_times, todayUsage.rows);
                        targetMsg = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_usage_app_msg);

                    } else if (Math.abs(changeP) > Math.abs(changeU) && Math.abs(changeP) > Math.abs(changeT)) {
                        bigChange = changeP;
                        target = context.getString(R.string.push_to_user_helper_times, todayUsage.layers);
                        targetMsg = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_unlock_phone_msg);
                    }
                    // Growth is shown in red with the percentage truncated to an int; above 0.1,
                    // that is 10 percent, the message ends with the next negative phrase,
                    // otherwise with the normal ending.
                    if (bigChange > 0) {
                        msg = dailyUsageStats.getYesterdayLabel() + targetMsg + StringUtil.colorBlue(target) + GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_compare) + dailyUsageStats.getTodayLabel() + StringUtil.colorRed(String.format(context.getString(R.string.push_to_user_helper_increased), (int) (bigChange * 100)));
                        if (bigChange > 0.1) {
                            msg += nextNegativeMessage();
                        } else {
                            msg += getNormalEndMessage();
                        }
                    } else {
                        // A drop or no change is shown in teal with -bigChange as a positive
                        // percentage, always ending with the next positive phrase.
                        msg = dailyUsageStats.getYesterdayLabel() + targetMsg + StringUtil.colorBlue(target) + GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_compare) + dailyUsageStats.getTodayLabel() + StringUtil.colorTeal(String.format(context.getString(R.string.push_to_user_helper_decreased), (int) (-bigChange * 100))) + nextPositiveMessage();
                    }
                }
                Intent intent = new Intent(context, DailyReportActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // Request code and notification id 4443437 match the daily alarm set in
                // scheduleNotices.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 4443437, SplashActivity.wrapIntent(intent), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                EventBus.getDefault().post(new Events.UpdateNotification(Html.fromHtml(msg), "getaway_usage", true, true, false, 4443437, pendingIntent));
            }

            // 周报
            if (PreferenceUtil.getBoolean("monitor_tag_push_to_use_weekly", true)
                    && WeekDay.getTodayWeekDay() == WeekDay.Sun) {
                WeeklyReport weeklyUsageStats = new WeeklyReport();
                weeklyUsageStats.initDefaultDates();
                weeklyUsageStats.initWeekData();
                weeklyUsageStats.loadReportData();
                DimensionKey todayUsage = weeklyUsageStats.getWeekUsageSummary();
                DimensionKey previousUsage = weeklyUsageStats.getCompareWeekUsageSummary();
                String msg;
                // 检测是否可以做更加详细的提示
                if (previousUsage.stamp == 0 || previousUsage.rows == 0 || previousUsage.layers == 0 || TimeRangeUtil.daysSinceFirstInstall() <= 12) {
                    msg = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_weekly_average_phone) + StringUtil.colorBlue(TimeUtil.formatMinuteLabel((int) (todayUsage.stamp / 60000) / 7)) + getNormalEndMessage();
                } else {
                    // 以最多的变化为提示
                    double changeU = todayUsage.stamp * 1.0 / previousUsage.stamp - 1;
                    double changeT = todayUsage.rows * 1.0 / previousUsage.rows - 1;
                    double changeP = todayUsage.layers * 1.0 / previousUsage.layers - 1;

                    double bigChange = 0;
                    String target = null;
                    String targetMsg = null;
                    if (Math.abs(changeU) > Math.abs(changeT) && Math.abs(changeU) > Math.abs(changeP)) {
                        bigChange = changeU;
                        target = TimeUtil.formatMinuteLabel((int) (todayUsage.stamp / 60000) / 7);
                        targetMsg = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_usage_phone_msg);
                    } else if (Math.abs(changeT) > Math.abs(changeU) && Math.abs(changeT) > Math.abs(changeP)) {
                        bigChange = changeT;
                        target = context.getString(R.string.push_to_user_helper_times, todayUsage.rows / 7);
                        targetMsg = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_usage_app_msg);

                    } else if (Math.abs(changeP) > Math.abs(changeU) && Math.abs(changeP) > Math.abs(changeT)) {
                        bigChange = changeP;
                        target = context.getString(R.string.push_to_user_helper_times, todayUsage.layers / 7);
                        targetMsg = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_unlock_phone_msg);
                    }
                    if (bigChange > 0) {
                        // The growth text goes through a format string with three arguments; the
                        // drop branch uses a second format string that also takes the positive
                        // phrase.
                        msg = String.format(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_weekly_format),
                                targetMsg,
                                StringUtil.colorBlue(target),
                                StringUtil.colorRed(String.format(context.getString(R.string.push_to_user_helper_increased), (int) (bigChange * 100)))
                        );
                        if (bigChange > 0.1) {
                            msg += nextNegativeMessage();
                        } else {
                            msg += getNormalEndMessage();
                        }
                    } else {
                        msg = String.format(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_weekly_format_full),
                                targetMsg,
                                StringUtil.colorBlue(target),
                                StringUtil.colorTeal(String.format(context.getString(R.string.push_to_user_helper_decreased), (int) (-bigChange * 100))),
                                nextPositiveMessage()
                        );
                    }
                }
                Intent intent = new Intent(context, WeeklyReportActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // Request code and notification id 4443436 keep the weekly notice apart from the
                // daily one, which also differs by its own icon and color.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 4443436, SplashActivity.wrapIntent(intent), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Events.UpdateNotification updateNotification = new Events.UpdateNotification(Html.fromHtml(msg), "getaway_usage", true, true, false, 4443436, pendingIntent);
                updateNotification.iconRes = R.drawable.daily_report_show_icon;
                updateNotification.color = GetAwayApplication.getInstance().getResources().getColor(R.color.usage_Indigo);
                EventBus.getDefault().post(updateNotification);
            }
        }
    }


    /**
     * Forms a repeating chain: each run records the time and sets the permission alarm three hours
     * ahead, and that alarm posts permissionCheckTask, which calls this method again. With the
     * service switch off the method returns before rescheduling, so the chain stops until
     * scheduleNotices sets a new alarm.
     */
    public static void checkPermissionAndSchedule() {
        GetAwayApplication context = GetAwayApplication.getInstance();
        if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
            return;
        }
        // The permission check is skipped while AlarmHelper reports monitoring; the reschedule
        // below happens either way.
        if (!AlarmHelper.isMonitoring()) {
            // 检测权限
            PermissionChecker2.checkPermission(context).subscribe(RxSchedulers.ignoreObserver());
        }

        // 检测下一个点
        lastPermissionCheckTime = TimeUtil.systemMillis();
        schedulePermissionCheck(TimeUtil.systemMillis() + 3 * 60 * 60 * 1000);
    }

    /**
     * Sets today's alarms; each fixed-time notice fires 3000 ms after its time and is set only if
     * that time is not further past than its window, three hours for 07:30, two for 12:30 and one
     * for 22:30. Example: called at 09:00, the 07:30 distance is -5,400,000, within -10,800,000,
     * so the alarm is set for 07:30:03.
     */
    public static void scheduleNotices() {
        // 获取下一个通知
        if (PreferenceUtil.getBoolean("monitor_tag_push_to_use_pomo", true)) {
            long targetTime = TimeRangeUtil.toMillisAt(TimeUtil.today(), "07:30");
            long distance = targetTime - TimeUtil.now();
            if (distance >= -3 * 60 * 60 * 1000) {
                // Pomodoro and morning punish share the 07:30 time but use separate request codes,
                // 4443440 and 4443439.
                AlarmHelper.scheduleAlarmWithAction(GetAwayApplication.getInstance(), targetTime + 3000, "getawayaction_schedule_check_point_pomo", 4443440);
            }
        }
        // 获取下一个通知
        if (PreferenceUtil.getBoolean("monitor_tag_push_to_use_punish_morning", true)) {
            long targetTime = TimeRangeUtil.toMillisAt(TimeUtil.today(), "07:30");
            long distance = targetTime - TimeUtil.now();
            if (distance >= -3 * 60 * 60 * 1000) {
                AlarmHelper.scheduleAlarmWithAction(GetAwayApplication.getInstance(), targetTime + 3000, "getawayaction_schedule_check_point_punish_morning", 4443439);
            }
        }
        // 获取下一个通知
        if (PreferenceUtil.getBoolean("monitor_tag_push_to_use_punish_noon", true)) {
            long targetTime = TimeRangeUtil.toMillisAt(TimeUtil.today(), "12:30");
            long distance = targetTime - TimeUtil.now();
            if (distance >= -2 * 60 * 60 * 1000) {
                // Noon uses request code 4443439 like the morning punish alarm.
                AlarmHelper.scheduleAlarmWithAction(GetAwayApplication.getInstance(), targetTime + 3000, "getawayaction_schedule_check_point_punish_noon", 4443439);
            }
        }
        // 获取下一个通知
        if (PreferenceUtil.getBoolean("monitor_tag_push_to_use_sleep", true)) {
            long targetTime = TimeRangeUtil.toMillisAt(TimeUtil.today(), "22:30");
            long distance = targetTime - TimeUtil.now();
            if (distance >= -1 * 60 * 60 * 1000) {
                AlarmHelper.scheduleAlarmWithAction(GetAwayApplication.getInstance(), targetTime + 3000, "getawayaction_schedule_check_point_sleep", 4443438);
            }
        }
        if (PreferenceUtil.getBoolean("use_dayly_report", true)
                || PreferenceUtil.getBoolean("monitor_tag_push_to_use_weekly", true)) {
            // 获取下一个通知
            String defaultTime = "22:30";
            // The report time comes from a preference, default 22:30, and is scheduled with no
            // window check.
            String noticeTime = PreferenceUtil.getString("dayly_report_notice_time", defaultTime);
            long targetTime = TimeRangeUtil.toMillisAt(TimeUtil.today(), noticeTime);
            TimeUtil.now();
            AlarmHelper.scheduleAlarmWithAction(GetAwayApplication.getInstance(), targetTime + 3000, "getawayaction_schedule_check_point_daily", 4443437);
        }
        if (PreferenceUtil.getBoolean("auto_check_permission", true)) {
            // 获取下一个通知
            long targetTime = lastPermissionCheckTime + 3 * 60 * 60 * 1000;
            long distance = targetTime - TimeUtil.systemMillis();
            // Adding and subtracting systemMillis leaves the alarm at exactly
            // lastPermissionCheckTime plus three hours.
            schedulePermissionCheck(TimeUtil.systemMillis() + distance);
        }
    }

    /**
     * until is an absolute time on the TimeUtil.systemMillis clock, as both callers build it;
     * request code 4443435.
     */
    public static void schedulePermissionCheck(long until) {
        // 获取下一个通知
        AlarmHelper.scheduleAlarmWithAction(GetAwayApplication.getInstance(), until, "getawayaction_schedule_check_point_permission", 4443435);
    }

    /**
     * The generic text is replaced with one naming the short app name only when the application is
     * ready, the monitor wants a reminder and the wrapper reports a missing access permission.
     */
    public static void notifyPermissionNeeded(Context context, CheckPermissionWrapper wrapper) {
        PendingIntent pendingIntent = createPermissionIntent(context, wrapper);
        String message = context.getString(R.string.need_permission_notice);
        if (GetAwayApplication.getInstance().isReady() && MonitorHandler.instance().shouldRemindPermissionLost() && wrapper.needsAccessPermission()) {
            message = String.format(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_need_access_permission), GetAwayApplication.getInstance().getString(R.string.app_name_short));
        }
        // Id 4443435 lets cancelPermissionNotice remove this notice.
        EventBus.getDefault().post(new Events.UpdateNotification(message, "getaway_other", false, false, false, 4443435, pendingIntent));
    }

    public static PendingIntent createPermissionIntent(Context context, CheckPermissionWrapper wrapper) {
        Intent intent = new Intent(context, NeedPermissionActivity.class);
        intent.putExtra("check_permission_result", wrapper);
        intent.putExtra("extra_need_permission", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 4443435 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras with the latest wrapper.
        return PendingIntent.getActivity(context, 4443435, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Off unless both_tag_back_to_punish is set, since its default is false. lastPunishCheckTime
     * is updated before the active-notification check, so a call suppressed because the notice is
     * showing still restarts the 2000 ms window. Example: accepted at 10,000, a call at 11,500
     * returns and one at 12,000 passes.
     */
    public static void notifyBackToPunish(Context context) {
        if (!PreferenceUtil.getBoolean("both_tag_back_to_punish", false))
            return;
        // 2000ms 内只响应一次
        long now = TimeUtil.now();
        if (now - lastPunishCheckTime < 2000)
            return;
        lastPunishCheckTime = now;
        try {
            // 若通知正在显示，则不再重复显示
            boolean shouldNotice = true;
            NotificationManager nm = (NotificationManager) GetAwayApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Active notifications can only be listed from API 23 on; below that the query is
            // skipped and the notice is posted.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarNotification[] activeNotifications = nm.getActiveNotifications();
                if (activeNotifications != null) {
                    for (StatusBarNotification activeNotification : activeNotifications) {
                        if (activeNotification.getId() == 4443430) {
                            shouldNotice = false;
                            break;
                        }
                    }
                }
            }
            if (!shouldNotice)
                return;
        } catch (Throwable t) {
            // A failure while querying is reported and the notice is still posted.
            GetAwayApplication.getInstance().reportException(t);
        }
        Intent intent = new Intent(context, PunishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 4443430, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The app name inside the text comes from com.qq.e.R, not from this app's R.
        String msg = context.getString(R.string.push_to_user_helper_back_to_punish, context.getString(com.qq.e.R.string.app_name));
        EventBus.getDefault().post(new Events.UpdateNotification(msg, "getaway_foreground", false, false, false, 4443430, pendingIntent));
    }
}
