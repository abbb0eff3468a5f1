/*
 * Lists scheduled automatic switch-on and switch-off entries (reserve settings) in a RecyclerView
 * and lets the user inspect, reschedule or delete them. setSavers supplies the list.
 * onBindViewHolder renders each row's target state, time and a description, resolved either from
 * live task handlers (type "db") or from a preference key (any other type), and attaches a click
 * action. Every click path except the page-block row first goes through checkCloseConditionThen,
 * which may demand a verification dialog before the action runs. Those actions end in
 * showReserveOptions, whose picker and delete handlers enforce punish-state, modify-window and
 * preference limits before saving or removing the entry and refreshing the whole list.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.statistics.CheckJobFragment;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.fragment.labs.page.DiyUninstallListActivity;
import com.pl.getaway.component.fragment.punish.app.AppMonitorSimpleModeSituationSettingCard;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.ReverseSettingUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.SimpleDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

public class ReserveSettingAdapter extends RecyclerView.Adapter<ReserveSettingAdapter.ItemViewHolder> {

    /**
     * Many paths cast this to BaseActivity to show dialogs, so the adapter must be built with a
     * BaseActivity, or those clicks throw ClassCastException.
     */
    public Context context;
    /**
     * Holds the same list object passed to setSavers, not a copy, and stays null until then.
     * onNegative removes entries from it directly, so the caller's list must be mutable.
     */
    public List<ReserveSettingSaver> reserveSavers;

    public ReserveSettingAdapter(Context c) {
        this.context = c;
    }

    /**
     * Pomodoro rows open the task detail dialog only after the close-condition gate lets the
     * action through.
     */
    private void onPomodoroItemClick(final ReserveSettingSaver reserveSettingSaver, final PomodoroSituationHandler pomodoroSituationHandler, View v) {
        checkCloseConditionThen(reserveSettingSaver, () -> showPomodoroDetail(pomodoroSituationHandler, reserveSettingSaver));
    }

    /**
     * App-monitor rows use the same gate before showing their detail dialog.
     */
    private void onAppMonitorItemClick(final ReserveSettingSaver reserveSettingSaver, final AppMonitorItem appMonitorItem, View v) {
        checkCloseConditionThen(reserveSettingSaver, () -> showAppMonitorDetail(appMonitorItem, reserveSettingSaver));
    }

    /**
     * Sleep-task rows use the same gate before showing their detail dialog.
     */
    private void onSleepItemClick(final ReserveSettingSaver reserveSettingSaver, final SleepSituationHandler sleepSituationHandler, View v) {
        checkCloseConditionThen(reserveSettingSaver, () -> showSleepDetail(sleepSituationHandler, reserveSettingSaver));
    }

    /**
     * Punish-task rows use the same gate before showing their detail dialog.
     */
    private void onPunishItemClick(final ReserveSettingSaver reserveSettingSaver, final PunishSituationHandler punishSituationHandler, View v) {
        checkCloseConditionThen(reserveSettingSaver, () -> showPunishDetail(punishSituationHandler, reserveSettingSaver));
    }

    /**
     * Every preference-switch row (any type other than "db") lands here. The gate runs first, then
     * it goes straight to the modify/delete options, with no detail dialog.
     */
    private void onSwitchItemClick(final ReserveSettingSaver reserveSettingSaver, View v) {
        checkCloseConditionThen(reserveSettingSaver, () -> onReserveItemModify(reserveSettingSaver));
    }

    /**
     * Thin step that jumps straight to the options dialog.
     */
    private void onReserveItemModify(ReserveSettingSaver reserveSettingSaver) {
        showReserveOptions(reserveSettingSaver);
    }

    /**
     * Page-block rows open the global list screen directly and skip checkCloseConditionThen, so no
     * verification dialog ever guards them.
     */
    private void onPageBlockItemClick(View v) {
        DiyUninstallListActivity.startGlobalSetting(context);
    }

    /**
     * Runs action at once in three cases: the lock is off, the entry maps to no registered close
     * condition, or the context is not a BaseActivity. Otherwise it hands control to
     * CloseConditionGuard with two callbacks. The first shows the verify dialog and runs action
     * only on a TRUE result. The second posts a default ActivityRoute event. Order matters: the
     * key is computed only once the lock check passes.
     */
    public final void checkCloseConditionThen(ReserveSettingSaver reserveSettingSaver, Runnable action) {
        if (!LockStatus.isEnabled()) {
            action.run();
            return;
        }

        // The key comes from getCloseConditionKey. For example, a "sp" entry with key
        // "both_tag_vpn_switch" gives "close_condition:switch:both_tag_vpn_switch".
        String key = getCloseConditionKey(reserveSettingSaver);
        if (!CloseConditionMapper.hasCondition(key)) {
            action.run();
            return;
        }

        if (!(context instanceof BaseActivity)) {
            action.run();
            return;
        }

        CloseConditionGuard.checkCloseConditionForBoth((BaseActivity) context, key,
                (activity, key1, config, callback) -> runAfterCloseCondition(action, activity, key1, config, callback),
                () -> postDefaultEvent());
    }

    /**
     * Fallback callback for checkCloseConditionThen. It posts a fresh ActivityRoute on the default
     * EventBus and does not run the pending action.
     */
    public static void postDefaultEvent() {
        EventBus.getDefault().post(new ActivityRoute());
    }

    /**
     * Bridges the guard's callback shape to CloseConditionVerifyDialog.verify. The dialog's
     * Boolean result decides, through runIfTrue, whether the deferred action runs.
     */
    public static void runAfterCloseCondition(Runnable action, AppCompatActivity activity, String key, SituationStatus config, ResultCallback3<Boolean> callback) {
        CloseConditionVerifyDialog.verify(activity, key, config, (result) -> runIfTrue(action, result));
    }

    /**
     * Boolean.TRUE.equals treats both null and FALSE as refusal, so a missing result never runs
     * the action.
     */
    public static void runIfTrue(Runnable action, Boolean result) {
        if (Boolean.TRUE.equals(result)) {
            action.run();
        }
    }

    /**
     * Only swaps the reference and does not notify the adapter, so the caller must trigger a
     * refresh for the RecyclerView to show the new data.
     */
    public void setSavers(List<ReserveSettingSaver> reserveSavers) {
        this.reserveSavers = reserveSavers;
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder itemHolder, int position) {
        // Requires setSavers to have run with a list covering this position; reserveSavers is read
        // without a null check.
        final ReserveSettingSaver reserveSettingSaver = reserveSavers.get(position);
        // A true target state means the entry will switch something on, shown in the accent
        // colour. False means it will switch off, shown in the import text colour. Both branches
        // set text and colour, so recycled rows never keep stale styling.
        if (reserveSettingSaver.getToState()) {
            itemHolder.getBinding().statusText.setText(R.string.reserve_setting_record_adapter_auto_open);
            itemHolder.getBinding().statusText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            itemHolder.getBinding().statusText.setText(R.string.reserve_setting_record_adapter_auto_close);
            itemHolder.getBinding().statusText.setTextColor(context.getResources().getColor(R.color.text_color_import));
        }

        if (reserveSettingSaver.getSilent()) {
            // Silent entries get the non-manual suffix appended to the label just set. For
            // example, auto-open plus suffix is shown as one string.
            itemHolder.getBinding().statusText.setText(itemHolder.getBinding().statusText.getText() + context.getString(R.string.reserve_setting_record_adapter_non_manual_setting));
        }

        // Date and time come from the same millis, joined by one space.
        itemHolder.getBinding().timeText.setText(TimeUtil.formatDate(reserveSettingSaver.getMillis()) + " " + TimeUtil.formatTime(reserveSettingSaver.getMillis()));

        String detail = "";
        // View holders are recycled, so the previous row's listener is cleared first. A "db" row
        // whose id matches no live handler then stays unclickable.
        itemHolder.getBinding().getRoot().setOnClickListener(null);
        // The "db" type points at a stored task record identified by its saver class name and id.
        // Every other type is handled as a preference switch in the else branch.
        if (TextUtils.equals(reserveSettingSaver.getType(), "db")) {
            String clazz = reserveSettingSaver.getDbClass();
            // The stored class is compared with fully qualified saver class names. An unknown
            // class leaves detail empty and the row unclickable.
            if (PomoHandlerSaver.class.getName().equals(clazz)) {
                // The first handler whose saver id matches wins and the loop breaks. Unlike the
                // branches below, detail gets no default label here, so an unmatched pomodoro row
                // shows empty detail text.
                List<PomodoroSituationHandler> pomoS = PomodoroSituationManager.getInstance().getHandlers();
                for (PomodoroSituationHandler pomodoroSituationHandler : pomoS) {
                    PomoHandlerSaver pomodoroSituationHandlerSaver = (PomoHandlerSaver) pomodoroSituationHandler.getHandlerSaver();
                    // dbId is a Long compared with equals, so values are matched, not boxed
                    // references.
                    if (reserveSettingSaver.getDbId().equals(pomodoroSituationHandlerSaver.getId())) {
                        detail = context.getString(R.string.reserve_setting_record_adapter_pomodoro_task) + "-【" + pomodoroSituationHandler.toString() + "】";
                        itemHolder.getBinding().getRoot().setOnClickListener(view -> onPomodoroItemClick(reserveSettingSaver, pomodoroSituationHandler, view));
                        break;
                    }
                }
            } else if (PunishHandlerSaver.class.getName().equals(clazz)) {
                List<PunishSituationHandler> punishS = PunishHandlerManager.getInstance().getHandlersCopy();
                // The plain punish label is set before the loop so an unmatched row still says
                // what kind of task it was. A match overwrites it with the handler's toString in
                // brackets.
                detail = context.getString(R.string.reserve_setting_record_adapter_punish_task);
                for (PunishSituationHandler punishSituationHandler : punishS) {
                    PunishHandlerSaver punishHandlerSaver = (PunishHandlerSaver) punishSituationHandler.getHandlerSaver();
                    if (reserveSettingSaver.getDbId().equals(punishHandlerSaver.getId())) {
                        detail = context.getString(R.string.reserve_setting_record_adapter_punish_task) + "-【" + punishSituationHandler.toString() + "】";
                        itemHolder.getBinding().getRoot().setOnClickListener(view -> onPunishItemClick(reserveSettingSaver, punishSituationHandler, view));
                        break;
                    }
                }
            } else if (AppMonitorHandlerSaver.class.getName().equals(clazz)) {
                List<AppMonitorItem> appMonitors = MonitorManager.getInstance().getHandlers();
                // Same pattern: the default label first, then a bracketed name only when a live
                // app monitor has the stored id.
                detail = context.getString(R.string.reserve_setting_record_adapter_app_monitor);
                for (AppMonitorItem appMonitor : appMonitors) {
                    AppMonitorHandlerSaver appMonitorHandlerSaver = (AppMonitorHandlerSaver) appMonitor.getHandlerSaver();
                    if (reserveSettingSaver.getDbId().equals(appMonitorHandlerSaver.getId())) {
                        detail = context.getString(R.string.reserve_setting_record_adapter_app_monitor) + "-【" + appMonitor.toString() + "】";
                        itemHolder.getBinding().getRoot().setOnClickListener(view -> onAppMonitorItemClick(reserveSettingSaver, appMonitor, view));
                        break;
                    }
                }
            } else if (SleepHandlerSaver.class.getName().equals(clazz)) {
                List<SleepSituationHandler> sleepSituationHandlerList = SleepSituationManager.getInstance().getHandlersCopy();
                // Same pattern for sleep tasks, looked up in the copy returned by getHandlersCopy.
                detail = context.getString(R.string.reserve_setting_record_adapter_sleep_task);
                for (SleepSituationHandler sleepSituationHandler : sleepSituationHandlerList) {
                    SleepHandlerSaver sleepHandlerSaver = (SleepHandlerSaver) sleepSituationHandler.getHandlerSaver();
                    if (reserveSettingSaver.getDbId().equals(sleepHandlerSaver.getId())) {
                        detail = context.getString(R.string.reserve_setting_record_adapter_sleep_task) + "-【" + sleepSituationHandler.toString() + "】";
                        itemHolder.getBinding().getRoot().setOnClickListener(view -> onSleepItemClick(reserveSettingSaver, sleepSituationHandler, view));
                        break;
                    }
                }
            } else if (DiyUninstallSaver.class.getName().equals(clazz)) {
                // Page-block entries come from stored DiyUninstallSaver records rather than
                // running handlers. The detail becomes multi-line: label, scope line, then keyword
                // content.
                List<DiyUninstallSaver> diySavers = DiyUninstallSaver.getAllDiyUninstallSaver();
                detail = context.getString(R.string.reserve_setting_record_adapter_page_block);
                for (DiyUninstallSaver diySaver : diySavers) {
                    if (reserveSettingSaver.getDbId().equals(diySaver.getId())) {
                        String label = context.getString(R.string.reserve_setting_record_adapter_page_block);
                        // The name is appended only when non-empty, so an unnamed record shows
                        // just the generic label.
                        if (!TextUtils.isEmpty(diySaver.getName())) {
                            label += "-【" + diySaver.getName() + "】";
                        }

                        String packageName = diySaver.getPackageName();

                        StringBuilder contentTip = new StringBuilder(label + "\n");
                        // Exactly one scope line is chosen. An all-apps scope gets the global
                        // wording. A record with a real class name shows app label, package and
                        // page class. Any other record falls back to the saver's own scope
                        // description plus the this-app-pages text.
                        if (diySaver.isAllAppEffectScope()) {
                            contentTip.append(context.getString(R.string.reserve_setting_record_adapter_global_keyword_block));
                            contentTip.append(context.getString(R.string.reserve_setting_record_adapter_all_app_pages));
                        } else if (!TextUtils.isEmpty(diySaver.getRealClassName())) {
                            contentTip.append(AppInfoUtil.getAppLabel(context, packageName)).append(" (").append(packageName).append(")");
                            contentTip.append(context.getString(R.string.reserve_setting_record_adapter_page_class, diySaver.getRealClassName()));
                        } else {
                            contentTip.append(diySaver.getAppEffectScopeDescription(context));
                            contentTip.append(context.getString(R.string.reserve_setting_record_adapter_this_app_pages));
                        }
                        List<String> effectList = diySaver.convertToList();
                        StringBuilder content = new StringBuilder();
                        // With an empty effect list only the empty-content text is shown.
                        // Otherwise each item is wrapped as "(item)-".
                        if (CollectionUtils.isEmpty(effectList)) {
                            content.append(context.getString(R.string.reserve_setting_record_adapter_content_empty));
                        } else {
                            content.append(context.getString(R.string.reserve_setting_record_adapter_content_prefix));
                            for (String effect : effectList) {
                                content.append("(" + effect + ")-");
                            }
                            // Removes the one trailing dash. For items "a" and "b" the builder
                            // holds prefix + "(a)-(b)-", which becomes prefix + "(a)-(b)". It runs
                            // only in the non-empty branch, so length is at least the prefix plus
                            // one dash.
                            content.replace(content.length() - 1, content.length(), "");
                        }
                        // Final text is three parts, joined by newlines: label line, scope line,
                        // content line.
                        detail = contentTip + "\n" + content;

                        itemHolder.getBinding().getRoot().setOnClickListener(view -> {
                            onPageBlockItemClick(view);
                        });
                        break;
                    }
                }
            }
        } else {
            // Each known preference key maps to its own description string. Any unlisted key shows
            // the generic other-switch text.
            switch (reserveSettingSaver.getSpKey()) {
                case "notice_clock_in_monitor_when_satisfied":
                    detail = context.getString(R.string.notice_clock_in_monitor);
                    break;
                case "both_tag_is_sleep_monitor_run":
                    detail = context.getString(R.string.reserve_setting_record_adapter_open_sleep_switch);
                    break;
                case "both_tag_is_punish_monitor_run":
                    detail = context.getString(R.string.reserve_setting_record_adapter_open_punish_switch);
                    break;
                case "both_tag_is_run_service":
                    detail = context.getString(R.string.reserve_setting_record_adapter_phone_control_switch);
                    break;
                case "notice_clock_in_pomo_when_satisfied":
                    detail = context.getString(R.string.notice_clock_in_pomo);
                    break;
                case "both_tag_is_anti_uninstall":
                    detail = context.getString(R.string.reserve_setting_record_adapter_anti_uninstall_switch);
                    break;
                case "both_tag_vpn_switch":
                    detail = context.getString(R.string.reserve_setting_record_adapter_network_block_switch);
                    break;
                case "notice_clock_in_wake_up_when_satisfied":
                    detail = context.getString(R.string.notice_clock_in_wake_up);
                    break;
                case "notice_clock_in_sleep_when_satisfied":
                    detail = context.getString(R.string.notice_clock_in_sleep);
                    break;
                case "both_tag_open_condition_switch":
                    detail = context.getString(R.string.reserve_setting_record_adapter_open_condition_switch);
                    break;
                case "main_tag_is_in_free_mode":
                    detail = context.getString(R.string.reserve_setting_record_adapter_free_mode_switch);
                    break;
                case "both_tag_pomodoro_auto_start":
                    detail = context.getString(R.string.reserve_setting_record_adapter_auto_pomodoro_switch);
                    break;
                case "both_tag_check_double_apps":
                    detail = context.getString(R.string.reserve_setting_record_adapter_double_app_check_switch);
                    break;
                case "both_tag_page_uninstall_setting_in_job":
                    detail = context.getString(R.string.reserve_setting_record_adapter_task_page_block_switch);
                    break;
                case "both_tag_page_uninstall_setting_all_time":
                    detail = context.getString(R.string.reserve_setting_record_adapter_global_page_block_switch);
                    break;
                case "both_tag_punish_monitor_all_day":
                    detail = context.getString(R.string.running_punish_all_day_switch);
                    break;
                case "reserve_disable_delay_settings":
                    // The same key gets two wordings, chosen by whether the start preference
                    // exists at all, not by its value.
                    boolean isDayAfter = PreferenceUtil.contains("both_tag_reverse_setting_start");
                    if (isDayAfter) {
                        detail = context.getString(R.string.reserve_setting_record_adapter_schedule_setting_switch);
                    } else {
                        detail = context.getString(R.string.reserve_setting_record_adapter_appointment_setting_switch);
                    }
                    break;
                default:
                    detail = context.getString(R.string.reserve_setting_record_adapter_other_switch);
                    break;
            }
            // Every switch row is clickable, whatever key it carries, unlike "db" rows, which need
            // a matching record.
            itemHolder.getBinding().getRoot().setOnClickListener(view -> onSwitchItemClick(reserveSettingSaver, view));
        }
        // Runs for every row, so a recycled view never keeps the previous row's detail text.
        itemHolder.getBinding().detailText.setText(detail);
    }

    /**
     * Each detail helper builds a type-specific dialog builder with the task-detail title.
     * showOperationDialog then adds the delete/modify button and shows it.
     */
    private void showPomodoroDetail(PomodoroSituationHandler pomodoroSituationHandler, ReserveSettingSaver reserveSettingSaver) {
        showOperationDialog(CheckJobFragment.createPomodoroDialog((BaseActivity) context, context.getString(R.string.reserve_setting_record_adapter_task_detail), pomodoroSituationHandler, false), reserveSettingSaver);
    }

    private void showSleepDetail(SleepSituationHandler sleepSituationHandler, ReserveSettingSaver reserveSettingSaver) {
        showOperationDialog(CheckJobFragment.createSleepDialog((BaseActivity) context, context.getString(R.string.reserve_setting_record_adapter_task_detail), sleepSituationHandler), reserveSettingSaver);
    }

    private void showAppMonitorDetail(AppMonitorItem appMonitorItem, ReserveSettingSaver reserveSettingSaver) {
        showOperationDialog(AppMonitorSimpleModeSituationSettingCard.createConflictDialog((BaseActivity) context, context.getString(R.string.reserve_setting_record_adapter_task_detail), appMonitorItem), reserveSettingSaver);
    }

    private void showPunishDetail(PunishSituationHandler punishSituationHandler, ReserveSettingSaver reserveSettingSaver) {
        showOperationDialog(CheckJobFragment.createPunishDialog((BaseActivity) context, context.getString(R.string.reserve_setting_record_adapter_task_detail), punishSituationHandler), reserveSettingSaver);
    }

    /**
     * The neutral button repeats the close-condition gate before opening the options. Passing the
     * dialog stage alone is not enough to reach modify or delete.
     */
    public void showOperationDialog(SimpleDialog.Builder builder, ReserveSettingSaver reserveSettingSaver) {
        builder.neutralAction(context.getString(R.string.reserve_setting_record_adapter_delete_or_modify));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCloseConditionThen(reserveSettingSaver, () -> modifyReserve(reserveSettingSaver));
            }

            /**
             * 修改操作
             */
            private void modifyReserve(final ReserveSettingSaver reserveSettingSaver) {
                showReserveOptions(reserveSettingSaver);
            }
        };
        builder.neutralActionClickListener(clickListener);

        // The dialog is shown via DialogUtil.showDialogAsync on the BaseActivity-cast context, not
        // built and shown here.
        DialogUtil.showDialogAsync((BaseActivity) context, builder);
    }

    /**
     * Maps an entry to the close-condition key that guards it, or null when none applies. Null
     * input, a "db" entry with no id, an unknown "db" class, a page-block record, an empty sp key
     * and any type other than "db" or "sp" all yield null.
     */
    public final String getCloseConditionKey(ReserveSettingSaver reserveSettingSaver) {
        if (reserveSettingSaver == null) {
            return null;
        }

        if (TextUtils.equals(reserveSettingSaver.getType(), "db")) {
            // A "db" entry builds its key from the numeric id via the ReserveKeys helper for its
            // saver class.
            Long dbId = reserveSettingSaver.getDbId();
            if (dbId == null) {
                return null;
            }

            String clazz = reserveSettingSaver.getDbClass();
            if (TextUtils.equals(clazz, PomoHandlerSaver.class.getName())) {
                return ReserveKeys.pomodoroSwitchKey(dbId);
            }
            if (TextUtils.equals(clazz, PunishHandlerSaver.class.getName())) {
                return ReserveKeys.punishSwitchKey(dbId);
            }
            if (TextUtils.equals(clazz, SleepHandlerSaver.class.getName())) {
                return ReserveKeys.sleepSwitchKey(dbId);
            }
            if (TextUtils.equals(clazz, AppMonitorHandlerSaver.class.getName())) {
                return ReserveKeys.appMonitorSwitchKey(dbId);
            }
            return null;
        }

        if (TextUtils.equals(reserveSettingSaver.getType(), "sp")
                && !TextUtils.isEmpty(reserveSettingSaver.getSpKey())) {
            switch (reserveSettingSaver.getSpKey()) {
                // These notice and delay keys are exempt and return null, so
                // checkCloseConditionThen runs their action without a condition lookup.
                case "notice_clock_in_monitor_when_satisfied":
                case "notice_clock_in_pomo_when_satisfied":
                case "reserve_disable_delay_settings":
                case "notice_clock_in_sleep_when_satisfied":
                case "notice_clock_in_wake_up_when_satisfied":
                    return null;
                // Two keys map to fixed keys instead of the generic prefix: free mode to a
                // simple-mode switch key, anti-uninstall to a page key.
                case "main_tag_is_in_free_mode":
                    return "close_condition:switch:more_function_simple_mode_free_mode";
                case "both_tag_is_anti_uninstall":
                    return "close_condition:page:other_anti_uninstall_setting";
                default:
                    // Every other sp key is guarded under "close_condition:switch:" plus the raw
                    // key.
                    return "close_condition:switch:" + reserveSettingSaver.getSpKey();
            }
        }
        return null;
    }

    /**
     * 修改设置信息
     */
    public void showReserveOptions(ReserveSettingSaver reserveSettingSaver) {
        // Both flags are read once, when the dialog opens, and feed only the message text. The
        // button handlers re-query punish and modify state when pressed.
        boolean isInPunish = AlarmHelper.isMonitoringAndActive();
        boolean isInModifyTime = DelaySettingUtil.checkModify(null);
        DialogUtil.showFreeModeDialog((BaseActivity) context, new DialogUtil.IndexDialogCallback() {
            @Override
            public String getTitle() {
                return context.getString(R.string.reserve_setting_record_adapter_attention);
            }

            @Override
            public String getMessage() {
                // The confirm text is formatted with the auto-open or auto-close label. Only
                // auto-close entries get the extra hints for being in punishment or outside the
                // modify time.
                String op = reserveSettingSaver.getToState() ? context.getString(R.string.reserve_setting_record_adapter_auto_open) : context.getString(R.string.reserve_setting_record_adapter_auto_close);
                String notifyM = String.format(context.getString(R.string.reserve_setting_record_adapter_confirm_delete_prefix), op);
                if (!reserveSettingSaver.getToState()) {
                    if (isInPunish) {
                        notifyM += context.getString(R.string.reserve_setting_record_adapter_in_punish_hint);
                    }
                    if (!isInModifyTime) {
                        notifyM += context.getString(R.string.reserve_setting_record_adapter_not_in_modify_time_hint);
                    }
                }
                return notifyM;
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.delete_situation);
            }

            @Override
            public String getNeutralText() {
                return context.getString(R.string.reserve_setting_record_adapter_only_modify_time);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public int getDefaultIndex() {
                return 10;
            }

            @Override
            public void onNeutral() {
                // An auto-open entry cannot be rescheduled while monitoring is active.
                // Rescheduling also requires the setting_reserve_open privilege, or a purchase
                // dialog is shown instead.
                if (reserveSettingSaver.getToState() && AlarmHelper.isMonitoringAndActive()) {
                    ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_modify_in_punish);
                    return;
                }
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_reserve_open)) {
                    VipDialogHelper.showPurchaseDialog((BaseActivity) context, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_reserve_open);
                    return;
                }
                // The picker is prefilled with the entry's current date and zone-formatted time.
                // dayDay and time are kept as the reset values when a retry reopens the picker.
                final CalendarDay dayDay = CalendarDay.from(new Date(reserveSettingSaver.getMillis()));
                final String time = TimeUtil.formatInZone(reserveSettingSaver.getMillis());
                DialogUtil.showDateTimePickerDialog((BaseActivity) context, dayDay, null, null, time, new DialogUtil.DateNoteCallback() {
                    @Override
                    public void onDateNoteSelected(CalendarDay day, String date) {
                        // The picked moment must be in the future: a later day, or today with
                        // subtractTime reporting no day wrap against the current time. Otherwise
                        // the user gets a toast and the picker reopens.
                        TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.subtractTime(date, TimeUtil.formatCurrentTime());
                        // 如果日期在今天之后
                        if (day.isAfter(TimeUtil.today()) ||
                                (day.equals(TimeUtil.today()) && !timeSpan.wrapsDay)) {
                            // newTime is the picked day and time in millis, compared with the
                            // stored millis to learn the direction of the change.
                            long newTime = TimeRangeUtil.toMillisAt(day, date);
                            // 自动关闭时间提前时，检查惩罚中及设置限制
                            if (!reserveSettingSaver.getToState() && newTime < reserveSettingSaver.getMillis()) {
                                // During active monitoring an earlier auto-close is refused and
                                // the picker reopens with the original values. The callback passed
                                // is this, so the retry runs the same checks again.
                                if (AlarmHelper.isMonitoringAndActive()) {
                                    ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_early_than_before_in_punish);
                                    DialogUtil.showDateTimePickerDialog((BaseActivity) context, dayDay, null, null, time, this);
                                    return;
                                }
                                // With close_reserve_disable_setting on, an earlier auto-close is
                                // refused outright. If the only-when-cannot-modify flag is also
                                // on, it is refused only outside the modify time. Example: a close
                                // at 22:00 moved to 21:00 with only the first flag set is
                                // rejected.
                                if (PreferenceUtil.getBoolean("close_reserve_disable_setting", false)) {
                                    if (!PreferenceUtil.getBoolean("close_reserve_disable_setting_only_when_can_not_modify", false)) {
                                        ToastUtil.showText(context.getString(R.string.already_set_can_not_set_auto_close) + context.getString(R.string.base_situation_auto_close_earlier));
                                        return;
                                    } else if (!DelaySettingUtil.checkModify(null)) {
                                        ToastUtil.showText(context.getString(R.string.already_set_can_not_set_auto_close_when_can_not_modify) + context.getString(R.string.base_situation_auto_close_earlier));
                                        return;
                                    }
                                }
                            }
                            // Mirror rule for auto-open: moving it later is refused during active
                            // monitoring. It is also refused under close_reserve_enable_setting,
                            // limited to outside the modify time when the companion flag is set.
                            if (reserveSettingSaver.getToState() && newTime > reserveSettingSaver.getMillis()) {
                                if (AlarmHelper.isMonitoringAndActive()) {
                                    ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_later_than_before_in_punish);
                                    DialogUtil.showDateTimePickerDialog((BaseActivity) context, dayDay, null, null, time, this);
                                    return;
                                }
                                if (PreferenceUtil.getBoolean("close_reserve_enable_setting", false)) {
                                    if (!PreferenceUtil.getBoolean("close_reserve_enable_setting_only_when_can_not_modify", false)) {
                                        ToastUtil.showText(context.getString(R.string.already_set_can_not_set_auto_open) + context.getString(R.string.base_situation_auto_open_later));
                                        return;
                                    } else if (!DelaySettingUtil.checkModify(null)) {
                                        ToastUtil.showText(context.getString(R.string.already_set_can_not_set_auto_open_when_can_not_modify) + context.getString(R.string.base_situation_auto_open_later));
                                        return;
                                    }
                                }
                            }

                            String tip = context.getString(R.string.reserve_setting_record_adapter_modify_reservation);
                            // The conflict check runs only for the two directions checked above:
                            // earlier close or later open. A false result stops here without
                            // saving. Its callbacks can feed a new millis back through
                            // onDelayedTimeSelected or reopen the picker.
                            if (((!reserveSettingSaver.getToState() && newTime < reserveSettingSaver.getMillis()) || (reserveSettingSaver.getToState() && newTime > reserveSettingSaver.getMillis()))
                                    && !ReverseSettingUtil.checkReserveConflict((BaseActivity) context, reserveSettingSaver.getType(), tip, reserveSettingSaver, newTime, newMillis -> onDelayedTimeSelected(newMillis), () -> {
                                reopenDateTimeDialog(dayDay, time);
                            })) {
                                return;
                            }

                            // Saving mutates the bound entry in place, then a full data-set
                            // refresh redraws every row with the new time.
                            reserveSettingSaver.setMillis(newTime);
                            ReserveSettingSaver.save(reserveSettingSaver);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.show(R.string.reserve_setting_record_adapter_time_must_later_than_now);
                            reopenDateTimeDialog(dayDay, time);
                        }
                    }

                    // Turns a millis value back into a day and zone-formatted time and reruns
                    // onDateNoteSelected, so a time offered by the conflict check passes all the
                    // same rules before it is saved.
                    private void onDelayedTimeSelected(Long newMillis) {
                        onDateNoteSelected(CalendarDay.from(new Date(newMillis.longValue())), TimeUtil.formatInZone(newMillis));
                    }

                    // Reopens the picker with this same callback, so every retry keeps the
                    // validation chain.
                    private void reopenDateTimeDialog(CalendarDay day, String time) {
                        DialogUtil.showDateTimePickerDialog((BaseActivity) context, day, null, null, time, this);
                    }
                });
            }

            @Override
            public void onNegative() {
                // Only auto-open entries have delete limits: refused during active monitoring,
                // outside the modify time, and under close_reserve_enable_setting unless its
                // only-when-cannot-modify flag is set. Auto-close entries are deleted without
                // checks.
                if (reserveSettingSaver.getToState()) {
                    if (AlarmHelper.isMonitoringAndActive()) {
                        ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_delete_in_punish);
                        return;
                    }
                    if (!DelaySettingUtil.checkModify(null)) {
                        ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_delete_not_in_modify_time);
                        return;
                    }
                    if (PreferenceUtil.getBoolean("close_reserve_enable_setting", false)) {
                        if (!PreferenceUtil.getBoolean("close_reserve_enable_setting_only_when_can_not_modify", false)) {
                            ToastUtil.showText(context.getString(R.string.already_set_can_not_set_auto_open));
                            return;
                        }else if (!DelaySettingUtil.checkModify(null)) {
                            ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_delete_not_in_modify_time);
                            return;
                        }
                    }
                }
                // The entry leaves the in-memory list before notifyDataSetChanged, so getItemCount
                // and the rows agree. The stored record is then deleted and the schedule
                // notification sent.
                reserveSavers.remove(reserveSettingSaver);
                ReserveSettingSaver.deleteReserveSetting(reserveSettingSaver);
                ReserveSettingSaver.sendScheduleReserveSettingNotify();
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches item views itself. Inflating from
        // the adapter context keeps the activity theme.
        ReserveSettingItemBinding binding = ReserveSettingItemBinding.inflate(LayoutInflater.from(context), viewGroup, false);
        return new ItemViewHolder(binding);
    }

    /**
     * Holds the generated binding so onBindViewHolder reaches statusText, timeText and detailText
     * without findViewById.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ReserveSettingItemBinding binding;

        public ItemViewHolder(ReserveSettingItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ReserveSettingItemBinding getBinding() {
            return binding;
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from CollectionUtils.size on the current list reference, so it
        // matches whatever setSavers last stored.
        return CollectionUtils.size(reserveSavers);
    }

}
