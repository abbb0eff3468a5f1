/*
 * Shows a list of stored records that each pair a moment in milliseconds with a target on/off
 * state, and lets the user inspect, retime or delete each one. The caller hands over the list
 * through setSavers, and onBindViewHolder turns each record into a state label, a date-time and a
 * description. For records with the "db" type, that description comes from finding the live
 * handler whose saver id matches. Row clicks, and the neutral button on detail dialogs, go through
 * runAfterCloseCondition, which may require a close-condition verification before opening a detail
 * dialog or the modify dialog. The modify dialog applies punish, VIP, preference and conflict
 * rules before it saves a new time or deletes the record, then refreshes the whole list.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.statistics.CheckJobFragment;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.fragment.labs.page.DiyUninstallListActivity;
import com.pl.getaway.component.fragment.punish.app.AppMonitorSimpleModeSituationSettingCard;
import com.pl.getaway.databinding.ItemReserveSettingRecordBinding;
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
import app.core.TimeUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.SimpleDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import de.greenrobot.event.EventBus;
import app.core.AppInfoUtil;
import app.core.AppMonitorItem;
import app.core.MonitorManager;
import app.core.ResultCallback3;
import g.CloseConditionEvent;
import app.core.ConditionChecker2;
import app.core.ReserveKeys;
import app.core.SituationStatus;
import app.core.DateFormatUtil;
import app.core.CollectionUtils;
import app.core.PomodoroSituationManager;
import app.core.PunishHandlerManager;
import com.pl.getaway.util.PunishStateUtil;
import app.core.SettingManager;
import app.core.PreferenceUtil;
import app.core.SleepSituationManager;
import app.core.StringUtil2;
import app.core.ToastUtil;

import java.util.Date;
import java.util.List;

/**
 * Dialog code casts context to BaseActivity, so a context of any other type throws
 * ClassCastException as soon as a detail or modify dialog is built.
 */
public class ReserveSettingRecordAdapter extends RecyclerView.Adapter<ReserveSettingRecordAdapter.ReserveSettingRecordHolder> {
    /**
     * Used for strings, colors and inflation, and cast to BaseActivity whenever a dialog is shown.
     */
    public Context context;
    /**
     * Holds the exact list passed to setSavers, so the savers.remove call in the delete path also
     * shrinks the caller's list.
     */
    public List<ReserveSettingSaver> savers;

    public ReserveSettingRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Static accessor that the anonymous dialog callbacks inside showModifyDialog use to reach the
     * outer adapter's context.
     */
    public static Context getContext(ReserveSettingRecordAdapter adapter) {
        return adapter.context;
    }

    /**
     * Only stores the reference and never calls notifyDataSetChanged, so a caller replacing the
     * list on an attached adapter must trigger the refresh itself.
     */
    public void setSavers(List<ReserveSettingSaver> savers) {
        this.savers = savers;
    }

    /**
     * Fills the state label and suffix first, then the time, then picks the name text and click
     * listener from the record type, and sets tvName last.
     */
    @Override
    public void onBindViewHolder(@NonNull ReserveSettingRecordHolder holder, int position) {
        ReserveSettingSaver saver = savers.get(position);
        // A true target state shows the auto-open label in the accent color, and false shows the
        // auto-close label in the import text color.
        if (saver.getToState()) {
            holder.binding.tvState.setText(R.string.reserve_setting_record_adapter_auto_open);
            holder.binding.tvState.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.binding.tvState.setText(R.string.reserve_setting_record_adapter_auto_close);
            holder.binding.tvState.setTextColor(context.getResources().getColor(R.color.text_color_import));
        }
        // Appends to the label chosen just above, so it has to run after the state branch or the
        // suffix would be overwritten.
        if (saver.getSilent()) {
            holder.binding.tvState.setText(holder.binding.tvState.getText() + context.getString(R.string.reserve_setting_record_adapter_non_manual_setting));

        }
        //设置时间
        holder.binding.tvTime.setText(DateFormatUtil.formatDate(saver.getMillis()) + " " + DateFormatUtil.formatTime(saver.getMillis()));
        // Stays empty when no category branch matches. In the pomodoro branch nothing is set
        // before the search, so an unmatched id leaves the name blank, while the other "db"
        // branches first assign their bare category label.
        String name = "";
        //设置具体信息
        if (TextUtils.equals(saver.getType(), "db")) {
            String desc = saver.getDbClass();
            // Clears any listener left from a recycled row, so a record whose handler is no longer
            // found ends up not clickable instead of opening another row's task.
            holder.binding.getRoot().setOnClickListener(null);

            //番茄钟
            if (PomoHandlerSaver.class.getName().equals(desc)) {
                List<PomodoroSituationHandler> pomodoroSituationHandlers = PomodoroSituationManager.getInstance().getHandlers();
                foundName:
                for (PomodoroSituationHandler pomodoroSituationHandler : pomodoroSituationHandlers) {
                    // Compares the stored id with each handler's saver id, and the first equal one
                    // supplies both the label text and the click target.
                    if (saver.getDbId().equals(((PomoHandlerSaver) pomodoroSituationHandler.getHandlerSaver()).getId())) {
                        // Produces text such as "<pomodoro label>-【<handler.toString()>】", and the
                        // other handler categories use the same pattern.
                        name = context.getString(R.string.reserve_setting_record_adapter_pomodoro_task) + "-【"
                                + pomodoroSituationHandler.toString() + "】";
                        // The lambda captures both the record and the matched handler, so a click
                        // opens that exact task's detail dialog.
                        View.OnClickListener onClickListener = view -> onPomodoroClick(saver, pomodoroSituationHandler, view);
                        holder.binding.getRoot().setOnClickListener(onClickListener);
                        break foundName;
                    }
                }
            }
            //惩罚模式
            else if (PunishHandlerSaver.class.getName().equals(desc)) {
                // Assigned before the search so the row still names its category when no handler
                // with this id exists.
                name = context.getString(R.string.reserve_setting_record_adapter_punish_task);
                List<PunishSituationHandler> pomodoroSituationHandlers = PunishHandlerManager.getInstance().getHandlersCopy();
                foundName:
                for (PunishSituationHandler pomodoroSituationHandler : pomodoroSituationHandlers) {
                    if (saver.getDbId().equals(((PunishHandlerSaver) pomodoroSituationHandler.getHandlerSaver()).getId())) {
                        name = context.getString(R.string.reserve_setting_record_adapter_punish_task) + "-【"
                                + pomodoroSituationHandler.toString() + "】";
                        View.OnClickListener onClickListener = view -> onPunishClick(saver, pomodoroSituationHandler, view);
                        holder.binding.getRoot().setOnClickListener(onClickListener);
                        break foundName;
                    }
                }
            }
            //app监控
            else if (AppMonitorHandlerSaver.class.getName().equals(desc)) {
                name = context.getString(R.string.reserve_setting_record_adapter_app_monitor);
                // Monitor items expose getHandlerSaver().getId() directly, so this match needs no
                // cast, unlike the other categories.
                List<AppMonitorItem> appMonitorSituationHandlers = MonitorManager.getInstance().getHandlers();
                foundName:
                for (AppMonitorItem pomodoroSituationHandler : appMonitorSituationHandlers) {
                    if (saver.getDbId().equals(pomodoroSituationHandler.getHandlerSaver().getId())) {
                        name = context.getString(R.string.reserve_setting_record_adapter_app_monitor) + "-【"
                                + pomodoroSituationHandler.toString() + "】";
                        View.OnClickListener onClickListener = view -> onAppMonitorClick(saver, pomodoroSituationHandler, view);
                        holder.binding.getRoot().setOnClickListener(onClickListener);
                        break foundName;
                    }
                }
            }
            //睡眠模式
            else if (SleepHandlerSaver.class.getName().equals(desc)) {
                name = context.getString(R.string.reserve_setting_record_adapter_sleep_task);
                List<SleepSituationHandler> pomodoroSituationHandlers = SleepSituationManager.getInstance().getHandlersCopy();
                foundName:
                for (SleepSituationHandler pomodoroSituationHandler : pomodoroSituationHandlers) {
                    if (saver.getDbId().equals(((SleepHandlerSaver) pomodoroSituationHandler.getHandlerSaver()).getId())) {
                        name = context.getString(R.string.reserve_setting_record_adapter_sleep_task) + "-【"
                                + pomodoroSituationHandler.toString() + "】";
                        View.OnClickListener onClickListener = view -> onSleepTaskClick(saver, pomodoroSituationHandler, view);
                        holder.binding.getRoot().setOnClickListener(onClickListener);
                        break foundName;
                    }
                }
            }
            //diy页面屏蔽
            else if (DiyUninstallSaver.class.getName().equals(desc)) {
                // Builds a three-part description: a group line with the optional custom name, a
                // target line, and a keyword line, separated by newlines.
                name = context.getString(R.string.reserve_setting_record_adapter_page_block);
                List<DiyUninstallSaver> diyUninstallSavers = DiyUninstallSaver.getAllDiyUninstallSaver();
                foundName:
                for (DiyUninstallSaver diyUninstallSaver : diyUninstallSavers) {
                    if (saver.getDbId().equals(diyUninstallSaver.getId())) {
                        // 自定义配置名称行
                        String groupName = context.getString(R.string.reserve_setting_record_adapter_page_block);
                        // The custom name is wrapped in 【】 only when it is non-empty; otherwise
                        // only the category label appears.
                        if (!TextUtils.isEmpty(diyUninstallSaver.getName()))
                            groupName = groupName + "-【" + diyUninstallSaver.getName() + "】";

                        String pkg = diyUninstallSaver.getPackageName();

                        // 针对目标应用行：区分"全部应用 / 仅特定应用 / 指定 Activity"
                        String targetLine;
                        // The three cases are: all apps in scope gives the global keyword text; no
                        // real class name gives the scope description plus the whole-app-pages
                        // text; otherwise the app label, the package in parentheses and the
                        // formatted class name.
                        if (diyUninstallSaver.isAllAppEffectScope()) {
                            targetLine = groupName + "\n"
                                    + context.getString(R.string.reserve_setting_record_adapter_global_keyword_block)
                                    + context.getString(R.string.reserve_setting_record_adapter_all_app_pages);
                        } else if (TextUtils.isEmpty(diyUninstallSaver.getRealClassName())) {
                            targetLine = groupName + "\n"
                                    + diyUninstallSaver.getAppEffectScopeDescription(context)
                                    + context.getString(R.string.reserve_setting_record_adapter_this_app_pages);
                        } else {
                            // For example, package "com.x" with label "X" yields "X (com.x)"
                            // followed by the page-class string filled with getRealClassName().
                            targetLine = groupName + "\n"
                                    + AppInfoUtil.getAppLabel(context, pkg) + " (" + pkg + ")"
                                    + context.getString(R.string.reserve_setting_record_adapter_page_class,
                                    diyUninstallSaver.getRealClassName());
                        }

                        // 屏蔽页面内容关键字
                        List<String> limit = diyUninstallSaver.convertToList();
                        // Holds either the empty-content text or the prefix followed by each
                        // keyword.
                        StringBuilder showing = new StringBuilder();
                        if (CollectionUtils.isEmpty(limit)) {
                            showing.append(context.getString(R.string.reserve_setting_record_adapter_content_empty));
                        } else {
                            showing.append(context.getString(R.string.reserve_setting_record_adapter_content_prefix));
                            // Each keyword becomes "(kw)-", so ["a","b"] first produces
                            // "(a)-(b)-".
                            for (String s : limit) {
                                showing.append("(" + s + ")-");
                            }
                            // Removes the final character, the trailing dash, giving "(a)-(b)".
                            // This branch only runs for a non-empty list, so at least one "-" is
                            // always there to remove.
                            showing.replace(showing.length() - 1, showing.length(), "");
                        }
                        // Combines the target line and the keyword line. When the loop finds no
                        // match, name keeps the bare category label.
                        name = targetLine + "\n" + showing;
                        // Unlike the other categories, this click opens the global settings screen
                        // directly and does not go through runAfterCloseCondition.
                        View.OnClickListener onClickListener = this::onDiyUninstallClick;
                        holder.binding.getRoot().setOnClickListener(onClickListener);
                        break foundName;
                    }
                }
            }
        }
        //其他功能
        else {
            // Any record whose type is not "db" is treated as a preference switch, and its key
            // selects the label text.
            switch (saver.getSpKey()) {
                case "reserve_disable_delay_settings":
                    // The label for this key depends on whether the
                    // "both_tag_reverse_setting_start" preference exists, and chooses between the
                    // schedule wording and the appointment wording.
                    if (PreferenceUtil.contains("both_tag_reverse_setting_start"))
                        name = context.getString(R.string.reserve_setting_record_adapter_schedule_setting_switch);
                    else
                        name = context.getString(R.string.reserve_setting_record_adapter_appointment_setting_switch);
                    break;
                case "both_tag_is_run_service":
                    name = context.getString(R.string.reserve_setting_record_adapter_phone_control_switch);
                    break;
                case "both_tag_is_sleep_monitor_run":
                    name = context.getString(R.string.reserve_setting_record_adapter_open_sleep_switch);
                    break;
                case "both_tag_vpn_switch":
                    name = context.getString(R.string.reserve_setting_record_adapter_network_block_switch);
                    break;
                case "both_tag_is_punish_monitor_run":
                    name = context.getString(R.string.reserve_setting_record_adapter_open_punish_switch);
                    break;
                case "main_tag_is_in_free_mode":
                    name = context.getString(R.string.reserve_setting_record_adapter_free_mode_switch);
                    break;
                case "both_tag_is_anti_uninstall":
                    name = context.getString(R.string.reserve_setting_record_adapter_anti_uninstall_switch);
                    break;
                case "both_tag_pomodoro_auto_start":
                    name = context.getString(R.string.reserve_setting_record_adapter_auto_pomodoro_switch);
                    break;
                case "both_tag_punish_monitor_all_day":
                    name = context.getString(R.string.running_punish_all_day_switch);
                    break;
                case "both_tag_open_condition_switch":
                    name = context.getString(R.string.reserve_setting_record_adapter_open_condition_switch);
                    break;
                case "both_tag_page_uninstall_setting_in_job":
                    name = context.getString(R.string.reserve_setting_record_adapter_task_page_block_switch);
                    break;
                case "both_tag_page_uninstall_setting_all_time":
                    name = context.getString(R.string.reserve_setting_record_adapter_global_page_block_switch);
                    break;
                case "both_tag_check_double_apps":
                    name = context.getString(R.string.reserve_setting_record_adapter_double_app_check_switch);
                    break;
                case "notice_clock_in_monitor_when_satisfied":
                    name = context.getString(R.string.notice_clock_in_monitor);
                    break;
                case "notice_clock_in_pomo_when_satisfied":
                    name = context.getString(R.string.notice_clock_in_pomo);
                    break;
                case "notice_clock_in_sleep_when_satisfied":
                    name = context.getString(R.string.notice_clock_in_sleep);
                    break;
                case "notice_clock_in_wake_up_when_satisfied":
                    name = context.getString(R.string.notice_clock_in_wake_up);
                    break;
                // Keys missing from the table above still get a generic label, so every non-"db"
                // row has a name and stays clickable.
                default:
                    name = context.getString(R.string.reserve_setting_record_adapter_other_switch);
            }
            // Every switch row uses the same handler, which goes through the close-condition gate
            // straight into the modify dialog without a detail dialog first.
            View.OnClickListener onClickListener = view -> onSwitchClick(saver, view);
            holder.binding.getRoot().setOnClickListener(onClickListener);
        }
        holder.binding.tvName.setText(name);
    }

    /**
     * The view argument is ignored; it is only there to match View.OnClickListener so the method
     * reference can be used.
     */
    private void onDiyUninstallClick(View view) {
        DiyUninstallListActivity.startGlobalSetting(context);
    }

    /**
     * The close-condition gate runs first, and the detail dialog opens only when the gate runs the
     * runnable.
     */
    private void onSleepTaskClick(ReserveSettingSaver saver, SleepSituationHandler sleepSituationHandler, View view) {
        runAfterCloseCondition(saver, () -> showSleepTaskDetail(sleepSituationHandler, saver));
    }

    /**
     * The detail builder comes from CheckJobFragment, and showDeleteOrModifyDialog adds the
     * delete-or-modify button to it and shows it.
     */
    private void showSleepTaskDetail(SleepSituationHandler sleepSituationHandler, ReserveSettingSaver saver) {
        SimpleDialog.Builder builder = CheckJobFragment.createSleepDialog((BaseActivity) context, context.getString(R.string.reserve_setting_record_adapter_task_detail), sleepSituationHandler);
        showDeleteOrModifyDialog(builder, saver);
    }

    /**
     * Same flow as the sleep task: gate first, then a detail dialog built for the punish handler.
     */
    private void onPunishClick(ReserveSettingSaver saver, PunishSituationHandler pomodoroSituationHandler, View view) {
        runAfterCloseCondition(saver, () -> showPunishTaskDetail(pomodoroSituationHandler, saver));
    }

    private void showPunishTaskDetail(PunishSituationHandler pomodoroSituationHandler, ReserveSettingSaver saver) {
        SimpleDialog.Builder builder = CheckJobFragment.createPunishDialog((BaseActivity) context, context.getString(R.string.reserve_setting_record_adapter_task_detail), pomodoroSituationHandler);
        showDeleteOrModifyDialog(builder, saver);
    }

    /**
     * Pomodoro records follow the same gate-then-detail flow as the other handler categories.
     */
    private void onPomodoroClick(ReserveSettingSaver saver, PomodoroSituationHandler pomodoroSituationHandler, View view) {
        runAfterCloseCondition(saver, () -> showPomodoroTaskDetail(pomodoroSituationHandler, saver));
    }

    /**
     * App monitor records use a dialog from AppMonitorSimpleModeSituationSettingCard rather than
     * CheckJobFragment, but otherwise follow the same flow.
     */
    private void onAppMonitorClick(ReserveSettingSaver saver, AppMonitorItem appMonitorSituationHandler, View view) {
        runAfterCloseCondition(saver, () -> showAppMonitorDetail(appMonitorSituationHandler, saver));
    }

    private void showAppMonitorDetail(AppMonitorItem appMonitorSituationHandler, ReserveSettingSaver saver) {
        SimpleDialog.Builder builder = AppMonitorSimpleModeSituationSettingCard.createConflictDialog((BaseActivity) context, context.getString(R.string.reserve_setting_record_adapter_task_detail), appMonitorSituationHandler);
        showDeleteOrModifyDialog(builder, saver);
    }

    private void showPomodoroTaskDetail(PomodoroSituationHandler pomodoroSituationHandler, ReserveSettingSaver saver) {
        SimpleDialog.Builder builder = CheckJobFragment.createPomodoroDialog((BaseActivity) context, context.getString(R.string.reserve_setting_record_adapter_task_detail), pomodoroSituationHandler, false);
        showDeleteOrModifyDialog(builder, saver);
    }

    /**
     * Switch records have no task detail, so passing the gate leads straight to the delete or
     * modify-time dialog.
     */
    private void onSwitchClick(ReserveSettingSaver saver, View view) {
        runAfterCloseCondition(saver, () -> showOptionsDialog(saver));
    }

    private void showOptionsDialog(ReserveSettingSaver saver) {
        showModifyDialog(saver);
    }

    /**
     * Boolean.TRUE.equals is false for both null and FALSE, so the runnable runs only on an
     * explicit true confirmation.
     */
    public static void runIfConfirmed(Runnable runnable, Boolean confirmed) {
        if (Boolean.TRUE.equals(confirmed)) {
            runnable.run();
        }
    }

    /**
     * Passes CloseConditionVerifyDialog.verify a callback, so the original action is deferred
     * until the verification result arrives and runs only when that result is TRUE.
     */
    public static void verifyThenRun(Runnable runnable, AppCompatActivity activity, String targetName,
                                     SituationStatus response, ResultCallback3<Boolean> descriptor) {
        CloseConditionVerifyDialog.verify(activity, targetName, response,
                confirmed -> runIfConfirmed(runnable, confirmed));
    }

    /**
     * Posts a fresh CloseConditionEvent on the default EventBus. runAfterCloseCondition passes
     * this as the guard's second callback.
     */
    public static void postUpdateEvent() {
        EventBus.getDefault().post(new CloseConditionEvent());
    }

    @Override
    @NonNull
    public ReserveSettingRecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToParent false, because RecyclerView attaches item views itself.
        ItemReserveSettingRecordBinding binding = ItemReserveSettingRecordBinding.inflate(LayoutInflater.from(context), parent, false);
        return new ReserveSettingRecordHolder(binding);
    }

    @Override
    public int getItemCount() {
        // The item count follows the size of the savers list as reported by CollectionUtils.
        return CollectionUtils.size(savers);
    }

    /**
     * Opens a three-button dialog: positive deletes the record, neutral changes only its time, and
     * negative cancels.
     */
    public void showModifyDialog(ReserveSettingSaver saver) {
        // These two values are read once when the dialog opens and are used only for the message
        // text; onNeutral and onPositive query the state again when tapped.
        boolean isInPunish = PunishStateUtil.isInPunish();
        boolean isConditionOpen = DelaySettingUtil.checkModify(null);
        DialogUtil.showFreeModeDialog((BaseActivity) context, new DialogUtil.IndexDialogCallback() {

            @Override
            public void onNeutral() {
                // 只允许修改时间
                // 如果是打开屏蔽，在处罚模式中不允许任何修改
                if (saver.getToState() && PunishStateUtil.isInPunish()) {
                    ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_modify_in_punish);
                    return;
                }
                // Changing the time needs the setting_reserve_open feature. Without it, the
                // purchase dialog is shown and no picker opens.
                if (!SettingManager.getInstance().isFeatureAvailable(VipDialogHelper.VipFunction.setting_reserve_open)) {
                    VipDialogHelper.showPurchaseDialog((BaseActivity) getContext(ReserveSettingRecordAdapter.this), VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_reserve_open);
                    return;
                }
                // 重新修改时间
                Date date = new Date(saver.getMillis());
                // The picker opens preset to the record's current day and HH:mm time, which are
                // also the values the picker returns to after a rejection.
                CalendarDay calendarDay = CalendarDay.from(date);
                String timeString = DateFormatUtil.formatHourMinute(saver.getMillis());
                // Passing this anonymous callback back to the picker on every retry means each new
                // pick goes through the same validation below.
                DialogUtil.showDateTimePickerDialog((BaseActivity) getContext(ReserveSettingRecordAdapter.this), calendarDay, null, null, timeString, new DialogUtil.DateNoteCallback() {
                    @Override
                    public void onDateNoteSelected(CalendarDay pickedDay, String pickedTime) {
                        // A day after today passes whatever the time. For today, the pick passes
                        // only when compareTimes(picked, now) returns zero or more. Any earlier
                        // day fails.
                        int time = TimeUtil.compareTimes(pickedTime, DateFormatUtil.currentHourMinute());
                        // Because && binds tighter than ||, this reads as after-today OR (today
                        // AND time >= 0).
                        if (pickedDay.isAfter(app.core.TimeUtil.today()) || pickedDay.equals(app.core.TimeUtil.today()) && time >= 0) {
                            // Built from the picked day and time. Every comparison below is
                            // against the record's current millis.
                            long newTime = TimeRangeUtil.toMillisAt(pickedDay, pickedTime);
                            // 自动关闭时间早于原时间的判定
                            if (!saver.getToState() && newTime < saver.getMillis()) {
                                // 处罚模式内不允许提前
                                if (PunishStateUtil.isInPunish()) {
                                    // During punish mode an earlier auto-close is refused, and the
                                    // picker reopens with the original day and time rather than
                                    // the rejected pick.
                                    ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_early_than_before_in_punish);
                                    DialogUtil.showDateTimePickerDialog((BaseActivity) getContext(ReserveSettingRecordAdapter.this), calendarDay, null, null, timeString, this);
                                    return;
                                }
                                // 开启了禁止提前自动关闭的限制
                                if (PreferenceUtil.getBoolean("close_reserve_disable_setting", false)) {
                                    // 且不仅限于不可修改时
                                    if (!PreferenceUtil.getBoolean("close_reserve_disable_setting_only_when_can_not_modify", false)) {
                                        // 自动关闭不能早于之前
                                        ToastUtil.showText(getContext(ReserveSettingRecordAdapter.this).getString(R.string.already_set_can_not_set_auto_close) +
                                                getContext(ReserveSettingRecordAdapter.this).getString(R.string.base_situation_auto_close_earlier));
                                        // With the restriction on and not limited to
                                        // non-modifiable periods, an earlier auto-close is always
                                        // refused, and this path does not reopen the picker.
                                        return;
                                    } else {
                                        // In the limited mode, an earlier auto-close is refused
                                        // only when checkModify returns false.
                                        if (!DelaySettingUtil.checkModify(null)) {
                                            // 自动关闭不能早于之前
                                            ToastUtil.showText(getContext(ReserveSettingRecordAdapter.this).getString(R.string.already_set_can_not_set_auto_close_when_can_not_modify) +
                                                    getContext(ReserveSettingRecordAdapter.this).getString(R.string.base_situation_auto_close_earlier));
                                            return;
                                        }
                                    }
                                }
                            }
                            // Mirror of the auto-close rules: for an auto-open record, moving the
                            // time later is what gets restricted, using the
                            // "close_reserve_enable_setting" preferences.
                            if (saver.getToState() && newTime > saver.getMillis()) {
                                // 处罚模式内不允许推迟
                                if (PunishStateUtil.isInPunish()) {
                                    ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_later_than_before_in_punish);
                                    DialogUtil.showDateTimePickerDialog((BaseActivity) getContext(ReserveSettingRecordAdapter.this), calendarDay, null, null, timeString, this);
                                    return;
                                }
                                if (PreferenceUtil.getBoolean("close_reserve_enable_setting", false)) {
                                    if (!PreferenceUtil.getBoolean("close_reserve_enable_setting_only_when_can_not_modify", false)) {
                                        ToastUtil.showText(getContext(ReserveSettingRecordAdapter.this).getString(R.string.already_set_can_not_set_auto_open) +
                                                getContext(ReserveSettingRecordAdapter.this).getString(R.string.base_situation_auto_open_later));
                                        return;
                                    } else {
                                        if (!DelaySettingUtil.checkModify(null)) {
                                            ToastUtil.showText(getContext(ReserveSettingRecordAdapter.this).getString(R.string.already_set_can_not_set_auto_open_when_can_not_modify) +
                                                    getContext(ReserveSettingRecordAdapter.this).getString(R.string.base_situation_auto_open_later));
                                            return;
                                        }
                                    }
                                }
                            }
                            // The conflict check runs only for these two moves, an earlier close
                            // or a later open. A later close or an earlier open skips it and saves
                            // directly.
                            if ((!saver.getToState() && newTime < saver.getMillis()) ||
                                    (saver.getToState() && newTime > saver.getMillis())) {
                                // A false result stops the save. The first callback re-enters
                                // validation with a millis value supplied by the checker, and the
                                // second reopens the picker at the original values.
                                if (!ReverseSettingUtil.checkReserveConflict(
                                        (BaseActivity) getContext(ReserveSettingRecordAdapter.this),
                                        saver.getType(),
                                        getContext(ReserveSettingRecordAdapter.this).getString(R.string.reserve_setting_record_adapter_modify_reservation),
                                        saver,
                                        newTime,
                                        this::repickWithMillis,
                                        () -> reopenPicker(calendarDay, timeString))) {
                                    return;
                                }
                            }
                            // Reached only after every check above passes: the record is changed
                            // in place, persisted, and the whole list is rebound so the new time
                            // appears.
                            saver.setMillis(newTime);
                            ReserveSettingSaver.save(saver);
                            notifyDataSetChanged();
                        } else {
                            // A day and time in the past are refused with a toast, and the picker
                            // reopens at the record's original values.
                            ToastUtil.show(R.string.reserve_setting_record_adapter_time_must_later_than_now);
                            DialogUtil.showDateTimePickerDialog((BaseActivity) getContext(ReserveSettingRecordAdapter.this), calendarDay, null, null, timeString, this);
                        }
                    }

                    // Turns a millis value back into a day and an HH:mm string and reruns the full
                    // validation, so the suggested time is checked like a manual pick.
                    private void repickWithMillis(Long pairs) {
                        onDateNoteSelected(CalendarDay.from(new Date(pairs)), DateFormatUtil.formatHourMinute(pairs));
                    }

                    // Reopens the picker with this same callback, so the next pick is validated
                    // again.
                    private void reopenPicker(CalendarDay date, String timeString) {
                        DialogUtil.showDateTimePickerDialog((BaseActivity) getContext(ReserveSettingRecordAdapter.this), date, null, null, timeString, this);
                    }
                });
            }

            // Button texts are built from the adapter's context each time they are asked for.
            @Override
            public String getPositiveText() {
                return getContext(ReserveSettingRecordAdapter.this).getString(R.string.delete_situation);
            }

            @Override
            public String getNeutralText() {
                return getContext(ReserveSettingRecordAdapter.this).getString(R.string.reserve_setting_record_adapter_only_modify_time);
            }

            @Override
            public String getNegativeText() {
                return getContext(ReserveSettingRecordAdapter.this).getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return getContext(ReserveSettingRecordAdapter.this).getString(R.string.reserve_setting_record_adapter_attention);
            }

            @Override
            public void onPositive() {
                //删除预约
                if (saver.getToState()) {
                    //惩罚模式内不允许删除
                    if (PunishStateUtil.isInPunish()) {
                        ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_delete_in_punish);
                        return;
                    }
                    //不在可修改时间内不允许删除
                    if (!DelaySettingUtil.checkModify(null)) {
                        ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_delete_not_in_modify_time);
                        return;
                    }
                    // With the auto-open restriction on and not limited to non-modifiable periods,
                    // deletion is always refused. In the limited mode it falls through once
                    // checkModify has returned true.
                    if (PreferenceUtil.getBoolean("close_reserve_enable_setting", false)) {
                        if (!PreferenceUtil.getBoolean("close_reserve_enable_setting_only_when_can_not_modify", false)) {
                            ToastUtil.showText(getContext(ReserveSettingRecordAdapter.this).getString(R.string.already_set_can_not_set_auto_open));
                            return;
                        } else {
                            if (!DelaySettingUtil.checkModify(null)) {
                                ToastUtil.show(R.string.reserve_setting_record_adapter_cannot_delete_not_in_modify_time);
                                return;
                            }
                        }
                    }
                }
                // Removing the record from the list before notifyDataSetChanged means the rebind
                // already sees the shorter list. The persisted record is deleted and the schedule
                // notification is sent between these two steps.
                savers.remove(saver);
                ReserveSettingSaver.deleteReserveSetting(saver);
                ReserveSettingSaver.sendScheduleReserveSettingNotify();
                notifyDataSetChanged();
            }

            @Override
            public String getMessage() {
                // The format string gets the auto-open or auto-close label. For auto-close
                // records, the punish hint and the not-modifiable hint are added from the values
                // read when the dialog opened.
                String result = String.format(getContext(ReserveSettingRecordAdapter.this).getString(R.string.reserve_setting_record_adapter_confirm_delete_prefix),
                        saver.getToState() ? getContext(ReserveSettingRecordAdapter.this).getString(R.string.reserve_setting_record_adapter_auto_open) :
                                getContext(ReserveSettingRecordAdapter.this).getString(R.string.reserve_setting_record_adapter_auto_close));

                if (!saver.getToState()) {
                    if (isInPunish) {
                        result += getContext(ReserveSettingRecordAdapter.this).getString(R.string.reserve_setting_record_adapter_in_punish_hint);
                    }
                    if (!isConditionOpen) {
                        result += getContext(ReserveSettingRecordAdapter.this).getString(R.string.reserve_setting_record_adapter_not_in_modify_time_hint);
                    }
                }

                return result;
            }

            @Override
            public int getDefaultIndex() {
                return 10;
            }
        });
    }

    /**
     * Adds a delete-or-modify neutral button to a ready detail builder and shows it. The button
     * reruns the close-condition gate before opening the modify dialog, so the gate is applied
     * both before the detail and before the modify dialog.
     */
    public void showDeleteOrModifyDialog(SimpleDialog.Builder reserveDetailBuilder, final ReserveSettingSaver saver) {
        // 底部添加删除或修改按钮
        reserveDetailBuilder.neutralAction(context.getString(R.string.reserve_setting_record_adapter_delete_or_modify));
        reserveDetailBuilder.neutralActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAfterCloseCondition(saver, () -> showModify(saver));
            }

            private void showModify(ReserveSettingSaver saver) {
                showModifyDialog(saver);
            }
        });
        // Display goes through DialogUtil with the context cast to BaseActivity.
        DialogUtil.showBuilderDialog(reserveDetailBuilder, (BaseActivity) context);
    }

    /**
     * Holds the generated binding so onBindViewHolder can reach tvState, tvTime, tvName and the
     * root view without lookups.
     */
    public static class ReserveSettingRecordHolder extends RecyclerView.ViewHolder {

        public ItemReserveSettingRecordBinding binding;

        public ReserveSettingRecordHolder(ItemReserveSettingRecordBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }

    /**
     * Runs the action at once when the checker is disabled, when the record has no close-condition
     * key, or when the context is not a BaseActivity. Otherwise it hands the action to
     * CloseConditionGuard.
     */
    public final void runAfterCloseCondition(ReserveSettingSaver saver, Runnable runnable) {
        if (!ConditionChecker2.isEnabled()) {
            runnable.run();
            return;
        }
        // Computed only after the enabled check, so the key mapping is never consulted while the
        // checker is off.
        String key = getCloseConditionKey(saver);
        if (TextUtils.isEmpty(key)) {
            runnable.run();
            return;
        }
        if (!(context instanceof BaseActivity)) {
            runnable.run();
            return;
        }
        // The guard gets two callbacks: one that opens the verification dialog and runs the action
        // on a TRUE result, and one that posts a CloseConditionEvent.
        CloseConditionGuard.checkCloseConditionBeforeRun((BaseActivity) context, key,
                (activity, targetName, response, descriptor) -> verifyThenRun(runnable, activity, targetName, response, descriptor),
                () -> postUpdateEvent());
    }

    /**
     * Maps a record to its close-condition key. It returns null for a null record, a "db" record
     * without an id, or a class outside the four handler savers, and a null key means callers skip
     * the gate.
     */
    public final String getCloseConditionKey(ReserveSettingSaver saver) {
        if (saver == null) return null;
        if (TextUtils.equals(saver.getType(), "db")) {
            Long dbId = saver.getDbId();
            if (dbId == null) return null;
            String dbClass = saver.getDbClass();
            // Each handler category builds its key from the record's database id through the
            // matching ReserveKeys helper.
            if (TextUtils.equals(dbClass, PomoHandlerSaver.class.getName())) {
                return ReserveKeys.pomodoroSwitchKey(dbId);
            }
            if (TextUtils.equals(dbClass, PunishHandlerSaver.class.getName())) {
                return ReserveKeys.punishSwitchKey(dbId);
            }
            if (TextUtils.equals(dbClass, SleepHandlerSaver.class.getName())) {
                return ReserveKeys.sleepSwitchKey(dbId);
            }
            if (TextUtils.equals(dbClass, AppMonitorHandlerSaver.class.getName())) {
                return ReserveKeys.appMonitorSwitchKey(dbId);
            }
            return null;
        }
        // Only "sp" records with a non-empty key reach the switch. Two keys map to fixed strings,
        // the clock-in keys and "reserve_disable_delay_settings" return null, and any other key
        // becomes "close_condition:switch:" plus the key, for example
        // "close_condition:switch:both_tag_vpn_switch".
        if (TextUtils.equals(saver.getType(), "sp") && !TextUtils.isEmpty(saver.getSpKey())) {
            switch (saver.getSpKey()) {
                case "both_tag_is_anti_uninstall":
                    return "close_condition:page:other_anti_uninstall_setting";
                case "main_tag_is_in_free_mode":
                    return "close_condition:switch:more_function_simple_mode_free_mode";
                case "notice_clock_in_monitor_when_satisfied":
                case "notice_clock_in_pomo_when_satisfied":
                case "notice_clock_in_sleep_when_satisfied":
                case "notice_clock_in_wake_up_when_satisfied":
                case "reserve_disable_delay_settings":
                    return null;
                default:
                    return "close_condition:switch:" + saver.getSpKey();
            }
        }
        // Any other type, including a null type, yields null, so that record's actions run without
        // a close-condition check.
        return null;
    }
}
