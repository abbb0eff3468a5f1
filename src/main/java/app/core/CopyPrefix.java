/*
 * Binds one card per SleepSituationHandler in items and routes each card's switch, lock and
 * lockView clicks through punish and close-condition checks. loadData marks the in-use handler
 * with the fewest remaining minutes as nearestHandler, and bindCard uses it to pick the status
 * colour. A switch toggle passes through onToggleRequested, then applySettingChange, then
 * applyTaskState, which saves the handler and rebinds the lock via bindLockState. A lock click
 * goes through handleLockClick, either to close-condition setup or to a verify step that ends in
 * unlockAfterVerify. A lockView tap opens a start-now dialog or, for a skipped task, a dialog that
 * clears the skip.
 */
package app.core;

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
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.PunishStateUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

public class CopyPrefix extends SituationCardAdapter<SleepSituationHandler> {
    /**
     * Both strings are resolved once, when the class loads, through the application instance, so
     * that instance must already exist; a later locale change does not update them.
     */
    public static final String startEarlyPrefix = GetAwayApplication.getInstance().getString(R.string.sleep_situation_adapter_start_early_prefix);
    public static final String startEarlyEmptyName = GetAwayApplication.getInstance().getString(R.string.sleep_situation_adapter_start_early_empty_name);

    /**
     * Holds one card's views; cardStateHolder stays null until bindViews runs, so
     * createCardViewHolder calls it before the holder reaches bindCard.
     */
    public class SleepViewHolder extends CardViewHolder {
        public View toggleContainer;
        public View contentView;
        public TextView dayText;
        public TextView titleText;
        public TextView summaryText;
        public TextView reservedText;
        public CloseConditionSwitch lockSwitch;
        public View lockView;
        public TextView statusText;
        public ImageView iconView;
        public View rootView;
        public SwitchStateHolder cardStateHolder;
        /**
         * Set while the enable-confirmation dialog from applySettingChange is open and cleared by
         * either of its outcomes, so a second switch-on request in that window skips the dialog
         * and goes straight to applyTaskState.
         */
        public boolean lockPending;

        public SleepViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        /**
         * The same SwitchStateHolder that bindCard later fills is handed to the binding here.
         */
        public void bindViews(ItemSleepBinding binding) {
            cardStateHolder = new SwitchStateHolder();
            contentView = binding.content;
            toggleContainer = binding.toggleContainer;
            lockSwitch = binding.lockSwitch;
            dayText = binding.dayText;
            titleText = binding.titleText;
            summaryText = binding.summaryText;
            reservedText = binding.reservedText;
            lockView = binding.lockView;
            iconView = binding.iconView;
            statusText = binding.statusText;
            binding.setState(cardStateHolder);
        }
    }

    /**
     * True when no handler is in use; while a punish runs, loadData forces it to false.
     */
    public boolean noActiveTask = false;
    /**
     * Holds the in-use handler with the fewest remaining minutes, or null while a punish runs; it
     * is only replaced when an in-use handler is found, so with none in use it keeps its earlier
     * value.
     */
    public SleepSituationHandler nearestHandler;

    public CopyPrefix(BaseSituationSettingCard card, SleepSituationManager handlerProvider) {
        super(card, handlerProvider);
    }

    @Override
    public void loadData() {
        super.loadData();
        noActiveTask = true;

        // A running punish ends the search with no nearest card and noActiveTask false, so
        // bindCard gives every unblocked card the divider colour.
        if (AlarmHelper.isPunishRunning()) {
            nearestHandler = null;
            noActiveTask = false;
            return;
        }

        long earliestEnd = Long.MAX_VALUE;
        for (SleepSituationHandler handler : items) {
            if (handler.isIsusing()) {
                noActiveTask = false;
                long end = TimeRangeUtil.getRemainingMinutes(handler);
                // Strict less-than keeps the first of equal remaining times; e.g. in-use handlers
                // with 90 and 30 minutes left leave the 30-minute one as nearestHandler.
                if (end < earliestEnd) {
                    earliestEnd = end;
                    nearestHandler = handler;
                }
            }
        }
    }

    @Override
    public void bindCard(CardViewHolder holder, final int currentPosition) {
        final SleepViewHolder realHolder = (SleepViewHolder) holder;
        // Guards against a stale position after items shrinks; in that case the holder keeps
        // whatever it was last bound with.
        if (currentPosition >= items.size()) {
            return;
        }
        if (FeatureFlags.newStyleSwitch) {
            realHolder.itemView.findViewById(R.id.item_root).setBackgroundResource(R.color.usage_statistics_purple);
        }
        final SleepSituationHandler item = items.get(currentPosition);
        final String handlerKey = getHandlerKey(item);
        String timeRangeStart = item.getStart() + "-" + item.getEnd();
        realHolder.cardStateHolder.timeRange.set(timeRangeStart);
        // The start-now toggle area is hidden by default and shown only for an in-use, unskipped
        // handler whose canHandleNow is true and whose two service preferences are on.
        realHolder.toggleContainer.setVisibility(View.GONE);
        // Becomes 1 for a skipped task, which stops the later default colour and start-now
        // listener from replacing the skip colour and restart listener.
        int blockState = 0;

        // 任务描述
        if (item.isIsusing()) {
            // Both preference reads default to true, so a missing key counts as enabled; the
            // service check comes first, so its message wins when both are off.
            if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
                realHolder.cardStateHolder.statusDesc.set(context.getString(R.string.sleep_situation_adapter_phone_control_not_enabled));
            } else if (!PreferenceUtil.getBoolean("both_tag_is_sleep_monitor_run", true)) {
                realHolder.cardStateHolder.statusDesc.set(context.getString(R.string.sleep_situation_adapter_sleep_plan_not_enabled));
            } else if (DailyClickSaver.isSleepSkiped(item)) {
                realHolder.cardStateHolder.statusDesc.set(context.getString(R.string.sleep_situation_adapter_sleep_task_skipped));
                setStatusColor(realHolder, R.color.usage_purple);
                realHolder.lockView.setOnClickListener(v -> showRestartSkippedDialog(handlerKey, item, v));
                blockState = 1;
            } else {
                realHolder.cardStateHolder.statusDesc.set(SleepSituationHandler.countDistanceDesc(item));
                if (item.canHandleNow()) {
                    realHolder.toggleContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            realHolder.cardStateHolder.statusDesc.set(context.getString(R.string.sleep_situation_adapter_task_not_started));
        }

        // 显示预约设置
        if (reserveSettingsById.containsKey(item.getHandlerSaver().getId())) {
            ReserveSettingSaver saver = reserveSettingsById.get(item.getHandlerSaver().getId());
            if (saver != null) {
                realHolder.reservedText.setVisibility(View.VISIBLE);
                long milli = saver.getMillis();
                // The reserved line is built from the target state (open or close text) and the
                // saved millis, shown as a date and a time.
                realHolder.reservedText.setText(String.format(context.getString(R.string.sleep_situation_adapter_reserved), saver.getToState() ? context.getString(R.string.sleep_situation_adapter_open_time) : context.getString(R.string.sleep_situation_adapter_close_time), TimeUtil.formatDate(milli), TimeUtil.formatTime(milli)));
            } else {
                realHolder.reservedText.setVisibility(View.GONE);
            }
        } else {
            realHolder.reservedText.setVisibility(View.GONE);
        }

        realHolder.cardStateHolder.name.set(item.getName());
        // TextUtils.isEmpty covers both null and empty names, so either hides the summary view.
        if (TextUtils.isEmpty(item.getName())) {
            realHolder.summaryText.setVisibility(View.GONE);
        } else {
            realHolder.summaryText.setVisibility(View.VISIBLE);
        }
        realHolder.cardStateHolder.weekday.set(item.getWeekdayDescribe());
        realHolder.cardStateHolder.position.set(currentPosition);
        realHolder.lockSwitch.setCheckedSilently(item.isIsusing(), true);
        realHolder.cardStateHolder.isUsing.set(item.isIsusing());
        bindLockState(realHolder, handlerKey, item);

        // row click

        realHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, currentPosition, item);
                }
            }

        });

        if (blockState == 0) {
            // Unblocked cards are purple when no task is in use or the card is the nearest one,
            // and use the divider colour otherwise; e.g. among unskipped in-use cards only the
            // nearest is purple.
            setStatusColor(realHolder, noActiveTask || item == nearestHandler ? R.color.usage_purple : R.color.divider);
            realHolder.lockView.setOnClickListener(v -> showStartNowDialog(handlerKey, item, v));
        }

        // Every switch toggle enters the flow at onToggleRequested with the requested checked
        // state.
        realHolder.lockSwitch.setOnToggleRequestListener(checked -> onToggleRequested(handlerKey, realHolder, item, currentPosition, checked));
    }

    @Override
    public RecyclerView.ViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, because RecyclerView attaches the holder's view
        // itself.
        ItemSleepBinding binding = ItemSleepBinding.inflate(LayoutInflater.from(context), parent, false);
        ViewGroup view = (ViewGroup) binding.getRoot();
        SleepViewHolder vh = new SleepViewHolder(view);
        vh.bindViews(binding);
        return vh;
    }

    private void showRestartSkippedDialog(final String handlerKey, final SleepSituationHandler realHandler, final View v) {
        // Gate order, shared with showStartNowDialog. During a punish, the delay check on this key
        // must pass first. Then a key that is not punished is refused while any punish is on, and
        // a punished key is refused while a punish runs or the punish lock is on.
        if (PunishStateUtil.isInPunish() && !DelaySettingUtil.checkModifyWithKey(v, handlerKey))
            return;
        boolean isPunish = AlarmHelper.isPunishedByTagName(handlerKey);
        if (!isPunish && PunishStateUtil.isInPunish()) {
            SnackbarUtil.show(v, R.string.start_punish_in_punish_not_allow_modify);
            return;
        }
        if (isPunish && (AlarmHelper.isPunishRunning() || PunishStateUtil.isInPunishLock())) {
            SnackbarUtil.show(v, R.string.start_punish_in_punish_can_not_modify);
            return;
        }
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public void onPositive() {
                // Confirming clears the skip flag and then saves the handler.
                DailyClickSaver.setSleepSkiped(realHandler, false);
                handlerProvider.saveHandler(realHandler);
            }

            @Override
            public String getMessage() {
                return context.getString(R.string.sleep_situation_adapter_task_will_still_end_strictly);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.sleep_situation_adapter_restart_skipped_task);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }
        });
    }

    private void showStartNowDialog(String handlerKey, SleepSituationHandler item, View v) {
        if (PunishStateUtil.isInPunish() && !DelaySettingUtil.checkModifyWithKey(v, handlerKey))
            return;
        boolean isPunish = AlarmHelper.isPunishedByTagName(handlerKey);
        if (!isPunish && PunishStateUtil.isInPunish()) {
            SnackbarUtil.show(v, R.string.start_punish_in_punish_not_allow_modify);
            return;
        }
        if (isPunish && (AlarmHelper.isPunishRunning() || PunishStateUtil.isInPunishLock())) {
            SnackbarUtil.show(v, R.string.start_punish_in_punish_can_not_modify);
            return;
        }
        // The clone gets a null saver, a null object id and the current time as its start, so the
        // checks below test the plan as if it began now; confirming still schedules from the
        // original item.
        final BaseSituationHandler copy = item.clone();
        copy.setHandlerSaver(null);
        copy.setObjectId(null);
        copy.setStart(TimeUtil.formatCurrentTime());
        boolean isPunished = AlarmHelper.isPunishedByTagName(handlerKey);
        boolean hasConflict = false;
        // The conflict check is skipped when the delay check passes outside lock mode
        if (!isPunished && DelaySettingUtil.checkModifyWithOptions(null, () -> echoString(handlerKey)) && !LockStatus.isLockModeOn()
                || !SituationUtil.checkConflicts((com.pl.getaway.component.Activity.BaseActivity) DensityUtil.getActivity(context), copy, context.getString(R.string.sleep_situation_adapter_cannot_start), false, true, isPunished || PreferenceUtil.getBoolean("strick_compare_punish_when_sleep", false), PreferenceUtil.getBoolean("strick_compare_app_monitor_when_sleep", false))) {
            // When the delay shortcut does not apply, the dialog opens only if checkConflicts
            // returns false; the strict punish comparison is forced on for a punished key and
            // otherwise read from preferences.
            final String dialogTitle = item == nearestHandler ? context.getString(R.string.sleep_situation_adapter_start_early_sleep_plan) : context.getString(R.string.sleep_situation_adapter_start_sleep_plan);
            for (SleepSituationHandler realHandler : items) {
                // Looks for another in-use handler ending within 1440 minutes (24 * 60) that
                // overlaps the clone. The assignment inside the condition runs only for such
                // handlers, and the loop stops at the first overlap, so hasConflict ends true
                // exactly when one exists.
                if (realHandler != item && realHandler.isIsusing() && TimeRangeUtil.getRemainingMinutes(realHandler) <= 24 * 60 && (hasConflict = SituationUtil.isOverlapping(realHandler, copy))) {
                    break;
                }
            }
            // Without an overlap, the warning slot in the confirmation text gets an empty string.
            final String finalCrossWarningStr = hasConflict ? context.getString(R.string.sleep_situation_adapter_cross_warning) : "";
            DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
                @Override
                public void onPositive() {
                    SituationUtil.scheduleReserveCopy(item);
                }

                @Override
                public String getMessage() {
                    // When compareTimes of the end against the current time is negative, the
                    // next-day text is put in front of the end time.
                    String endStr = TimeUtil.compareTimes(item.getEnd(), TimeUtil.formatCurrentTime()) < 0 ? context.getString(R.string.pomodoro_next_day) : "";
                    endStr += item.getEnd();
                    String res = String.format(context.getString(R.string.sleep_situation_adapter_confirm_start_now), finalCrossWarningStr, endStr);
                    return res;
                }

                @Override
                public String getTitle() {
                    return dialogTitle;
                }

                @Override
                public String getNegativeText() {
                    return context.getString(R.string.cancel);
                }

                @Override
                public String getPositiveText() {
                    return context.getString(R.string.confirm);
                }
            });
        }
    }

    private void applyEnableState(final SleepViewHolder realHolder,
                                  SleepSituationHandler item,
                                  int currentPosition,
                                  String handlerKey) {
        // Runs when the enable dialog is confirmed, always as a switch-on request, and then clears
        // the pending flag.
        applyTaskState(realHolder, item, currentPosition, handlerKey, true);
        realHolder.lockPending = false;
    }

    /**
     * On the cancel path of the enable dialog, only the pending flag is cleared and nothing is
     * saved.
     */
    public static void resetLockState(SleepViewHolder realHolder) {
        realHolder.lockPending = false;
    }

    public final void showEnableConfirmDialog(@NonNull Runnable confirm, @NonNull Runnable cancel) {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            // Records a positive click, so a dismissal that follows it does not also run cancel.
            private boolean confirmed = false;

            @Override
            public void onPositive() {
                confirmed = true;
                confirm.run();
            }

            @Override
            public void onDismiss() {
                if (!confirmed) {
                    cancel.run();
                }
            }

            @Override
            public String getMessage() {
                return context.getString(R.string.base_situation_setting_card_in_lock_mode_warning);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.base_situation_setting_card_enable_this_task);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }
        });
    }

    public final void showEnterSettingBlockDialog(@NonNull String targetKey) {
        SituationStatus s = TagCloseConditionStore.loadSettings(targetKey);
        String summary = getCloseConditionSummary(s);
        // The message is the block text, a blank line, then the current close-condition summary
        // for this key.
        String msg = context.getString(R.string.close_condition_enter_setting_block_msg)
                + "\n\n"
                + context.getString(R.string.close_condition_current_setting, summary);
        DialogUtil.showSimpleDialog((AppCompatActivity) context,
                new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return context.getString(R.string.close_condition_enter_setting_ack);
                    }

                    @Override
                    public String getMessage() {
                        return msg;
                    }

                    @Override
                    public String getTitle() {
                        return context.getString(R.string.close_condition_enter_setting_block_title);
                    }
                });
    }

    public final void lockCloseCondition(@NonNull String targetKey) {
        SituationStatus s = TagCloseConditionStore.loadSettings(targetKey);
        // Idle statuses and those already in force (2) are left as they are; only a passed one (1)
        // moves back to state 2, as the punish jobs' refreshCloseCondition does.
        if (s.isStateIdle() || s.isStateUnlocked()) return;
        SituationStatus next = s.withState(2);
        TagCloseConditionStore.saveSettings(targetKey, next);
    }

    private void unlockAfterVerify(final SleepViewHolder realHolder,
                                   final String targetKey) {
        CloseConditionSwitch lockSwitch = realHolder.lockSwitch;
        // Sets the switch to state 1 and stores the same state for the key, so the view and the
        // stored state agree.
        lockSwitch.setState(1);
        CloseConditionSettingActivity.updateLockState(context, targetKey, 1);
    }

    private void openCloseConditionSetting(@NonNull String targetKey,
                                           @NonNull SleepSituationHandler item) {
        // Sends the handler's current in-use value, not the requested one, as the next request to
        // the settings screen.
        boolean nextRequest = isChecked(item);
        CloseConditionSettingActivity.launch(
                context,
                targetKey,
                nextRequest
        );
    }

    private void applySettingChange(boolean nextChecked,
                                    int closeSetting,
                                    final SleepViewHolder realHolder,
                                    final String targetKey,
                                    final SleepSituationHandler item,
                                    final int currentPosition) {
        // Only switch-off requests are gated by close mode. Mode 0 needs the plain delay check on
        // the switch, mode 2 needs the keyed delay check or shows the block dialog, and any other
        // mode passes.
        if (!nextChecked) {
            switch (closeSetting) {
                case 0: {
                    if (!DelaySettingUtil.checkModify(realHolder.lockSwitch)) {
                        return;
                    }
                    break;
                }
                case 2: {
                    if (!DelaySettingUtil.checkModifyWithOptions(null, () -> echoStringChecked(targetKey))) {
                        showEnterSettingBlockDialog(targetKey);
                        return;
                    }
                    break;
                }
            }
        }

        // For a blocked tag, a disabled tag refuses any change and switching off is refused.
        // Switching on asks for confirmation unless one is already pending, and confirming applies
        // it through applyEnableState.
        if (AlarmHelper.isTagBlocked(targetKey)) {
            if (AlarmHelper.isTagDisabled(targetKey)) {
                SnackbarUtil.show(realHolder.lockSwitch, R.string.detail_set_edit_in_punish_not_allow_modify);
                return;
            }

            if (!nextChecked) {
                SnackbarUtil.show(realHolder.lockSwitch, R.string.detail_set_set_in_punish_can_not_modify);
                return;
            }

            if (!realHolder.lockPending && nextChecked) {
                realHolder.lockPending = true;
                showEnableConfirmDialog(
                        () -> applyEnableState(realHolder, item, currentPosition, targetKey),
                        () -> resetLockState(realHolder)
                );
                return;
            }
        }

        applyTaskState(realHolder, item, currentPosition, targetKey, nextChecked);
    }

    private void onToggleRequested(@NonNull String targetKey,
                                   final SleepViewHolder realHolder,
                                   final SleepSituationHandler item,
                                   final int currentPosition,
                                   boolean nextChecked) {
        // Close mode falls back to 0 when GuideUtil2 is off, which skips both the continue dialog
        // below and the switch-off gates in applySettingChange.
        int closeSetting = GuideUtil2.isEnabled() ? TagCloseConditionStore.getRelationMode(targetKey) : 0;
        final SituationStatus s = TagCloseConditionStore.loadSettings(targetKey);
        final int finalCloseSetting = closeSetting;

        Runnable applyChange = () -> applySettingChange(
                nextChecked,
                finalCloseSetting,
                realHolder,
                targetKey,
                item,
                currentPosition
        );

        // Switching on with a close mode set and a non-idle status first asks whether to continue.
        // Continuing applies the change; the other choice opens the close-condition settings
        // instead.
        if (nextChecked && closeSetting != 0 && !s.isStateIdle()) {
            com.pl.getaway.closecondition.CloseConditionGuard.showPunishContinueDialog(
                    (androidx.appcompat.app.AppCompatActivity) context,
                    applyChange::run,
                    () -> openCloseConditionSetting(targetKey, item)
            );
            return;
        }

        applyChange.run();
    }

    public final void applyTaskState(@NonNull final SleepViewHolder realHolder,
                                     @NonNull SleepSituationHandler item,
                                     int currentPosition,
                                     @NonNull String targetKey,
                                     boolean nextChecked) {
        // Does nothing when the position is stale or the handler already has the requested state,
        // so a repeated confirm does not save twice.
        if (currentPosition >= items.size() || item.isIsusing() == nextChecked) {
            return;
        }

        // A listener that returns true takes over the toggle, and nothing here is changed or
        // saved.
        if (listener != null && listener.onItemToggle(item, currentPosition, realHolder.lockSwitch, nextChecked)) {
            return;
        }

        // Model, observable state and switch are all updated before saving, so the card matches
        // what is stored.
        item.setIsUsing(nextChecked);
        realHolder.cardStateHolder.isUsing.set(nextChecked);
        realHolder.lockSwitch.setCheckedSilently(nextChecked, true);
        handlerProvider.saveHandler(item);
        if (nextChecked) {
            // Only switching on re-locks the close condition and refreshes the whole card;
            // switching off just rebinds the lock below.
            lockCloseCondition(targetKey);
            card.refresh();
        }

        // Rebinding reads the lock state again, so the switch shows any change lockCloseCondition
        // made.
        bindLockState(realHolder, targetKey, item);
    }

    public final void bindLockState(@NonNull final SleepViewHolder realHolder,
                                    @NonNull String targetKey,
                                    SleepSituationHandler item) {
        realHolder.lockSwitch.setCloseConditionTargetKey(targetKey);
        // The switch's lock state comes from CloseConditionMapper for this key, not from the
        // handler.
        realHolder.lockSwitch.setState(CloseConditionMapper.getState(targetKey));
        realHolder.lockSwitch.setOnLockClickListener(v -> handleLockClick(item, realHolder, targetKey, v));
    }

    @NonNull
    public final String getCloseConditionSummary(@NonNull SituationStatus s) {
        // Idle maps to unset, STATE_LOCKED to locked, and any other state to unlocked.
        if (s.isStateIdle()) {
            return context.getString(R.string.close_condition_summary_unset);
        } else if (s.getState() == CloseConditionMapper.STATE_LOCKED) {
            return context.getString(R.string.close_condition_summary_locked);
        }
        return context.getString(R.string.close_condition_summary_unlocked);
    }

    public final void setStatusColor(SleepViewHolder realHolder, @ColorRes int color) {
        // The sleep menu icon and the status text are tinted with the same colour resource.
        Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.menu_sleep));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color));
        realHolder.iconView.setImageDrawable(drawable);
        realHolder.statusText.setTextColor(context.getResources().getColor(color));
    }

    private void handleLockClick(final SleepSituationHandler item,
                                 final SleepViewHolder realHolder,
                                 final String targetKey,
                                 View v) {
        boolean checked = isChecked(item);
        // When both the switch and the handler are off, the lock opens close-condition setup;
        // otherwise unlocking needs the guard's verification to pass first.
        if (!realHolder.lockSwitch.isChecked() && !checked) {
            CloseConditionSettingActivity.launchForConfig(
                    context,
                    targetKey,
                    checked,
                    !checked
            );
            return;
        }

        com.pl.getaway.closecondition.CloseConditionGuard.checkCloseConditionBeforeRun(
                (androidx.appcompat.app.AppCompatActivity) context,
                targetKey,
                CloseConditionVerifyDialog.verifier(),
                () -> unlockAfterVerify(realHolder, targetKey)
        );
    }

    @NonNull
    public final String getHandlerKey(@NonNull SleepSituationHandler item) {
        // Handlers with no saver or no saved id fall back to id 0, so they all share one key.
        long id = 0L;

        SleepHandlerSaver saver = (SleepHandlerSaver) item.getHandlerSaver();
        if (saver != null && saver.getId() != null) {
            id = saver.getId();
        }
        return ReserveKeys.sleepSwitchKey(id);
    }

    /**
     * A card counts as checked exactly when its handler is in use.
     */
    public final boolean isChecked(@NonNull SleepSituationHandler item) {
        return item.isIsusing();
    }

    /**
     * Both methods return their argument unchanged and serve as the value suppliers passed to the
     * delay checks.
     */
    public static String echoString(String value) {
        return value;
    }

    public static String echoStringChecked(String value) {
        return value;
    }
}
