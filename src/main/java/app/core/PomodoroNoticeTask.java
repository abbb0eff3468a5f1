/*
 * Reminds the user to make a pomodoro plan when no in-use plan covers today. run checks two
 * preference switches, then evaluates checkPomodoroConditions through an Observable subscribed on
 * RxSchedulers.io(). That method returns early during a running pomodoro or once the
 * DailyClickSaver flag is set, and otherwise calls showPomodoroNotice if no handler applies today.
 * showPomodoroNotice sets the flag and posts an UpdateNotification on the default EventBus, whose
 * PendingIntent wraps a GetAwayActivity intent carrying a NoticeEvent extra through
 * SplashActivity.wrapIntent.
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
import com.pl.getaway.util.WeekDay;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PomodoroNoticeTask implements Runnable {
    @Override
    public void run() {
        // Both switches default to true, so a missing preference lets the reminder run; either one
        // set false stops it before any work.
        if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true))
            return;
        if (!PreferenceUtil.getBoolean("monitor_tag_push_to_use_pomo", true))
            return;
        Observable.fromCallable(() -> checkPomodoroConditions())
                .subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.emptyObserver());
    }

    /**
     * Returns an empty string on every path; the check's effect is the notice call, not the value.
     */
    public static String checkPomodoroConditions() throws Exception {
        // 在番茄钟专注期内不提示
        if (AlarmHelper.isInPomodoro()) {
            return ""; // 在番茄钟期内不提示
        }
        // 判断今天有无提示过
        if (DailyClickSaver.isNoticePushToUsePomo()) {
            return ""; // 已经提示过
        }
        // 判断有无在使用中的番茄钟计划
        Callback2 noticeCallback = () -> showPomodoroNotice();
        List<PomodoroSituationHandler> pomodoroHandlerList = PomodoroSituationManager.getInstance().getHandlers();
        // With no handlers at all there can be no plan for today, so the notice is shown straight
        // away.
        if (CollectionUtils.isEmpty(pomodoroHandlerList)) {
            noticeCallback.call();
            return "";
        }
        boolean hasAvaliablePomodoroPlan = false;
        WeekDay today = WeekDay.getTodayWeekDay();
        for (PomodoroSituationHandler pomodoroHandler : pomodoroHandlerList) {
            if (!pomodoroHandler.isIsusing())
                continue;
            List<WeekDay> weekDays = pomodoroHandler.getWeekDay();
            if (weekDays == null) {
                continue;
            }
            // A handler counts only if it is in use and its day list holds today or WeekDay.NULL;
            // for example a list of Mon and Wed does not count on a Tuesday, while a list holding
            // NULL counts on any day. A null list is skipped.
            if (weekDays.contains(today) || weekDays.contains(WeekDay.NULL)) {
                hasAvaliablePomodoroPlan = true;
                break;
            }
        }
        if (!hasAvaliablePomodoroPlan) {
            noticeCallback.call();
            return "";
        }
        return ""; // 有计划处于生效期
    }

    public static void showPomodoroNotice() {
        // Setting the flag before posting makes the early return in checkPomodoroConditions stop
        // any further notice while the flag stays set.
        DailyClickSaver.setNoticePushToUsePomo(true);
        Intent intent = new Intent(GetAwayApplication.getInstance(), GetAwayActivity.class);
        NoticeEvent noticeEvent = new NoticeEvent();
        noticeEvent.title = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_make_plan_title);
        noticeEvent.message = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_make_plan_msg);
        noticeEvent.positiveLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_make_plan_positive);
        noticeEvent.positiveAction = ShowPomodoroEvent.class;
        noticeEvent.neutralLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_make_plan_neutral);
        noticeEvent.negativeLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_make_plan_negative);
        noticeEvent.negativeAction = PomodoroNegativeAction.class;
        noticeEvent.icon = R.drawable.push_to_use_pomo;
        noticeEvent.outBoxHint = PushToUseHelper.adjustHintOutBox;
        noticeEvent.neutralAction = NoticeDefaultAction.class;
        intent.putExtra("com.pl.getaway.component.Activity.getaway.event", noticeEvent);
        Intent targetIntent = SplashActivity.wrapIntent(intent);
        // Request code and notification id 4443440 match the alarm request code scheduleNotices
        // uses for this check.
        PendingIntent pendingIntent = PendingIntent.getActivity(GetAwayApplication.getInstance(), 4443440, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        EventBus.getDefault().post(new Events.UpdateNotification(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_make_plan_notification), "getaway_pomo", true, false, false, 4443440, pendingIntent));
    }
}
