/*
 * Settings card that lists pomodoro handlers through PomodoroSituationAdapter and guards changes
 * to their on/off state. While attached, it listens for two update broadcasts and reruns refresh
 * every 30 seconds through one self-rescheduling runnable, stopping both on detach. Toggling a
 * handler runs onItemToggle. That method may block the change for a running pomodoro or a
 * conflict, warn when the handler starts soon, offer to run it now, or ask for a reserve date.
 * Editing opens PomodoroAddActivity with request code 111; on success it announces the change by
 * EventBus and broadcast, and both lead back to this card's own refresh.
 */
package com.pl.getaway.component.fragment.pomodoro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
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
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.ReverseSettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.FeatureFlags;
import app.core.AppDataRefresher;
import app.core.ReserveKeys;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.HandlerUtil;
import app.core.LockStatus;
import app.core.AlarmHelper;
import app.core.MonitorService;
import app.core.PomoSettingChanged;
import app.core.PomodoroSituationAdapter;
import app.core.PomodoroSituationManager;
import app.core.ReceiverRegistrar;
import app.core.SituationUtil;
import app.core.PreferenceUtil;
import app.core.TimeUtil;

public class PomodoroSituationSettingCard extends BaseSituationSettingCard<PomodoroSituationHandler> {

    /**
     * Uses the shared manager singleton.
     */
    public PomodoroSituationSettingCard(Context context) {
        this(context, PomodoroSituationManager.getInstance());
    }

    public PomodoroSituationSettingCard(Context context, PomodoroSituationManager manager) {
        super(context, manager);
    }

    /**
     * The adapter receives listener cast to PomodoroSituationManager, so the listener held by the
     * base card must be one.
     */
    @Override
    public void setupCustomViews() {
        cachedKey = context.getString(R.string.set_pomodoro_situation);
        adapter = new PomodoroSituationAdapter(this, (PomodoroSituationManager) listener);

        titleRes = R.string.situation_setting_pomo_title;
        hintRes = R.string.situation_setting_pomo_hint;
        guideRes = R.string.query_word_pomo;
    }

    /**
     * Cleared on detach so a periodicRefresh already queued does nothing and stops rescheduling
     * itself.
     */
    public boolean attached = false;

    /**
     * Refreshes handlers from the manager, registers a non-exported receiver for the two update
     * actions and starts the refresh loop; onDetachedFromWindow undoes each step, so attach and
     * detach must stay paired.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        PomodoroSituationManager.getInstance().refreshHandlers();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("getawayrefresh_pomo_list_br");
        intentFilter.addAction("getawaypomodoro_setting_update");
        ReceiverRegistrar.registerReceiver(context, refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        post(periodicRefresh);
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        context.unregisterReceiver(refreshReceiver);
        removeCallbacks(periodicRefresh);
        super.onDetachedFromWindow();
    }

    /**
     * On either action, waits 500 ms, reloads all cached app data and the adapter, then restarts
     * the refresh loop after another 500 ms, about one second after the broadcast.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 刷新局部缓存数据
                    AppDataRefresher.refreshAll();
                    PomodoroSituationSettingCard.this.adapter.refresh();
                    HandlerUtil.postDelayed(
                            () -> post(periodicRefresh),
                            500
                    );
                }
            },500);

        }
    };

    /**
     * Removing pending copies of itself before reposting keeps a single 30-second loop, even when
     * it is posted again from attach, the receiver or a PomoSettingChanged event.
     */
    public Runnable periodicRefresh = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                PomodoroSituationSettingCard.this.refresh();
                PomodoroSituationSettingCard.this.removeCallbacks(this);
                PomodoroSituationSettingCard.this.postDelayed(this, 30000L);
            }
        }
    };

    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread; the post refreshes at
     * once and restarts the 30-second wait.
     */
    public void onEventMainThread(PomoSettingChanged pomoSettingChanged) {
        post(periodicRefresh);
    }

    /**
     * Runs after the user confirms the near-start warning. It marks the handler unused, saves it
     * through the manager and refreshes, then asks for a reserve date based on the handler's next
     * effective day and start; the chosen date goes to rescheduleAfterDialog.
     */
    private void reserveAfterDialog(PomodoroSituationHandler handler, PomoHandlerSaver saver) {
        handler.setIsUsing(false);
        PomodoroSituationManager.getInstance().updateHandler(handler);
        refresh();

        // 设定预约时间
        ReverseSettingUtil.showReserveSettingDialog((BaseActivity) context, "db", true, handler.getNextEffectDay(), handler.getStart(), reverseDate -> rescheduleAfterDialog(saver, reverseDate));
    }

    /**
     * Deletes the saver's existing scheduled reserve before scheduling the new timestamp, so the
     * new entry replaces the old one.
     */
    private void rescheduleAfterDialog(PomoHandlerSaver saver, Long reverseTimestamp) {
        ReserveSettingSaver.deleteScheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), true, true);
        scheduleReserve(saver, reverseTimestamp);
    }

    /**
     * Schedules a reserve keyed by the saver's class name and id at the chosen timestamp, then
     * redraws the card.
     */
    private void scheduleReserve(PomoHandlerSaver saver, Long reverseTimestamp) {
        ReserveSettingSaver.scheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), true, reverseTimestamp);
        this.refresh();
    }

    @Override
    public void onSituationAction(int pos, boolean isUsing) {
        PomodoroSituationHandler handler = null;
        // pos -1 stands for a new handler, created with an empty name and "25"; other values index
        // the manager's handler list.
        if (pos == -1) {
            handler = PomodoroSituationManager.getInstance().createHandler("", "25");
        } else
            handler = PomodoroSituationManager.getInstance().getHandlers().get(pos);
        handler.syncContentWithBean();
        ((BaseActivity) context).addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 111) {
                    if (resultCode == Activity.RESULT_OK) {
                        PomodoroSituationSettingCard.this.refresh();
                        // After 100 ms, posts PomoSettingChanged and broadcasts the update action,
                        // both of which this card receives while attached, then checks service
                        // state.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new PomoSettingChanged());
                                context.sendBroadcast(new Intent("getawaypomodoro_setting_update"));
                                PomodoroSituationSettingCard.this.checkServiceStatus();
                            }
                        }, 100);
                    }
                    ((BaseActivity) context).removeActivityResultListener(this);
                    return true;
                }
                return false;
            }
        });
        PomodoroAddActivity.start((Activity) context, pos, 111, isUsing);
        Analytics2.onEvent("click_pomo_advanced");
    }

   /**
    * Returns true when the handler may start. Conflict checks are skipped only when
    * DelaySettingUtil.checkModify(null) holds, the handler's tag is not monitored and
    * LockStatus.isLocked() is false. Otherwise SituationUtil.checkConflicts runs with the stored
    * strictness flags, and punishment comparison is forced on when the tag is monitored while a
    * punishment runs. For example, a monitored tag always reaches the conflict check.
    */
   @Override
   public boolean canAutoClose(PomodoroSituationHandler handler) {
        boolean tagMonitored = AlarmHelper.isTagMonitored(getSituationKey(handler));
       boolean forbidAll = DelaySettingUtil.checkModify(null);
       forbidAll = forbidAll && !tagMonitored  && !LockStatus.isLocked();
        boolean noConflict = forbidAll ||
                !SituationUtil.checkConflicts(
                        (BaseActivity) DensityUtil.findActivity(context),
                        handler,
                        context.getString(R.string.pomodoro_cannot_start_task),
                        PreferenceUtil.getBoolean("strick_compare_pomo_when_pomo", true),
                        PreferenceUtil.getBoolean("strick_compare_sleep_when_pomo", true),
                        (tagMonitored && AlarmHelper.isPunishRunning()) || PreferenceUtil.getBoolean("strick_compare_punish_when_pomo", false),
                        PreferenceUtil.getBoolean("strick_compare_app_monitor_when_pomo", false));
        return noConflict;
    }

    /**
     * Returns null when the handler has no saver or the saver has no id yet; otherwise returns the
     * switch key built from that id.
     */
    @Nullable
    @Override
    public String getSituationKey(@NonNull PomodoroSituationHandler handler) {
        if(handler.getHandlerSaver() == null || handler.getHandlerSaver().getId() == null){
            return null;
        }
        return ReserveKeys.pomodoroSwitchKey(handler.getHandlerSaver().getId());
    }

    /**
     * Allowed only while pomodoro auto-start and the service preference are both on (each defaults
     * to true) and the handler becomes available soon.
     */
    @Override
    public boolean canModify(PomodoroSituationHandler handler) {
        return PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true) && PreferenceUtil.getBoolean("both_tag_is_run_service", true)
                && SituationUtil.isAvailableSoon(handler);
    }

    /**
     * When auto-start is off, shows a locked dialog whose button turns it back on in preferences
     * and settings and broadcasts the update action, which this card's receiver turns into a
     * refresh; otherwise defers to the base check.
     */
    @Override
    @CallSuper
    public void checkServiceStatus() {
        if (!PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true)) {
            showLockedDialog(
                    context.getString(R.string.pomodoro_auto_exec_not_enabled),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreferenceUtil.putBoolean("both_tag_pomodoro_auto_start", Boolean.TRUE);
                            Analytics2.trackEvent("value_pomodoro_auto_start", true + "");
                            //番茄钟自动启动
                            SettingsSaver.getInstance().setPomoAutoStart(true);
                            context.sendBroadcast(new Intent("getawaypomodoro_setting_update"));
                        }
                    }
            );
        } else {
            super.checkServiceStatus();
        }
    }

    /**
     * 点击开关时调用，判断能否修改开关
     *
     * @param handler
     * @param pos
     * @param checked true:意图打开 false:意图关闭 但参数不代表最终结果，因为每个设置卡都有功能要求，可能针对handler关闭，所以不能是做依据
     * @return true:已在此处理或拦截，不再按开关修改
     */
    @Override
    public boolean onItemToggle(PomodoroSituationHandler handler, int pos, View view, boolean checked) {
        // Debug builds intercept every toggle, so the switch never changes there.
        if (FeatureFlags.debugBuild) {
            return true;
        }
        // Only turning on is checked against a running pomodoro and against conflicts; either hit
        // intercepts the toggle.
        if (checked) {
            if(PomodoroAddActivity.isBlockedByRunningPomo(((MonitorService) context).getAidl(),handler)){
                return true;
            }
            if (!canAutoClose(handler)) {
                return true;
            }
        }

        PomoHandlerSaver saver = (PomoHandlerSaver) handler.getHandlerSaver();

        /****  真正发生了手动状态
         如果没大于5分钟，就先不管。交给服务  autostart */
        if (!checked
                && !DelaySettingUtil.hasDelaySetting() &&
                !isRunning(handler)
                && PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true)
                && PreferenceUtil.getBoolean("both_tag_is_run_service", true)
                && SituationUtil.isAvailableSoon(handler)) {
            DelaySettingUtil.showCloseTaskDialog((BaseActivity) context, context.getString(R.string.pomodoro_near_start_time_warning),
                    () -> reserveAfterDialog(handler, saver));
            return true;
        }

        /*** 开始处理各种状态
         * 立即启动 */
        if (checked) {
            // isUsing is set before the auto-start check. If the handler auto-starts within five
            // minutes and can run now, the handle-now dialog decides instead, and isUsing goes
            // back to false until that dialog's choice saves the final value.
            handler.setIsUsing(true);
            if (handler.isAutoStartInFive() && handler.canHandleNow()
                    && PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true)
            ) {
                showHandleNowDialog(null, handler);
                handler.setIsUsing(false);
                return true;
            }
            // 删除预约的单次结束事件，删除番茄钟设置的非持久化预约，单次预约对普通预约有取代关系
            ReserveSettingSaver.deleteScheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), checked, false);
            // 这里需要检查设置数量
            DelaySettingUtil.checkOpenSettingCount((BaseActivity) context);
            // 单次预约
            handler.scheduleOneTimeJobReserveSetting();
            this.refresh();
        } else {
            // 删除预约的单次结束事件，删除番茄钟设置的非持久化预约，单次预约对普通预约有取代关系
            ReserveSettingSaver.deleteScheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), checked, false);
            // Turning off asks for a new reserve date; scheduleReserve stores the chosen date and
            // redraws.
            ReverseSettingUtil.showReserveSettingDialog((BaseActivity) context, "db", true, handler.getNextEffectDay(), handler.getStart(), reverseDate -> scheduleReserve(saver, reverseDate));
        }
        // False lets the caller apply the toggle.
        return false;
    }

    /**
     * Checks conflicts before showing anything; a conflict returns without a dialog and leaves the
     * handler as it is. parentDialog may be null, as when called from onItemToggle.
     */
    public void showHandleNowDialog(Dialog parentDialog, final PomodoroSituationHandler handler) {
        // handle 运行冲突验证
        if( PomodoroAddActivity.checkSituationConflicts((AppCompatActivity) context,((MonitorService) context).getAidl(),handler)){
            return;
        }

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNeutralActionClicked(DialogFragmentHelper helper) {
                super.onNeutralActionClicked(helper);
            }


            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Shared by both buttons. Choosing to run now checks conflicts again at click time.
            // The choice is then saved through the handler DAO, the one-time reserve is deleted
            // when running now, and the list is refreshed and disabled.
            public void onHandleChoice(boolean handle) {
                if (handle) {
                    // handle 运行冲突验证
                    if( PomodoroAddActivity.checkSituationConflicts((AppCompatActivity) context,((MonitorService) context).getAidl(),handler)){
                        return;
                    }
                }
                handler.setIsUsing(handle);
                PomodoroSituationManager.getInstance().getHandlerDao().update(handler);
                if (handle) {
                    PomoHandlerSaver saver = (PomoHandlerSaver) handler.getHandlerSaver();
                    // 删除预约的单次结束事件，删除番茄钟设置的非持久化预约，单次预约对普通预约有取代关系
                    ReserveSettingSaver.deleteScheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), true, false);
                }
                adapter.refreshAndDisable();
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper helper) {
                super.onNegativeActionClicked(helper);
                // Negative saves isUsing false and positive saves true; both dismiss parentDialog
                // when one was given.
                onHandleChoice(false);
                if(parentDialog != null){
                    parentDialog.dismiss();
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper helper) {
                super.onPositiveActionClicked(helper);
                onHandleChoice(true);
                if(parentDialog != null){
                    parentDialog.dismiss();
                }
            }
        };
        builder
                .message(context.getString(R.string.detail_set_handle_now_msg))
                .title(context.getString(R.string.detail_set_pomo_handle_now_title))
                .positiveAction(context.getString(R.string.use_now))
                .negativeAction(context.getString(R.string.modified));
        // Shown through the activity's support fragment manager, so the context must be an
        // AppCompatActivity.
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

}
