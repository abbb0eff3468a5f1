/*
 * Binds pomodoro situation records to RecyclerView rows and sends each row's lock switch through
 * close-condition, delay and punish checks before a new in-use state is saved.
 * createNormalViewHolder inflates the data-binding layout and caches its views in a holder.
 * bindNormalViewHolder fills the holder's view model with title, status, run time and task detail,
 * and wires the click and toggle listeners. A toggle passes from onToggleRequested to
 * handleToggleRequest and then to applyUsingState, which either hands the change to the listener
 * or saves it through the situation manager's saver. reload reads the running situation id from
 * the pomodoro service before calling the base reload, so rows bound afterwards can compare
 * against it.
 */
package com.pl.getaway.situation.pomodoro;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.component.Activity.PomoManuallyStartActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.databinding.ItemPomodoroSituationListNormalBinding;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationAdapter;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

import app.core.PomodoroRestType;
import app.core.StringUtil2;
import app.core.ConditionChecker2;
import app.core.Analytics2;
import common.TipUtil;
import app.core.ReserveKeys;
import app.core.PreferenceUtil;
import app.core.CloseCondition;
import app.core.PomodoroSituationManager;
import app.core.DensityUtil;
import app.core.TagCloseConditionStore;
import com.pl.getaway.util.PunishStateUtil;
import app.core.DateFormatUtil;
import common.PomoServiceProvider;
import common.DebugFlags;

public class PomodoroSituationAdapter extends BaseSituationAdapter<PomodoroSituationHandler> {
    public boolean loaded = false;
    /**
     * Holds -1 when the service is unavailable. Otherwise it is compared with each item's saver id
     * to pick the highlighted row and the form of the countdown status text.
     */
    public long currentSituationId = -1;
    /**
     * Found from the setting card's host and queried in reload. The host must implement
     * PomoServiceProvider, or the cast in the constructor throws ClassCastException.
     */
    public PomoServiceProvider pomoService;


    public PomodoroSituationAdapter(BaseSituationSettingCard settingCard, PomodoroSituationManager situationManager) {
        super(settingCard, situationManager);
        pomoService = (PomoServiceProvider) DensityUtil.findHost(settingCard);
    }

    /**
     * Row holder whose view fields and view model are filled by bindViews, so bindViews must run
     * before bindNormalViewHolder touches any of them.
     */
    public class NormalViewHolder extends BaseSituationAdapter.NormalViewHolder {
        public PomodoroSituationItemViewModel viewModel2;
        public CloseConditionSwitch lockSwitch;
        // 预约切换时间
        public TextView timeText;

        public TextView statusText;

        public LinearLayout countdownLayout;

        public TextView manualIcon;
        public TextView autoIcon;

        public TextView detailText;

        public TextView summaryText;
        // 任务内容显示
        public TextView descText;

        // 高亮显示当前正在运行的情景
        public View highlightView;

        public View contentView;

        public View itemRoot;

        /**
         * Stays true while the enable-confirmation dialog is open, so a second toggle cannot stack
         * another dialog. It is cleared when the user confirms or when the dialog is dismissed
         * unconfirmed.
         */
        public boolean pending;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindViews(ItemPomodoroSituationListNormalBinding binding) {
            // Each holder gets its own view model, attached to the binding below, so setting its
            // observable fields updates this row's layout.
            viewModel2 = new PomodoroSituationItemViewModel();
            rootView = binding.rootLayout;
            highlightView = binding.highlightView;

            manualIcon = binding.manualIcon;
            descText = binding.descText;
            countdownLayout = binding.countdownLayout;
            autoIcon = binding.autoIcon;

            summaryText = binding.summaryText;
            detailText = binding.detailText;

            timeText = binding.timeText;
            statusText = binding.statusText;
            contentView = binding.contentView;
            lockSwitch = binding.lockSwitch;
            itemRoot = binding.itemRoot;

            // 使用 dataBinding 中的 viewModel
            binding.setViewModel(viewModel2);

            // The root's click handling is removed here because clicks are wired on clickView and
            // itemRoot in bindNormalViewHolder instead.
            rootView.setOnClickListener(null);
            rootView.setClickable(false);
        }
    }

    /**
     * Runs only after CloseConditionGuard verification succeeds. It puts the switch into state 1
     * and opens the setting screen with that same state for this key.
     */
    private void onCloseConditionVerified(NormalViewHolder viewHolder, String handlerKey) {
        viewHolder.lockSwitch.setState(1);
        CloseConditionSettingActivity.startWithState(context, handlerKey, 1);
    }

    /**
     * When the lock is off and the item has no reservation, the unlock screen opens directly
     * without verification. In every other case the user must pass CloseConditionGuard
     * verification first.
     */
    private void onLockClicked(PomodoroSituationHandler item, NormalViewHolder viewHolder, String handlerKey, View view) {
        boolean readyToClose = isReserved(item);
        if (!viewHolder.lockSwitch.isLockOn() && !readyToClose) {
            CloseConditionSettingActivity.startUnlock(context, handlerKey, false, true);
            return;
        }
        CloseConditionGuard.verify((AppCompatActivity) context, handlerKey, CloseConditionVerifyDialog.createDefault(), () -> onCloseConditionVerified(viewHolder, handlerKey));
    }

    /**
     * Applies the turn-on that the confirm dialog deferred, then clears pending so later toggles
     * can prompt again.
     */
    private void toggleAfterConfirm(NormalViewHolder viewHolder, PomodoroSituationHandler item, int position, String handlerKey) {
        applyUsingState(viewHolder, item, position, handlerKey, true);
        viewHolder.pending = false;
    }

    /**
     * Runs after any close-condition prompt. Turning on skips the switch-off checks. Mode 0 asks
     * the switch whether it may turn off; mode 2 asks DelaySettingUtil and shows the blocked dialog
     * when refused. Other modes pass straight to the punish checks.
     */
    private void handleToggleRequest(boolean turningOn, int conditionMode, NormalViewHolder viewHolder, String handlerKey, PomodoroSituationHandler item, int position) {
        // The handler key doubles as the punish id, and this effectively-final copy is what the
        // lambda passed to checkModifyWithOptions captures.
        String punishId = handlerKey;
        if (!turningOn) {
            if (conditionMode == 0) {
                if (!DelaySettingUtil.checkModify(viewHolder.lockSwitch)) {
                    return;
                }
            } else if (conditionMode == 2 && !DelaySettingUtil.checkModifyWithOptions(null, () -> punishId)) {
                showBlockedDialog(punishId);
                return;
            }
        }

        // With a punish record present, an edit-blocked state rejects any change, and otherwise
        // turning off is refused. Turning on needs confirmation. For example, with a punish
        // record, no edit block, turningOn true and pending false, pending becomes true and the
        // dialog shows; a second tap while it is open does nothing.
        if (PunishStateUtil.hasPunish(punishId)) {
            boolean willBePunished = PunishStateUtil.isEditBlocked(punishId);
            if (willBePunished) {
                TipUtil.show(viewHolder.lockSwitch, R.string.detail_set_edit_in_punish_not_allow_modify);
                return;
            }
            if (!turningOn) {
                TipUtil.show(viewHolder.lockSwitch, R.string.detail_set_set_in_punish_can_not_modify);
                return;
            }
            if (!viewHolder.pending && turningOn) {
                viewHolder.pending = true;
                showConfirmDialog(() -> toggleAfterConfirm(viewHolder, item, position, punishId), () -> viewHolder.pending = false);
            }
            return;
        }

        // Without a punish record, the requested state is applied immediately.
        applyUsingState(viewHolder, item, position, punishId, turningOn);
    }

    private void openCloseConditionSetting(String handlerKey, PomodoroSituationHandler item) {
        CloseConditionSettingActivity.startSetting(context, handlerKey, isReserved(item));
    }

    /**
     * The mode is read from TagCloseConditionStore only when ConditionChecker2 is enabled;
     * otherwise it is 0, so turning off goes through the lock switch's own check. Turning on with
     * a nonzero mode and a set condition first shows promptUnset, passing it the deferred toggle
     * and the settings opener as its two callbacks.
     */
    private void onToggleRequested(String handlerKey, NormalViewHolder viewHolder, PomodoroSituationHandler item, int position, boolean turningOn) {
        int conditionMode = ConditionChecker2.isEnabled() ? TagCloseConditionStore.getRelationMode(handlerKey) : 0;

        // The deferred toggle captures the mode computed above, so the prompt's continuation uses
        // the same mode even if settings change meanwhile.
        Runnable applyToggle = () -> handleToggleRequest(turningOn, conditionMode, viewHolder, handlerKey, item, position);
        CloseCondition condition = CloseCondition.of(TagCloseConditionStore.loadSettings(handlerKey));
        if (turningOn && conditionMode != 0 && !condition.isUnset()) {
            CloseConditionGuard.promptUnset((AppCompatActivity) context,
                    applyToggle::run,
                    () -> openCloseConditionSetting(handlerKey, item));
            return;
        }
        applyToggle.run();
    }

    public final void applyUsingState(@NonNull NormalViewHolder holder, @NonNull PomodoroSituationHandler item,
                                 int position, @NonNull String handlerKey, boolean isUsing) {
        // Returns early when the position is no longer in the list, for example after the list
        // shrank since binding. It also returns when the item already has the requested state, so
        // repeated requests save nothing.
        if (position >= situations.size()) return;
        if (item.isIsusing() == isUsing) return;
        
        // A local copy is taken so the null check and the call see the same listener. If the
        // listener returns true it has claimed the change, and nothing below runs.
        SituationActionListener listener = this.listener;
        if (listener != null) {
            boolean handled = listener.onItemCheckChanged(item, position, holder.lockSwitch, isUsing);
            if (handled) return;
        }
        
        // The model, the view model and the switch are updated together before the item is
        // persisted through the manager's saver, so the row matches the saved state.
        item.setIsUsing(isUsing);
        holder.viewModel2.checked.set(isUsing);
        holder.lockSwitch.updateChecked(isUsing, true);
        situationManager.getSaver().save(item);
        if (isUsing) {
            // Only a turn-on arms the close condition and refreshes the card. A turn-off leaves
            // the stored condition as it was.
            startLockOnUse(handlerKey);
            settingCard.refresh();
        }
        // Rebinding afterwards reads the lock state again, so a state just written by
        // startLockOnUse shows on the switch.
        bindLockState(holder, handlerKey, item);
    }

    /**
     * Points the switch at this handler's close-condition key, shows the lock state stored for
     * that key, and routes lock clicks to onLockClicked.
     */
    public final void bindLockState(@NonNull NormalViewHolder holder, @NonNull String handlerKey, PomodoroSituationHandler item) {
        holder.lockSwitch.setCloseConditionTargetKey(handlerKey);
        holder.lockSwitch.setState(StringUtil2.getLockState(handlerKey));
        holder.lockSwitch.setOnLockClickListener(view -> onLockClicked(item, holder, handlerKey, view));
    }

    @NonNull
    public final String getLockSummary(@NonNull CloseCondition condition) {
        if (condition.isUnset()) {
            return context.getString(R.string.close_condition_summary_unset);
        }
        if (condition.isLocked()) {
            return context.getString(R.string.close_condition_summary_locked);
        }
        return context.getString(R.string.close_condition_summary_unlocked);
    }

    @NonNull
    public final String getHandlerIdText(@NonNull PomodoroSituationHandler item) {
        // A missing saver or a null id both fall back to 0, so every unsaved item maps to the same
        // key as id 0.
        PomoHandlerSaver saver = (PomoHandlerSaver) item.getHandlerSaver();
        long handlerId = saver == null || saver.getId() == null ? 0L : saver.getId();
        return ReserveKeys.pomodoroSwitchKey(handlerId);
    }

    /**
     * Only a condition that is set and not yet locked is changed: it is saved with state 2. Unset
     * or already-locked conditions are left untouched.
     */
    public final void startLockOnUse(@NonNull String handlerKey) {
        CloseCondition condition = CloseCondition.of(TagCloseConditionStore.loadSettings(handlerKey));
        if (condition.isUnset() || condition.isLocked()) {
            return;
        }
        TagCloseConditionStore.saveSettings(handlerKey, condition.withState(2));
    }

    /**
     * 二次确认dialog
     */
    public final void showConfirmDialog(@NonNull Runnable onConfirmed, @NonNull Runnable onCancelled) {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            // Records that the positive button was pressed, so onDismiss skips onCancelled after a
            // confirmation and runs it for any other way of closing the dialog.
            public boolean confirmed = false;

            @Override
            public String getPositiveText() {
                return PomodoroSituationAdapter.this.context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return PomodoroSituationAdapter.this.context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return PomodoroSituationAdapter.this.context.getString(R.string.base_situation_setting_card_enable_this_task);
            }

            @Override
            public void onPositive() {
                confirmed = true;
                onConfirmed.run();
            }

            @Override
            public String getMessage() {
                return PomodoroSituationAdapter.this.context.getString(R.string.base_situation_setting_card_in_lock_mode_warning);
            }

            @Override
            public void onDismiss() {
                if (!confirmed) {
                    onCancelled.run();
                }
            }
        });
    }

    public final void showBlockedDialog(@NonNull String handlerKey) {
        // The condition is loaded once when the dialog is built. The message combines the block
        // text with the current lock summary, separated by a blank line.
        final CloseCondition condition = CloseCondition.of(TagCloseConditionStore.loadSettings(handlerKey));
        final String message = context.getString(R.string.close_condition_enter_setting_block_msg)
                + "\n\n"
                + context.getString(R.string.close_condition_current_setting, getLockSummary(condition));
        // Only a positive acknowledgement button is supplied; the dialog just informs the user and
        // calls nothing back.
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return PomodoroSituationAdapter.this.context.getString(R.string.close_condition_enter_setting_ack);
            }

            @Override
            public String getTitle() {
                return PomodoroSituationAdapter.this.context.getString(R.string.close_condition_enter_setting_block_title);
            }

            @Override
            public String getMessage() {
                return message;
            }
        });
    }

    /**
     * Fills the row from the item at this position: title and mode icons, switch state, highlight,
     * status and reserve time for auto-start items, run time, and task detail. It then attaches
     * the click and toggle listeners, which capture this position and item.
     */
    @Override
    public void bindNormalViewHolder(BaseSituationAdapter.NormalViewHolder holder, int position) {
        NormalViewHolder viewHolder = (NormalViewHolder) holder;
        if (position >= situations.size()) {
            return;
        }
        if (DebugFlags.highlightItems) {
            viewHolder.itemView.findViewById(R.id.item_root).setBackgroundResource(R.color.usage_statistics_red);
        }
        final PomodoroSituationHandler item = situations.get(position);

        // The content area starts hidden and is shown again for named items and for every
        // auto-start item further down.
        viewHolder.contentView.setVisibility(View.GONE);
        // 没有名字，配置页面不一样
        if (TextUtils.isEmpty(item.getDescribe())) {
            // An unnamed item shows the no-name title with both mode icons hidden, and gets 3
            // description lines when auto-start, 4 otherwise.
            viewHolder.viewModel2.title.set(context.getString(R.string.no_name_job));
            viewHolder.manualIcon.setVisibility(View.GONE);
            viewHolder.autoIcon.setVisibility(View.GONE);
            if (item.isAutoStart()) {
                viewHolder.descText.setLines(3);
            } else {
                viewHolder.descText.setLines(4);
            }
        } else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            if (item.isAutoStart()) {
                viewHolder.autoIcon.setVisibility(View.VISIBLE);
                viewHolder.manualIcon.setVisibility(View.GONE);
            } else {
                viewHolder.autoIcon.setVisibility(View.GONE);
                viewHolder.manualIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.descText.setLines(3);
            // The sentinel describe value is shown as the localized quick-default name. The item's
            // describe is cleared in memory here; nothing in this method saves that change.
            if (item.getDescribe().equals("__DEFAULT_JOD__")) {
                item.setDescribe("");
                viewHolder.viewModel2.title.set(context.getString(R.string.pomodoro_quick_default_name));
            } else {
                viewHolder.viewModel2.title.set(item.getDescribe());
            }
        }

        // 侧边开关状态
        viewHolder.lockSwitch.setOnCheckedChangeListener(null);
        // Runs after the checked-change listener was cleared, so restoring a recycled row's switch
        // from the model cannot fire a change for the previous item.
        viewHolder.lockSwitch.setChecked(item.isIsusing());
        viewHolder.viewModel2.checked.set(item.isIsusing());
        // 是否是自动模式
        if (item.isAutoStart()) {
            viewHolder.lockSwitch.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lockSwitch.setVisibility(View.GONE);
        }


        viewHolder.viewModel2.autoStart.set(item.isAutoStart());
        // 是否是现在正在运行的情景
        PomoHandlerSaver saver = (PomoHandlerSaver) item.getHandlerSaver();
        // The saver id is a boxed value unboxed for this comparison, and both null checks come
        // first, so an item without a saved id is never highlighted.
        if (saver != null && saver.getId() != null && saver.getId() == currentSituationId) {
            viewHolder.highlightView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.highlightView.setVisibility(View.GONE);
        }

        if (item.isAutoStart()) {
            viewHolder.countdownLayout.setVisibility(View.VISIBLE);
            // Status follows a fixed order: master switch off, then auto-exec off, then not in
            // use, then skipped today, and only then the countdown. For example, a non-running,
            // in-use, unskipped item with both preferences true gets the countdown text with
            // POMO_ON_GOING replaced by POMO_ON_GOING_TIME.
            viewHolder.contentView.setVisibility(View.VISIBLE);

            // 运行状态
            if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
                viewHolder.viewModel2.statusText.set(context.getString(R.string.pomodoro_master_switch_off));
            } else if (!PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true)) {
                viewHolder.viewModel2.statusText.set(context.getString(R.string.pomodoro_auto_exec_off));
            } else if (!item.isIsusing()) {
                viewHolder.viewModel2.statusText.set(context.getString(R.string.pomodoro_task_not_started));
            } else if (DailyClickSaver.isPomoSkiped(item)) {
                viewHolder.viewModel2.statusText.set(context.getString(R.string.pomodoro_task_skipped));
            } else {
                if (saver != null && saver.getId() != null && saver.getId() == currentSituationId) {
                    viewHolder.viewModel2.statusText.set(PomodoroSituationHandler.countDistanceDesc(item));
                } else {
                    viewHolder.viewModel2.statusText.set(PomodoroSituationHandler.countDistanceDesc(item).replace(PomodoroSituationHandler.POMO_ON_GOING, PomodoroSituationHandler.POMO_ON_GOING_TIME));
                }
            }

            // 设置预约切换
            if (reserveSettings.containsKey(item.getHandlerSaver().getId())) {
                // reserveSettings is keyed by the handler saver id. A present key whose value is
                // null hides the time text just as a missing key does.
                ReserveSettingSaver reserveSetting = reserveSettings.get(item.getHandlerSaver().getId());
                if (reserveSetting != null) {
                    viewHolder.timeText.setVisibility(View.VISIBLE);
                    long reserveTime = reserveSetting.getMillis();
                    // The text is built as reserved + open-or-close wording chosen by getToState +
                    // a newline + the formatted date and time of the reservation.
                    viewHolder.timeText.setText(context.getString(R.string.pomodoro_reserved)
                            + (reserveSetting.getToState() ? context.getString(R.string.pomodoro_open_time) : context.getString(R.string.pomodoro_close_time))
                            + "\n"
                            + DateFormatUtil.formatDate(reserveTime)
                            + " "
                            + DateFormatUtil.formatTime(reserveTime));
                } else {
                    viewHolder.timeText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.timeText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.countdownLayout.setVisibility(View.GONE);
            // Non-auto items hide the countdown area and show the not-opened status instead of a
            // run state.
            viewHolder.viewModel2.statusText.set(context.getString(R.string.pomodoro_not_opened));
        }

        // 显示星期数
        viewHolder.viewModel2.weekdayText.set(item.getWeekdayDescribe());
        // 开始结束时间
        item.isOverADay();
        // Items that run between a start and an end show "start-end"; the rest show only the start
        // time through the execute-time format string.
        if (item.isAutoStartWithStartEndTime()) {
            String startEndTime = item.getStart() + "-" + item.getEnd();
            viewHolder.viewModel2.executeTime.set(startEndTime);
        } else {
            String startEndTime = context.getString(R.string.pomodoro_situation_execute_time, item.getStart());
            viewHolder.viewModel2.executeTime.set(startEndTime);
        }

        // 任务内容
        if (item.getPomoRestType() == PomodoroRestType.SUB_TASK) {
            // 子任务类型
            if (item.getPomoAddBean() != null) {
                // 显示子任务
                String subTaskDesc = item.getPomoAddBean().getSummary(false, Integer.MAX_VALUE);
                // The summary is requested with Integer.MAX_VALUE as its limit and shown at 10dip.
                // Without an add bean, the minutes plus their unit are shown at 12dip instead.
                viewHolder.viewModel2.detailText.set(subTaskDesc);
                viewHolder.descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else {
                viewHolder.viewModel2.detailText.set(item.getMinutes() + context.getString(R.string.unite_min));
                viewHolder.descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
        } else {
            // Manual items start with a total-work-time line. One format is then appended per rest
            // type, and other types add nothing. For example, a manual INTERVAL item with total
            // 100, work 25 and rest 5 gives "100Min\n" followed by the auto-rest format filled
            // with 25 and 5.
            String content = "";
            if (!item.isAutoStart()) {
                content += item.getTotalWorkTime() + "Min" + "\n";
            }

            if (item.getPomoRestType() == PomodoroRestType.INTERVAL) {
                content += String.format(GetAwayApplication.getInstance().getString(R.string.pomodoro_situation_adapter_auto_rest_format), item.getWorkTime(), item.getRestTime());
            } else if (item.getPomoRestType() == PomodoroRestType.WORK_FIRST) {
                content += String.format(GetAwayApplication.getInstance().getString(R.string.pomodoro_situation_adapter_manual_rest_format), item.getWorkTime(), item.getRestTime());
            } else if (item.getPomoRestType() == PomodoroRestType.REST_FREE) {
                content += String.format(GetAwayApplication.getInstance().getString(R.string.pomodoro_situation_adapter_accumulated_rest_format), item.getTotalRestTime());
            }
            viewHolder.viewModel2.detailText.set(content);

            viewHolder.descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        // 设置监听
        //noinspection NullableProblems
        viewHolder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position and item captured at bind time and does nothing while no
                // listener is set.
                if (listener != null)
                    listener.onItemClick(v, position, item);
            }
        });
        viewHolder.viewModel2.position.set(position);

        // 直接启动
        viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jobName;
                if (TextUtils.isEmpty(item.getDescribe())) {
                    jobName = context.getString(R.string.no_name_job);
                } else {
                    if (item.getDescribe().equals("__DEFAULT_JOD__")) {
                        item.setDescribe("");
                        jobName = context.getString(R.string.pomodoro_quick_default_name);
                    } else {
                        jobName = item.getDescribe();
                    }
                }
                Analytics2.onEvent("click_pomodoro_start_job");
                // Auto-start items open PomoManuallyStartActivity for this item. Manual items are
                // started by a broadcast that carries the item's JSON and its save id.
                if (item.isAutoStart()) {
                    PomoManuallyStartActivity.start(context, item, true, false, false);
                } else {
                    // The save id is -1 when the item has no saver or its saver has no id.
                    long handlerSaveId = item.getHandlerSaver() == null || ((PomoHandlerSaver) item.getHandlerSaver()).getId() == null ? -1 : ((PomoHandlerSaver) item.getHandlerSaver()).getId();
                    Intent intent = new Intent("getawaypomodoro_start_from_widget_broadcast");
                    intent.putExtra("pomodoro_handler", item.toJson());
                    intent.putExtra("pomodoro_handler_save_id", handlerSaveId);
                    context.sendBroadcast(intent);
                }
            }
        });

        // Tapping the reserve time text clicks the lock switch, so it acts as a second target for
        // the same toggle.
        viewHolder.timeText.setOnClickListener(v -> performSwitchClick(viewHolder, v));
        String handlerKey = getHandlerIdText(item);
        // The switch and view model are set from the item again before the lock state and the
        // toggle listener are attached, so a toggle compares against the bound value.
        viewHolder.lockSwitch.updateChecked(item.isIsusing(), true);
        viewHolder.viewModel2.checked.set(item.isIsusing());
        bindLockState(viewHolder, handlerKey, item);
        //noinspection NullableProblems
        viewHolder.lockSwitch.setOnToggleRequestListener((isChecked) -> onToggleRequested(handlerKey, viewHolder, item, position, isChecked));
    }

    /**
     * Clicks the row's lock switch; the tapped view passed in is not used.
     */
    private static void performSwitchClick(NormalViewHolder viewHolder, View view) {
        viewHolder.lockSwitch.performClick();
    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // 加载布局
        ItemPomodoroSituationListNormalBinding binding = ItemPomodoroSituationListNormalBinding.inflate(LayoutInflater.from(context), parent, false);
        ViewGroup rootView = (ViewGroup) binding.getRoot();
        // The holder is built on the inflated root, and bindViews copies the binding's views into
        // it before it is returned.
        NormalViewHolder holder = new NormalViewHolder(rootView);
        holder.bindViews(binding);
        return holder;
    }


    @Override
    public void reload() {
        // A null service gives -1. A RemoteException is printed and leaves the previous id in
        // place, and the base reload still runs either way.
        try {
            currentSituationId = pomoService.getPomoService() == null ? -1 : pomoService.getPomoService().getCurrentPomoSituationId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        super.reload();
    }
}
