/*
 * Binds pomodoro task cards in a RecyclerView and sends each card's enable switch and lock button
 * through close-condition and punishment checks before a task's in-use state changes. bindCard
 * fills a PomodoroViewHolder from a PomodoroSituationHandler, then wires the switch. A toggle
 * request passes through onToggleRequested, then applyToggle, and finally updateHandlerState,
 * which saves the handler. When a service binder is reachable through aidlProvider, it supplies
 * the running pomodoro's id and the reason a task cannot start. Without it, those lookups fall
 * back to -1 or a service-unavailable text. currentSituationId caches the running id and is
 * refreshed in refreshAndDisable.
 */
package app.core;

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

import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.PomoManuallyStartActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

/**
 * Pomodoro-specific card adapter; items, listener, handlerProvider, card, context and
 * reserveSettingsById are inherited from SituationCardAdapter.
 */
public class PomodoroSituationAdapter extends SituationCardAdapter<PomodoroSituationHandler> {
    /**
     * Set in the constructor only when the host found for the card is a MonitorService; otherwise
     * null, and every remote lookup in this adapter then takes its fallback branch.
     */
    public MonitorService aidlProvider;
    public boolean isPendingUpdate = false;
    /**
     * Id of the running pomodoro situation as last read by refreshAndDisable; -1 until then, or
     * when the service could not be asked. bindCard compares each card's saver id against it.
     */
    public long currentSituationId = -1;

    public PomodoroSituationAdapter(BaseSituationSettingCard context, PomodoroSituationManager mg) {
        super(context, mg);
        aidlProvider = DensityUtil.findHost(context) instanceof MonitorService service ? service : null;
    }

    /**
     * Runs only after the close-condition guard approves: marks the switch with lock state 1 and
     * opens the setting screen with that same state for the task's key.
     */
    private void applyCloseCondition(PomodoroViewHolder holder, String targetKey) {
        holder.getLockSwitch().setState(1);
        CloseConditionSettingActivity.startWithState(context, targetKey, 1);
    }

    private void onLockClicked(PomodoroSituationHandler handler, PomodoroViewHolder holder, String targetKey, View v) {
        boolean isActive = handler.isIsusing();
        // An unlocked switch on an inactive task needs no verification, so the edit screen opens
        // directly; any other combination first passes CloseConditionGuard with the verify dialog,
        // and only its success callback reaches applyCloseCondition.
        if (!holder.getLockSwitch().isLocked() && !isActive) {
            // 未开启锁定且未激活（停用状态），无需密码验证，直接进入设置
            CloseConditionSettingActivity.startForEdit(context, targetKey, isActive, !isActive);
            return;
        }
        CloseConditionGuard.checkCloseConditionBeforeRun((androidx.appcompat.app.AppCompatActivity) context, targetKey,
                CloseConditionVerifyDialog.verifier(), () -> applyCloseCondition(holder, targetKey));
    }

    /**
     * Lets another view, the reserved-time text in bindCard, act as a tap on the card's lock
     * switch.
     */
    public static void performLockClick(PomodoroViewHolder holder, View v) {
        holder.getLockSwitch().performClick();
    }

    /**
     * 确认对话框确认后执行的启用操作
     */
    private void applyEnable(PomodoroViewHolder holder, PomodoroSituationHandler handler, int position, String targetKey) {
        // Called from the enable confirmation; the pending flag is cleared even when
        // updateHandlerState returns early, so the dialog can be shown again on the next request.
        updateHandlerState(holder, handler, position, targetKey, true);
        holder.isPendingUpdate = false;
    }

    /**
     * 确认对话框取消后清除 pendingUpdate
     */
    public static void clearPendingFlag(PomodoroViewHolder holder) {
        holder.isPendingUpdate = false;
    }

    /**
     * Second stage of a switch request. Disable-specific delay checks run first, then the
     * punishment checks for the task's key, and only a request that passes both reaches
     * updateHandlerState.
     */
    private void applyToggle(boolean isChecked, int relationState, PomodoroViewHolder holder,
                             String targetKey, PomodoroSituationHandler handler, int position) {
        // 停用时按关闭条件类型检查是否允许修改
        if (!isChecked) {
            // relationState 0 uses the plain delay check on the switch; 2 uses the option-based
            // check and, when refused, explains why in a dialog. Any other value skips both
            // checks.
            if (relationState == 0) {
                if (!DelaySettingUtil.checkModify(holder.getLockSwitch())) return;
            } else if (relationState == 2) {
                if (!DelaySettingUtil.checkModifyWithOptions(null, () -> identity(targetKey))) {
                    showEnterSettingBlockDialog(targetKey);
                    return;
                }
            }
        }
        // 惩罚中的的标签检查一下是否允许修改
        if (AlarmHelper.isTagBlocked(targetKey)) {
            // A disabled key rejects every change, so this check comes before the direction checks
            // below.
            if (AlarmHelper.isTagDisabled(targetKey)) {
                SnackbarUtil.show(holder.getLockSwitch(), R.string.detail_set_edit_in_punish_not_allow_modify);
                return;
            }
            if (!isChecked) {
                SnackbarUtil.show(holder.getLockSwitch(), R.string.detail_set_set_in_punish_can_not_modify);
                return;
            }
            // isChecked is always true here; isPendingUpdate stops a second request from stacking
            // another dialog while one is open, and applyEnable or clearPendingFlag resets it.
            if (!holder.isPendingUpdate && isChecked) {
                holder.isPendingUpdate = true;
                showEnableConfirmDialog(
                        () -> applyEnable(holder, handler, position, targetKey),
                        () -> clearPendingFlag(holder)
                );
            }
            // Every blocked-key path stops here, so updateHandlerState below only runs for keys
            // that are not blocked.
            return;
        }
        updateHandlerState(holder, handler, position, targetKey, isChecked);
    }

    /**
     * Alternative action of the punishment-continue dialog: opens the close-condition settings for
     * the key, passing whether the task is in use.
     */
    private void openConditionSetting(String targetKey, PomodoroSituationHandler handler) {
        boolean isActive = handler.isIsusing();
        CloseConditionSettingActivity.start(context, targetKey, isActive);
    }

    private void onToggleRequested(String targetKey, PomodoroViewHolder holder, PomodoroSituationHandler handler,
                                   int position, boolean isChecked) {
        // relationState is forced to 0 when ConditionChecker2 is off, which sends every request
        // straight to applyToggle.
        int relationState = ConditionChecker2.isEnabled() ? TagCloseConditionStore.getRelationMode(targetKey)
                : 0;
        SituationStatus config = TagCloseConditionStore.loadSettings(targetKey);

        Runnable onClick = () -> applyToggle(isChecked, relationState, holder, targetKey, handler, position);

        // Only enabling a task whose key has a relation mode and a non-idle config asks whether to
        // continue. For example, turning on with mode 2 and a saved non-idle config shows the
        // dialog, while mode 0 or an idle config runs applyToggle at once.
        if (isChecked && relationState != 0
                && !config.isStateIdle()) {
            CloseConditionGuard.showPunishContinueDialog(
                    (androidx.appcompat.app.AppCompatActivity) context,
                    onClick::run,
                    () -> openConditionSetting(targetKey, handler)
            );
        } else {
            // 锁未开 / 已激活变为关闭 / 没有锁定模式 → 无条件放行
            onClick.run();
        }
    }

    /**
     * Holds one card's views plus a CardState used through data binding; the fields stay null
     * until bindViews runs right after construction.
     */
    public class PomodoroViewHolder extends SituationCardAdapter.CardViewHolder {
        public boolean isPendingUpdate;  // 确认对话框显示期间为 true，避免重复弹出
        public CardState viewModel;
        public View detailsLayout;
        public TextView titleView2;
        public TextView autoStartHint;
        public TextView descriptionView, statusView, timeView, extraView, reservedText;
        public LinearLayout autoStartLayout;
        public View startButton;
        public CloseConditionSwitch lockSwitch;
        public View currentIndicator;

        public PomodoroViewHolder(View v) {
            super(v);
        }

        /**
         * Copies the binding's views into fields, attaches a fresh CardState as the binding state,
         * and removes click handling from the container; card taps are wired on itemRoot in
         * bindCard.
         */
        public void bindViews(PomodoroSituationItemBinding binding) {
            viewModel = new CardState();
            containerView = binding.container;
            currentIndicator = binding.currentIndicator;
            titleView2 = binding.titleView2;
            descriptionView = binding.descriptionView;
            autoStartLayout = binding.autoStartLayout;
            autoStartHint = binding.autoStartHint;
            statusView = binding.statusView;
            timeView = binding.timeView;
            reservedText = binding.reservedText;
            extraView = binding.extraView;
            detailsLayout = binding.detailsLayout;
            lockSwitch = binding.lockSwitch;
            startButton = binding.startButton;

            binding.setState(viewModel);
            containerView.setOnClickListener(null);
            containerView.setClickable(false);
        }

        private CloseConditionSwitch getLockSwitch() {
            return lockSwitch;
        }

        private TextView getReservedText() {
            return reservedText;
        }
    }

    /**
     * 锁定模式下启用任务的确认 Dialog
     *
     * @param onConfirm 确认启用回调
     * @param onCancel  取消回调（用于清除pendingUpdate标志）
     */
    public final void showEnableConfirmDialog(@NonNull Runnable onConfirm, @NonNull Runnable onCancel) {
        DialogUtil.showSimpleDialog((androidx.appcompat.app.AppCompatActivity) context,
                new DialogUtil.EmptyDialogCallback() {
                    // Per-dialog flag telling onDismiss that the button path already ran, so
                    // onCancel does not also run after onConfirm.
                    boolean isOnClick = false;

                    @Override
                    public String getTitle() {
                        return context.getString(R.string.base_situation_setting_card_enable_this_task);
                    }

                    @Override
                    public String getMessage() {
                        return context.getString(R.string.base_situation_setting_card_in_lock_mode_warning);
                    }

                    @Override
                    public String getPositiveText() {
                        return context.getString(R.string.confirm);
                    }

                    @Override
                    public String getNegativeText() {
                        return context.getString(R.string.cancel);
                    }

                    @Override
                    public void onNegative() {
                        // The button handled by onNegative is the one that confirms here; it
                        // records the click before running onConfirm.
                        isOnClick = true;
                        onConfirm.run();
                    }

                    @Override
                    public void onDismiss() {
                        if (!isOnClick) {
                            onCancel.run();
                        }
                    }
                });
    }

    /**
     * Shown when the option-based modify check refuses a disable. The message joins the block
     * text, a blank line and the summary from describeCloseCondition, and the dialog has only an
     * acknowledge button.
     */
    public final void showEnterSettingBlockDialog(@NonNull String targetKey) {
        SituationStatus config = TagCloseConditionStore.loadSettings(targetKey);
        String message = context.getString(R.string.close_condition_enter_setting_block_msg) + "\n\n"
                + context.getString(R.string.close_condition_current_setting, describeCloseCondition(config));
        DialogUtil.showSimpleDialog((AppCompatActivity) context,
                new DialogUtil.EmptyDialogCallback() {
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
     * Missing saver or id, or an empty reply, gives the unknown text; no provider, no binder or a
     * RemoteException falls through to the service-unavailable text.
     */
    public final String getStartBlockReason(PomodoroSituationHandler handler) {
        if (handler.getHandlerSaver() == null || handler.getHandlerSaver().getId() == null) {
            return context.getString(R.string.pomodoro_start_block_unknown);
        }
        GetAwayAidl binder = aidlProvider == null ? null : aidlProvider.getAidl();
        if (binder != null) {
            try {
                String reason = binder.getPomodoroTaskStartBlockReason(handler.getHandlerSaver().getId());
                return TextUtils.isEmpty(reason) ? context.getString(R.string.pomodoro_start_block_unknown) : reason;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return context.getString(R.string.pomodoro_start_block_service_unavailable);
    }

    /**
     * 执行实际的启用状态更新
     */
    public final void updateHandlerState(@NonNull PomodoroViewHolder holder,
                                    @NonNull PomodoroSituationHandler handler,
                                    int position,
                                    @NonNull String targetKey,
                                    boolean isChecked) {
        // position was captured when the card was bound, so it is checked against the current item
        // count.
        if (position >= items.size()) {
            return;
        }
        // No-op when the handler already has the requested state, so repeated requests do not save
        // again.
        if (handler.isIsusing() == isChecked) {
            return;
        }
        // A listener returning true takes over the toggle, and nothing is changed or saved here.
        if (listener != null && listener.onItemToggle(handler, position, holder.getLockSwitch(), isChecked)) {
            return;
        }

        handler.setIsUsing(isChecked);
        holder.viewModel.showButton.set(isChecked);
        holder.getLockSwitch().setCheckedSilently(isChecked, true);
        handlerProvider.saveHandler(handler);
        if (isChecked) {
            // 启用时同步关闭条件状态并刷新
            syncCloseConditionState(targetKey);
            card.checkServiceStatus();
        }

        // The lock switch is rebound after each applied change, so its lock state and click
        // listener follow the saved handler.
        bindLockSwitch(holder, targetKey, handler);
    }

    public final void bindLockSwitch(@NonNull PomodoroViewHolder holder,
                                @NonNull String targetKey,
                                PomodoroSituationHandler handler) {
        holder.getLockSwitch().setCloseConditionTargetKey(targetKey);
        // The switch's lock state comes from CloseConditionMapper for the key, not from the
        // handler.
        holder.getLockSwitch().setState(CloseConditionMapper.getState(targetKey));
        holder.getLockSwitch().setOnLockClickListener(v -> onLockClicked(handler, holder, targetKey, v));
    }

    @NonNull
    public final String describeCloseCondition(@NonNull SituationStatus config) {
        // An idle config gives the unset text; otherwise isStateUnlocked picks between the two
        // remaining summary texts.
        if (config.isStateIdle()) {
            return context.getString(R.string.close_condition_summary_unset);
        }
        if (config.isStateUnlocked()) {
            return context.getString(R.string.close_condition_summary_locked);
        }
        return context.getString(R.string.close_condition_summary_unlocked);
    }
    @NonNull
    public final String formatHandlerId(@NonNull PomodoroSituationHandler handler) {
        // Builds the close-condition key from the saver id; a missing saver or id uses 0. For
        // example, id 12 gives pomodoroSwitchKey(12), and no id gives pomodoroSwitchKey(0).
        PomoHandlerSaver saver = (PomoHandlerSaver) handler.getHandlerSaver();
        long id = saver == null || saver.getId() == null ? 0L : saver.getId();
        return ReserveKeys.pomodoroSwitchKey(id);
    }


    @Override
    public boolean shouldShowDelete(PomodoroSituationHandler handler, boolean isAllPreset) {
        // Delete is hidden for auto-start tasks and when all are presets; outside a running
        // pomodoro, every other task shows it.
        if (handler.isAutoStart() || isAllPreset) {
            return false;
        }
        if (!AlarmHelper.isInPomodoro()) {
            return true;
        }
        // During a pomodoro the service is asked for the running id. An answer of -1 hides delete;
        // otherwise it is hidden only for the running task. Example: running id 7 hides delete on
        // task 7 and shows it on task 3.
        long currentSitId = queryCurrentSituationId();
        return currentSitId >= 0
                && !IdCompareUtil.isSameId(handler.getHandlerSaver().getId(), currentSitId);
    }

    @Override
    public RecyclerView.ViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        PomodoroSituationItemBinding binding = PomodoroSituationItemBinding.inflate(LayoutInflater.from(context), parent, false);
        ViewGroup view = (ViewGroup) binding.getRoot();
        PomodoroViewHolder holder = new PomodoroViewHolder(view);
        holder.bindViews(binding);
        return holder;
    }

    @Override
    public void bindCard(final CardViewHolder xholder, final int position) {
        final PomodoroViewHolder holder = (PomodoroViewHolder) xholder;
        if (position >= items.size()) {
            return;
        }
        if (AppConfig.DEBUG) {
            View root = holder.itemView.findViewById(R.id.item_root);
            root.setBackgroundResource(R.color.usage_statistics_red);
        }
        final PomodoroSituationHandler handler = items.get(position);

        // Details start hidden and are shown again by the described branch or the auto-start
        // branch below, since a recycled holder may keep them from an earlier card.
        holder.detailsLayout.setVisibility(View.GONE);

        // A card with no description shows the no-name title and hides both secondary labels; the
        // description gets three lines for auto-start and four otherwise.
        if (TextUtils.isEmpty(handler.getDescribe())) {
            holder.viewModel.titleText.set(context.getString(R.string.no_name_job)); //卡片的title
            holder.titleView2.setVisibility(View.GONE);
            holder.autoStartHint.setVisibility(View.GONE);
            if (handler.isAutoStart()) {
                holder.descriptionView.setLines(3);
            } else {
                holder.descriptionView.setLines(4);
            }
        } else {
            holder.detailsLayout.setVisibility(View.VISIBLE);
            if (handler.isAutoStart()) {
                holder.autoStartHint.setVisibility(View.VISIBLE);
                holder.titleView2.setVisibility(View.GONE);
            } else {
                holder.autoStartHint.setVisibility(View.GONE);
                holder.titleView2.setVisibility(View.VISIBLE);
            }
            holder.descriptionView.setLines(3);
            // The quick default marker is cleared on the handler itself, so later binds of this
            // handler take the empty-description branch and show the no-name title.
            if (handler.getDescribe().equals("__DEFAULT_JOD__")) {
                //处理快速默认番茄钟
                handler.setDescribe("");
                holder.viewModel.titleText.set(context.getString(R.string.pomodoro_quick_default_name));
            } else {
                holder.viewModel.titleText.set(handler.getDescribe());
            }
        }

        //切换状态
        holder.getLockSwitch().setOnCheckedChangeListener(null);
        // The checked listener was cleared just before, so this setChecked does not run a listener
        // left from an earlier bind of the recycled holder.
        holder.getLockSwitch().setChecked(handler.isIsusing());
        holder.viewModel.showButton.set(handler.isIsusing());

        // The switch, and the divider with it, only appear for auto-start tasks.
        if (handler.isAutoStart()) {
            holder.getLockSwitch().setVisibility(View.VISIBLE);
        } else {
            holder.getLockSwitch().setVisibility(View.GONE);
        }
        holder.viewModel.showDivider.set(handler.isAutoStart());

        PomoHandlerSaver currentSaver = (PomoHandlerSaver) handler.getHandlerSaver();
        // Marks the card as running when its saver id matches the cached currentSituationId; the
        // null checks come before the id is unboxed for the comparison.
        if (currentSaver != null && currentSaver.getId() != null && currentSaver.getId() == currentSituationId) {
            holder.currentIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.currentIndicator.setVisibility(View.GONE);
        }

        //实际描述
        if (handler.isAutoStart()) {
            holder.autoStartLayout.setVisibility(View.VISIBLE);
            holder.detailsLayout.setVisibility(View.VISIBLE);
            // Summary order for auto-start cards: master service switch off, then auto-exec off,
            // then task not in use, then skipped, then the running task's countdown, otherwise the
            // countdown with the block reason. Both preferences count as on when unset.
            if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
                holder.viewModel.summaryText.set(context.getString(R.string.pomodoro_master_switch_off));
            } else if (!PreferenceUtil.getBoolean("both_tag_pomodoro_auto_start", true)) {
                holder.viewModel.summaryText.set(context.getString(R.string.pomodoro_auto_exec_off));
            } else if (!handler.isIsusing()) {
                holder.viewModel.summaryText.set(context.getString(R.string.pomodoro_task_not_started));
            } else if (DailyClickSaver.isPomoSkiped(handler)) {
                // 如果跳过了专注，直接显示跳过了专注，不显示专注内容
                holder.viewModel.summaryText.set(context.getString(R.string.pomodoro_task_skipped));
            } else if (currentSaver != null && currentSaver.getId() != null && currentSaver.getId() == currentSituationId) {
                holder.viewModel.summaryText.set(PomodoroSituationHandler.countDistanceDesc(handler));
            } else {
                String status = PomodoroSituationHandler.countDistanceDesc(handler);
                // Only a task that is not running reaches here, so the ongoing marker in its
                // countdown text is replaced by getStartBlockReason's text at the same spot.
                if (status.contains(PomodoroSituationHandler.POMO_ON_GOING)) {
                    String blockReason = getStartBlockReason(handler);
                    status = status.replace(PomodoroSituationHandler.POMO_ON_GOING, blockReason);
                }
                holder.viewModel.summaryText.set(status);
            }
            // A reservation for this id shows the reserved label, then open or close by
            // getToState, then the target date and time on a second line; a missing or null entry
            // hides the text.
            if (reserveSettingsById.containsKey(handler.getHandlerSaver().getId())) {
                ReserveSettingSaver reserveSaver = reserveSettingsById.get(handler.getHandlerSaver().getId());
                if (reserveSaver != null) {
                    holder.getReservedText().setVisibility(View.VISIBLE);
                    long targetMillis = reserveSaver.getMillis();
                    String action = reserveSaver.getToState() ? //目标状态
                            context.getString(R.string.pomodoro_open_time)
                            : context.getString(R.string.pomodoro_close_time);
                    String formattedTime = TimeUtil.formatDate(targetMillis) + " " + TimeUtil.formatInZone(targetMillis);
                    String reservedStr = context.getString(R.string.pomodoro_reserved) + action + "\n" + formattedTime;
                    holder.getReservedText().setText(reservedStr);
                } else {
                    holder.getReservedText().setVisibility(View.GONE);
                }
            } else {
                holder.getReservedText().setVisibility(View.GONE);
            }
        } else {
            // Manual tasks hide the auto-start block and only show the not-opened summary.
            holder.autoStartLayout.setVisibility(View.GONE);

            holder.viewModel.summaryText.set(context.getString(R.string.pomodoro_not_opened));
        }

        holder.viewModel.buttonText.set(handler.getWeekdayDescribe());

        handler.isOverADay();

        // With a start-end window the hint joins both values, e.g. 8:00 and 9:00 give 8:00-9:00;
        // otherwise only the start goes into the execute-time string.
        if (handler.isAutoStartWithStartEndTime()) {
            // 是自动启动模式
            String startEndTime = handler.getStart() + "-" + handler.getEnd();
            holder.viewModel.hintText.set(startEndTime);
        } else {
            String startTime = context.getString(R.string.pomodoro_situation_execute_time, handler.getStart());
            holder.viewModel.hintText.set(startTime);
        }
        // SUB_TASK tasks show the add bean's full description at 10dip, or plain minutes at 12dip
        // when no bean is set.
        if (handler.getPomoRestType() == PomodoroRestType.SUB_TASK) {
            if (handler.getPomoAddBean() != null) {
                String timeString = handler.getPomoAddBean().buildDescription(false, Integer.MAX_VALUE);
                holder.viewModel.subtitleText.set(timeString);
                holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else {
                String timeString = handler.getMinutes() + context.getString(R.string.unite_min);
                holder.viewModel.subtitleText.set(timeString);
                holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }

        } else {
            // Other rest types build the subtitle from a total-work prefix, for manual tasks only,
            // plus one rest format. Example: a manual INTERVAL task with total 50, work 25 and
            // rest 5 gives 50Min, a newline, then the interval format filled with 25 and 5.
            String timeString = "";
            if (!handler.isAutoStart()) {
                timeString = handler.getTotalWorkTime() + "Min" + "\n";
            }
            if (handler.getPomoRestType() == PomodoroRestType.INTERVAL) {
                timeString += String.format(
                        GetAwayApplication.getInstance().getString(R.string.pomodoro_situation_adapter_auto_rest_format),
                        handler.getWorkTime(),
                        handler.getRestTime());
            } else if (handler.getPomoRestType() == PomodoroRestType.WORK_FIRST) {
                timeString += String.format(
                        GetAwayApplication.getInstance().getString(R.string.pomodoro_situation_adapter_manual_rest_format),
                        handler.getWorkTime(),
                        handler.getRestTime());
            } else if (handler.getPomoRestType() == PomodoroRestType.REST_FREE) {
                timeString += String.format(
                        GetAwayApplication.getInstance().getString(R.string.pomodoro_situation_adapter_accumulated_rest_format),
                        handler.getTotalRestTime());
            }

            holder.viewModel.subtitleText.set(timeString);
            holder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        // Item clicks forward the position captured at this bind together with the handler.
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position, handler);
            }
        });
        holder.viewModel.badgeCount.set(position);

        // Auto-start tasks open the manual start screen; other tasks start through a broadcast
        // carrying the handler as JSON and its saver id.
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title resolution mirrors the card title, including clearing the quick default
                // marker on the handler.
                String describe;
                if (TextUtils.isEmpty(handler.getDescribe())) {
                    describe = context.getString(R.string.no_name_job); //卡片的title
                } else if (handler.getDescribe().equals("__DEFAULT_JOD__")) {
                    //处理快速默认番茄钟
                    handler.setDescribe("");
                    describe = context.getString(R.string.pomodoro_quick_default_name);
                } else {
                    describe = handler.getDescribe();
                }
                Analytics2.onEvent("click_pomodoro_start_job");
                if (handler.isAutoStart()) {
                    PomoManuallyStartActivity.start(context, handler, true, false, false);
                } else {
                    // A missing saver or id sends id -1 in the start broadcast.
                    long id = handler.getHandlerSaver() == null || handler.getHandlerSaver().getId() == null ? -1 : ((PomoHandlerSaver) handler.getHandlerSaver()).getId();
                    Intent intent = new Intent("getawaypomodoro_start_from_widget_broadcast");
                    intent.putExtra("pomodoro_handler", handler.toJson());
                    intent.putExtra("pomodoro_handler_save_id", id);
                    context.sendBroadcast(intent);
                }
            }
        });

        // Tapping the reserved-time text acts as a tap on the lock switch.
        holder.getReservedText().setOnClickListener(v -> performLockClick(holder, v));

        // The key from the saver id is shared by the lock click handler and the toggle request
        // handler wired below.
        String targetKey = formatHandlerId(handler);
        holder.getLockSwitch().setCheckedSilently(handler.isIsusing(), true);
        holder.viewModel.showButton.set(handler.isIsusing());
        bindLockSwitch(holder, targetKey, handler);
        // Each toggle request goes through onToggleRequested with this bind's key, handler and
        // position.
        holder.getLockSwitch().setOnToggleRequestListener(isChecked -> onToggleRequested(targetKey, holder, handler, position, isChecked));
    }

    @Override
    public void refreshAndDisable() {
        // The running id is read once, before the base refresh; bindCard compares against this
        // cached value instead of asking the service for each card.
        currentSituationId = queryCurrentSituationId();
        super.refreshAndDisable();
    }

    /**
     * Idle and unlocked configs are left unchanged; any other state is saved back with state 2.
     */
    public final void syncCloseConditionState(@NonNull String targetKey) {
        SituationStatus config = TagCloseConditionStore.loadSettings(targetKey);
        if (config.isStateIdle() || config.isStateUnlocked()) {
            return;
        }
        TagCloseConditionStore.saveSettings(targetKey, config.withState(2));
    }

    /**
     * Returns -1 when there is no provider, no binder, or the remote call throws.
     */
    public final long queryCurrentSituationId() {
        try {
            GetAwayAidl binder = aidlProvider == null ? null : aidlProvider.getAidl();
            return binder == null ? -1 : binder.getCurrentPomoSituationId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Returns its argument unchanged; applyToggle passes it as the supplier of the key for the
     * option-based modify check.
     */
    public static String identity(String s) {
        return s;
    }

}
