/*
 * Sends a morning reminder to set up a punish plan, but only when neither an in-use pomodoro plan
 * nor an in-use punish plan covers today. run checks the service and morning-switch preferences,
 * then evaluates checkPunishMorningConditions through an Observable subscribed on
 * RxSchedulers.io(). A handler covers today when it is in use and its day list holds today or
 * WeekDay.NULL. showPunishMorningNotice sets the DailyClickSaver flag and then posts an
 * UpdateNotification on the default EventBus, whose PendingIntent wraps a GetAwayActivity intent
 * with a NoticeEvent extra through SplashActivity.wrapIntent.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Intent;

import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.welcome.SplashActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.WeekDay;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PunishMorningNoticeTask implements Runnable {
    @Override
    public void run() {
        if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true))
            return;
        if (!PreferenceUtil.getBoolean("monitor_tag_push_to_use_punish_morning", true))
            return;
        Observable.fromCallable(() -> checkPunishMorningConditions())
                .subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.emptyObserver());
    }

    /**
     * Returns an empty string on every path; the flag is set only inside showPunishMorningNotice,
     * so a run that finds a covering plan leaves later runs free to notify.
     */
    public static String checkPunishMorningConditions() throws Exception {
        // 判断今天有无提示过
        if (DailyClickSaver.isNoticePushToUsePunishMorning()) {
            return ""; // 已经提示过
        }
        Callback2 noticeCallback = () -> showPunishMorningNotice();
        // 判断有无在使用中的Pomodoro计划
        List<PomodoroSituationHandler> pomodoroHandlerList = PomodoroSituationManager.getInstance().getHandlers();
        // An empty pomodoro list does not end the check here, unlike PomodoroNoticeTask; it falls
        // through to the punish check.
        if (!CollectionUtils.isEmpty(pomodoroHandlerList)) {
            boolean hasAvaliablePomodoroHandler = false;
            WeekDay today = WeekDay.getTodayWeekDay();
            for (PomodoroSituationHandler pomodoroHandler : pomodoroHandlerList) {
                if (!pomodoroHandler.isIsusing())
                    continue;
                List<WeekDay> weekDays = pomodoroHandler.getWeekDay();
                if (weekDays == null) {
                    continue;
                }
                if (weekDays.contains(today) || weekDays.contains(WeekDay.NULL)) {
                    hasAvaliablePomodoroHandler = true;
                    break;
                }
            }
            if (hasAvaliablePomodoroHandler) {
                // 有生效的番茄钟计划就返回
                return "";
            }
        }

        // 判断有无在使用中的惩罚
        List<PunishSituationHandler> punishHandlerList = PunishHandlerManager.getInstance().getHandlersCopy();
        // If CollectionUtils.isEmpty reports the punish list empty, hasAvaliableHandle keeps its
        // false start and the notice is shown.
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
                // Example: on a Saturday, an in-use punish handler with days Sat and Sun sets the
                // flag and stops the loop, so no notice is sent.
                if (weekDays.contains(today) || weekDays.contains(WeekDay.NULL)) {
                    hasAvaliableHandle = true;
                    break;
                }
            }
        }
        if (!hasAvaliableHandle) {
            noticeCallback.call();
        }
        return "";
    }

    public static void showPunishMorningNotice() {
        // The flag is written first so a later run returns at the opening check of
        // checkPunishMorningConditions.
        DailyClickSaver.setNoticePushToUsePunishMorning(true);
        Intent intent = new Intent(GetAwayApplication.getInstance(), GetAwayActivity.class);
        NoticeEvent noticeEvent = new NoticeEvent();
        noticeEvent.title = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_morning_title);
        noticeEvent.message = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_morning_msg);
        noticeEvent.positiveLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_morning_positive);
        noticeEvent.positiveAction = ShowPunishEvent.class;
        noticeEvent.neutralLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_morning_neutral);
        noticeEvent.negativeLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_morning_negative);
        // UnusedMarkerB2 is stored as the negative action class, the same one PunishNoonNoticeTask
        // sets.
        noticeEvent.negativeAction = UnusedMarkerB2.class;
        noticeEvent.icon = R.drawable.push_to_use_punish;
        noticeEvent.outBoxHint = PushToUseHelper.adjustHintOutBox;
        noticeEvent.neutralAction = NoticeDefaultAction.class;
        intent.putExtra("com.pl.getaway.component.Activity.getaway.event", noticeEvent);
        Intent targetIntent = SplashActivity.wrapIntent(intent);
        // Request code and notification id 4443439 are also used by PunishNoonNoticeTask and by
        // both punish alarms in scheduleNotices.
        PendingIntent pendingIntent = PendingIntent.getActivity(GetAwayApplication.getInstance(), 4443439, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        EventBus.getDefault().post(new Events.UpdateNotification(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_punish_morning_notification), "getaway_punish", true, false, false, 4443439, pendingIntent));
    }
}
