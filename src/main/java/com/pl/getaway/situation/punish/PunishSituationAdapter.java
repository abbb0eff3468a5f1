/*
 * Adapter that lists punish situations in a RecyclerView and lets the user switch each one on or
 * off through a lock switch that also carries its close condition. Each row shows the schedule,
 * name, total and interval descriptions, a priority label, any reservation, and a marker when the
 * row's saver id equals currentPunishId. refreshData updates currentPunishId and isVipUnlimited
 * before the base refresh, and the bind method reads both. A toggle flows from onToggleRequest to
 * toggleItem to setPunishEnabled, which saves the handler and may lock its close condition. Each
 * view holder's pendingToggle flag stops a second confirm dialog from opening while one is
 * pending.
 */
package com.pl.getaway.situation.punish;

import android.content.Context;
import android.graphics.Paint;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.databinding.ItemPunishSituationListNormalBinding;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationAdapter;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

import app.core.CloseConditionMapper;
import app.core.ConditionChecker2;
import common.TipUtil;
import app.core.ReserveKeys;
import app.core.SituationStatus;
import app.core.VipManager;
import app.core.DensityUtil;
import app.core.TagCloseConditionStore;
import common.SituationChangeListener;
import common.PunishStateChecker;
import app.core.DateFormatUtil;
import common.PunishServiceProvider;
import app.core.AppConfig;

public class PunishSituationAdapter extends BaseSituationAdapter<PunishSituationHandler> {
    /**
     * Saver id of the punish situation that is running now; -1 means none, and refreshData
     * rewrites it from the punish service.
     */
    public long currentPunishId = -1L;
    /**
     * Set from the card's activity when that activity implements PunishServiceProvider; read only
     * in refreshData.
     */
    public PunishServiceProvider punishRemoteService;
    /**
     * When false, a nonzero priority or both time modes together make the row's priority show as
     * struck through; it is also read again on each refreshData.
     */
    public boolean isVipUnlimited;

    public PunishSituationAdapter(BaseSituationSettingCard baseSituationSettingCard, SituationChangeListener callback) {
        super(baseSituationSettingCard, callback);
        // punishRemoteService stays null when the card's activity does not provide the service,
        // and refreshData then falls back to -1 for the current id.
        this.punishRemoteService = DensityUtil.getActivity(baseSituationSettingCard) instanceof PunishServiceProvider ? (PunishServiceProvider) DensityUtil.getActivity(baseSituationSettingCard) : null;
        isVipUnlimited = VipManager.getInstance().hasFeature(VipDialogHelper.VipFunction.vip_job_unlimited);
    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        ItemPunishSituationListNormalBinding binding = ItemPunishSituationListNormalBinding.inflate(LayoutInflater.from(context), parent, false);
        ViewGroup root = (ViewGroup) binding.getRoot();
        NormalViewHolder holder = new NormalViewHolder(root);
        // bindViews must run before the holder is bound, since all the static accessors read
        // fields that only it fills.
        holder.bindViews(binding);
        return holder;
    }

    @Override
    public void bindNormalViewHolder(BaseSituationAdapter.NormalViewHolder holder, int position) {
        NormalViewHolder realHolder = (NormalViewHolder) holder;
        // A stale position past the end of handlers leaves the row as it was instead of throwing.
        if (position >= handlers.size()) {
            return;
        }
        if (AppConfig.DEBUG) {
            View view = realHolder.itemView.findViewById(R.id.item_root);
            view.setBackgroundResource(R.color.usage_statistics_green);
        }
        PunishSituationHandler handler = handlers.get(position);

        PunishHandlerSaver saver = (PunishHandlerSaver) handler.getHandlerSaver();
        // Only the row whose saver id matches the current punish id shows the marker; the else
        // branch resets it on recycled rows.
        if (saver != null && saver.getId() == currentPunishId) {
            NormalViewHolder.getMarkerView(realHolder).setVisibility(View.VISIBLE);
        } else {
            NormalViewHolder.getMarkerView(realHolder).setVisibility(View.GONE);
        }

        String time = "" + handler.getStart() + "-" + handler.getEnd();
        NormalViewHolder.getViewModel(realHolder).time.set(time);
        NormalViewHolder.getViewModel(realHolder).weekday.set(handler.getWeekdayDescribe());
        // An empty or null name clears the text and hides the view, so a recycled row can't show
        // an old name.
        if (TextUtils.isEmpty(handler.getName())) {
            NormalViewHolder.getViewModel(realHolder).name.set("");
            NormalViewHolder.getNameView(realHolder).setVisibility(View.GONE);
        } else {
            NormalViewHolder.getNameView(realHolder).setVisibility(View.VISIBLE);
            NormalViewHolder.getViewModel(realHolder).name.set(handler.getName());
        }
        if (handler.isUseTotalPunishTime()) {
            NormalViewHolder.getViewModel(realHolder).totalIntervalDesc.set(context.getString(R.string.punish_situation_adapter_item_with_total_interval, handler.getTotalIntervalDesc()));
            NormalViewHolder.getTotalIntervalView(realHolder).setVisibility(View.VISIBLE);
        } else {
            NormalViewHolder.getTotalIntervalView(realHolder).setVisibility(View.GONE);
        }
        // This reduces to total on and interval off; e.g. total only gives true and hides both
        // interval views, neither flag gives false and shows them, and interval on always shows
        // them.
        boolean isIntervalCooldown = !handler.isUseIntervalPunishTime() &&
                (handler.isUseTotalPunishTime() || handler.isUseIntervalPunishTime());
        if (isIntervalCooldown) {
            NormalViewHolder.getIntervalLabelView(realHolder).setVisibility(View.GONE);
            NormalViewHolder.getIntervalValueView(realHolder).setVisibility(View.GONE);
        } else {
            NormalViewHolder.getViewModel(realHolder).intervalDesc.set(context.getString(R.string.punish_situation_adapter_item_with_interval, handler.getIntervalDesc()));
            NormalViewHolder.getIntervalLabelView(realHolder).setVisibility(View.VISIBLE);
            NormalViewHolder.getIntervalValueView(realHolder).setVisibility(View.VISIBLE);
            // A punish length of 0 shows the reset hint instead of a formatted duration.
            if (handler.getPunishMillis() == 0) {
                NormalViewHolder.getViewModel(realHolder).punishDesc.set(context.getString(R.string.punish_reset_hint));
            } else {
                NormalViewHolder.getViewModel(realHolder).punishDesc.set(context.getString(R.string.punish_situation_adapter_item_with_punish, handler.getPunishDesc()));
            }
        }

        // 非 VIP 时，设置了优先级或同时启用总时长与间隔时长，则优先级无效
        boolean priorityInvalid = !isVipUnlimited &&
                (handler.getPriority() != 0 || (handler.isUseIntervalPunishTime() && handler.isUseTotalPunishTime()));
        // E.g. a VIP with priority 3 sees "P 3"; a non-VIP with priority 3 gets the struck value
        // text; a non-VIP with priority 0 but both time modes gets the zero-invalid text.
        if (!priorityInvalid) {
            // Setting the flags to 0 removes a strike-through left by an earlier bind on this
            // recycled view.
            NormalViewHolder.getPriorityView(realHolder).getPaint().setFlags(0);
            NormalViewHolder.getPriorityView(realHolder).setText("P " + handler.getPriority());
            NormalViewHolder.getPriorityView(realHolder).setTextColor(context.getResources().getColor(R.color.secondary_text));
        } else {
            // 优先级无效，显示为删除线
            NormalViewHolder.getPriorityView(realHolder).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            NormalViewHolder.getPriorityView(realHolder).setTextColor(context.getResources().getColor(R.color.text_color_import));
            if (handler.getPriority() == 0) {
                NormalViewHolder.getPriorityView(realHolder).setText(
                        context.getString(R.string.punish_situation_adapter_priority_with_zero_invalid, ""));
            } else {
                NormalViewHolder.getPriorityView(realHolder).setText(
                        context.getString(R.string.punish_situation_adapter_priority_with_value_invalid,
                                context.getString(R.string.punish_situation_adapter_priority_with_value, handler.getPriority())
                        ));
            }
        }

        NormalViewHolder.getViewModel(realHolder).position.set(position);
        NormalViewHolder.getLockSwitch(realHolder).setToggled(handler.isIsusing(), true);
        NormalViewHolder.getViewModel(realHolder).isUsing.set(handler.isIsusing());
        // The same key names the close condition in TagCloseConditionStore and is used for every
        // later toggle and lock action on this row.
        final String handlerKey = getHandlerKey(handler);
        bindCloseCondition(realHolder, handlerKey, handler);
        // The map may hold a null value for an id, which hides the reservation just like a missing
        // id.
        if (reserveSettings.containsKey(handler.getHandlerSaver().getId())) {
            ReserveSettingSaver saver1 = reserveSettings.get(handler.getHandlerSaver().getId());
            if (saver1 == null) {
                NormalViewHolder.getReservedView(realHolder).setVisibility(View.GONE);
            } else {
                NormalViewHolder.getReservedView(realHolder).setVisibility(View.VISIBLE);
                long time2 = saver1.getMillis();
                // The text uses the turn-on or turn-off label, chosen by getToState, plus the date
                // and the time of the reserved millis.
                String detail = String.format(context.getString(R.string.punish_situation_reserved),
                        saver1.getToState() ? context.getString(R.string.punish_situation_turn_on_time) :
                                context.getString(R.string.punish_situation_turn_off_time),
                        DateFormatUtil.formatDate(time2),
                        DateFormatUtil.formatTime(time2));
                NormalViewHolder.getReservedView(realHolder).setText(detail);
            }
        } else {
            NormalViewHolder.getReservedView(realHolder).setVisibility(View.GONE);
        }
        // item的点击事件
        realHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemClick(view, position, handler);
                }
            }
        });
        // A request only asks for a change; onToggleRequest decides whether and when
        // setPunishEnabled runs.
        NormalViewHolder.getLockSwitch(realHolder).setOnToggleRequestListener(
                enabled -> onToggleRequest(handlerKey, realHolder, handler, position, enabled));
    }

    /**
     * Gets the relation mode only when ConditionChecker2 is enabled, otherwise 0. A guard dialog
     * appears only when enabling a row whose close condition is set and whose mode is nonzero.
     * That dialog can go on without the condition through the same runnable, or open the settings
     * screen. Here context must be an AppCompatActivity.
     */
    private void onToggleRequest(String targetKey, NormalViewHolder realHolder, PunishSituationHandler handler, int position, boolean toState) {
        int closeState = ConditionChecker2.isEnabled() ? TagCloseConditionStore.getRelationMode(targetKey) : 0;
        SituationStatus conditionSaver = TagCloseConditionStore.loadSettings(targetKey);

        Runnable actionRunnable = () -> toggleItem(
                toState, closeState, realHolder, targetKey, handler, position
        );

        boolean needOpenConditionDialog = toState
                && !conditionSaver.isUnset()
                && closeState != 0;
        if (!needOpenConditionDialog) {
            actionRunnable.run();
            return;
        }

        CloseConditionGuard.confirmWithoutCondition(
                (androidx.appcompat.app.AppCompatActivity) context,
                actionRunnable::run,
                () -> openCloseConditionSettings(targetKey, handler)
        );
    }

    /**
     * When disabling, mode 0 needs DelaySettingUtil.checkModify to pass. Mode 2 needs
     * checkModifyWithOptions to pass, or the blocked dialog shows. Other modes skip both checks.
     * While the key is in punish, edits may be refused outright, turning off is refused, and
     * turning on first asks for confirmation.
     */
    private void toggleItem(
            boolean toState,
            int closeState,
            NormalViewHolder realHolder,
            String targetKey,
            PunishSituationHandler handler,
            int position
    ) {
        if (!toState) {
            if (closeState == 0) {
                if (!DelaySettingUtil.checkModify(NormalViewHolder.getLockSwitch(realHolder))) {
                    return;
                }
            } else if (closeState == 2) {
                if (!DelaySettingUtil.checkModifyWithOptions(
                        null,
                        () -> identityKey(targetKey)
                )) {
                    showBlockedDialog(targetKey);
                    return;
                }
            }
        }
        if (PunishStateChecker.isInPunish(targetKey)) {
            if (PunishStateChecker.isEditForbidden(targetKey)) {
                TipUtil.show(NormalViewHolder.getLockSwitch(realHolder), R.string.detail_set_edit_in_punish_not_allow_modify);
                return;
            }
            if (!toState) {
                TipUtil.show(NormalViewHolder.getLockSwitch(realHolder), R.string.detail_set_set_in_punish_can_not_modify);
                return;
            }
            if (!NormalViewHolder.isPendingToggle(realHolder) && toState) { // 只放开 false->true
                // The flag is set before the dialog opens and cleared by either outcome:
                // enableItem on confirm, clearPendingToggle on dismiss without confirm.
                NormalViewHolder.setPendingToggle(realHolder, true);
                showConfirmDialog(() -> {
                    enableItem(realHolder, handler, position, targetKey);
                }, () -> {
                    clearPendingToggle(realHolder);
                });
                return;
            }
        }
        setPunishEnabled(realHolder, handler, position, targetKey, toState);
    }

    /**
     * Opens the edit screen for this key and passes whether the handler is inside its time range.
     */
    private void openCloseConditionSettings(String targetKey, PunishSituationHandler handler) {
        CloseConditionSettingActivity.startForEdit(
                context,
                targetKey,
                isInTimeRange(handler)
        );
    }

    /**
     * A locked switch or a handler inside its time range must pass CloseConditionGuard.verify
     * before settings open. Otherwise setup opens at once, and since hasTime is false on that
     * branch it is given false and then true.
     */
    private void onLockClicked(
            PunishSituationHandler handler,
            NormalViewHolder realHolder,
            String targetKey,
            View view
    ) {
        boolean hasTime = isInTimeRange(handler);
        if (NormalViewHolder.getLockSwitch(realHolder).isLocked() || hasTime) {
            CloseConditionGuard.verify(
                    (androidx.appcompat.app.AppCompatActivity) context,
                    targetKey,
                    CloseConditionVerifyDialog.getDefaultVerifyMode(),
                    () -> openCloseConditionSetting(realHolder, targetKey)
            );
        } else {
            CloseConditionSettingActivity.startForSetup(
                    context,
                    targetKey,
                    hasTime,
                    !hasTime
            );
        }
    }

    private void openCloseConditionSetting(NormalViewHolder realHolder, String targetKey) {
        // The switch is set to state 1 before the screen starts, so the row shows the new state
        // without waiting for a rebind.
        NormalViewHolder.getLockSwitch(realHolder).setState(1);
        CloseConditionSettingActivity.startWithState(context, targetKey, 1);
    }

    @Override
    public void refreshData() {
        try {
            // A missing provider or service gives -1. A RemoteException is only printed and leaves
            // the previous id in place.
            currentPunishId = punishRemoteService == null || punishRemoteService.getPunishService() == null ? -1L : punishRemoteService.getPunishService().getCurrentPunishSituationId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Both fields are refreshed before super.refreshData so the base refresh sees current
        // values.
        isVipUnlimited = VipManager.getInstance().hasFeature(VipDialogHelper.VipFunction.vip_job_unlimited);
        super.refreshData();
    }

    /**
     * Confirm path of the in-punish dialog: it applies the enable and then releases the pending
     * flag.
     */
    private void enableItem(NormalViewHolder realHolder, PunishSituationHandler handler, int position, String targetKey) {
        setPunishEnabled(realHolder, handler, position, targetKey, true);
        NormalViewHolder.setPendingToggle(realHolder, false);
    }

    public static void clearPendingToggle(NormalViewHolder realHolder) {
        NormalViewHolder.setPendingToggle(realHolder, false);
    }

    /**
     * Returns the key unchanged; toggleItem passes it as the supplier for checkModifyWithOptions.
     */
    public static String identityKey(String key) {
        return key;
    }

    /**
     * This and the next accessors all return the adapter's context; the dialog callbacks use them
     * to load strings.
     */
    public static Context getWarningContext(PunishSituationAdapter punishSituationAdapter) {
        return punishSituationAdapter.context;
    }

    public static Context getConfirmContext(PunishSituationAdapter punishSituationAdapter) {
        return punishSituationAdapter.context;
    }

    public static Context getCancelContext(PunishSituationAdapter punishSituationAdapter) {
        return punishSituationAdapter.context;
    }

    public static Context getEnableTaskContext(PunishSituationAdapter punishSituationAdapter) {
        return punishSituationAdapter.context;
    }

    public static Context getBlockTitleContext(PunishSituationAdapter punishSituationAdapter) {
        return punishSituationAdapter.context;
    }

    public static Context getBlockAckContext(PunishSituationAdapter punishSituationAdapter) {
        return punishSituationAdapter.context;
    }

    /**
     * Both accessors return the same itemListener, which may be null.
     */
    public static BaseSituationAdapter.OnItemActionListener getClickCallback(PunishSituationAdapter punishSituationAdapter) {
        return punishSituationAdapter.itemListener;
    }

    public static BaseSituationAdapter.OnItemActionListener getClickCallbackOrNull(PunishSituationAdapter punishSituationAdapter) {
        return punishSituationAdapter.itemListener;
    }

    /**
     * Returns early for a stale position, for a state equal to the current one, or when
     * itemListener.onToggle returns true to handle the toggle itself. Otherwise it updates the
     * handler, view model and switch, and writes the handler through the DAO. Enabling also locks
     * the close condition and notifies situationListener.
     */
    public final void setPunishEnabled(@NonNull NormalViewHolder holder,
                                 @NonNull PunishSituationHandler handler,
                                 int position,
                                 @NonNull String targetKey,
                                 boolean enabled) {
        if (position >= handlers.size()) {
            return;
        }
        if (handler.isIsusing() == enabled) {
            return;
        }

        if (itemListener != null && itemListener.onToggle(handler, position, NormalViewHolder.getLockSwitch(holder), enabled)) {
            return;
        }

        handler.setIsUsing(enabled);
        NormalViewHolder.getViewModel(holder).isUsing.set(enabled);
        NormalViewHolder.getLockSwitch(holder).setToggled(enabled, true);
        handlerStore.getDao().update(handler);
        if (enabled) {
            lockCloseCondition(targetKey);
            situationListener.onSituationEnabled();
        }
        // Rebinding after a possible lockCloseCondition write lets the switch read the changed
        // state.
        bindCloseCondition(holder, targetKey, handler);
    }

    /**
     * Gives the switch its target key and the current state from CloseConditionMapper, and routes
     * lock clicks to onLockClicked.
     */
    public final void bindCloseCondition(@NonNull NormalViewHolder realHolder,
                                    @NonNull String targetKey,
                                    PunishSituationHandler handler) {
        NormalViewHolder.getLockSwitch(realHolder).setCloseConditionTargetKey(targetKey);
        NormalViewHolder.getLockSwitch(realHolder).setState(CloseConditionMapper.getState(targetKey));
        NormalViewHolder.getLockSwitch(realHolder).setOnLockClickListener(
                view -> onLockClicked(handler, realHolder, targetKey, view)
        );
    }

    @NonNull
    public final String getSummaryText(@NonNull SituationStatus saver) {
        // Unset is checked first, so an unset condition never reads as locked or unlocked.
        if (saver.isUnset()) {
            return context.getString(R.string.close_condition_summary_unset);
        }
        if (saver.isLocked()) {
            return context.getString(R.string.close_condition_summary_locked);
        }
        return context.getString(R.string.close_condition_summary_unlocked);
    }

    @NonNull
    public final String getHandlerKey(@NonNull PunishSituationHandler handler) {
        // A missing saver or a null id falls back to 0, so every unsaved handler maps to the same
        // key.
        PunishHandlerSaver saver = (PunishHandlerSaver) handler.getHandlerSaver();
        long id = (saver == null || saver.getId() == null) ? 0L : saver.getId();
        return ReserveKeys.forPunishSituation(id);
    }

    /**
     * Only a condition that is set and not locked is rewritten with state 2; unset or already
     * locked ones are left alone.
     */
    public final void lockCloseCondition(@NonNull String targetKey) {
        SituationStatus saver = TagCloseConditionStore.loadSettings(targetKey);
        if (saver.isUnset() || saver.isLocked()) {
            return;
        }
        TagCloseConditionStore.saveSettings(targetKey, saver.withState(2));
    }

    /**
     * Shows the lock-mode warning with confirm and cancel buttons. context must be an
     * AppCompatActivity.
     */
    public final void showConfirmDialog(@NonNull Runnable onConfirm,
                                   @NonNull Runnable cancelAction) {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            // Tells a dismiss after the positive button apart from a cancel or back dismiss, so
            // cancelAction runs only in the second case.
            public boolean clicked = false;

            @Override
            public void onPositive() {
                clicked = true;
                onConfirm.run();
            }

            @Override
            public String getNegativeText() {
                return getCancelContext(PunishSituationAdapter.this).getString(R.string.cancel);
            }

            @Override
            public String getMessage() {
                return getWarningContext(PunishSituationAdapter.this).getString(R.string.base_situation_setting_card_in_lock_mode_warning);
            }

            @Override
            public String getTitle() {
                return getEnableTaskContext(PunishSituationAdapter.this).getString(R.string.base_situation_setting_card_enable_this_task);
            }

            @Override
            public String getPositiveText() {
                return getConfirmContext(PunishSituationAdapter.this).getString(R.string.confirm);
            }

            @Override
            public void onDismiss() {
                if (!clicked) {
                    cancelAction.run();
                }
            }
        });
    }

    public final void showBlockedDialog(@NonNull String targetKey) {
        // The summary is read once here, so the message shows the close condition as it was when
        // the dialog opened.
        SituationStatus saver = TagCloseConditionStore.loadSettings(targetKey);
        String message = context.getString(R.string.close_condition_enter_setting_block_msg)
                + "\n\n"
                + context.getString(R.string.close_condition_current_setting, getSummaryText(saver));
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return getBlockAckContext(PunishSituationAdapter.this).getString(R.string.close_condition_enter_setting_ack);
            }

            @Override
            public String getTitle() {
                return getBlockTitleContext(PunishSituationAdapter.this).getString(R.string.close_condition_enter_setting_block_title);
            }

            @Override
            public String getMessage() {
                return message;
            }
        });
    }

    /**
     * Holds the row views and view model filled by bindViews. Since holders are recycled,
     * pendingToggle belongs to this view and not to a handler.
     */
    public static class NormalViewHolder extends BaseSituationAdapter.NormalViewHolder {
        public View itemRoot;
        public View bindingRoot;
        public TextView detailText;
        public TextView priorityText;
        public TextView nameText;
        public CloseConditionSwitch lockSwitch;
        public TextView summaryText;
        public TextView reservedText;
        public TextView totalIntervalText;
        public TextView intervalValue;
        public TextView intervalLabel;
        public View markerView;
        public PunishSituationItemViewModel itemViewModel;
        /**
         * True while an in-punish enable confirm dialog is open for this row.
         */
        public boolean pendingToggle;

        public NormalViewHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView;
        }

        public static View getMarkerView(NormalViewHolder holder) {
            return holder.markerView;
        }

        public static PunishSituationItemViewModel getViewModel(NormalViewHolder holder) {
            return holder.itemViewModel;
        }

        public static boolean isPendingToggle(NormalViewHolder holder) {
            return holder.pendingToggle;
        }

        /**
         * Sets the flag and returns the value just assigned.
         */
        public static boolean setPendingToggle(NormalViewHolder holder, boolean pending) {
            return holder.pendingToggle = pending;
        }

        public static TextView getNameView(NormalViewHolder holder) {
            return holder.nameText;
        }

        public static TextView getTotalIntervalView(NormalViewHolder holder) {
            return holder.totalIntervalText;
        }

        public static TextView getIntervalLabelView(NormalViewHolder holder) {
            return holder.intervalLabel;
        }

        public static TextView getIntervalValueView(NormalViewHolder holder) {
            return holder.intervalValue;
        }

        public static TextView getPriorityView(NormalViewHolder holder) {
            return holder.priorityText;
        }

        public static CloseConditionSwitch getLockSwitch(NormalViewHolder holder) {
            return holder.lockSwitch;
        }

        public static TextView getReservedView(NormalViewHolder holder) {
            return holder.reservedText;
        }

        public void bindViews(ItemPunishSituationListNormalBinding binding) {
            // Each holder gets its own view model, and setViewModel binds the layout to it, so
            // bind updates text through the model's observable fields.
            itemViewModel = new PunishSituationItemViewModel();
            bindingRoot = binding.itemContent;
            lockSwitch = binding.lockSwitch;
            detailText = binding.detail;
            priorityText = binding.priority;
            nameText = binding.name;
            summaryText = binding.summary;
            intervalValue = binding.intervalValue;
            totalIntervalText = binding.totalInterval;
            reservedText = binding.reserved;
            intervalLabel = binding.intervalLabel;
            markerView = binding.marker;
            binding.setViewModel(itemViewModel);
        }
    }
}
