/*
 * Schedules this app's own broadcast alarms and reads the app's monitoring state. The alarm
 * methods shift a trigger time from TimeUtil.now() to the system clock and hand an app-scoped
 * broadcast PendingIntent to AlarmManager. nextAlarmTriggerTime reads the device's next alarm
 * clock from two system sources. The state methods combine shared boolean preferences (run
 * service, punish, sleep, pomodoro, positive pomodoro, rest) with per-tag SituationStatus records
 * from CloseConditionMapper, passing the results through PunishTimeRules and BooleanStateLogic.
 * resetMonitorTags clears the mode flags, so isMonitoring returns false afterwards.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmHelper {
    /**
     * Hands the refresh_without_wake action to scheduleAlarmWithActionAndFlag, so an earlier alarm
     * with the same action and requestCode is cancelled before the new one is set.
     */
    public static void scheduleRefreshWithoutWake(Context context, long time, int requestCode){
        scheduleAlarmWithActionAndFlag(context, time, "getawaycom.pl.getaway.refresh_without_wake", requestCode);
    }

    /**
     * Sets a non-waking RTC alarm for a time on the app clock and does not cancel an earlier alarm
     * first; any Throwable goes to the application's handleException instead of reaching the
     * caller.
     */
    public static void scheduleAlarmWithAction(Context context, long time, String action, int requestCode) {
        // 换算为系统时钟下的触发时间
        try {
            // Keeps the same delay from now on the system clock: with now() at 10,000,
            // systemMillis() at 9,000 and a target of 15,000, the alarm is set for 14,000, which
            // is still 5,000 ms ahead.
            time = time - TimeUtil.now() + TimeUtil.systemMillis();
            AlarmManager alarmManager = (AlarmManager) PrivacyHooker.getSystemService(context, Context.ALARM_SERVICE);
            Intent intent = new Intent(action);
            // An explicit package limits delivery of the broadcast to this app's receivers.
            intent.setPackage(context.getPackageName());
            PendingIntent pendingIntent = getBroadcastPendingIntent(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            // RTC does not wake a sleeping device; the alarm is delivered when the device is next
            // awake.
            alarmManager.set(AlarmManager.RTC, time, pendingIntent);
        } catch (Throwable throwable) {
            GetAwayApplication.getInstance().handleException(throwable);
        }
    }

    /**
     * Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on at that moment; releasing right
     * away lets it dim and turn off on the normal timeout.
     */
    public static void wakeScreenBriefly(Context context) {
        PowerManager pm = (PowerManager) PrivacyHooker.getSystemService(context, Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        wl.acquire();
        wl.release();
    }

    public static boolean isPunishedByTagName(@Nullable String tagName) {
        return isPunishedByTagInfo(findTagInfo(tagName));
    }

    /**
     * A per-tag modifyInPunish value wins when it is set. A null tag or a null value falls back to
     * the global main_tag_modify_in_punish preference, which defaults to false.
     */
    public static boolean isPunishedByTagInfo(@Nullable SituationStatus tagInfo) {
        Boolean modifyInPunish = tagInfo == null ? null : tagInfo.getModifyInPunish();
        return modifyInPunish != null
                ? modifyInPunish
                : PreferenceUtil.getBoolean("main_tag_modify_in_punish", false);
    }
    // 查询下一个闹钟的时间
    public static long nextAlarmTriggerTime() {
        // Stays 0 when neither source yields a time, so callers can treat 0 as "no alarm".
        long nextAlarmTime = 0;
        // AlarmClockInfo needs API 21; on older devices only the formatted setting below is
        // consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager alarmManager = (AlarmManager) PrivacyHooker.getSystemService(GetAwayApplication.getInstance(), Context.ALARM_SERVICE);
            AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
            if (alarmClockInfo != null) {
                nextAlarmTime = alarmClockInfo.getTriggerTime();
                Logger2.d("AlarmClockInfo getTriggerTime=" + nextAlarmTime);
            }
        }
        // 这里用2个api共同查询
        String dateFormat = Settings.System.getString(GetAwayApplication.getInstance().getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
        // 形如 周四 13:00
        if (!TextUtils.isEmpty(dateFormat)) {
            // Splits the formatted text at the first h:mm match. For "周四 13:00", weekString is
            // "周四" and timeString is "13:00".
            Pattern pattern = Pattern.compile("[0-9]{1,2}:[0-9]{1,2}");//正则表达式
            Matcher matcher = pattern.matcher(dateFormat);
            if (matcher.find()) {
                String weekString = dateFormat.substring(0, matcher.start()).trim();
                String timeString = dateFormat.substring(matcher.start()).trim();
                CalendarDay today = TimeUtil.today();
                CalendarDay alarmDay = today;
                if (!TextUtils.isEmpty(weekString)) {
                    // Checks today and the next six days in order and takes the first weekday that
                    // matches. If none matches, alarmDay stays today.
                    for (int i = 0; i < 7; ++i) {
                        CalendarDay calendarDay = TimeUtil.addDays(today, i);
                        WeekDay week = TimeUtil.getWeekDay(calendarDay);
                        if (TextUtils.equals(week.getWeekDayCH(), weekString)) {
                            alarmDay = calendarDay;
                            break;
                        }
                        // Handles a weekday name followed by a morning or afternoon marker by
                        // converting the 12-hour clock to 24-hour. Morning 12:30 becomes 0:30,
                        // afternoon 3:05 becomes 15:05, and afternoon 12 stays 12. An exact
                        // weekday match skips this conversion.
                        if (weekString.startsWith(week.getWeekDayCH())) {
                            int h = TimeRangeUtil.getHour(timeString);
                            if (weekString.toLowerCase().contains(GetAwayApplication.getInstance().getString(R.string.punish_util_morning)) || weekString.toLowerCase().contains("am")) {
                                // 上午12点即0点
                                h = h == 12 ? 0 : h;
                            } else if (weekString.toLowerCase().contains(GetAwayApplication.getInstance().getString(R.string.punish_util_afternoon)) || weekString.toLowerCase().contains("pm")) {
                                // 下午转为24小时制
                                h = h < 12 ? (h + 12) % 24 : h == 12 ? 12 : h;
                            }
                            timeString = TimeUtil.formatHourMinute(h, TimeRangeUtil.getMinute(timeString));
                            alarmDay = calendarDay;
                            break;
                        }
                    }
                }
                // Whenever the formatted text holds a time, this value replaces the one taken from
                // AlarmClockInfo.
                nextAlarmTime = TimeRangeUtil.toMillisAt(alarmDay, timeString);
                Logger2.d("NEXT_ALARM_FORMATTED parseToTimeLong=" + nextAlarmTime);
            }
        }
        return nextAlarmTime;
    }

    @Nullable
    public static SituationStatus findTagInfo(@Nullable String tagName) {
        // Draft keys never resolve to a config, so they always take the global punish setting.
        return ReserveKeys.isDraftKey(tagName) ? null : CloseConditionMapper.findConfig(tagName);
    }

    @Nullable
    public static Boolean getMonitorStatusForTag(@Nullable String tagName) {
        if (!isMonitoring()) {
            return null;
        }
        SituationStatus tagInfo = findTagInfo(tagName);
        // The tag's own setting counts only if it is explicitly set and the tag is both enabled
        // and independent.
        boolean useIndependentSetting = tagInfo != null && tagInfo.getModifyInPunish() != null &&
                tagInfo.isEnabled() && tagInfo.isIndependent();
        if (useIndependentSetting || !PunishTimeRules.isModifyAllowed()) {
            return isPunishedByTagInfo(tagInfo);
        }
        return null;
    }

    public static boolean isInPomodoroBreak(){
        // Needs one of the two pomodoro modes to be running and the rest flag to be set; the rest
        // flag alone gives false.
        return (PreferenceUtil.getBoolean("monitor_tag_is_in_pomodoro", false)
                || PreferenceUtil.getBoolean("monitor_tag_is_in_positive_pomo", false))
                && PreferenceUtil.getBoolean("monitor_tag_is_in_pomodoro_rest", false);
    }

    public static boolean isInPomodoro() {
        return PreferenceUtil.getBoolean("monitor_tag_is_in_pomodoro", false)
                || PreferenceUtil.getBoolean("monitor_tag_is_in_positive_pomo", false);
    }

    public static boolean isMonitoring() {
        // The run-service flag defaults to true, so a missing preference does not stop monitoring.
        // One of the four mode flags must still be set.
        boolean run = PreferenceUtil.getBoolean("both_tag_is_run_service", true);
        boolean punish = PreferenceUtil.getBoolean("monitor_tag_is_in_punish", false);
        boolean sleep = PreferenceUtil.getBoolean("monitor_tag_is_in_sleep", false);
        boolean pomo = PreferenceUtil.getBoolean("monitor_tag_is_in_pomodoro", false);
        boolean pos_pomo = PreferenceUtil.getBoolean("monitor_tag_is_in_positive_pomo", false);
        return run && (punish || sleep || pomo || pos_pomo);
    }

    public static boolean isViewBlocked(@Nullable View rootView) {
        return isTagBlocked(CloseConditionMapper.getTargetKey(rootView));
    }

    /**
     * Returns false whenever nothing is monitoring. A tag with no condition, or whose config is
     * null, is allowed; a configured tag is allowed only if it is enabled and independent.
     */
    public static boolean isTagAllowed(@Nullable String tagName) {
        if (!isMonitoring()) {
            return false;
        }
        if (CloseConditionMapper.hasCondition(tagName)) {
            SituationStatus tagInfo = CloseConditionMapper.findConfig(tagName);
            if (tagInfo != null) {
                return tagInfo.isEnabled() && tagInfo.isIndependent();
            }
        }
        return true;
    }

    public static boolean isCurrentTagMonitored() {
        return isTagMonitored(CloseConditionMapper.getTargetKey(null));
    }

    public static boolean isTagMonitored(@Nullable String tagName) {
        // Only an explicit TRUE counts, so a null status means not monitored.
        return Boolean.TRUE.equals(getMonitorStatusForTag(tagName));
    }

    public static boolean isCurrentTagDisabled() {
        return isTagDisabled(CloseConditionMapper.getTargetKey(null));
    }

    public static boolean isTagDisabled(@Nullable String tagName) {
        return isTagDisabledStatus(tagName);
    }

    public static boolean isTagDisabledStatus(@Nullable String tagName) {
        // Only an explicit FALSE counts, so with a null status a tag is neither monitored nor
        // disabled.
        return Boolean.FALSE.equals(getMonitorStatusForTag(tagName));
    }

    public static boolean isMonitoringAndActive() {
        // Not the statistics-only case: monitoring while changes are not allowed.
        return BooleanStateLogic.shouldPunish(
                isMonitoring(),
                PunishTimeRules.isModifyAllowed(),
                false
        );
    }

    public static boolean isPunishRunning() {
        return PreferenceUtil.getBoolean("monitor_tag_is_in_punish", false);
    }

    public static boolean isMonitoringNotInRest() {
        return isMonitoring() && !PreferenceUtil.getBoolean("monitor_tag_is_in_pomodoro_rest", false);
    }

    public static boolean isSleepRunning() {
        return PreferenceUtil.getBoolean("monitor_tag_is_in_sleep", false);
    }

    public static boolean isCurrentTagBlocked() {
        return isTagBlocked(CloseConditionMapper.getTargetKey(null));
    }

    /**
     * isTagAllowed already includes the monitoring check; the independent-setting flag repeats it
     * together with the tag's enabled and independent state. BooleanStateLogic decides the final
     * answer from these values.
     */
    public static boolean isTagBlocked(@Nullable String tagName) {
        boolean tagAllowed = isTagAllowed(tagName);
        boolean useIndependentPunishSetting = false;
        if (CloseConditionMapper.hasCondition(tagName)) {
            SituationStatus tagInfo = CloseConditionMapper.findConfig(tagName);
            useIndependentPunishSetting = isMonitoring() && tagInfo != null && tagInfo.isEnabled() && tagInfo.isIndependent();
        }
        return BooleanStateLogic.isLockedOut(
                tagAllowed,
                PunishTimeRules.isModifyAllowed(),
                useIndependentPunishSetting
        );
    }

    /**
     * Clears the five mode flags, including total punish. After this, isMonitoring, isInPomodoro
     * and isInPomodoroBreak all return false until a flag is set again.
     */
    public static void resetMonitorTags() {
        PreferenceUtil.putBoolean("monitor_tag_is_in_punish", false);
        PreferenceUtil.putBoolean("monitor_tag_is_in_total_punish", false);
        PreferenceUtil.putBoolean("monitor_tag_is_in_sleep", false);
        PreferenceUtil.putBoolean("monitor_tag_is_in_pomodoro", false);
        PreferenceUtil.putBoolean("monitor_tag_is_in_positive_pomo", false);
    }

    public static void scheduleRefresh(Context context, long time, int requestCode){
        scheduleAlarmWithActionAndFlag(context, time, "getawaycom.pl.getaway.refresh", requestCode);
    }

    /**
     * Replaces any earlier alarm for this action and requestCode with an RTC_WAKEUP alarm,
     * choosing the most exact and idle-tolerant setter the platform offers. Any Throwable goes to
     * the application's handleException.
     */
    public static void scheduleAlarmWithActionAndFlag(Context context, long time, String action, int requestCode) {
        // 换算为系统时钟下的触发时间
        try {
            time = time - TimeUtil.now() + TimeUtil.systemMillis();
            AlarmManager alarmManager = (AlarmManager) PrivacyHooker.getSystemService(context, Context.ALARM_SERVICE);
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            PendingIntent pendingIntent = getBroadcastPendingIntent(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Matches an earlier PendingIntent with the same action, package and requestCode, so
            // only one alarm per pair stays pending.
            alarmManager.cancel(pendingIntent);
            if(AppState.isAndroid12OrLater){
                // From Android 12, exact alarms need the exact-alarm permission. Without it, the
                // alarm still fires in Doze but may be delayed.
                if(alarmManager.canScheduleExactAlarms()){
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                }else {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                }
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6 to 11 allow exact alarms while idle without a permission check.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Only exact setters fire on time from Android 4.4, because plain set may be
                // batched there.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } catch (Throwable throwable) {
            GetAwayApplication.getInstance().handleException(throwable);
        }
    }

    /**
     * Kept as a single call site for creating broadcast PendingIntents.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    public static Object getSystemServiceFromApplication(GetAwayApplication application, String name) {
        return PrivacyHooker.getSystemService(application, name);
    }
}
