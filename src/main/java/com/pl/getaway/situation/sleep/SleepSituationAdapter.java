/*
 * Shows the user's sleep plans as list rows and routes each row's taps to start, restart, lock and
 * on/off actions. loadSituations picks the in-use plan with the fewest remaining minutes as
 * nearestHandler and sets noneUsing, and bindNormalViewHolder reads both, so loading must come
 * before binding. Each row gets a close-condition key from its saver id, and the lock click,
 * switch toggle and start button all pass that key on. A switch change goes through
 * onToggleRequest, then handleToggle, then setHandlerUsing, with confirmation dialogs in between.
 * A per-holder pendingToggle flag stops a second enable dialog from opening while one is still
 * showing.
 */
package com.pl.getaway.situation.sleep;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.databinding.ItemSleepSituationListNormalBinding;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationAdapter;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.DelaySettingUtil;
import app.core.TimeUtil;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

import app.core.SleepSituationManager;
import app.core.LockStateUtil;
import app.core.ConditionChecker2;
import app.core.ToastUtil;
import app.core.ReserveKeys;
import app.core.PreferenceUtil;
import app.core.CloseCondition;
import app.core.DensityUtil;
import app.core.CloseConditionMapper;
import app.core.TagCloseConditionStore;
import app.core.SituationUtil;
import app.core.AppConfig;
import com.pl.getaway.util.PunishStateUtil;
import app.core.DateFormatUtil;
import com.pl.getaway.util.TimeRangeUtil;

public class SleepSituationAdapter extends BaseSituationAdapter<SleepSituationHandler> {
    /**
     * Both prefix strings are read once, when the class is initialized, through the application
     * instance, so the application must exist before this class is first loaded.
     */
    public static final String startEarlyPrefix = GetAwayApplication.getInstance().getString(R.string.sleep_situation_adapter_start_early_prefix);
    public static final String startEarlyEmptyName = GetAwayApplication.getInstance().getString(R.string.sleep_situation_adapter_start_early_empty_name);
    /**
     * Holds the in-use handler with the fewest remaining minutes, as chosen by loadSituations.
     * Binding compares against it by reference to pick the row tint and the start dialog title.
     */
    public SleepSituationHandler nearestHandler;
    /**
     * When this is true, no plan is in use and every row gets the purple tint. Strict punishment
     * sets it to false and clears nearestHandler, so every row gets the divider tint.
     */
    public boolean noneUsing = false;

    public SleepSituationAdapter(BaseSituationSettingCard settingCard, SleepSituationManager situationManager) {
        super(settingCard, situationManager);
    }

    @Override
    public void loadSituations() {
        super.loadSituations();
        // Starts out true and is cleared as soon as any in-use handler is found in the loop.
        noneUsing = true;
        // 计算最近的一项
        // 处在极客惩罚中不存在最近一个
        if (PunishStateUtil.isInStrictPunish()) {
            nearestHandler = null;
            // With noneUsing false and no nearest handler, the tint rule in binding turns every
            // row grey while strict punishment lasts.
            noneUsing = false;
            return;
        }
        // Starting at Long.MAX_VALUE means the first in-use handler always wins. Because the
        // comparison is strict, a tie keeps the earlier handler: remaining times of 300, 120 and
        // 120 minutes select the second one.
        long nearestTime = Long.MAX_VALUE;
        for (SleepSituationHandler handler : situations) {
            if (handler.isIsusing()) {
                noneUsing = false;
                long neededTime = TimeRangeUtil.getRemainingMinutes(handler);
                if (neededTime < nearestTime) {
                    nearestHandler = handler;
                    nearestTime = neededTime;
                }
            }
        }
    }

    @Override
    public void bindNormalViewHolder(BaseSituationAdapter.NormalViewHolder holder, int index) {
        // Holders come from createNormalViewHolder, which builds this adapter's own
        // NormalViewHolder, so the downcast holds.
        NormalViewHolder viewHolder1 = (NormalViewHolder) holder;
        // An index past the end of situations leaves the row unbound.
        if (index >= situations.size()) {
            return;
        }
        if (AppConfig.highlightItems) {
            viewHolder1.itemView.findViewById(R.id.item_root).setBackgroundResource(R.color.usage_statistics_purple);
        }
        SleepSituationHandler situationHandler = situations.get(index);

        // 时间文字
        String dateNow = situationHandler.getStart() + "-" + situationHandler.getEnd();
        // Start and end are joined with a dash, so a start of 23:00 and an end of 07:00 would read
        // "23:00-07:00".
        viewHolder1.getSleepViewModel().timeText.set(dateNow);
        // Holders are recycled, so the handle-now view is hidden on every bind. It is shown again
        // only for an in-use, unskipped plan whose canHandleNow returns true.
        viewHolder1.handleNowView.setVisibility(View.GONE);
        // 跳过的任务已设置好图标和点击事件
        boolean skippedShown = false;
        // The status is chosen in order: plan not in use, then the service preference off, then
        // the sleep-monitor preference off, then skipped today, and otherwise a countdown. Both
        // preferences count as on when unset.
        if (situationHandler.isIsusing()) {
            if (PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
                if (PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true)) {
                    if (DailyClickSaver.isSleepSkiped(situationHandler)) {
                        // 如果当前的睡前任务跳过了
                        viewHolder1.getSleepViewModel().statusText.set(context.getString(R.string.sleep_situation_adapter_sleep_task_skipped));
                        applyTint(viewHolder1, R.color.usage_purple);
                        viewHolder1.getClickArea().setOnClickListener(v -> onSkippedClick(situationHandler, v));
                        skippedShown = true;
                    } else {
                        // 提示多久后距离睡眠开始
                        viewHolder1.getSleepViewModel().statusText.set(SleepSituationHandler.countDistanceDesc(situationHandler));
                        if (situationHandler.canHandleNow())
                            viewHolder1.handleNowView.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder1.getSleepViewModel().statusText.set(context.getString(R.string.sleep_situation_adapter_sleep_plan_not_enabled));
                }
            } else {
                viewHolder1.getSleepViewModel().statusText.set(context.getString(R.string.sleep_situation_adapter_phone_control_not_enabled));
            }
        } else {
            viewHolder1.getSleepViewModel().statusText.set(context.getString(R.string.sleep_situation_adapter_task_not_started));
        }

        // 修改了，提示修改的信息
        if (reserveSettings.containsKey(situationHandler.getHandlerSaver().getId())) {
            ReserveSettingSaver saver = reserveSettings.get(situationHandler.getHandlerSaver().getId());
            if (saver != null) {
                viewHolder1.getReservedText().setVisibility(View.VISIBLE);
                long millis = saver.getMillis();
                // The format string gets three values: the open or close wording chosen by
                // getToState, the date, and the time of the reservation's millis.
                viewHolder1.getReservedText().setText(String.format(context.getString(R.string.sleep_situation_adapter_reserved), (saver.getToState() ? context.getString(R.string.sleep_situation_adapter_open_time) : context.getString(R.string.sleep_situation_adapter_close_time)), DateFormatUtil.formatDate(millis), DateFormatUtil.formatTime(millis)));
            } else
                viewHolder1.getReservedText().setVisibility(View.GONE);
        } else
            viewHolder1.getReservedText().setVisibility(View.GONE);

        // 名称
        viewHolder1.getSleepViewModel().nameText.set(situationHandler.getName());
        // TextUtils.isEmpty covers both null and "", so a plan without a name hides the name view
        // completely.
        if (TextUtils.isEmpty(situationHandler.getName()))
            viewHolder1.getNameText().setVisibility(View.GONE);
        else
            viewHolder1.getNameText().setVisibility(View.VISIBLE);

        // 星期描述
        viewHolder1.getSleepViewModel().weekdayText.set(situationHandler.getWeekdayDescribe());

        viewHolder1.getSleepViewModel().position.set(index);

        // The switch is synced to the plan's in-use state before the toggle listener is attached
        // at the end of this method.
        viewHolder1.getCloseSwitch().setCheckedSilently(situationHandler.isIsusing(), true);
        viewHolder1.getSleepViewModel().using.set(situationHandler.isIsusing());

        // Built from the saver id, this one key drives the lock state, the toggle gating and the
        // punish check in onStartClick.
        String closeConditionKey = getHandlerKey(situationHandler);
        bindLockClick(viewHolder1, closeConditionKey, situationHandler);

        // The listener captures index and situationHandler at bind time. A row that is recycled
        // gets a new listener on its next bind.
        viewHolder1.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SleepSituationAdapter.this.listener != null)
                    SleepSituationAdapter.this.listener.onItemClick(v, index, situationHandler);
            }
        });

        // 启动按钮
        if (!skippedShown) {
            // Tint rule: when noneUsing is true every row is purple. Otherwise only the row that
            // is nearestHandler is purple and every other row uses the divider color.
            applyTint(viewHolder1, !noneUsing && situationHandler != nearestHandler ? R.color.divider : R.color.usage_purple);
            viewHolder1.getClickArea().setOnClickListener(v -> onStartClick(situationHandler, closeConditionKey, v));
        }

        // A flip of the switch does not change the plan directly. It is sent through
        // onToggleRequest so that close conditions and punishment can veto it.
        viewHolder1.getCloseSwitch().setOnToggleRequestListener(enabled ->
                onToggleRequest(closeConditionKey, viewHolder1, situationHandler, index, enabled)
        );
    }

    @NonNull
    public final String getHandlerKey(@NonNull SleepSituationHandler handler) {
        SleepHandlerSaver saver = (SleepHandlerSaver) handler.getHandlerSaver();
        long id = (saver != null && saver.getId() != null) ? saver.getId() : 0L;
        return ReserveKeys.sleepSwitchKey(id);
    }

    /**
     * Points the switch at the key, loads the lock state from LockStateUtil and attaches the lock
     * listener. setHandlerUsing calls this again so the lock reflects the new state.
     */
    public final void bindLockClick(@NonNull NormalViewHolder holder,
                                    @NonNull String key,
                                    SleepSituationHandler handler) {
        holder.getCloseSwitch().setCloseConditionTargetKey(key);
        holder.getCloseSwitch().setState(LockStateUtil.getState(key));
        holder.getCloseSwitch().setOnLockClickListener(v -> onLockClick(handler, holder, key, v));
    }

    /**
     * A locked switch or a reserved handler must pass close-condition verification before the lock
     * state becomes 1. Otherwise the lock settings screen opens, and since that branch is reached
     * only when the handler is not reserved, the last two arguments are false and true.
     */
    private void onLockClick(SleepSituationHandler situationHandler, NormalViewHolder holder, String key, View v) {
        boolean handlerReserved = isReserved(situationHandler);
        final boolean running = holder.getCloseSwitch().isLocked();
        if (running || handlerReserved) {
            CloseConditionGuard.checkCloseConditionBeforeRun(
                    (AppCompatActivity) context,
                    key,
                    CloseConditionVerifyDialog.verifier(),
                    () -> enableAfterVerify(holder, key)
            );
        } else {
            // 进入设置界面
            CloseConditionSettingActivity.startForLock(context, key, handlerReserved, !handlerReserved);
        }
    }

    /**
     * Updates both the view and the stored state, so the lock shows as 1 immediately and stays
     * that way after the list rebinds.
     */
    private void enableAfterVerify(NormalViewHolder holder, String key) {
        holder.getCloseSwitch().setState(1);
        CloseConditionSettingActivity.updateState(context, key, 1);
    }

    /**
     * Gate: if main_tag_modify_in_punish is unset or false, any punishment blocks the action. If
     * it is true, only strict punishment or a punish lock blocks it. onStartClick uses the same
     * gate.
     */
    private void onSkippedClick(SleepSituationHandler situationHandler, View v) {
        boolean canNotAllOpenSituation = PreferenceUtil.getBoolean("main_tag_modify_in_punish", false);
        if (!canNotAllOpenSituation && PunishStateUtil.isInPunish()) {
            ToastUtil.show(v, R.string.start_punish_in_punish_not_allow_modify);
            return;
        } else if (canNotAllOpenSituation && (PunishStateUtil.isInStrictPunish() || PunishStateUtil.isInPunishLock())) {
            ToastUtil.show(v, R.string.start_punish_in_punish_can_not_modify);
            return;
        }
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.sleep_situation_adapter_restart_skipped_task);
            }

            @Override
            public void onPositive() {
                // Clears today's skip flag and saves the handler, so the next bind shows the
                // countdown again instead of the skipped status.
                DailyClickSaver.setSleepSkiped(situationHandler, false);
                situationManager.saveHandler(situationHandler);
            }

            @Override
            public String getMessage() {
                return context.getString(R.string.sleep_situation_adapter_task_will_still_end_strictly);
            }
        });
    }

    @NonNull
    public final String getConditionSummary(@NonNull CloseCondition condition) {
        if (condition.isUnset()) {
            return context.getString(R.string.close_condition_summary_unset);
        }
        if (condition.isLocked()) {
            return context.getString(R.string.close_condition_summary_locked);
        }
        return context.getString(R.string.close_condition_summary_unlocked);
    }

    /**
     * The message is the block notice followed by a blank line and then a summary of the key's
     * current close condition. The dialog has only an acknowledge button.
     */
    public final void showCloseConditionBlockDialog(@NonNull String key) {
        CloseCondition condition = CloseConditionMapper.getCloseCondition(key);
        String summary = getConditionSummary(condition);
        String message = context.getString(R.string.close_condition_enter_setting_block_msg)
                + "\n\n"
                + context.getString(R.string.close_condition_current_setting, summary);
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.close_condition_enter_setting_ack);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.close_condition_enter_setting_block_title);
            }

            @Override
            public String getMessage() {
                return message;
            }
        });
    }


    /**
     * closeConditionType is 0 whenever ConditionChecker2 is disabled, and otherwise the key's
     * relation mode. Enabling with a non-zero type and a set condition first shows the
     * punish-continue dialog, which either goes ahead with the toggle or opens the condition
     * settings.
     */
    private void onToggleRequest(String key, NormalViewHolder holder, SleepSituationHandler situationHandler, int index, boolean enabled) {
        int closeConditionType = ConditionChecker2.isEnabled() ? TagCloseConditionStore.getRelationMode(key)
                : 0;
        boolean hasActiveCloseCondition = closeConditionType != 0;
        final CloseCondition condition = CloseConditionMapper.getCloseCondition(key);

        // Wrapping the call in a Runnable lets the dialog's continue path and the direct path run
        // exactly the same toggle logic.
        Runnable handleToggle = () -> handleToggle(enabled, closeConditionType, holder, key, situationHandler, index);
        if (enabled && hasActiveCloseCondition && !condition.isUnset()) {
            CloseConditionGuard.showPunishContinueDialog(
                    (AppCompatActivity) context,
                    handleToggle::run,
                    () -> showCloseConditionSettings(key, situationHandler)
            );
        } else {
            handleToggle.run();
        }
    }

    /**
     * Disabling is gated by the close-condition type. Type 0 needs DelaySettingUtil.checkModify to
     * pass. Type 2 needs checkKey to pass, or the block dialog is shown. Any other type goes
     * straight on. A locked key then blocks every change when edit-locked, blocks disabling, and
     * makes enabling ask for confirmation first.
     */
    private void handleToggle(boolean enabled, int closeConditionType, NormalViewHolder holder,
                              String key, SleepSituationHandler situationHandler, int index) {
        if (!enabled) {
            if (closeConditionType == 0) {
                // Type 0 disabling stops here unless DelaySettingUtil.checkModify allows a change
                // on this switch.
                if (!DelaySettingUtil.checkModify(holder.getCloseSwitch())) {
                    return;
                }
            } else if (closeConditionType == 2 && !DelaySettingUtil.checkModifyWithOptions(
                    null,
                    () -> passThroughKey(key)
            )) {
                // Type 2 disabling that fails checkModifyWithOptions shows the block dialog with
                // the condition summary, and the plan stays on.
                showCloseConditionBlockDialog(key);
                return;
            }
        }
        // Key locks are checked after the disable gate and apply to both directions. Edit-locked
        // blocks everything, locked blocks disabling, and enabling needs confirmation.
        if (PunishStateUtil.isKeyLocked(key)) {
            if (PunishStateUtil.isKeyEditLocked(key)) {
                ToastUtil.show(holder.getCloseSwitch(), R.string
                        .detail_set_edit_in_punish_not_allow_modify);
                return;
            }
            if (!enabled) {
                ToastUtil.show(holder.getCloseSwitch(), R.string
                        .detail_set_set_in_punish_can_not_modify);
                return;
            }
            // enabled is true at this point. The pendingToggle flag stops a repeated request from
            // stacking a second enable dialog while the first is still open.
            if (!holder.isPendingToggle() && enabled) {
                holder.setPendingToggle(true);
                showEnableDialog(
                        () -> enableHandler(holder, situationHandler, index, key),
                        () -> resetPendingToggle(holder)
                );
            }
            // Every locked-key path returns here. Any actual change happens later in
            // enableHandler, once the dialog is confirmed.
            return;
        }
        // Keys that are not locked apply the change right away. setHandlerUsing still skips it if
        // the state is unchanged.
        setHandlerUsing(holder, situationHandler, index, key, enabled);
    }

    /**
     * Returns the key unchanged. onStartClick passes it to checkModifyWithOptions as the key
     * supplier.
     */
    public static String passThrough(String key) {
        return key;
    }



    /**
     * Runs after the enable dialog is confirmed. It clears pendingToggle so the next request can
     * open a dialog again.
     */
    private void enableHandler(NormalViewHolder holder, SleepSituationHandler handler, int index, String key) {
        setHandlerUsing(holder, handler, index, key, true);
        holder.setPendingToggle(false);
    }

    /**
     * Run from the enable dialog's dismiss callback when the user did not confirm, so a cancelled
     * dialog does not leave the row stuck as pending.
     */
    public static void resetPendingToggle(NormalViewHolder holder) {
        holder.setPendingToggle(false);
    }

    private void showCloseConditionSettings(String key, SleepSituationHandler handler) {
        CloseConditionSettingActivity.start(context, key, isReserved(handler));
    }

    /**
     * Only a condition that is set and not locked is saved with state 2. Unset or locked
     * conditions are left as they are.
     */
    public final void markStarted(@NonNull String key) {
        CloseCondition condition = CloseConditionMapper.getCloseCondition(key);
        if (!condition.isUnset() && !condition.isLocked()) {
            TagCloseConditionStore.saveSettings(key, condition.withState(2));
        }
    }

    /**
     * Returns the key unchanged. handleToggle passes it to checkModifyWithOptions for type 2
     * conditions.
     */
    public static String passThroughKey(String key) {
        return key;
    }

    /**
     * After the punishment gate, the method checks for conflicts with running plans, detects
     * overlap with other soon-due sleep plans, and then asks for confirmation before starting the
     * plan now.
     */
    private void onStartClick(SleepSituationHandler situationHandler, String closeConditionKey, View v) {
        boolean canNotAllOpenSituation = PreferenceUtil.getBoolean("main_tag_modify_in_punish", false);
        if (!canNotAllOpenSituation && PunishStateUtil.isInPunish()) {
            ToastUtil.show(v, R.string.start_punish_in_punish_not_allow_modify);
            return;
        } else if (canNotAllOpenSituation && (PunishStateUtil.isInStrictPunish() || PunishStateUtil.isInPunishLock())) {
            ToastUtil.show(v, R.string.start_punish_in_punish_can_not_modify);
            return;
        }
        // The comparison copy has no saver or object id and starts at the current hour and minute,
        // so it describes this plan running from now until its usual end.
        BaseSituationHandler compareSituationHandler = situationHandler.clone();
        compareSituationHandler.setHandlerSaver(null);
        compareSituationHandler.setObjectId(null);
        compareSituationHandler.setStart(DateFormatUtil.currentHourMinute());
        // A key in punishment also forces strict punish comparison, whatever the
        // strick_compare_punish_when_sleep preference says.
        boolean punish = PunishStateUtil.isKeyInPunish(closeConditionKey);
        // 满足时不做冲突检查，直接弹出确认框
        boolean skipConflictCheck = !punish && DelaySettingUtil.checkModifyWithOptions(
                null,
                () -> passThrough(closeConditionKey)
        ) && !ConditionChecker2.isEnabled();
        // 与正在执行的冲突，则不可以开启
        if (!skipConflictCheck && SituationUtil.checkConflicts((BaseActivity) DensityUtil.getActivity(context),
                compareSituationHandler, context.getString(R.string.sleep_situation_adapter_cannot_start), false,
                true,
                punish || PreferenceUtil.getBoolean("strick_compare_punish_when_sleep", false),
                PreferenceUtil.getBoolean("strick_compare_app_monitor_when_sleep", false)))
            return;
        String title;
        // Matching nearestHandler by reference picks the start-early title, and any other plan
        // gets the plain start title.
        if (situationHandler == nearestHandler) {
            title = context.getString(R.string.sleep_situation_adapter_start_early_sleep_plan);
        } else {
            title = context.getString(R.string.sleep_situation_adapter_start_sleep_plan);
        }
        // Only other in-use plans due within 60 * 24 = 1440 minutes are compared. One due in 1500
        // minutes is ignored, and the loop stops at the first overlap with the copy.
        boolean cross = false;
        for (SleepSituationHandler sleepSituationHandler : situations) {
            if (sleepSituationHandler != situationHandler && sleepSituationHandler.isIsusing() && TimeRangeUtil.getRemainingMinutes(sleepSituationHandler) <= 60 * 24) {
                cross = SituationUtil.isOverlapping(sleepSituationHandler, compareSituationHandler);
                if (cross) {
                    break;
                }
            }
        }
        // An empty warning leaves the confirmation message without the overlap sentence.
        final String warn = cross ? context.getString(R.string.sleep_situation_adapter_cross_warning) : "";
        final String msg = title;

        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return msg;
            }

            @Override
            public void onPositive() {
                // Confirming schedules a reserve copy of the plan rather than changing the saved
                // plan directly.
                SituationUtil.scheduleReserveCopy(situationHandler);
            }

            @Override
            public String getMessage() {
                // An end time earlier than now gets the next-day prefix. Started at 23:30 with an
                // end of 07:00, the message shows the next day before 07:00.
                String finalEnd = (DateFormatUtil.compare(situationHandler.getEnd(), DateFormatUtil.currentHourMinute()) < 0 ? context.getString(R.string.pomodoro_next_day) : "") + situationHandler.getEnd();
                return String.format(context.getString(R.string.sleep_situation_adapter_confirm_start_now), warn, finalEnd);
            }
        });
    }

    /**
     * The confirmed flag makes onDismiss run onCancel only when the dialog closes without a
     * confirm, so a confirm followed by a dismissal never triggers the cancel path.
     */
    public final void showEnableDialog(@NonNull Runnable onConfirm,
                                       @NonNull Runnable onCancel) {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            public boolean confirmed = false;

            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.base_situation_setting_card_enable_this_task);
            }

            @Override
            public void onPositive() {
                confirmed = true;
                onConfirm.run();
            }

            @Override
            public String getMessage() {
                return context.getString(R.string.base_situation_setting_card_in_lock_mode_warning);
            }

            @Override
            public void onDismiss() {
                if (!confirmed) {
                    onCancel.run();
                }
            }
        });
    }

    /**
     * Stops early for an out-of-range index, for a state that is already the requested one, or
     * when the listener returns true to take over the change. Otherwise it updates the model, the
     * view model and the switch, saves the plan, and rebinds the lock.
     */
    public final void setHandlerUsing(@NonNull NormalViewHolder holder,
                                      @NonNull SleepSituationHandler situationHandler,
                                      int index,
                                      @NonNull String closeConditionKey,
                                      boolean isChecked) {
        if (index >= situations.size())
            return;
        if (situationHandler.isIsusing() == isChecked)
            return;
        // If the listener returns true, it has handled the change itself, and nothing here is
        // modified or saved.
        if (SleepSituationAdapter.this.listener != null && SleepSituationAdapter.this.listener.onItemCheckChanged(situationHandler, index, holder.getCloseSwitch(), isChecked))
            return;

        // The model, the view model and the switch are all set before saving, so the row already
        // matches the stored state before any refresh happens.
        situationHandler.setIsUsing(isChecked);
        holder.getSleepViewModel().using.set(isChecked);
        holder.getCloseSwitch().setCheckedSilently(isChecked, true);
        situationManager.saveHandler(situationHandler);

        // Only enabling marks the close condition as started and refreshes the setting card.
        // Disabling just saves the plan and rebinds the lock.
        if (isChecked) {
            markStarted(closeConditionKey);
            settingCard.refresh();
        }
        // The lock is rebound on both paths, so the switch shows the lock state that goes with the
        // new on/off state.
        bindLockClick(holder, closeConditionKey, situationHandler);
    }

    /**
     * Wrapping the drawable lets DrawableCompat apply the tint, and the state text gets the same
     * color so the icon and the label match.
     */
    public final void applyTint(NormalViewHolder holder, @ColorRes int color) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.menu_sleep);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color));
        holder.getIconView().setImageDrawable(drawable);
        holder.getStateText().setTextColor(context.getResources().getColor(color));
    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        ItemSleepSituationListNormalBinding binding =
                ItemSleepSituationListNormalBinding.inflate(LayoutInflater.from(this.context), parent, false);
        View itemView = binding.getRoot();
        NormalViewHolder viewHolder = new NormalViewHolder(itemView);
        viewHolder.bindFields(binding);
        return viewHolder;
    }

    /**
     * Keeps references to the row's views and its view model, and holds a per-row pendingToggle
     * flag that is used while the enable dialog is open.
     */
    public class NormalViewHolder extends BaseSituationAdapter.NormalViewHolder {
        public View container;
        public CloseConditionSwitch closeSwitch;
        public View handleNowView;
        public TextView timeText;
        public TextView summaryText;
        public TextView reservedText;
        public TextView nameText;
        public SleepSituationItemViewModel sleepViewModel;
        public android.view.View itemRoot;
        public View clickArea;
        public android.widget.ImageView iconView;
        public android.widget.TextView stateText;
        /**
         * Set while the enable dialog is showing for this row, and cleared again by enableHandler
         * or resetPendingToggle.
         */
        public boolean pendingToggle;

        public NormalViewHolder(View view) {
            super(view);
            // itemRoot is the whole inflated row, so the row click listener in binding covers the
            // full item.
            this.itemRoot = view;
        }

        /**
         * Must run before any getter is used. It gives each holder its own view model and connects
         * it to the binding, so setting the observable fields updates the layout.
         */
        public void bindFields(ItemSleepSituationListNormalBinding binding) {
            sleepViewModel = new SleepSituationItemViewModel();
            container = binding.container;
            closeSwitch = binding.closeSwitch;
            handleNowView = binding.handleNow;
            summaryText = binding.summaryText;
            timeText = binding.timeText;
            nameText = binding.nameText;
            reservedText = binding.reservedText;
            clickArea = binding.clickArea;
            iconView = binding.iconView;
            stateText = binding.stateText;
            binding.setViewModel(sleepViewModel);
        }

        public SleepSituationItemViewModel getSleepViewModel() {
            return sleepViewModel;
        }

        public View getClickArea() {
            return clickArea;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getStateText() {
            return stateText;
        }

        public boolean isPendingToggle() {
            return pendingToggle;
        }

        public void setPendingToggle(boolean pendingToggle) {
            this.pendingToggle = pendingToggle;
        }

        public TextView getReservedText() {
            return reservedText;
        }

        public TextView getNameText() {
            return nameText;
        }

        public CloseConditionSwitch getCloseSwitch() {
            return closeSwitch;
        }
    }
}
