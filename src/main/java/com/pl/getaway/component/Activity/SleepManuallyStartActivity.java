/*
 * Asks the user to confirm starting a sleep period ahead of its scheduled time, for the sleep
 * handler whose saver id arrives in the launching intent. onCreate and onNewIntent load that
 * handler and reject a missing id, an unknown id or a period too far off; onResume then shows the
 * confirmation chain. A first dialog makes sure the background service is enabled, the sleep
 * dialog checks monitoring, punishment and conflicts, and a final dialog schedules the early
 * start. The confirmed and started flags tell the dismiss listeners whether a choice was made; if
 * none was, sendSleepNotification posts a reminder that reopens this screen, and the activity
 * finishes.
 */
package com.pl.getaway.component.Activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.pl.getaway.component.Activity.statistics.CheckJobFragment;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.Dialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.List;

import com.pl.getaway.component.Activity.BaseActivity;
import app.core.ReserveKeys;
import de.greenrobot.event.EventBus;
import app.core.LockStatus;
import app.core.AlarmHelper;
import app.core.SleepHandlerHolder;
import app.core.SleepSituationManager;
import app.core.SituationUtil;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

public class SleepManuallyStartActivity extends BaseActivity {
    /**
     * Id of the handler saver to start, read from the "pomo_handler_saver_id" extra; -1 when the
     * extra is missing.
     */
    public long handlerSaverId;
    /**
     * Handler matched by loadHandler; null until a match is found, and reset to null at the start
     * of every load.
     */
    public SleepSituationHandler handler = null;
    /**
     * Sleep dialog captured when it is shown, so the final dialog can dismiss it after scheduling.
     */
    public Dialog confirmDialog;
    /**
     * Set once the positive action has been handled, so onConfirmDialogDismissed does not post a
     * reminder and finish while the next dialog is open.
     */
    public boolean confirmed;
    /**
     * Set only after the early start was scheduled; the final dialog's onDismiss posts a reminder
     * while it is still false.
     */
    public boolean started;

    @Override
    public int getDialogWidth(DisplayMetrics displayMetrics) {
        // Uses the full screen width for this dialog-style activity.
        return displayMetrics.widthPixels;
    }

    public final void showConfirmDialogs() {
        // The service switch defaults to true, so this branch runs only when it was stored as
        // false; the sleep dialog is not built until the service is on.
        if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
            DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getMessage() {
                    return GetAwayApplication.getInstance().getString(R.string.app_name_short) + getString(R.string.sleep_manually_start_activity_function_switch_not_enabled);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.confirm);
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }

                @Override
                public void onNeutral() {
                    super.onNeutral();
                    // Leaving with the service still off ends the activity without any reminder.
                    finish();
                }

                @Override
                public void onNegative() {
                    ToastUtil.show(R.string.sleep_manually_start_activity_already_enabled);
                    // Turns the service on in preferences and in synced settings and starts it,
                    // then re-enters showConfirmDialogs, which now passes the switch check and
                    // shows the sleep dialog.
                    PreferenceUtil.putBoolean("both_tag_is_run_service", Boolean.TRUE);
                    SettingsSaver.getInstance().setServiceRun(true);
                    SettingsSaver.getInstance().saveInBackgroundNew();
                    GetAwayService.startServiceCompat();
                    showConfirmDialogs();
                }
            });
            return;
        }
        confirmed = false;
        // Builds the sleep dialog for the loaded handler; its show, dismiss and positive listeners
        // drive the rest of the flow.
        Dialog.Builder builder = CheckJobFragment.createSleepDialog(this, getString(R.string.sleep_manually_start_activity_title), handler);
        builder.positiveAction(getString(R.string.sleep_manually_start_activity_positive_action))
                .neutralAction(getString(R.string.sleep_manually_start_activity_neutral_action))
                .onShowListener(SleepManuallyStartActivity.this::onConfirmDialogCreated)
                .setOnDismissListener(SleepManuallyStartActivity.this::onConfirmDialogDismissed)
                .positiveActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        String sleepSwitchKey = ReserveKeys.sleepSwitchKey(handlerSaverId);
                        // While monitoring is active, the close condition for this sleep switch
                        // must pass first; a failed check returns and leaves the dialog open.
                        if (AlarmHelper.isMonitoring()) {
                            if (!DelaySettingUtil.checkCloseConditionKey(view, sleepSwitchKey)) {
                                return;
                            }
                        }
                        boolean isPunished = AlarmHelper.isPunishedByTagName(sleepSwitchKey);
                        // During monitoring only a punished switch may go on, and a punished one
                        // is still blocked while sleep or a pomodoro runs; each refusal shows a
                        // toast and keeps the dialog open.
                        if (!isPunished && AlarmHelper.isMonitoring()) {
                            ToastUtil.show(R.string.start_punish_in_punish_not_allow_modify);
                            return;
                        } else if (isPunished && (AlarmHelper.isSleepRunning() || AlarmHelper.isInPomodoro())) {
                            ToastUtil.show(R.string.start_punish_in_punish_can_not_modify);
                            return;
                        }
                        // 检查冲突
                        boolean isOn = AlarmHelper.isTagMonitored(sleepSwitchKey);
                        // A conflict check runs when the switch is already monitored, when
                        // checkModify refuses, or when the lock is on; an already monitored switch
                        // always makes the punishment comparison strict.
                        if (isOn || !DelaySettingUtil.checkModify(null) || LockStatus.isLocked()) {
                            // 检测一下做的事情是不是和下个生效设定有冲突，是的话提示用户
                            boolean show = SituationUtil.showConflictDialog(SleepManuallyStartActivity.this, handler, getString(R.string.sleep_manually_start_activity_cannot_execute_immediately), false, false, isOn || PreferenceUtil.getBoolean("strick_compare_punish_when_sleep", false),
                                    PreferenceUtil.getBoolean("strick_compare_app_monitor_when_sleep", false),
                                    this::sendAndFinish);
                            // When the conflict dialog appears it takes over: its callback posts
                            // the reminder and finishes, and confirmed stops this dialog's
                            // dismissal from doing the same.
                            if (show) {
                                confirmed = true;
                                return;
                            }
                        }
                        // No conflict dialog was shown, so the choice is marked as made before the
                        // final confirmation appears.
                        confirmed = true;
                        DialogUtil.showSimpleDialogFromActivity(SleepManuallyStartActivity.this, new DialogUtil.EmptyDialogCallback() {
                            @Override
                            public String getTitle() {
                                return getString(R.string.sleep_manually_start_activity_confirm_title);
                            }

                            @Override
                            public String getMessage() {
                                // If compareTimes reports the end time as earlier than the current
                                // time, the period runs past midnight, so the next-day text is put
                                // before the end time.
                                String end = TimeUtil.compareTimes(handler.getEnd(), TimeUtil.formatCurrentTime()) < 0 ? getString(R.string.sleep_manually_start_activity_confirm_message_next_day) : "";
                                end += handler.getEnd();
                                return getString(R.string.sleep_manually_start_activity_confirm_message, end);
                            }

                            @Override
                            public String getPositiveText() {
                                return getString(R.string.confirm);
                            }

                            @Override
                            public String getNegativeText() {
                                return getString(R.string.cancel);
                            }

                            @Override
                            public void onNegative() {
                                // Schedules the early start, marks it started and dismisses the
                                // sleep dialog; with confirmed already set, that dismissal does
                                // not finish the activity.
                                SituationUtil.scheduleReserveCopy(handler);
                                started = true;
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                // Any way out of the final dialog finishes the activity; only an
                                // exit without scheduling leaves a reminder notification.
                                if (!started) {
                                    sendSleepNotification(handler);
                                }
                                finish();
                            }
                        });
                    }

                    // Callback for the conflict dialog: post the reminder, then close.
                    private void sendAndFinish() {
                        sendSleepNotification(handler);
                        finish();
                    }
                });
        // Shown asynchronously; onConfirmDialogCreated runs once it appears.
        DialogUtil.showDialogAsync(this, builder);
    }

    private void onConfirmDialogCreated(Dialog dialog) {
        confirmed = false;
        confirmDialog = dialog;
        // Outside touches and cancel are disabled so the dialog closes only through its actions.
        dialog.canceledOnTouchOutside(false);
        dialog.cancelable(false);
    }

    private void onConfirmDialogDismissed(Dialog dialog) {
        // A dismissal without the positive action counts as declining: post the reminder and
        // close.
        if (!confirmed) {
            sendSleepNotification(handler);
            finish();
        }
    }

    public final boolean loadHandler() {
        // Cleared first so a failed reload from a new intent cannot leave the previous handler in
        // place.
        handler = null;
        if (handlerSaverId == -1) {
            ToastUtil.show(R.string.sleep_manually_start_activity_data_error_please_retry);
            return false;
        }
        // Searches a copy of the manager's handlers for the first one whose saver id matches.
        List<SleepSituationHandler> sleepSituationHandlers = SleepSituationManager.getInstance().getHandlersCopy();
        for (SleepSituationHandler sleepSituationHandler : sleepSituationHandlers) {
            if (handlerSaverId == sleepSituationHandler.getHandlerSaver().getId()) {
                handler = sleepSituationHandler;
                break;
            }
        }
        if (handler == null) {
            ToastUtil.show(R.string.sleep_manually_start_activity_data_error_please_retry);
            return false;
        }
        long handleNeedTime = handler.canHandleNow(
                TimeUtil.today(),
                WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()],
                TimeUtil.formatCurrentTime(), false);
        // canHandleNow gives the wait before this handler's period applies; 30 or more is refused,
        // so a result of 45 shows a toast and returns false while 10 is accepted.
        if (handleNeedTime >= 30) {
            ToastUtil.show(R.string.sleep_manually_start_activity_task_will_not_start_in_30_minutes);
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so SleepHandlerHolder events reach this
        // activity for its whole life.
        EventBus.getDefault().register(this);
        GuideUtil.showStrictSettingTipIfNeeded();
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_sleep_manually_start);
        Intent intent = getIntent();
        handlerSaverId = intent.getLongExtra("pomo_handler_saver_id", -1);
        // An unusable id or a period too far off ends the activity; loadHandler has already shown
        // the toast.
        if (!loadHandler()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A SleepHandlerHolder event for the same saver id closes this screen; events with no handler
     * or saver are ignored.
     */
    public void onEventMainThread(SleepHandlerHolder handlerHolder) {
        if (handlerHolder.handler == null || handlerHolder.handler.getHandlerSaver() == null)
            return;
        if (handlerHolder.handler.getHandlerSaver().getId() == handlerSaverId) {
            finish();
        }
    }

    // Back is ignored so that the dialog has to be answered.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent i = intent;
        // Reloads from the new intent so a reused instance switches to the handler it names.
        handlerSaverId = i.getLongExtra("pomo_handler_saver_id", -1);
        if (!loadHandler()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the activity shows the confirmation chain again.
        showConfirmDialogs();
    }

    /**
     * Posts an UpdateNotification event whose text names the handler and its start and end times,
     * and whose tap intent reopens this activity for the same saver id.
     */
    public static void sendSleepNotification(SleepSituationHandler handler) {
        Intent intent = SleepManuallyStartActivity.createLaunchIntent(GetAwayApplication.getInstance(), handler.getHandlerSaver().getId());
        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there; FLAG_CANCEL_CURRENT replaces an earlier one with the same request code, so the
        // newest saver id is carried.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_CANCEL_CURRENT;
        // The same constant serves as the request code here and as the notification id in the
        // event below.
        PendingIntent pendingIntent = SleepPendingIntentFactory.createPendingIntent(GetAwayApplication.getInstance(), 4443438, intent, flag);
        String end = GetAwayApplication.getInstance().getString(R.string.notify_sleep_min_to_start)
                + (TextUtils.isEmpty(handler.getName()) ? "" : "(" + handler.getName() + ")");
        end += "\n" + handler.getStart() + " - " + handler.getEnd() + GetAwayApplication.getInstance().getString(R.string.sleep_manually_start_activity_click_to_view);
        EventBus.getDefault().post(new Events.UpdateNotification(end, "getaway_sleep_manually", false, false, false, 4443438, pendingIntent));
    }

    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    public static Intent createLaunchIntent(Context context, long handlerSaverId) {
        Intent intent = new Intent(context, SleepManuallyStartActivity.class);
        intent.putExtra("pomo_handler_saver_id", handlerSaverId);
        // NEW_TASK lets the intent be started from a non-activity context, such as the application
        // passed by sendSleepNotification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
