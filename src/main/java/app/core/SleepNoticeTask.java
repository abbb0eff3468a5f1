/*
 * Reminds the user, from the 22:30 alarm, to set up a sleep plan when no in-use sleep plan covers
 * today. run checks the service and sleep-switch preferences, then evaluates checkSleepConditions
 * through an Observable subscribed on RxSchedulers.io(). A plan covers today when it is in use and
 * its day list holds today or WeekDay.NULL. showSleepNotice sets the DailyClickSaver flag and
 * posts an UpdateNotification on the default EventBus, whose PendingIntent wraps a GetAwayActivity
 * intent with a NoticeEvent extra through SplashActivity.wrapIntent.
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
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.WeekDay;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SleepNoticeTask implements Runnable {
    @Override
    public void run() {
        if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true))
            return;
        if (!PreferenceUtil.getBoolean("monitor_tag_push_to_use_sleep", true))
            return;
        Observable.fromCallable(() -> checkSleepConditions())
                .subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.emptyObserver());
    }

    /**
     * Returns an empty string on every path; the flag is set only when the notice is shown, so a
     * run that finds a covering plan leaves later runs free to notify.
     */
    public static String checkSleepConditions() throws Exception {
        // 判断今天有无提示过
        if (DailyClickSaver.isNoticePushToUseSleep()) {
            return "";// 已经提示过
        }
        // 判断有无在使用中的sleep
        Callback2 noticeCallback = () -> showSleepNotice();
        List<SleepSituationHandler> sleepSituationList = SleepSituationManager.getInstance().getHandlersCopy();
        // No sleep handlers at all means nothing covers today, so the notice is sent at once.
        if (CollectionUtils.isEmpty(sleepSituationList)) {
            noticeCallback.call();
            return "";// 没有生效中的睡眠
        }
        boolean hasAvaliableSleep = false;
        WeekDay today = WeekDay.getTodayWeekDay();
        for (SleepSituationHandler sleepSituationHandler : sleepSituationList) {
            if (!sleepSituationHandler.isIsusing())
                continue;
            List<WeekDay> weekDays = sleepSituationHandler.getWeekDay();
            if (weekDays == null) {
                continue;
            }
            // Example: on a Friday an in-use handler with days Mon to Fri ends the loop; a handler
            // not in use or with a null day list is passed over.
            if (weekDays.contains(today) || weekDays.contains(WeekDay.NULL)) {
                hasAvaliableSleep = true;
                break;
            }
        }
        if (!hasAvaliableSleep) {
            noticeCallback.call();
            return "";// 没有生效中的睡眠
        }
        return "";// 有睡眠在生效
    }

    public static void showSleepNotice() {
        // Writing the flag before posting makes the first check in checkSleepConditions return
        // while the flag stays set.
        DailyClickSaver.setNoticePushToUseSleep(true);
        Intent intent = new Intent(GetAwayApplication.getInstance(), GetAwayActivity.class);
        NoticeEvent noticeEvent = new NoticeEvent();
        noticeEvent.title = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_sleep_title);
        noticeEvent.message = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_sleep_msg);
        noticeEvent.positiveLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_sleep_positive);
        // BaseRecord and BaseEntity are stored as the positive and negative action classes.
        noticeEvent.positiveAction = BaseRecord.class;
        noticeEvent.neutralLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_sleep_neutral);
        noticeEvent.negativeLabel = GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_sleep_negative);
        noticeEvent.negativeAction = BaseEntity.class;
        noticeEvent.icon = R.drawable.push_to_use_sleep;
        noticeEvent.outBoxHint = PushToUseHelper.adjustHintOutBox;
        noticeEvent.neutralAction = NoticeDefaultAction.class;
        intent.putExtra("com.pl.getaway.component.Activity.getaway.event", noticeEvent);
        Intent targetIntent = SplashActivity.wrapIntent(intent);
        // Request code and notification id 4443438 match the sleep alarm in scheduleNotices.
        PendingIntent pendingIntent = PendingIntent.getActivity(GetAwayApplication.getInstance(), 4443438, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        EventBus.getDefault().post(new Events.UpdateNotification(GetAwayApplication.getInstance().getString(R.string.push_to_user_helper_sleep_notification), "getaway_sleep", true, false, false, 4443438, pendingIntent));
    }
}
