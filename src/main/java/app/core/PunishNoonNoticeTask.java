/*
 * Sends a noon notice about heavy phone use when no in-use pomodoro plan covers today. run checks
 * the service and noon-switch preferences, then evaluates checkPunishNoonConditions through an
 * Observable subscribed on RxSchedulers.io(). That method queries usage for the white-listed
 * packages plus this app's own package and, if one of three thresholds is passed, hands a hint
 * string to showPunishNoonNotice. The notice sets the DailyClickSaver flag, appends a suffix
 * chosen by whether an in-use punish plan covers today, and posts an UpdateNotification on the
 * default EventBus.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Intent;

import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.welcome.SplashActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.WeekDay;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PunishNoonNoticeTask implements Runnable {
    @Override
    public void run() {
        if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true))
            return;
        if (!PreferenceUtil.getBoolean("monitor_tag_push_to_use_punish_noon", true))
            return;
        Observable.fromCallable(() -> checkPunishNoonConditions())
                .subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.emptyObserver());
    }

    /**
     * Returns an empty string on every path; the flag is written only by showPunishNoonNotice, so
     * a run that finds usage under every threshold leaves later runs free to notify.
     */
    public static String checkPunishNoonConditions() throws Exception {
        // 判断今天有无提示过
        if (DailyClickSaver.isNoticePushToUsePunishNoon()) {
            return "";// 已经提示过
        }
        ResultCallback3 resultCallback3 = hint -> showPunishNoonNotice(hint);
        // 判断有无在使用中的Pomodoro计划
        List<PomodoroSituationHandler> pomodoroHandlerList = PomodoroSituationManager.getInstance().getHandlers();
        // With no pomodoro handlers the usage test runs directly; this block repeats the one after
        // the weekday loop.
        if (CollectionUtils.isEmpty(pomodoroHandlerList)) {
            // 检测使用情况
            List<String> usagePackages = UsageWhiteListSaver.getLocalUsageWhiteListWithMember();
            usagePackages.add(GetAwayApplication.getInstance().getPackageName());
            DimensionKey usageStat = UsageQuery.getUsageStatsFor(usagePackages);
            // The tests are tried in order and only the first match sends a hint: stamp above
            // 3*60*60*1000 = 10,800,000, then layers above 50, then rows above 50. Example: stamp
            // 7,200,000 with layers 60 fails the first test and sends the unlock hint.
            if (usageStat.stamp > 3 * 60 * 60 * 1000) {
                // 使用时间超过三小时
                resultCallback3.onResult(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_usage_phone));
            } else if (usageStat.layers > 50) {
                // 解锁超过50次
                resultCallback3.onResult(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_unlock_phone));
            } else if (usageStat.rows > 50) {
                // 前台应用次数超过50
                resultCallback3.onResult(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_usage_app));
            }
            return "";
        }
        boolean hasAvaliablePomodoroHandler = false;
        WeekDay today = WeekDay.getTodayWeekDay();
        for (PomodoroSituationHandler pomodoroHandler : pomodoroHandlerList) {
            if (!pomodoroHandler.isIsusing())
                continue;
            List<WeekDay> weekDays = pomodoroHandler.getWeekDay();
            if (weekDays == null) {
                continue;
            }
            // Same rule as the other notice tasks: the handler must be in use and have a non-null
            // day list holding today or WeekDay.NULL.
            if (weekDays.contains(today) || weekDays.contains(WeekDay.NULL)) {
                hasAvaliablePomodoroHandler = true;
                break;
            }
        }
        if (hasAvaliablePomodoroHandler) {
            // 有生效的番茄钟计划就返回
            return "";
        }
        // 检测使用情况
        List<String> usagePackages = UsageWhiteListSaver.getLocalUsageWhiteListWithMember();
        usagePackages.add(GetAwayApplication.getInstance().getPackageName());
        DimensionKey usageStat = UsageQuery.getUsageStatsFor(usagePackages);
        // Same three thresholds as the empty-list branch; if none is passed, no notice is sent and
        // the flag stays unset.
        if (usageStat.stamp > 3 * 60 * 60 * 1000) {
            // 使用时间超过三小时
            resultCallback3.onResult(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_usage_phone));
        } else if (usageStat.layers > 50) {
            // 解锁超过50次
            resultCallback3.onResult(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_unlock_phone));
        } else if (usageStat.rows > 50) {
            // 前台应用次数超过50
            resultCallback3.onResult(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_usage_app));
        }
        return "";
    }

    /**
     * hint is the usage message chosen by checkPunishNoonConditions; String.valueOf turns it into
     * the start of the notification text, so a null hint would read as the text null.
     */
    public static void showPunishNoonNotice(Object hint) {
        String title = String.valueOf(hint);
        DailyClickSaver.setNoticePushToUsePunishNoon(true);
        Intent intent = new Intent(GetAwayApplication.getInstance(), GetAwayActivity.class);
        NoticeEvent noticeEvent = new NoticeEvent();
        // noticeEvent.title is a fixed resource string; the usage hint goes only into the
        // notification text built below.
        noticeEvent.title = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_noon_title);
        noticeEvent.message = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_noon_msg);
        noticeEvent.positiveLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_noon_positive);
        noticeEvent.positiveAction = ShowPunishEvent.class;
        noticeEvent.neutralLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_noon_neutral);
        noticeEvent.negativeLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_noon_negative);
        noticeEvent.negativeAction = UnusedMarkerB2.class;
        noticeEvent.icon = R.drawable.push_to_use_punish;
        noticeEvent.outBoxHint = PushToUseHelper.adjustHintOutBox;
        noticeEvent.neutralAction = NoticeDefaultAction.class;
        intent.putExtra("com.pl.getaway.component.Activity.getaway.event", noticeEvent);
        Intent targetIntent = SplashActivity.wrapIntent(intent);
        // Request code and notification id 4443439 are shared with PunishMorningNoticeTask.
        PendingIntent pendingIntent = PendingIntent.getActivity(GetAwayApplication.getInstance(), 4443439, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 判断有无在使用中的惩罚
        List<PunishSituationHandler> punishHandlerList = PunishHandlerManager.getInstance().getHandlersCopy();
        // Punish plans do not gate this notice; they only choose the suffix appended after a line
        // break.
        boolean hasAvaliableHandle = false;
        if (!CollectionUtils.isEmpty(punishHandlerList)) {
            WeekDay today = WeekDay.getTodayWeekDay();
            for (PunishSituationHandler punishSituationHandler : punishHandlerList) {
                if (!punishSituationHandler.isIsusing())
                    continue;
                List<WeekDay> weekDays = punishSituationHandler.getWeekDay();
                if (weekDays == null) {
                    continue;
                }
                if (weekDays.contains(today) || weekDays.contains(WeekDay.NULL)) {
                    hasAvaliableHandle = true;
                    break;
                }
            }
        }
        // Example: with no punish handler covering today, the text becomes the hint, a newline,
        // then the half-day string; one covering handler gives the one-day string instead.
        if (!hasAvaliableHandle) {
            title += "\n" + GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_noon_half_day);
        } else {
            title += "\n" + GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_noon_one_day);
        }
        EventBus.getDefault().post(new Events.UpdateNotification(title, "getaway_punish", true, false, false, 4443439, pendingIntent));
    }
}
