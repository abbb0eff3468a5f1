/*
 * Stores timed on/off changes as database rows and carries each one out at its scheduled time. A
 * change either writes a boolean preference key (type "sp") or switches one record held by a
 * situation manager (type "db"). Rows are scheduled only in the monitor process. Other processes
 * save the row and send ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST, whose receiver calls
 * applyAllReserveSettings. That method clears the shared sHandler, reloads every row and posts one
 * runnable per row. Each runnable applies its change, deletes its row and broadcasts so UI and
 * managers reload.
 */
package com.pl.getaway.db.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.db.ReserveSettingSaverDao;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;

import app.core.PunishHandlerManager;
import app.core.CloseConditionMapper;
import app.core.ActivityRoute;
import app.core.TimeUtil;
import app.core.DealUnlockRestore;
import app.core.ToastUtil;
import app.core.PomodoroMonitor;
import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.PomodoroSituationManager;
import app.core.AlarmHelper;
import app.core.SituationStatus;
import app.core.AppLog;
import app.core.Analytics;
import app.core.PreferenceUtil;
import app.core.SleepSituationManager;
import app.core.ReceiverRegistrar;
import app.core.ReserveKeys;
import app.core.AppMonitorItem;
import app.core.SleepMonitor;
import app.core.MonitorManager;
import app.core.HandlerUtil;
import de.greenrobot.event.EventBus;
import app.core.TagCloseConditionStore;
import app.core.AppInfoUtil;
import app.core.PomodoroSoundController;

import app.core.QueryBuilder;

import java.util.List;

/**
 * 定时开关部分设置
 */
@Keep
public class ReserveSettingSaver implements Cloneable{
    private Long id;
    /**
     * Either TYPE_SP or TYPE_DB; the runnable and lockCloseConditionIfConfigured pick their branch
     * by comparing this string.
     */
    private String type;
    /**
     * Preference key to write when type is TYPE_SP; DB rows leave it null.
     */
    private String spKey;
    /**
     * Fully qualified class name, compared against Class.getName() of the saver classes to pick
     * which manager owns the target record.
     */
    private String dbClass;
    /**
     * Id of the target record; matched with equals against each handler's saver id, so a boxed
     * null would throw in the runnable.
     */
    private Long dbId;
    /**
     * State to apply: the value written to the preference key or passed to setIsUsing/setIsUse on
     * the record.
     */
    private boolean toState;
    /**
     * Wall-clock time compared with TimeUtil.now(); rows are read in ascending order of this
     * value.
     */
    private long millis;
    /**
     * When true the runnable still applies the change but skips the notification and toast.
     */
    private boolean silent;
    /**
     * No method here reads or sets this apart from the constructor and its setter.
     */
    private boolean forbiddenEdit;// 不可编辑
    /**
     * Only the TYPE_DB branch reads it; scheduleSpReserveSetting never sets it, so SP rows keep
     * false.
     */
    private boolean autoDelete;// 到时间后是否删除任务/自律页面

    /**
     * Type value for rows that write a boolean preference.
     */
    public static final String TYPE_SP = "sp";
    /**
     * Type value for rows that switch a database record.
     */
    public static final String TYPE_DB = "db";

    /**
     * Read once at class load; every scheduling path checks it, so handler posts and the handler
     * thread only exist in the monitor process.
     */
    public static final boolean sIsMonitorProcess = GetAwayApplication.getInstance().isMonitorProcess();
    /**
     * Used as the alarm action and as a cross-process request to call applyAllReserveSettings.
     */
    public static final String ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST = "getawayaction_schedule_reserve_setting_broad_cast";
    /**
     * Sent after a runnable has changed settings so another receiver can reload managers and the
     * main screen.
     */
    public static final String ACTION_REFRESH_SETTING_AFTER_RESERVE_SETTING_BROAD_CAST = "getawayaction_refresh_setting_after_reserve_setting_broad_cast";

    /**
     * Created lazily on one background HandlerThread; all scheduled runnables run one after
     * another on it, and applyAllReserveSettings clears it before reposting.
     */
    private static Handler sHandler;

    @Override
    @NonNull
    public ReserveSettingSaver clone() {
        try {
            return (ReserveSettingSaver) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ReserveSettingSaver() {
    }

    /**
     * Sets every column as given, with no checks on type or which key fields are filled.
     */
    public ReserveSettingSaver(Long id, String type, String spKey, String dbClass, Long dbId,
            boolean toState, long millis, boolean silent, boolean forbiddenEdit, boolean autoDelete) {
        this.id = id;
        this.type = type;
        this.spKey = spKey;
        this.dbClass = dbClass;
        this.dbId = dbId;
        this.toState = toState;
        this.millis = millis;
        this.silent = silent;
        this.forbiddenEdit = forbiddenEdit;
        this.autoDelete = autoDelete;
    }

    /**
     * Persists first so the row survives even when scheduling happens in another process from the
     * broadcast.
     */
    public static void save(ReserveSettingSaver reserveSettingSaver) {
        AppDataRefresher.getDaoSession().getReserveSettingSaverDao().save(reserveSettingSaver);
        if(sIsMonitorProcess) {
            scheduleReserveSetting(reserveSettingSaver);
        }else{
            GetAwayApplication.getInstance().sendBroadcast(new Intent(ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST));
        }
    }

    /**
     * Removes rows only; runnables already posted on sHandler and pending alarms are not cancelled
     * here.
     */
    public static void deleteAll(){
        AppDataRefresher.getDaoSession().getReserveSettingSaverDao().deleteAll();
    }

    /**
     * The OR filter gives: includeSilent true matches silent false or true, so every row;
     * includeSilent false matches false twice, so only non-silent rows.
     */
    public static List<ReserveSettingSaver> loadAllReserveSettingSavers(boolean includeSilent){
        QueryBuilder<ReserveSettingSaver> reserveSettingSaverQueryBuilder = AppDataRefresher.getDaoSession().getReserveSettingSaverDao()
                .queryBuilder()
                .orderAsc(ReserveSettingSaverDao.Properties.Millis);
        // includeSilent 为 false 时只取非静默的设置
        List<ReserveSettingSaver> list = reserveSettingSaverQueryBuilder
                .whereOr(ReserveSettingSaverDao.Properties.Silent.eq(false), ReserveSettingSaverDao.Properties.Silent.eq(includeSilent))
                .build().list();
        return list;
    }

    /**
     * Returns the first SP row for this key and target state, or null when none exists.
     */
    public static ReserveSettingSaver loadScheduledSpReserveSetting(String spKey, boolean toState) {
        List<ReserveSettingSaver> list = AppDataRefresher.getDaoSession().getReserveSettingSaverDao()
                .queryBuilder()
                .where(ReserveSettingSaverDao.Properties.SpKey.eq(spKey), ReserveSettingSaverDao.Properties.ToState.eq(toState))
                .build().list();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Returns all SP rows whose key is one of keys and whose target state matches; an empty keys
     * array gives an IN over no values.
     */
    public static List<ReserveSettingSaver> loadScheduledSpReserveSettings(boolean toState, String... keys) {
        List<ReserveSettingSaver> list = AppDataRefresher.getDaoSession().getReserveSettingSaverDao()
                .queryBuilder()
                .where(ReserveSettingSaverDao.Properties.SpKey.in(keys), ReserveSettingSaverDao.Properties.ToState.eq(toState))
                .build().list();
        return list;
    }

    /**
     * Returns null without querying when either dbClass or dbId is null.
     */
    public static ReserveSettingSaver loadScheduledDbReserveSetting(String dbClass, Long dbId, boolean toState) {
        ReserveSettingSaver reserveSettingSaver = null;
        if (dbId != null && dbClass != null) {
            QueryBuilder<ReserveSettingSaver> queryBuilder = AppDataRefresher.getDaoSession().getReserveSettingSaverDao().queryBuilder();
            List<ReserveSettingSaver> savers = queryBuilder
                    .where(
                            queryBuilder.and(
                                    ReserveSettingSaverDao.Properties.DbClass.eq(dbClass),
                                    ReserveSettingSaverDao.Properties.DbId.eq(dbId)
                            ),
                            ReserveSettingSaverDao.Properties.ToState.eq(toState)
                    )
                    .build().list();
            if (!CollectionUtils.isEmpty(savers)) {
                // 可能大于 1
                reserveSettingSaver = savers.get(0);
            }
        }
        return reserveSettingSaver;
    }

    /**
     * Returns every row for the class regardless of id or target state.
     */
    public static List<ReserveSettingSaver> loadScheduledDbReserveSettingForClass(String dbClass) {
        QueryBuilder<ReserveSettingSaver> queryBuilder = AppDataRefresher.getDaoSession().getReserveSettingSaverDao().queryBuilder();
        return queryBuilder
                .where(
                        ReserveSettingSaverDao.Properties.DbClass.eq(dbClass)
                )
                .build().list();
    }

    public static void applyAllReserveSettings(){
        // Other processes must not post work, since the row would be handled twice; they rely on
        // the broadcast reaching the monitor process.
        if(!sIsMonitorProcess){
            return;
        }
        if(sHandler != null) {
            // Drops every pending runnable so reposting each row below does not run any change
            // twice.
            sHandler.removeCallbacksAndMessages(null);
        }
        // Refreshes cached data and restores expired temporary unlocks before rows are reloaded.
        AppDataRefresher.refresh();
        DealUnlockRestore.restoreExpired();
        // Includes silent rows, because silence only affects the notification, not whether the
        // change runs.
        List<ReserveSettingSaver> reserveSettingSavers = loadAllReserveSettingSavers(true);
        // Despite the name this ends as the smallest millis, the earliest pending row.
        long latestMillis = Long.MAX_VALUE;
        if(!CollectionUtils.isEmpty(reserveSettingSavers)){
            for(ReserveSettingSaver reserveSettingSaver : reserveSettingSavers){
                scheduleReserveSetting(reserveSettingSaver);
                latestMillis = Math.min(latestMillis, reserveSettingSaver.millis);
            }
            // Backup alarm 3 s after the earliest row, never earlier than now: now 10:00:00 with
            // earliest 09:59 gives 10:00:03; earliest 10:05 gives 10:05:03. The alarm rebroadcasts
            // the schedule action, which calls this method again.
            AlarmHelper.scheduleAlarmWithActionAndFlag(GetAwayApplication.getInstance(), Math.max(TimeUtil.now(), latestMillis) + 3000, ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST, 11086);
        }
    }

    // 任务执行完后会从数据库删除
    private static void scheduleReserveSetting(final ReserveSettingSaver reserveSetting) {
        // Private scheduler shared by all save paths; it silently does nothing outside the monitor
        // process.
        if(!sIsMonitorProcess){
            return;
        }
        // Lazy creation on first use; later calls reuse the same thread and looper.
        if(sHandler == null){
            HandlerThread ht = new HandlerThread("ReserveSettingSaver");
            ht.start();
            Looper looper = ht.getLooper();
            sHandler = new Handler(looper);
        }
        // A past millis gives a negative delay, so the handler runs the change as soon as it can.
        long delayTime = reserveSetting.millis - TimeUtil.now();
        // 一分钟以后的数据交给闹钟类来接收
        if(delayTime > DateUtils.MINUTE_IN_MILLIS){
            // Example: millis = now + 90 s gives delay 90000 > 60000, so an alarm at millis + 3 s
            // is set in addition to the handler post, in case the handler post is lost before
            // then.
            AlarmHelper.scheduleAlarmWithActionAndFlag(GetAwayApplication.getInstance(), reserveSetting.millis + 3000, ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST, 11086);
        }
        // The handler post is made for every row, near or far; the alarm above only adds a second
        // trigger.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(TYPE_SP.equals(reserveSetting.type)){
                    // Temporary unlock keys are not written as booleans; DealUnlockRestore handles
                    // them and the rest of this runnable is skipped.
                    if (DealUnlockRestore.isUnlockKey(reserveSetting.spKey)) {
                        // 恢复配置失败时，1min 后再试一遍
                        try{
                            // On success the row is deleted and nothing else runs, so no
                            // notification is shown for a restore.
                            if (DealUnlockRestore.restore(reserveSetting.spKey)) {
                                deleteReserveSetting(reserveSetting);
                                return;
                            }
                        }catch (RuntimeException e){
                            Log.e("ReserveSettingSaver", "Temporary unlock restoration failed; will retry");
                        }
                        // A false result or RuntimeException reposts this same runnable one minute
                        // later and keeps the row, so it retries until restore succeeds.
                        sHandler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
                        return;
                    }
                }
                if(AppLog.isFileLogEnabled()) {
                    AppLog.debug("ReserveSettingSaver", "scheduleReserveSetting start sleep");
                }
                // Refreshes monitor state before the change; the same three calls run again after
                // an SP change.
                PomodoroMonitor.getInstance().checkEffection();
                PomodoroSoundController.getInstance().readSettings();
                SleepMonitor.getInstance().refreshState();
                try {
                    // Blocks the handler thread for 2 s, which also delays any other runnable
                    // queued on sHandler; an interrupt only ends the wait early.
                    Thread.sleep(2000);
                }catch (InterruptedException e){
                }
                if(AppLog.isFileLogEnabled()) {
                    AppLog.debug("ReserveSettingSaver", "scheduleReserveSetting after sleep");
                }
                String msg = "";
                String action;
                // Resource text for open or close, used only in the notification and log.
                if (reserveSetting.getToState()) {
                    action = GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_open);
                } else {
                    action = GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_close);
                }
                // 如果是 record，则根据类名和dbID找到对应实例直接执行
                if(TextUtils.equals(reserveSetting.type, TYPE_DB)) {
                    // Each branch scans that manager's live handlers for the one whose saver id
                    // equals dbId, sets its state, then deletes or saves it. If nothing matches,
                    // msg stays empty and no notice is shown.
                    if (PomoHandlerSaver.class.getName().equals(reserveSetting.dbClass)) {
                        for(PomodoroSituationHandler situationHandler : PomodoroSituationManager.getInstance().getHandlers()){
                            // Casts the saver to PomoHandlerSaver; the dbClass check above is what
                            // makes that cast match.
                            if(reserveSetting.dbId.equals(((PomoHandlerSaver)situationHandler.getHandlerSaver()).getId())){
                                msg = GetAwayApplication.getInstance().getString(R.string.reserve_setting_record_adapter_pomodoro_task) + "-【" + situationHandler.toString() + "】";
                                situationHandler.setIsUsing(reserveSetting.getToState());
                                // autoDelete rows remove the task instead of keeping it with the
                                // new state.
                                if(reserveSetting.getAutoDelete()){
                                    PomodoroSituationManager.getInstance().delete(situationHandler);
                                }else{
                                    PomodoroSituationManager.getInstance().update(situationHandler);
                                }
                                break;
                            }
                        }
                        // Runs after the loop whether or not a handler matched, so pomodoro
                        // effects reflect the change.
                        PomodoroMonitor.getInstance().checkEffection();
                    } else if (PunishHandlerSaver.class.getName().equals(reserveSetting.dbClass)) {
                        // Iterates a copy, so removeHandler inside the loop does not modify the
                        // list being walked.
                        for(PunishSituationHandler situationHandler : PunishHandlerManager.getInstance().getHandlersCopy()){
                            if(reserveSetting.dbId.equals(((PunishHandlerSaver)situationHandler.getHandlerSaver()).getId())){
                                msg = GetAwayApplication.getInstance().getString(R.string.reserve_setting_record_adapter_punish_task) + "-【" + situationHandler.toString() + "】";
                                situationHandler.setIsUsing(reserveSetting.getToState());
                                if(reserveSetting.getAutoDelete()){
                                    PunishHandlerManager.getInstance().removeHandler(situationHandler);
                                }else{
                                    PunishHandlerManager.getInstance().saveHandler(situationHandler);
                                }
                                break;
                            }
                        }
                        PomodoroSoundController.getInstance().readSettings();
                    } else if (AppMonitorHandlerSaver.class.getName().equals(reserveSetting.dbClass)) {
                        // Unlike the others, the id comes from getHandlerSaver() without a cast.
                        for(AppMonitorItem appMonitorItem : MonitorManager.getInstance().getHandlers()){
                            if(reserveSetting.dbId.equals(appMonitorItem.getHandlerSaver().getId())){
                                msg = GetAwayApplication.getInstance().getString(R.string.reserve_setting_record_adapter_app_monitor) + "-【" + appMonitorItem.toString() + "】";
                                appMonitorItem.setIsUsing(reserveSetting.getToState());
                                if(reserveSetting.getAutoDelete()){
                                    MonitorManager.getInstance().delete(appMonitorItem);
                                }else{
                                    MonitorManager.getInstance().update(appMonitorItem);
                                }
                                break;
                            }
                        }
                        // The app monitor branch ends by scheduling a check on the sound
                        // controller rather than refreshing a monitor.
                        PomodoroSoundController.getInstance().scheduleCheck();
                    } else if (SleepHandlerSaver.class.getName().equals(reserveSetting.dbClass)){
                        // Also iterates a copy because removeHandler may run inside the loop.
                        for(SleepSituationHandler situationHandler : SleepSituationManager.getInstance().getHandlersCopy()){
                            if(reserveSetting.dbId.equals(((SleepHandlerSaver)situationHandler.getHandlerSaver()).getId())){
                                msg = GetAwayApplication.getInstance().getString(R.string.reserve_setting_record_adapter_sleep_task) + "-【" + situationHandler.toString() + "】";
                                situationHandler.setIsUsing(reserveSetting.getToState());
                                if(reserveSetting.getAutoDelete()){
                                    SleepSituationManager.getInstance().removeHandler(situationHandler);
                                }else{
                                    SleepSituationManager.getInstance().saveHandler(situationHandler);
                                }
                                break;
                            }
                        }
                        SleepMonitor.getInstance().refreshState();
                    } else if (DiyUninstallSaver.class.getName().equals(reserveSetting.dbClass)) {
                        // Page blocks are read from storage here rather than from an in-memory
                        // manager.
                        for(DiyUninstallSaver diyUninstallSaver : DiyUninstallSaver.getAllDiyUninstallSaver()){
                            if(reserveSetting.dbId.equals(diyUninstallSaver.getId())){
                                msg = GetAwayApplication.getInstance().getString(R.string.reserve_setting_record_adapter_page_block);
                                String name = diyUninstallSaver.getName();
                                // Name fallback: stored name, else the app label of the package
                                // put into a resource format, else an unnamed-setting text.
                                if(TextUtils.isEmpty(name) && !TextUtils.isEmpty(diyUninstallSaver.getPackageName())){
                                    name = String.format(GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_to), AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), diyUninstallSaver.getPackageName()));
                                }
                                if(TextUtils.isEmpty(name)){
                                    name = GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_unnamed_setting);
                                }
                                msg += "-【" + name + "】";
                                // The target state is applied to all three use flags at once, so a
                                // block becomes on or off everywhere it applies.
                                diyUninstallSaver.setIsUse(reserveSetting.getToState());
                                diyUninstallSaver.setIsUseInPunish(reserveSetting.getToState());
                                diyUninstallSaver.setIsUseInMonitor(reserveSetting.getToState());
                                if(reserveSetting.getAutoDelete()){
                                    diyUninstallSaver.deleteFromDbAndCloud();
                                }else{
                                    diyUninstallSaver.saveToDbAndCloud();
                                }
                                break;
                            }
                        }
                    }
                    // Sent for every DB row, even when no record matched.
                    GetAwayApplication.getInstance().sendBroadcast(new Intent(Analytics.ACTION_SETTING_CHANGED));
                }else if (TextUtils.equals(reserveSetting.type,TYPE_SP)) {
                    // 无参，其他根据键名分开处理
                    msg = GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_function_switch);
                    // This key is a command rather than a stored flag: it clears the delay
                    // schedule keys and zeroes the delay minutes instead of writing a boolean.
                    if (TextUtils.equals("reserve_disable_delay_settings", reserveSetting.spKey)) {
                        // 推迟延迟的时候要改变延迟配置，直接清掉所有延迟设置
                        PreferenceUtil.remove("both_tag_reverse_setting_weekday");
                        PreferenceUtil.remove("both_tag_reverse_setting_holiday");
                        PreferenceUtil.remove("both_tag_reverse_setting_workday");
                        PreferenceUtil.remove("both_tag_reverse_setting_start");
                        PreferenceUtil.remove("both_tag_reverse_setting_end");
                        // Stores 0 instead of removing the key, then broadcasts so listeners
                        // reread the delay settings.
                        PreferenceUtil.putInt("both_tag_delay_setting_min", 0);
                        DelaySettingUtil.broadcastStateChanged();
                    }else{
                        // 直接赋值，这里有坑，如果有其他不支持改booleanf
                        PreferenceUtil.putBoolean(reserveSetting.spKey, reserveSetting.toState);
                    }
                    // Only picks the notification label; the preference was already written above,
                    // so an unknown key still changes and gets the default label.
                    switch (reserveSetting.spKey) {
                        case "reserve_disable_delay_settings":
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_reserve_disable_delay);
                            break;
                        case "both_tag_punish_monitor_all_day":
                            msg += GetAwayApplication.getInstance().getString(R.string.running_punish_all_day_switch);
                            break;
                        case "main_tag_is_in_free_mode":
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_free_mode);
                            break;
                        case "both_tag_is_run_service":
                            msg += String.format(GetAwayApplication.getInstance().getString(R.string.reserve_setting_record_adapter_main_switch), GetAwayApplication.getInstance().getString(R.string.app_name_short));
                            break;
                        case "both_tag_is_sleep_monitor_run":
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_sleep_monitor);
                            break;
                        case "both_tag_is_anti_uninstall":
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_anti_uninstall);
                            break;
                        case "both_tag_pomodoro_auto_start":
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_pomodoro_auto_start);
                            break;
                        case "both_tag_is_punish_monitor_run":
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_punish_monitor);
                            break;
                        case "both_tag_check_double_apps":
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_check_double_apps);
                            break;
                        case "both_tag_vpn_switch":
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_vpn_switch);
                            break;
                        case "both_tag_open_condition_switch":
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_open_condition_switch);
                            break;
                        case "both_tag_page_uninstall_setting_in_job":
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_page_uninstall_in_job);
                            break;
                        case "both_tag_page_uninstall_setting_all_time":
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_page_uninstall_all_time);
                            break;
                        // msg is never empty for SP rows because it starts with the
                        // function-switch prefix, so SP changes notify unless silent.
                        default:
                            msg += GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_default);
                    }
                    // Repeats the refresh from before the sleep so monitors see the newly written
                    // preference.
                    PomodoroMonitor.getInstance().checkEffection();
                    PomodoroSoundController.getInstance().readSettings();
                    SleepMonitor.getInstance().refreshState();
                    GetAwayApplication.getInstance().sendBroadcast(new Intent(Analytics.ACTION_SETTING_CHANGED));
                    // Asks the monitor handler to run its finish check after an SP change.
                    MonitorHandler.instance().postFinishCheck();
                }
                // 开启时锁定已配置的关闭条件
                if (reserveSetting.toState) {
                    // Runs only when turning something on; closing leaves the close-condition
                    // state as it is.
                    lockCloseConditionIfConfigured(reserveSetting);
                }
                // 无论如何刷新去除实例状态
                GetAwayApplication.getInstance().sendBroadcast(new Intent("getawaycom.pl.getaway.refresh_notification"));
                // 执行后删除
                AppDataRefresher.getDaoSession().getReserveSettingSaverDao().delete(reserveSetting);
                // The row is already deleted, so the notice shows once even if this runnable is
                // not reposted.
                if (!TextUtils.isEmpty(msg) && !reserveSetting.silent) {
                    // 通知通知栏
                    String notifyMsg = String.format(GetAwayApplication.getInstance().getString(R.string.reserve_setting_saver_preset_time_auto1), msg, action);
                    // Updates the ongoing notification text with the current notification mode,
                    // then shows the same text as a toast.
                    EventBus.getDefault().post(new Events.UpdateNotification(notifyMsg, MonitorHandler.instance().getNotificationMode(), false, false, false));
                    // toast 提醒
                    ToastUtil.show(notifyMsg);
                }
                if(AppLog.isFileLogEnabled()) {
                    AppLog.debug("ReserveSettingSaver", "scheduleReserveSetting msg=" + msg + " auto " + action);
                }
                // 发起刷新广播，因为上面的代码会做一系列配置的重置，但是并没有通知UI界面重新获取数据
                GetAwayApplication.getInstance().sendBroadcast(new Intent(ACTION_REFRESH_SETTING_AFTER_RESERVE_SETTING_BROAD_CAST));
                // Final step for every row that reaches the end: the service is asked to refresh
                // after the settings broadcast.
                GetAwayService.sendRefreshServiceBroadcast();
            }
        }, delayTime);
    }

    private static void lockCloseConditionIfConfigured(ReserveSettingSaver reserveSetting) {
        // Builds a close-condition tag from the row and moves a configured, unlocked condition out
        // of the unlocked state.
        if (reserveSetting == null) {
            return;
        }
        String tag = null;
        // DB rows map their class and id through ReserveKeys; page-block rows and unknown classes
        // leave tag null and return below.
        if (TextUtils.equals(reserveSetting.type, TYPE_DB)) {
            if (PomoHandlerSaver.class.getName().equals(reserveSetting.dbClass)) {
                tag = ReserveKeys.pomodoroSwitchKey(reserveSetting.dbId);
            } else if (PunishHandlerSaver.class.getName().equals(reserveSetting.dbClass)) {
                tag = ReserveKeys.punishSwitchKey(reserveSetting.dbId);
            } else if (AppMonitorHandlerSaver.class.getName().equals(reserveSetting.dbClass)) {
                tag = ReserveKeys.appMonitorSwitchKey(reserveSetting.dbId);
            } else if (SleepHandlerSaver.class.getName().equals(reserveSetting.dbClass)) {
                tag = ReserveKeys.sleepSwitchKey(reserveSetting.dbId);
            }
        } else if (TextUtils.equals(reserveSetting.type, TYPE_SP) && !TextUtils.isEmpty(reserveSetting.spKey)) {
            // SP rows use a fixed prefix plus the key, so the tag depends only on the key, not the
            // target state.
            tag = "close_condition:switch:" + reserveSetting.spKey;
        }
        // No tag means nothing was configured for this kind of row.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // A null config means no close condition is set up for this tag.
        SituationStatus config = CloseConditionMapper.get(tag);
        if (config == null) {
            return;
        }
        // Only an entry currently in the unlocked state is rewritten; entries in any other state
        // are left as they are.
        if (config.getState() == CloseConditionMapper.STATE_UNLOCKED) {
            TagCloseConditionStore.saveSettings(tag, config.withState(2));
        }
    }

    /**
     * Not silent and not auto-deleting.
     */
    public static void scheduleDbReserveSetting(String dbClass, Long dbId, boolean toState, long millis) {
        scheduleDbReserveSetting(dbClass, dbId, toState, millis, false);
    }

    /**
     * Fills in justDelete as false, so the record is kept and only switched.
     */
    public static void scheduleDbReserveSetting(String dbClass, Long dbId, boolean toState, long millis, boolean silence) {
        scheduleDbReserveSetting(dbClass, dbId, toState, false, millis, silence);
    }

    /**
     * justDelete becomes autoDelete: when the time comes the record is removed instead of saved
     * with the new state.
     */
    public static void scheduleDbReserveSetting(String dbClass, Long dbId, boolean toState, boolean justDelete, long millis, boolean silence) {
        ReserveSettingSaver reserveSettingSaver = new ReserveSettingSaver();
        reserveSettingSaver.type = TYPE_DB;
        reserveSettingSaver.dbClass = dbClass;
        reserveSettingSaver.dbId = dbId;
        reserveSettingSaver.toState = toState;
        reserveSettingSaver.millis = millis;
        reserveSettingSaver.silent = silence;
        reserveSettingSaver.autoDelete = justDelete;
        // Saved before scheduling so the row exists if a later applyAllReserveSettings reloads all
        // rows.
        AppDataRefresher.getDaoSession().getReserveSettingSaverDao().save(reserveSettingSaver);
        if(sIsMonitorProcess) {
            scheduleReserveSetting(reserveSettingSaver);
        }else{
            GetAwayApplication.getInstance().sendBroadcast(new Intent(ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST));
        }
    }

    /**
     * Schedules immediately and shows a notice when it runs.
     */
    public static void scheduleSpReserveSetting(String key, boolean toState, long millis) {
        scheduleSpReserveSetting(key, toState, millis, false);
    }

    /**
     * Not silent; runOutSpSetting is passed through unchanged.
     */
    public static void scheduleSpReserveSetting(String key, boolean toState, long millis,boolean runOutSpSetting) {
        scheduleSpReserveSetting(key, toState, millis, runOutSpSetting, false);
    }

    // 参数 runOutSpSetting 为 true 时只存数据库，不安排执行
    public static void scheduleSpReserveSetting(String key, boolean toState, long millis,boolean runOutSpSetting, boolean silence) {
        ReserveSettingSaver reserveSettingSaver = new ReserveSettingSaver();
        reserveSettingSaver.type = TYPE_SP;
        reserveSettingSaver.spKey = key;
        reserveSettingSaver.toState = toState;
        reserveSettingSaver.millis = millis;
        reserveSettingSaver.silent = silence;
        // autoDelete and forbiddenEdit stay false for SP rows.
        AppDataRefresher.getDaoSession().getReserveSettingSaverDao().save(reserveSettingSaver);
        // The row is stored but not posted; it only runs once something later calls
        // applyAllReserveSettings, for example an alarm or the screen-on receiver.
        if(runOutSpSetting){
            return;
        }
        if(sIsMonitorProcess) {
            scheduleReserveSetting(reserveSettingSaver);
        }else{
            GetAwayApplication.getInstance().sendBroadcast(new Intent(ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST));
        }
    }

    /**
     * Two passes: rows with target true are removed without rescheduling, then rows with target
     * false are removed, rescheduling only when toState is false. Example: toState false removes
     * both kinds and then reapplies every remaining row.
     */
    public static void deleteScheduleDbReserveSetting(String dbClass, Long dbId, boolean toState) {
        // Here the third argument is a ToState filter and the fourth says whether to skip
        // rescheduling.
        deleteScheduleDbReserveSetting(dbClass, dbId, true, true);
        deleteScheduleDbReserveSetting(dbClass, dbId, false, toState);
    }

    /**
     * deleteAutoDelSetting is matched against the ToState column, so it picks rows by target
     * state, not by autoDelete.
     */
    public static void deleteScheduleDbReserveSetting(String dbClass, Long dbId, boolean deleteAutoDelSetting, boolean justDelete) {
        QueryBuilder<ReserveSettingSaver> queryBuilder = AppDataRefresher.getDaoSession().getReserveSettingSaverDao().queryBuilder();
        List<ReserveSettingSaver> savers = queryBuilder
                .where(
                        queryBuilder.and(
                                ReserveSettingSaverDao.Properties.DbClass.eq(dbClass),
                                ReserveSettingSaverDao.Properties.DbId.eq(dbId),
                                ReserveSettingSaverDao.Properties.ToState.eq(deleteAutoDelSetting)
                        )
                )
                .build().list();
        // Removes rows only; runnables already posted keep running until applyAllReserveSettings
        // clears and reposts.
        AppDataRefresher.getDaoSession().getReserveSettingSaverDao().deleteInTx(savers);
        // Rescheduling clears sHandler, so deleted rows no longer fire; with justDelete true their
        // posted runnables can still run.
        if(!justDelete) {
            if (sIsMonitorProcess) {
                applyAllReserveSettings();
            } else {
                GetAwayApplication.getInstance().sendBroadcast(new Intent(ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST));
            }
        }
    }

    /**
     * Same pattern for preference keys: delete matching rows, then reschedule unless justDelete is
     * set.
     */
    public static void deleteScheduleSpReserveSetting(String key, boolean toState, boolean justDelete) {
        QueryBuilder<ReserveSettingSaver> queryBuilder = AppDataRefresher.getDaoSession().getReserveSettingSaverDao().queryBuilder();
        List<ReserveSettingSaver> savers = queryBuilder
                .where(ReserveSettingSaverDao.Properties.SpKey.eq(key),ReserveSettingSaverDao.Properties.ToState.eq(toState))
                .build()
                .list();
        // An empty result list leaves the table unchanged.
        AppDataRefresher.getDaoSession().getReserveSettingSaverDao().deleteInTx(savers);
        if(!justDelete) {
            if (sIsMonitorProcess) {
                applyAllReserveSettings();
            } else {
                GetAwayApplication.getInstance().sendBroadcast(new Intent(ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST));
            }
        }
    }

    /**
     * Null is ignored; deletion relies on the row's key as seen by the DAO.
     */
    public static void deleteReserveSetting(ReserveSettingSaver reserveSetting) {
        if(reserveSetting != null) {
            AppDataRefresher.getDaoSession().getReserveSettingSaverDao().delete(reserveSetting);
        }
    }

    /**
     * Lets any process ask the monitor process to reschedule all rows.
     */
    public static void sendScheduleReserveSettingNotify() {
        GetAwayApplication.getInstance().sendBroadcast(new Intent(ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST));
    }

    /**
     * The receiver reloads configuration and the pomodoro, punish and sleep managers, then posts
     * an ActivityRoute event so the main screen refreshes.
     */
    public static void registerRefreshSettingAfterReserveSettingBroadCast(){
        IntentFilter intentFilter = new IntentFilter(ACTION_REFRESH_SETTING_AFTER_RESERVE_SETTING_BROAD_CAST);
        ReceiverRegistrar.registerReceiverDefault(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 刷新配置
                AppDataRefresher.refresh();
                // 刷新实例
                PomodoroSituationManager manager = PomodoroSituationManager.getInstance();
                manager.reload();
                // 刷新实例
                PunishHandlerManager manager1 = PunishHandlerManager.getInstance();
                manager1.initHandlers();
                // 刷新实例
                SleepSituationManager manager2 = SleepSituationManager.getInstance();
                manager2.initHandlers();
                // 推动主页刷新界面
                EventBus.getDefault().post(new ActivityRoute());
            }
        }, intentFilter, 4);
    }

    /**
     * One receiver handles both the schedule action and screen-on; both end in
     * applyAllReserveSettings.
     */
    public static void registerScheduleReserveSettingBroadCast(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        ReceiverRegistrar.registerReceiverDefault(new BroadcastReceiver() {
            // Kept per receiver instance; starts at 0, so the first screen-on event always passes
            // the check.
            public long lastCheckMillis = 0;
            @Override
            public void onReceive(Context context, Intent intent) {
                // Explicit schedule requests reapply at once, without throttling.
                if(TextUtils.equals(intent.getAction(),ACTION_SCHEDULE_RESERVE_SETTING_BROAD_CAST)) {
                    applyAllReserveSettings();
                }else{
                    // 避免多个屏幕事件连发
                    if (TimeUtil.now() - lastCheckMillis > DateUtils.MINUTE_IN_MILLIS) {
                        // 重新调起
                        HandlerUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyAllReserveSettings();
                            }
                        }, DateUtils.SECOND_IN_MILLIS / 5);
                        // Updated when the delayed call is posted, so screen-on events within the
                        // next 60 s are ignored.
                        lastCheckMillis = TimeUtil.now();
                    }
                }
            }
        },intentFilter,2);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpKey() {
        return this.spKey;
    }

    public void setSpKey(String spKey) {
        this.spKey = spKey;
    }

    public String getDbClass() {
        return this.dbClass;
    }

    public void setDbClass(String dbClass) {
        this.dbClass = dbClass;
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public boolean getToState() {
        return this.toState;
    }

    public void setToState(boolean toState) {
        this.toState = toState;
    }

    public long getMillis() {
        return this.millis;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public boolean getSilent() {
        return this.silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean getForbiddenEdit() {
        return this.forbiddenEdit;
    }

    public void setForbiddenEdit(boolean forbiddenEdit) {
        this.forbiddenEdit = forbiddenEdit;
    }

    public boolean getAutoDelete() {
        return autoDelete;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }
}
