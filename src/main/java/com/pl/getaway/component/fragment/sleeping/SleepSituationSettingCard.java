/*
 * Manages the card of sleep tasks: builds its adapter, keeps the list fresh while the view is
 * attached, and turns toggle, edit and clone actions into dialogs, activity results and
 * reserve-setting schedules. While attached, a broadcast receiver for two actions and a
 * self-reposting 30-second task both end in refresh(). Detaching unregisters the receiver and
 * cancels the task, so attach and detach must come in pairs. Turning a task on checks for
 * conflicts and may offer to start it at once. Turning one off clears its scheduled reserve
 * setting and asks for a new time.
 */
package com.pl.getaway.component.fragment.sleeping;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.ReverseSettingUtil;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.DialogFragmentHelper;

import app.core.SituationUtil;
import app.core.MonitorService;
import app.core.TimeUtil;
import app.core.LockStatus;
import app.core.AppDataRefresher;
import app.core.AlarmHelper;
import app.core.SituationCardAdapter;
import app.core.PreferenceUtil;
import app.core.CopyPrefix;
import app.core.SleepSituationManager;
import app.core.ReceiverRegistrar;
import app.core.ReserveKeys;
import app.core.SituationChangedEvent;
import app.core.HandlerUtil;
import app.core.Analytics2;
import app.core.FeatureFlags;
import de.greenrobot.event.EventBus;
import app.core.DensityUtil;

/**
 * The listener handed to the base constructor is the SleepSituationManager; setupCustomViews casts
 * it back to that type when it builds the adapter.
 */
public class SleepSituationSettingCard extends BaseSituationSettingCard<SleepSituationHandler> {
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow. refreshTask reads it, so a
     * post still queued at detach does nothing.
     */
    public boolean attached = false;
    public SleepSituationSettingCard(Context context) {
        // Uses the shared manager singleton when no manager is given.
        this(context, SleepSituationManager.getInstance());
    }

    public SleepSituationSettingCard(Context context, SleepSituationManager sleepSituationManager) {
        super(context, sleepSituationManager);
    }

    /**
     * Refreshes the card, then schedules itself again after 30 * 1000 ms. The removeCallbacks
     * first drops any other pending copy, so posts from attach, the receiver and the event bus
     * merge into one 30-second cycle instead of piling up.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Ends the cycle once the card is detached, without any further removal.
            if (!attached)
                return;
            refresh();
            removeCallbacks(refreshTask);
            postDelayed(this, 30 * 1000);
        }
    };

    /**
     * Registered only while attached. After the 500 delay given to HandlerUtil.schedule it reloads
     * all app data and the adapter, then after another 500 it restarts refreshTask. Either action
     * therefore leads to a redraw in two steps.
     */
    public BroadcastReceiver sleepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            HandlerUtil.schedule(new Runnable() {
                @Override
                public void run() {
                    AppDataRefresher.refreshAll();
                    adapter.refresh();
                    HandlerUtil.schedule(() -> {refreshCard();}, 500);

                }

                private void refreshCard() {
                    // Posting refreshTask, rather than calling refresh directly, also resets its
                    // 30-second timer through the removeCallbacks in run.
                    post(refreshTask);
                }
            }, 500);
        }
    };

    /**
     * A position of -1 skips the name lookup and goes straight to SleepAddActivity. Any other
     * position indexes the manager's handler copy, so it must be within its size.
     */
    @Override
    public void onSituationAction(int position, boolean isClone) {
        if (position != -1) {
            String name = SleepSituationManager.getInstance().getHandlersCopy().get(position).getName();
            // The isEmpty check guards against a null name before startsWith is called.
            if (!TextUtils.isEmpty(name) && name.startsWith(CopyPrefix.startEarlyPrefix)) {
                //昨日未结束的睡眠任务，今天是不可以被编辑和克隆的
                DialogUtil.showSimpleDialog((AppCompatActivity) DensityUtil.findActivity(context), new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return getContextForConfirm(SleepSituationSettingCard.this).getString(R.string.confirm_known);
                    }

                    @Override
                    public String getTitle() {
                        return getContextForUnsupported(SleepSituationSettingCard.this).getString(R.string.sleep_situation_setting_card_unsupported_operation);
                    }

                    @Override
                    public String getMessage() {
                        // Fills the unsupported-operation template with the clone wording when
                        // isClone is true, otherwise with the edit wording.
                        return String.format(getContextForUnsupportedMsg(SleepSituationSettingCard.this).getString(R.string.sleep_situation_setting_card_unsupported_operation_msg), isClone ? getContextForCloneTask(SleepSituationSettingCard.this).getString(R.string.sleep_situation_setting_card_clone_task) : getContextForEdit(SleepSituationSettingCard.this).getString(R.string.sleep_situation_setting_card_edit));
                    }
                });
                // Returns before the result listener is added, so a blocked item never opens
                // SleepAddActivity.
                return;
            }
        }

        ((BaseActivity) context).addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // 11012 must match the request code passed to startForResult below. For that code
                // the listener removes itself whether the result is OK or not. For other codes it
                // returns false and stays registered.
                if (requestCode == 11012) {
                    if (resultCode == Activity.RESULT_OK) {
                        // On success the card refreshes at once. After 100 ms it posts a
                        // SituationChangedEvent and rechecks the service status.
                        refresh();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new SituationChangedEvent());
                                checkServiceStatus();
                            }
                        }, 100);
                    }
                    ((BaseActivity) context).removeActivityResultListener(this);
                    return true;
                }
                return false;
            }
        });
        // The listener is added before the activity starts, so it is already in place when the
        // result comes back.
        SleepAddActivity.startForResult(context, position, 11012, isClone);
    }

    @Override
    public boolean isOverJobLimit() {
        // Allows at most two real tasks. With two already present, 2 >= 2, so the limit is
        // reported as reached.
        return adapter.getRealDataCount() >= 2;
    }

    @Override
    public void setupCustomViews() {
        cachedKey = context.getString(R.string.set_sleep_situation);
        adapter = new CopyPrefix(this, (SleepSituationManager) listener);
        titleRes = R.string.situation_setting_sleep_title;
        hintRes = R.string.situation_setting_sleep_hint;
        guideRes = R.string.query_word_sleep;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("getawayone_time_sleephandler_over");
        intentFilter.addAction("getawaysleep_setting_update");
        // RECEIVER_NOT_EXPORTED keeps the receiver to broadcasts from this app. The post that
        // follows starts the refresh cycle right away instead of waiting 30 seconds.
        ReceiverRegistrar.registerReceiver(context, sleepReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        post(refreshTask);
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        // Undoes the registration made in onAttachedToWindow. The removeCallbacks stops any
        // pending run of the refresh cycle.
        context.unregisterReceiver(sleepReceiver);
        removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    /**
     * EventBus calls this on the main thread for each SituationChangedEvent, including the ones
     * this card posts after saving or enabling.
     */
    public void onEventMainThread(SituationChangedEvent parms) {
        post(refreshTask);
    }

    @Override
    public boolean canAutoClose(SleepSituationHandler handler) {
        // Starts as true and becomes false only when a conflict is found. Conflicts are checked
        // only if checkModify(null) fails, this task's key is monitored, or the lock is active. In
        // any other case the task may start without a check. The punish comparison is strict when
        // sleep and punishment are both running, or when its preference is set; here && binds
        // before ||.
        boolean allowStart = true;
        boolean sleepRunning = AlarmHelper.isTagMonitored(getSituationKey(handler));
        if (!DelaySettingUtil.checkModify(null) || sleepRunning || LockStatus.isLocked()) {
            if (SituationUtil.checkConflicts((BaseActivity) DensityUtil.findActivity(context), handler, context.getString(R.string.sleep_situation_setting_card_cannot_start_task), false, PreferenceUtil.getBoolean("strick_compare_sleep_when_sleep", true), sleepRunning && AlarmHelper.isPunishRunning() || PreferenceUtil.getBoolean("strick_compare_punish_when_sleep", false), PreferenceUtil.getBoolean("strick_compare_app_monitor_when_sleep", false))) {
                allowStart = false;
            }
        }

        return allowStart;
    }

    @Nullable
    @Override
    public String getSituationKey(@NonNull SleepSituationHandler handler) {
        // Returns null when the handler has no saver or the saver has no id yet. canAutoClose
        // passes this value straight to AlarmHelper.isTagMonitored.
        if (handler.getHandlerSaver() == null || handler.getHandlerSaver().getId() == null)
            return null;

        return ReserveKeys.sleepSwitchKey(handler.getHandlerSaver().getId());
    }

    @Override
    public boolean canModify(SleepSituationHandler handler) {
        // True only when the sleep-plan and service preferences are both on (each defaults to
        // true) and the task will soon be available.
        return PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true) && PreferenceUtil.getBoolean("both_tag_is_run_service", true) && SituationUtil.isAvailableSoon(handler);
    }

    @Override
    @CallSuper
    public void checkServiceStatus() {
        //未启用计划
        if (!PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true)) {
            // Offers to re-enable the plan. Confirming writes the preference and the SettingsSaver
            // flag, posts a change event and records an analytics event. When the plan is already
            // enabled, the base class does the check instead.
            showLockedDialog(context.getString(R.string.sleep_situation_setting_card_sleep_plan_not_enabled), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceUtil.putBoolean("both_tag_is_sleep_monitor_run", true);
                    SettingsSaver.getInstance().setSleepRun(true);
                    EventBus.getDefault().post(new SituationChangedEvent());
                    Analytics2.trackEvent("value_sleep_run", true + "");
                }
            });
        } else {
            super.checkServiceStatus();
        }
    }

    private void rescheduleSaver(SleepHandlerSaver handlerSaver, Long aLong) {
        // Deletes any existing reserve setting for this saver before scheduling the one at aLong,
        // so the chosen time replaces the earlier one.
        ReserveSettingSaver.deleteScheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), true, true);
        ReserveSettingSaver.scheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), true, aLong);
        refresh();
    }

    private void scheduleReverseSetting(SleepSituationHandler handler, SleepHandlerSaver handlerSaver) {
        // Marks the task unused and saves it before the dialog opens. The dialog's default date is
        // the day after the next effect day, at the task's start time.
        handler.setIsUsing(false);
        SleepSituationManager.getInstance().saveHandler(handler);
        refresh();
        ReverseSettingUtil.showReserveSettingDialog((BaseActivity) context, "db", true, TimeUtil.nextDay(handler.getNextEffectDay()), handler.getStart(), aLong ->
        {
            rescheduleSaver(handlerSaver, aLong);
        });
    }

    /**
     * Schedules without deleting first, because its only caller in onItemToggle has already
     * deleted the pending reserve setting.
     */
    private void scheduleSaverReserve(SleepHandlerSaver handlerSaver, Long aLong) {
        // 非使用状态
        ReserveSettingSaver.scheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), true, aLong);
        refresh();
    }

    @Override
    public boolean onItemToggle(SleepSituationHandler handler, int position, View itemView, boolean check) {
        // Returns true on each early exit: debug builds, a conflict, the close-task dialog, and an
        // immediate start. It returns false only after a normal on or off change finishes.
        if (FeatureFlags.debugBuild)
            return true;
        // Turning a task on is refused when canAutoClose finds a conflict.
        if (check && !canAutoClose(handler))
            return true;

        SleepHandlerSaver handlerSaver = (SleepHandlerSaver) handler.getHandlerSaver();

        //关闭即将开始的任务时先弹出提示
        if (!check && !DelaySettingUtil.hasDelaySetting() && !isRunning(handler) && PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true) && PreferenceUtil.getBoolean("both_tag_is_run_service", true) && SituationUtil.isAvailableSoon(handler)) {
            // Turning off a task that is not running, with no delay setting, and that will soon be
            // available, needs confirmation first. Confirming leads to scheduleReverseSetting.
            DelaySettingUtil.showCloseTaskDialog((BaseActivity) context, context.getString(R.string.self_control_setting_card_task_less_than_30_minutes), () -> scheduleReverseSetting(handler, handlerSaver));
            return true;
        }

        if (check) {
            //使用状态
            handler.setIsUsing(true);

            // If the task can run now and the plan is enabled, the dialog's buttons decide the
            // using state and save it. The flag set just above is reverted until a button is
            // chosen.
            if (handler.canHandleNow() && PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true)) {
                showHandleNowDialog(null, handler);
                //不能继续使用，任务立即开启。
                handler.setIsUsing(false);
                return true;
            }

            // Clears any pending reserve setting, counts the open, then schedules the task's
            // one-time reserve job.
            ReserveSettingSaver.deleteScheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), check, false);
            DelaySettingUtil.checkOpenSettingCount((BaseActivity) context);
            handler.scheduleOneTimeJobReserveSetting();
            refresh();
        } else {
            ReserveSettingSaver.deleteScheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), check, false);
            // Clears the pending reserve setting, then asks when the task should be turned back
            // on. scheduleSaverReserve stores the chosen time.
            ReverseSettingUtil.showReserveSettingDialog((BaseActivity) context, "db", true, TimeUtil.nextDay(handler.getNextEffectDay()), handler.getStart(), aLong ->
            {
                scheduleSaverReserve(handlerSaver, aLong);
            });
        }
        return false;
    }

    public void showHandleNowDialog(final Dialog parent, SleepSituationHandler handler) {
        // Stops early if a situation conflict is found. Both this cast and the one below need the
        // context to be an AppCompatActivity that is also a MonitorService.
        if (PomodoroAddActivity.checkSituationConflicts((AppCompatActivity) context, ((MonitorService) context).getAidl(), handler))
            return;
        SimpleDialog.Builder simpleDialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNeutralActionClicked(DialogFragmentHelper helper) {
                super.onNeutralActionClicked(helper);
            }

            @Override
            public void onBuildDone(com.pl.getaway.view.Dialog dialog) {
                // Makes the dialog fill the width of the screen.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            public void applyUsing(boolean use) {
                // Saves the using state. Only when the task stays in use is its pending reserve
                // setting deleted. The adapter is then refreshed and disabled.
                handler.setIsUsing(use);
                SleepSituationManager.getInstance().saveHandler(handler);
                if (use) {
                    SleepHandlerSaver handlerSaver = (SleepHandlerSaver) handler.getHandlerSaver();
                    ReserveSettingSaver.deleteScheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), true, false);
                }
                getSituationAdapterForDialog(SleepSituationSettingCard.this).refreshAndDisable();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                super.onPositiveActionClicked(helper);
                // The use-now button keeps the task unused, while the modified button keeps it in
                // use. Either button also dismisses parent, when one is given; onItemToggle passes
                // null.
                applyUsing(false);
                if (parent != null) {
                    parent.dismiss();
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper helper) {
                super.onNegativeActionClicked(helper);
                applyUsing(true);
                if (parent != null) {
                    parent.dismiss();
                }
            }
        };
        simpleDialogBuilder.message(context.getString(R.string.detail_set_handle_now_msg))
                .title(context.getString(R.string.detail_set_handle_now_title))
                .positiveAction(context.getString(R.string.use_now))
                .negativeAction(context.getString(R.string.modified));
        DialogFragmentHelper.newInstance(simpleDialogBuilder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Each static accessor below returns the named field of the given card as it is, with no null
     * check.
     */
    public static Context getContextForResult(SleepSituationSettingCard sleepSituationSettingCard) {
        return sleepSituationSettingCard.context;
    }

    public static SituationCardAdapter getSituationAdapterForDialog(SleepSituationSettingCard sleepSituationSettingCard) {
        return sleepSituationSettingCard.adapter;
    }

    public static Context getContextForConfirm(SleepSituationSettingCard sleepSituationSettingCard) {
        return sleepSituationSettingCard.context;
    }

    public static Context getContextForEdit(SleepSituationSettingCard sleepSituationSettingCard) {
        return sleepSituationSettingCard.context;
    }

    public static Context getContextForCloneTask(SleepSituationSettingCard sleepSituationSettingCard) {
        return sleepSituationSettingCard.context;
    }

    public static Context getContextForUnsupportedMsg(SleepSituationSettingCard sleepSituationSettingCard) {
        return sleepSituationSettingCard.context;
    }

    public static Context getContextForUnsupported(SleepSituationSettingCard sleepSituationSettingCard) {
        return sleepSituationSettingCard.context;
    }

    public static SituationCardAdapter getSituationAdapter(SleepSituationSettingCard sleepSituationSettingCard) {
        return sleepSituationSettingCard.adapter;
    }

    /**
     * Gives outside code the same Runnable instance that removeCallbacks targets, so it can post
     * or cancel the cycle.
     */
    public static Runnable getRefreshTask(SleepSituationSettingCard sleepSituationSettingCard) {
        return sleepSituationSettingCard.refreshTask;
    }

    /**
     * Reflects the attached flag, which is set only between attach and detach.
     */
    public static boolean isAttached(SleepSituationSettingCard sleepSituationSettingCard) {
        return sleepSituationSettingCard.attached;
    }
}
