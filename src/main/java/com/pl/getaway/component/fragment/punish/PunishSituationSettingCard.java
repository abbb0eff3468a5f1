/*
 * Lists punish situation handlers and mediates enabling, disabling and adding them. Switching a
 * handler off while it is in effect or about to start asks for confirmation first. Each switch-off
 * path then offers a reserve dialog that schedules the handler back on, keyed by its saver's class
 * name and id. While attached, the card refreshes every 30 seconds; PunishSettingChanged events
 * and two broadcasts also restart that cycle through refreshTask. Adding a handler goes through
 * PunishAddActivity with request code 11011 and a one-shot result listener.
 */
package com.pl.getaway.component.fragment.punish;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.ReverseSettingUtil;

import app.core.AppConfig;
import app.core.AppDataRefresher;
import app.core.ReserveKeys;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.HandlerUtil;
import app.core.LockStatus;
import app.core.AlarmHelper;
import app.core.PunishHandlerManager;
import app.core.PunishSettingChanged;
import app.core.PunishSituationAdapter;
import app.core.ReceiverRegistrar;
import app.core.SituationUtil;
import app.core.PreferenceUtil;
import app.core.TimeUtil;

public class PunishSituationSettingCard extends BaseSituationSettingCard<PunishSituationHandler> {
    /**
     * Set on attach and cleared on detach; refreshTask checks it, so the periodic loop stops once
     * the card leaves the window.
     */
    public boolean attached = false;

    public PunishSituationSettingCard(Context context) {
        this(context, PunishHandlerManager.getInstance());
    }

    public PunishSituationSettingCard(Context context, PunishHandlerManager manager) {
        super(context, manager);
    }

    /**
     * Replaces any earlier scheduled re-enable for this handler with one at the chosen millis;
     * scheduleStartReserve does the same.
     */
    private void scheduleReenableReserve(PunishHandlerSaver handlerSaver, Long millis) {
        ReserveSettingSaver.deleteScheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), true, true);
        ReserveSettingSaver.scheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), true, millis);
        refresh();
    }

    /**
     * Confirmed close of an active handler: marks it unused and saves it at once. It then offers a
     * reserve dialog preset to the day after its next effect day at 00:00. pauseHandlerUntilStart
     * does the same for a handler about to start.
     */
    private void pauseHandlerUntilChosen(PunishSituationHandler situationHandler, PunishHandlerSaver handlerSaver) {
        situationHandler.setIsUsing(false);
        PunishHandlerManager.getInstance().saveHandler(situationHandler);
        refresh();
        ReverseSettingUtil.showReserveSettingDialog((BaseActivity) context, "db", true, TimeUtil.nextDay(situationHandler.getNextEffectDay()), "00:00", millis -> scheduleReenableReserve(handlerSaver, millis));
    }

    private void scheduleStartReserve(PunishHandlerSaver handlerSaver, Long millis) {
        ReserveSettingSaver.deleteScheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), true, true);
        ReserveSettingSaver.scheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), true, millis);
        refresh();
    }

    private void pauseHandlerUntilStart(PunishSituationHandler it, PunishHandlerSaver handlerSaver) {
        it.setIsUsing(false);
        PunishHandlerManager.getInstance().saveHandler(it);
        refresh();
        ReverseSettingUtil.showReserveSettingDialog((BaseActivity) context, "db", true, TimeUtil.nextDay(it.getNextEffectDay()), "00:00", millis -> scheduleStartReserve(handlerSaver, millis));
    }

    /**
     * Skips the delete step because onItemToggle has already cleared the reserve before showing
     * the dialog.
     */
    private void scheduleDbReserve(PunishHandlerSaver saver, Long millis) {
        ReserveSettingSaver.scheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), true, millis);
        refresh();
    }

    /**
     * The result listener is registered before the activity starts. It acts only on 11011 and
     * removes itself on that code whatever the result; it returns false for other codes so they
     * pass on.
     */
    @Override
    public void onSituationAction(int position, boolean isNew) {
        ((BaseActivity)context).addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if(requestCode == 11011){
                    if(resultCode == Activity.RESULT_OK){
                        refresh();
                        // The event and service check run 100 ms after refresh, not inside the
                        // result callback.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new PunishSettingChanged());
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
        PunishAddActivity.start(context,position, 11011, isNew);
    }

    @Override
    public boolean isOverJobLimit() {
        // Counts only real entries from the adapter; with 3 already present, adding another is
        // over the limit.
        return  (adapter.getRealDataCount() >= 3);
    }

    @Override
    public void setupCustomViews() {
        cachedKey = context.getString(R.string.set_punish_situation);
        // listener is the manager handed to the constructor, so the cast holds for both
        // constructors.
        adapter = new PunishSituationAdapter(this, (PunishHandlerManager)listener);
        titleRes = R.string.situation_setting_punish_title;
        hintRes = R.string.situation_setting_punish_hint;
        guideRes = R.string.query_word_monitor;
    }

    @Override
    public boolean canAutoClose(PunishSituationHandler data) {
        // 当前设置不可修改时，检查冲突并提示
        String punishSituationKey = getSituationKey(data);
        // Closing is allowed outright only if modification is permitted, this task's switch key is
        // not monitored and the app is not locked. Otherwise SituationUtil.checkConflicts decides
        // and its result is inverted.
        boolean canClose = DelaySettingUtil.checkModify(null) && (!AlarmHelper.isTagMonitored(punishSituationKey)) && !LockStatus.isLocked();
        if(!canClose){
            Activity activity = DensityUtil.findActivity(context);
            String tips = context.getString(R.string.punish_situation_setting_card_cannot_enable_task);
            boolean cannotEnable = SituationUtil.checkConflicts((BaseActivity) activity, data, tips, false,false,true,true);
            return !cannotEnable;
        }
        return true;
    }

    @Nullable
    @Override
    public String getSituationKey(@NonNull PunishSituationHandler data) {
        // Null when the handler has no saver or the saver has no id.
        if(data.getHandlerSaver()!=null && data.getHandlerSaver().getId()!=null)
            return ReserveKeys.punishSwitchKey(data.getHandlerSaver().getId());
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached=true;
        // The receiver is registered as not exported for the two update actions; posting
        // refreshTask starts the 30-second loop.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("getawayone_time_punishhandler_over");
        intentFilter.addAction("getawaypunish_setting_update");
        ReceiverRegistrar.registerReceiver(context, updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        post(refreshTask);
    }

    @Override
    public void onDetachedFromWindow() {
        // attached is cleared first, so a refreshTask posted later, for example by
        // updateReceiver's delayed post, stops instead of rescheduling itself.
        attached=false;
        context.unregisterReceiver(updateReceiver);
        removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    // 每半分钟刷新一次
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if(attached) {
                refresh();
                // Removing pending copies before rescheduling keeps a single 30000 ms cycle, even
                // when the task is posted from attach, events and broadcasts close together.
                removeCallbacks(this);
                postDelayed(this, 30 * 1000);
            }
        }
    };

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context1, Intent intent) {
            // Waits 500 ms, refreshes app data and the adapter, then posts refreshTask another 500
            // ms later, about one second after the broadcast.
            HandlerUtil.runDelayed(new Runnable() {
                @Override
                public void run() {
                    AppDataRefresher.refresh();
                    adapter.refresh();
                    HandlerUtil.runDelayed(()->post(refreshTask), 500);
                }
            }, 500);
        }
    };

    public void onEventMainThread(PunishSettingChanged event) {
        // Refreshes at once and restarts the 30-second cycle.
        post(refreshTask);
    }

    @Override
    public boolean canModify(PunishSituationHandler data) {
        // Both preferences default to true; the handler must also be available soon or able to act
        // now.
        return PreferenceUtil.getBoolean("both_tag_is_run_service",true)
                && PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run",true)
                && (SituationUtil.isAvailableSoon(data) || data.canHandleNow());
    }

    @CallSuper
    @Override
    public void checkServiceStatus() {
        // With monitoring off, the dialog offers to switch it on, writing the same preference,
        // event, analytics and SettingsSaver value as PunishSettingCard. Otherwise the base check
        // runs.
        if(!PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true))
            showLockedDialog(
                    context.getString(R.string.punish_situation_setting_card_no_monitor_enabled),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreferenceUtil.putBoolean("both_tag_is_punish_monitor_run", true);
                            EventBus.getDefault().post(new PunishSettingChanged());
                            Analytics2.trackEvent("value_punish_run", true + "");
                            SettingsSaver.getInstance().setPunishRun(true);
                        }
                    });
        else
            super.checkServiceStatus();
    }

    @Override
    public boolean onItemToggle(PunishSituationHandler situationHandler, int position, View button, boolean shouldBeOpen) {
        // Debug builds return true at once without touching the handler.
        if(AppConfig.isDebug())
            return true;
        // Opening is refused when canAutoClose reports a blocking conflict, and the handler stays
        // unchanged.
        if(shouldBeOpen && !canAutoClose(situationHandler)){
            return true;
        }
        // Both confirmation branches need no delay setting, a handler that is not running, and
        // both preferences on. The first applies when the handler can act now, the second when it
        // is only available soon. Either returns true and leaves the change to the dialog.
        PunishHandlerSaver handlerSaver = (PunishHandlerSaver) situationHandler.getHandlerSaver();
        // 将要关闭正在生效或即将开始的任务时，先弹窗确认
        if (!shouldBeOpen && !DelaySettingUtil.hasDelaySetting() && !isRunning(situationHandler)
                && PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)
                && PreferenceUtil.getBoolean("both_tag_is_run_service", true) && (situationHandler.canHandleNow())) {
            DelaySettingUtil.showCloseTaskDialog(
                    (BaseActivity) context,
                    context.getString(R.string.punish_situation_setting_card_task_in_effect),
                    () -> pauseHandlerUntilChosen(situationHandler, handlerSaver));
            return true;
        } else if (!shouldBeOpen && !DelaySettingUtil.hasDelaySetting() && !isRunning(situationHandler)
                && PreferenceUtil.getBoolean("both_tag_is_run_service", true)
                && PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)
                && SituationUtil.isAvailableSoon(situationHandler)) {
            DelaySettingUtil.showCloseTaskDialog(
                    (BaseActivity) context,
                    context.getString(R.string.punish_situation_setting_card_task_start_in_30_minutes),
                    () -> pauseHandlerUntilStart(situationHandler, handlerSaver));
            return true;
        } else {
            // Plain path: clears the scheduled reserve for this handler matching the requested
            // state, then opens it directly or offers a reserve dialog for closing; false is
            // returned in both cases.
            ReserveSettingSaver.deleteScheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), shouldBeOpen, false);
            if (shouldBeOpen) {
                situationHandler.setIsUsing(true);
                DelaySettingUtil.checkOpenSettingCount((BaseActivity) context);
                // Opening also schedules the handler's one-time job reserve.
                situationHandler.scheduleOneTimeJobReserveSetting();
                refresh();
            } else {
                ReverseSettingUtil.showReserveSettingDialog((BaseActivity) context, "db", true, TimeUtil.nextDay(situationHandler.getNextEffectDay()), "00:00", millis -> scheduleDbReserve(handlerSaver, millis));
            }
            return false;
        }
    }
}
