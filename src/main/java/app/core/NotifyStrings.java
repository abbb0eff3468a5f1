/*
 * Caches texts from the application's string resources in public static fields, so callers can
 * read them as plain values without a Context. Each field is filled when the class is first
 * initialized, through GetAwayApplication.getInstance().getString, so the application instance
 * must exist before anything touches this class. reloadStrings assigns every field again from the
 * same resource id, in declaration order, and the values then follow the resources current at that
 * moment. replaceTo is the one field that copies another field instead of reading its own
 * resource.
 */
package app.core;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

public class NotifyStrings {
    /**
     * Static initializers run in textual order on the thread that first touches the class. If any
     * id has no resource, getString throws, the class fails to initialize with
     * ExceptionInInitializerError, and later uses throw NoClassDefFoundError.
     */
    public static String foregroundNotifySleep= GetAwayApplication.getInstance().getString(R.string.foreground_notify_sleep);
    /**
     * replaceTo's initializer below reads this field, so it must stay declared above it; reading a
     * field declared later by its simple name would be an illegal forward reference.
     */
    public static String timeBaseMinuteRealFull= GetAwayApplication.getInstance().getString(R.string.time_base_minute_real_full);
    public static String timeBaseSecondRealFull= GetAwayApplication.getInstance().getString(R.string.time_base_second_real_full);

    /**
     * These fields are public and not final, so any class can overwrite one; the next
     * reloadStrings call puts the resource text back.
     */
    public static String foregroundNotifyPunishApp = GetAwayApplication.getInstance().getString(R.string.foreground_notify_punish_app);
    public static String foregroundNotifyPunish = GetAwayApplication.getInstance().getString(R.string.foreground_notify_punish);
    public static String foregroundNotifyPunishTillEnd = GetAwayApplication.getInstance().getString(R.string.foreground_notify_punish_till_end);
    public static String foregroundNotifyTickerMin = GetAwayApplication.getInstance().getString(R.string.foreground_notify_ticker_min);
    public static String foregroundNotifyTickerMinTotal = GetAwayApplication.getInstance().getString(R.string.foreground_notify_ticker_min_total);
    public static String punishMonitorLadder = GetAwayApplication.getInstance().getString(R.string.punish_monitor_ladder);
    public static String punishMonitorLadderSupervision = GetAwayApplication.getInstance().getString(R.string.punish_monitor_ladder_supervision);
    public static String punishMonitorTotalTime = GetAwayApplication.getInstance().getString(R.string.punish_monitor_total_time);
    public static String punishMonitorTotalZeroTime = GetAwayApplication.getInstance().getString(R.string.punish_monitor_total_zero_time);
    public static String punishMonitorCumulative = GetAwayApplication.getInstance().getString(R.string.punish_monitor_cumulative);
    public static String punishMonitorCumulativeZero = GetAwayApplication.getInstance().getString(R.string.punish_monitor_cumulative_zero);
    public static String allDayRemainPrefix = GetAwayApplication.getInstance().getString(R.string.all_day_remain_prefix);
    public static String allDayOverPrefix = GetAwayApplication.getInstance().getString(R.string.all_day_over_prefix);
    /** The all-day line of the punish notification spells the minute unit out in full. */
    public static String replaceFrom = GetAwayApplication.getInstance().getString(R.string.time_base_minute_short);
    /**
     * Holds the same String reference as timeBaseMinuteRealFull rather than a resource of its own.
     * If code reassigns timeBaseMinuteRealFull alone, replaceTo keeps the old text until
     * reloadStrings copies the field again.
     */
    public static String replaceTo = timeBaseMinuteRealFull;
    
    /**
     * These title fields hold only text; the class builds no notification objects itself.
     */
    public static String foregroundNotifyTitle = GetAwayApplication.getInstance().getString(R.string.foreground_notify_title);
    public static String normalNotifyTitle = GetAwayApplication.getInstance().getString(R.string.normal_notify_title);
    public static String serviceExceeded = GetAwayApplication.getInstance().getString(R.string.getaway_service_exceeded);
    public static String serviceRemaining = GetAwayApplication.getInstance().getString(R.string.getaway_service_remaining);
    public static String servicePercentSuffix = GetAwayApplication.getInstance().getString(R.string.getaway_service_percent_suffix);
    /**
     * The three numbered targets come from three distinct resource ids, and reloadStrings reloads
     * them in this same interleaved order with the bracket strings.
     */
    public static String selfDisciplineTarget1 = GetAwayApplication.getInstance().getString(R.string.getaway_service_self_discipline_target1);
    public static String selfDisciplineTarget2 = GetAwayApplication.getInstance().getString(R.string.getaway_service_self_discipline_target2);
    public static String serviceExceededBracket = GetAwayApplication.getInstance().getString(R.string.getaway_service_exceeded_bracket);
    public static String serviceRemainingBracket = GetAwayApplication.getInstance().getString(R.string.getaway_service_remaining_bracket);
    public static String selfDisciplineTarget3 = GetAwayApplication.getInstance().getString(R.string.getaway_service_self_discipline_target3);
    public static String appNameShort = GetAwayApplication.getInstance().getString(R.string.app_name_short);

    /**
     * getString(int) is called without format arguments, so any format specifiers in these
     * resources stay in the text for callers to fill in.
     */
    public static String usageFormat1 = GetAwayApplication.getInstance().getString(R.string.getaway_service_usage_format1);
    public static String usageFormat2 = GetAwayApplication.getInstance().getString(R.string.getaway_service_usage_format2);
    public static String usageFormat3 = GetAwayApplication.getInstance().getString(R.string.getaway_service_usage_format3);

    //转述进程正在运行中的原因
    public static String reasonAccessibilityPermission = GetAwayApplication.getInstance().getString(R.string.anti_uninstall_reason_accessibility_permission);
    public static String reasonVpnPermission= GetAwayApplication.getInstance().getString(R.string.anti_uninstall_reason_vpn_permission);
    public static String reasonRecentTask= GetAwayApplication.getInstance().getString(R.string.anti_uninstall_reason_recent_task);

    //主页额外功能引导
    public static String tipAppRemainingTime= GetAwayApplication.getInstance().getString(R.string.new_tip_view_app_remaining_time);
    /**
     * reloadStrings reloads the tip fields as one run, in the order they are declared here.
     */
    public static String tipMonitorRemaining= GetAwayApplication.getInstance().getString(R.string.new_tip_view_monitor_remaining);
    public static String tipPunishRemaining= GetAwayApplication.getInstance().getString(R.string.new_tip_view_punish_remaining);
    public static String tipSideAppRemainingTimes= GetAwayApplication.getInstance().getString(R.string.new_tip_view_side_app_remaining_times);
    public static String tipEasyModeRemainingCount= GetAwayApplication.getInstance().getString(R.string.new_tip_view_easy_mode_remaining_count);
    public static String tipEasyModeTimes= GetAwayApplication.getInstance().getString(R.string.new_tip_view_easy_mode_times);
    public static String tipEasyModeRemainingTime= GetAwayApplication.getInstance().getString(R.string.new_tip_view_easy_mode_remaining_time);
    public static String whiteListReminder = GetAwayApplication.getInstance().getString(R.string.white_list_reminder);
    public static String appReminder = GetAwayApplication.getInstance().getString(R.string.app_reminder);
    public static String tipEasyModeControllerTimeFormat = GetAwayApplication.getInstance().getString(R.string.new_tip_view_easy_mode_controller_time_format);

    public static String lockReminder = GetAwayApplication.getInstance().getString(R.string.lock_reminder);
    public static String monitorReminder = GetAwayApplication.getInstance().getString(R.string.monitor_reminder);

    //番茄钟任务预设文案
    public static String pomodoroTaskDefault= GetAwayApplication.getInstance().getString(R.string.pomodoro_task_default);
    /**
     * The pomodoro texts are read once here and change only through reloadStrings or direct
     * reassignment.
     */
    public static String pomodoroRest= GetAwayApplication.getInstance().getString(R.string.pomodoro_rest);
    public static String pomodoroTomato= GetAwayApplication.getInstance().getString(R.string.pomodoro_tomato);

    //番茄钟惩罚通知文案
    public static String foregroundNotifyPunishPomodoro= GetAwayApplication.getInstance().getString(R.string.foreground_notify_punish_pomodoro);

    //番茄钟快捷设置-默认名字
    public static String pomodoroQuickDefaultName= GetAwayApplication.getInstance().getString(R.string.pomodoro_quick_default_name);

    // 其他惩罚状态的提醒和默认通知栏内容
    public static String notifyLocked= GetAwayApplication.getInstance().getString(R.string.notify_locked);
    public static String notifyUnlock= GetAwayApplication.getInstance().getString(R.string.notify_unlock);
    public static String startResumePunishReturnNoPoint= GetAwayApplication.getInstance().getString(R.string.start_resume_punish_return_no_point);


    /**
     * Reads each resource id again through the current application instance and overwrites the
     * field that id first filled. It returns nothing and takes no lock, so until it returns,
     * another thread can see some fields with old text and others with new. Like the initializers,
     * it needs GetAwayApplication.getInstance() to return a live application.
     */
    public static void reloadStrings() {
        // The assignments follow declaration order. A new field needs both an initializer above
        // and a line here, or it keeps the text from the first load.
        foregroundNotifySleep = GetAwayApplication.getInstance().getString(R.string.foreground_notify_sleep);
        // This must run before replaceTo is assigned, because replaceTo copies whatever this field
        // holds at that moment.
        timeBaseMinuteRealFull = GetAwayApplication.getInstance().getString(R.string.time_base_minute_real_full);
        timeBaseSecondRealFull = GetAwayApplication.getInstance().getString(R.string.time_base_second_real_full);
        foregroundNotifyPunishApp = GetAwayApplication.getInstance().getString(R.string.foreground_notify_punish_app);
        foregroundNotifyPunish = GetAwayApplication.getInstance().getString(R.string.foreground_notify_punish);
        foregroundNotifyPunishTillEnd = GetAwayApplication.getInstance().getString(R.string.foreground_notify_punish_till_end);
        foregroundNotifyTickerMin = GetAwayApplication.getInstance().getString(R.string.foreground_notify_ticker_min);
        foregroundNotifyTickerMinTotal = GetAwayApplication.getInstance().getString(R.string.foreground_notify_ticker_min_total);
        punishMonitorLadder = GetAwayApplication.getInstance().getString(R.string.punish_monitor_ladder);
        punishMonitorLadderSupervision = GetAwayApplication.getInstance().getString(R.string.punish_monitor_ladder_supervision);
        punishMonitorTotalTime = GetAwayApplication.getInstance().getString(R.string.punish_monitor_total_time);
        punishMonitorTotalZeroTime = GetAwayApplication.getInstance().getString(R.string.punish_monitor_total_zero_time);
        punishMonitorCumulative = GetAwayApplication.getInstance().getString(R.string.punish_monitor_cumulative);
        punishMonitorCumulativeZero = GetAwayApplication.getInstance().getString(R.string.punish_monitor_cumulative_zero);
        allDayRemainPrefix = GetAwayApplication.getInstance().getString(R.string.all_day_remain_prefix);
        allDayOverPrefix = GetAwayApplication.getInstance().getString(R.string.all_day_over_prefix);
        // Reloaded from its own id, independently of timeBaseMinuteRealFull.
        replaceFrom = GetAwayApplication.getInstance().getString(R.string.time_base_minute_short);
        // Copies the value assigned earlier in this same call. If this line ran before that
        // assignment, replaceTo would keep the previous text while timeBaseMinuteRealFull held the
        // new one.
        replaceTo = timeBaseMinuteRealFull;
        foregroundNotifyTitle = GetAwayApplication.getInstance().getString(R.string.foreground_notify_title);
        normalNotifyTitle = GetAwayApplication.getInstance().getString(R.string.normal_notify_title);
        serviceExceeded = GetAwayApplication.getInstance().getString(R.string.getaway_service_exceeded);
        serviceRemaining = GetAwayApplication.getInstance().getString(R.string.getaway_service_remaining);
        servicePercentSuffix = GetAwayApplication.getInstance().getString(R.string.getaway_service_percent_suffix);
        selfDisciplineTarget1 = GetAwayApplication.getInstance().getString(R.string.getaway_service_self_discipline_target1);
        selfDisciplineTarget2 = GetAwayApplication.getInstance().getString(R.string.getaway_service_self_discipline_target2);
        serviceExceededBracket = GetAwayApplication.getInstance().getString(R.string.getaway_service_exceeded_bracket);
        serviceRemainingBracket = GetAwayApplication.getInstance().getString(R.string.getaway_service_remaining_bracket);
        selfDisciplineTarget3 = GetAwayApplication.getInstance().getString(R.string.getaway_service_self_discipline_target3);
        appNameShort = GetAwayApplication.getInstance().getString(R.string.app_name_short);
        usageFormat1 = GetAwayApplication.getInstance().getString(R.string.getaway_service_usage_format1);
        usageFormat2 = GetAwayApplication.getInstance().getString(R.string.getaway_service_usage_format2);
        usageFormat3 = GetAwayApplication.getInstance().getString(R.string.getaway_service_usage_format3);
        // Reloaded in the same order as their declarations under the running-reason comment.
        reasonAccessibilityPermission = GetAwayApplication.getInstance().getString(R.string.anti_uninstall_reason_accessibility_permission);
        reasonVpnPermission = GetAwayApplication.getInstance().getString(R.string.anti_uninstall_reason_vpn_permission);
        reasonRecentTask = GetAwayApplication.getInstance().getString(R.string.anti_uninstall_reason_recent_task);
        tipAppRemainingTime = GetAwayApplication.getInstance().getString(R.string.new_tip_view_app_remaining_time);
        tipMonitorRemaining = GetAwayApplication.getInstance().getString(R.string.new_tip_view_monitor_remaining);
        tipPunishRemaining = GetAwayApplication.getInstance().getString(R.string.new_tip_view_punish_remaining);
        tipSideAppRemainingTimes = GetAwayApplication.getInstance().getString(R.string.new_tip_view_side_app_remaining_times);
        tipEasyModeRemainingCount = GetAwayApplication.getInstance().getString(R.string.new_tip_view_easy_mode_remaining_count);
        tipEasyModeTimes = GetAwayApplication.getInstance().getString(R.string.new_tip_view_easy_mode_times);
        tipEasyModeRemainingTime = GetAwayApplication.getInstance().getString(R.string.new_tip_view_easy_mode_remaining_time);
        whiteListReminder = GetAwayApplication.getInstance().getString(R.string.white_list_reminder);
        appReminder = GetAwayApplication.getInstance().getString(R.string.app_reminder);
        tipEasyModeControllerTimeFormat = GetAwayApplication.getInstance().getString(R.string.new_tip_view_easy_mode_controller_time_format);
        lockReminder = GetAwayApplication.getInstance().getString(R.string.lock_reminder);
        monitorReminder = GetAwayApplication.getInstance().getString(R.string.monitor_reminder);
        pomodoroTaskDefault = GetAwayApplication.getInstance().getString(R.string.pomodoro_task_default);
        pomodoroRest = GetAwayApplication.getInstance().getString(R.string.pomodoro_rest);
        pomodoroTomato = GetAwayApplication.getInstance().getString(R.string.pomodoro_tomato);
        foregroundNotifyPunishPomodoro = GetAwayApplication.getInstance().getString(R.string.foreground_notify_punish_pomodoro);
        pomodoroQuickDefaultName = GetAwayApplication.getInstance().getString(R.string.pomodoro_quick_default_name);
        notifyLocked = GetAwayApplication.getInstance().getString(R.string.notify_locked);
        notifyUnlock = GetAwayApplication.getInstance().getString(R.string.notify_unlock);
        // Once this last assignment runs, every field holds text from the same resource state.
        startResumePunishReturnNoPoint = GetAwayApplication.getInstance().getString(R.string.start_resume_punish_return_no_point);
    }

}
