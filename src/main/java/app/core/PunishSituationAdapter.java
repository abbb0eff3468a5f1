/*
 * A RecyclerView card adapter that shows punish situation handlers. bindCard copies each handler's
 * time, weekday, name, totals, interval, priority, reservation and selection into the row's state
 * object and views, then wires the click and toggle listeners. A toggle request first goes through
 * toggleWithCondition, which checks the close-condition mode and state and may ask for
 * confirmation. It then goes through applyPunishment, which runs the delay and tag-block checks
 * and may show a confirm dialog tracked by the holder's pendingEnable flag. Finally
 * applyHandlerState saves the change and refreshes the lock. refreshAndDisable refreshes
 * currentSituationId and unlimitedVip, and bindCard reads both.
 */
package app.core;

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

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

public class PunishSituationAdapter extends SituationCardAdapter<PunishSituationHandler> {

    /**
     * Non-null only when the activity found from the card is a MonitorService; otherwise
     * currentSituationId stays at -1.
     */
    public MonitorService situationService;
    public boolean unlimitedVip;
    /**
     * Id of the handler the service reports as current; -1 means no service answer has been
     * stored.
     */
    public long currentSituationId;

    public PunishSituationAdapter(BaseSituationSettingCard card, PunishHandlerManager manager) {
        super(card, manager);
        currentSituationId = -1;
        situationService = DensityUtil.findActivityFromView(card) instanceof MonitorService ? ((MonitorService) DensityUtil.findActivityFromView(card)) : null;
        unlimitedVip = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_job_unlimited);
    }

    @Override
    public void bindCard(CardViewHolder holder, int position) {
        PunishViewHolder punishViewHolder = (PunishViewHolder) holder;

        // A stale position beyond the list leaves the row untouched.
        if (position >= items.size()) {
            return;
        }
        if (FeatureFlags.newStyleSwitch) {
            punishViewHolder.itemView.findViewById(R.id.item_root).setBackgroundResource(R.color.usage_statistics_green);
        }

        PunishSituationHandler handler = items.get(position);
        PunishHandlerSaver saver = (PunishHandlerSaver) handler.getHandlerSaver();
        // Only the row whose saver id equals currentSituationId shows the indicator; every other
        // row hides it, because recycled rows may still show it.
        if (saver != null && saver.getId() == currentSituationId) {
            PunishViewHolder.getSelectedIndicator(punishViewHolder).setVisibility(View.VISIBLE);
        } else {
            PunishViewHolder.getSelectedIndicator(punishViewHolder).setVisibility(View.GONE);
        }
        String time = handler.getStart() + "-" + handler.getEnd();
        PunishViewHolder.getState(punishViewHolder).time.set(time);
        PunishViewHolder.getState(punishViewHolder).weekday.set(handler.getWeekdayDescribe());

        // 不显示则设置空，隐藏掉
        if (TextUtils.isEmpty(handler.getName())) {
            PunishViewHolder.getState(punishViewHolder).name.set("");
            PunishViewHolder.getNameText(punishViewHolder).setVisibility(View.GONE);
        } else {
            PunishViewHolder.getNameText(punishViewHolder).setVisibility(View.VISIBLE);
            PunishViewHolder.getState(punishViewHolder).name.set(handler.getName());
        }

        // When the total is not used, the total label is hidden but its old state text is not
        // cleared.
        if (handler.isUseTotalPunishTime()) {
            PunishViewHolder.getState(punishViewHolder).totalInterval.set(context.getString(R.string.punish_situation_adapter_item_with_total_interval, handler.getTotalIntervalDesc()));
            PunishViewHolder.getTotalLabel(punishViewHolder).setVisibility(View.VISIBLE);
        } else {
            PunishViewHolder.getTotalLabel(punishViewHolder).setVisibility(View.GONE);
        }

        // The interval block is hidden only when the total is used without the interval. For
        // example, total only hides it, while neither flag set shows it.
        if (handler.isUseIntervalPunishTime() || !handler.isUseTotalPunishTime()) {
            PunishViewHolder.getState(punishViewHolder).interval.set(context.getString(R.string.punish_situation_adapter_item_with_interval, handler.getIntervalDesc()));
            PunishViewHolder.getTotalText(punishViewHolder).setVisibility(View.VISIBLE);
            PunishViewHolder.getIntervalText(punishViewHolder).setVisibility(View.VISIBLE);
            // A punishment of 0 ms shows the reset hint instead of a duration.
            if (handler.getPunishMillis() == 0) {
                PunishViewHolder.getState(punishViewHolder).punish.set(context.getString(R.string.punish_reset_hint));
            } else {
                PunishViewHolder.getState(punishViewHolder).punish.set(context.getString(R.string.punish_situation_adapter_item_with_punish, handler.getPunishDesc()));
            }
        } else {
            PunishViewHolder.getTotalText(punishViewHolder).setVisibility(View.GONE);
            PunishViewHolder.getIntervalText(punishViewHolder).setVisibility(View.GONE);
        }

        // The priority is shown plainly for VIP users, or when it is 0 and interval and total are
        // not both enabled. For example, a non-VIP priority of 2 is struck through with the
        // value-invalid text, and a priority of 0 with both enabled is struck through with the
        // zero-invalid text.
        if (unlimitedVip || (handler.getPriority() == 0 && !(handler.isUseIntervalPunishTime() && handler.isUseTotalPunishTime()))) {
            // setFlags(0) clears the strike-through a recycled row may still carry from a previous
            // bind.
            PunishViewHolder.getPriorityText(punishViewHolder).getPaint().setFlags(0);
            PunishViewHolder.getPriorityText(punishViewHolder).setText("P " + handler.getPriority());
            PunishViewHolder.getPriorityText(punishViewHolder).setTextColor(context.getResources().getColor(R.color.secondary_text));
        } else {
            PunishViewHolder.getPriorityText(punishViewHolder).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            PunishViewHolder.getPriorityText(punishViewHolder).setTextColor(context.getResources().getColor(R.color.text_color_import));
            if (handler.getPriority() == 0) {
                PunishViewHolder.getPriorityText(punishViewHolder).setText(context.getString(R.string.punish_situation_adapter_priority_with_zero_invalid, ""));
            } else {
                PunishViewHolder.getPriorityText(punishViewHolder).setText(context.getString(R.string.punish_situation_adapter_priority_with_value_invalid,
                        context.getString(R.string.punish_situation_adapter_priority_with_value, handler.getPriority())));
            }
        }

        PunishViewHolder.getState(punishViewHolder).position.set(position);
        // The switch is set from the handler before the toggle listener is attached at the end of
        // this method.
        PunishViewHolder.getLockSwitch(punishViewHolder).setCheckedSilently(handler.isIsusing(), true);
        PunishViewHolder.getState(punishViewHolder).inUse.set(handler.isIsusing());

        // 绑定固定锁定按钮
        String handlerKey = getHandlerKey(handler);
        bindCloseConditionTarget(punishViewHolder, handlerKey, handler);

        // The reservation text is shown only when the map has a non-null entry for this saver id.
        // It is formatted with the on or off label, the date and the zoned time of its millis.
        if (reserveSettingsById.containsKey(handler.getHandlerSaver().getId())) {
            ReserveSettingSaver saver2 = reserveSettingsById.get(handler.getHandlerSaver().getId());
            if (saver2 != null) {
                // 有预计的生效时间则显示
                PunishViewHolder.getReservedText(punishViewHolder).setVisibility(View.VISIBLE);
                long millis = saver2.getMillis();
                PunishViewHolder.getReservedText(punishViewHolder)
                        .setText(String.format(context.getString(R.string.punish_situation_reserved), saver2.getToState() ? context.getString(R.string.punish_situation_turn_on_time) : context.getString(R.string.punish_situation_turn_off_time), TimeUtil.formatDate(millis), TimeUtil.formatInZone(millis)));
            } else {
                // 隐藏
                PunishViewHolder.getReservedText(punishViewHolder).setVisibility(View.GONE);
            }
        } else {
            // 隐藏
            PunishViewHolder.getReservedText(punishViewHolder).setVisibility(View.GONE);
        }

        // The listener captures position and handler at bind time, and the click is ignored when
        // no listener is set.
        punishViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, handler);
                }
            }
        });

        // 绑定门禁切换监听
        PunishViewHolder.getLockSwitch(punishViewHolder).setOnToggleRequestListener(
                isChecked -> toggleWithCondition(handlerKey, punishViewHolder, handler, position, isChecked));
    }

    /**
     * 处理切换请求：先通过门卫条件检测，再走禁用/启用逻辑。
     */
    private void toggleWithCondition(String handlerKey, PunishViewHolder punishViewHolder,
                                     PunishSituationHandler handler, int position, boolean enableRequest) {
        // The mode is forced to 0 when ConditionChecker2 is disabled, and mode 0 skips the block
        // below.
        int currentMode = ConditionChecker2.isEnabled()
                ? TagCloseConditionStore.getRelationMode(handlerKey)
                : 0;
        SituationStatus config = TagCloseConditionStore.loadSettings(handlerKey);

        boolean isEnableAction = enableRequest;
        Runnable proceed = () -> applyPunishment(enableRequest, currentMode, punishViewHolder, handlerKey, handler, position);
        // Only an enable request in a non-zero mode with a non-idle config is blocked. A disable
        // request, or any request in mode 0, proceeds at once.
        boolean blocked = isEnableAction && currentMode != 0
                && !config.isStateIdle();
        if (!blocked) {
            proceed.run();
            return;
        }

        // The dialog either continues with the same proceed runnable or opens the strengthened
        // condition settings.
        CloseConditionGuard.showPunishContinueDialog((AppCompatActivity) context, proceed::run, () -> openConditionSettingBlock(handlerKey, handler));
    }

    /**
     * 执行切换前的校验，通过后应用启停状态。
     */
    private void applyPunishment(boolean enableRequest, int currentMode,
                                 PunishViewHolder punishViewHolder, String handlerKey,
                                 PunishSituationHandler handler, int position) {
        // Disable requests are checked first: mode 0 needs DelaySettingUtil.checkModify, and mode
        // 2 needs checkModifyWithOptions or shows the block dialog. Other modes skip both checks.
        if (!enableRequest) {
            if (currentMode == 0) {
                if (!DelaySettingUtil.checkModify(PunishViewHolder.getLockSwitch(punishViewHolder))) {
                    return;
                }
            } else if (currentMode == 2 && !DelaySettingUtil.checkModifyWithOptions(null, () -> passThrough(handlerKey))) {
                showBlockDialog(handlerKey);
                return;
            }
        }

        // An unblocked tag applies the change directly with no further dialogs.
        if (!AlarmHelper.isTagBlocked(handlerKey)) {
            applyHandlerState(punishViewHolder, handler, position, handlerKey, enableRequest);
            return;
        }

        // A disabled tag refuses both enable and disable requests.
        if (AlarmHelper.isTagDisabled(handlerKey)) {
            SnackbarUtil.show(PunishViewHolder.getLockSwitch(punishViewHolder), R.string.detail_set_edit_in_punish_not_allow_modify);
            return;
        }

        // 关闭请求直接提示不可修改
        if (!enableRequest) {
            SnackbarUtil.show(PunishViewHolder.getLockSwitch(punishViewHolder), R.string.detail_set_set_in_punish_can_not_modify);
            return;
        }
        // pendingEnable keeps a second confirm dialog from opening while one is pending. A request
        // that arrives while it is set applies the change directly.
        if (!PunishViewHolder.isPendingEnable(punishViewHolder) && enableRequest) {
            // 记录pending状态，等待警告弹窗反馈
            PunishViewHolder.setPendingEnable(punishViewHolder, true);
            showConfirmDialog(
                    () -> enableAfterConfirm(punishViewHolder, handler, position, handlerKey),
                    () -> resetPendingEnable(punishViewHolder)
            );
        } else {
            applyHandlerState(punishViewHolder, handler, position, handlerKey, enableRequest);
        }
    }

    /**
     * 用户确认后启用条目
     */
    private void enableAfterConfirm(PunishViewHolder punishViewHolder,
                                    PunishSituationHandler handler,
                                    int position,
                                    String handlerKey) {
        // The flag is cleared after the state is applied, so an enable request arriving during
        // apply takes the direct path.
        applyHandlerState(punishViewHolder, handler, position, handlerKey, true);
        PunishViewHolder.setPendingEnable(punishViewHolder, false);
    }

    /**
     * 用户取消时重置pending状态
     */
    public static void resetPendingEnable(PunishViewHolder punishViewHolder) {
        // Static so it can be passed as the cancel callback without reference to any adapter
        // state.
        PunishViewHolder.setPendingEnable(punishViewHolder, false);
    }

    /**
     * Each view field stays null until bindViews runs, and bindCard reads them through the static
     * accessors below.
     */
    public class PunishViewHolder extends CardViewHolder {

        public View rootView;
        public TextView titleText;
        public TextView nameText;
        public PunishItemState state;
        public boolean pendingEnable;
        public CloseConditionSwitch lockSwitch;
        public TextView totalLabel;
        public TextView totalText;
        public TextView priorityText;
        public TextView intervalText;
        public TextView extraText;
        public View clickArea;
        public TextView reservedText;
        public View selectedIndicator;

        public PunishViewHolder(View itemView) {
            super(itemView);
            // The whole item view is the click target.
            clickArea = itemView;
        }
        public void bindViews(PunishSituationItemBinding binding) {
            // A new state object is created for each holder and set on the binding, so bindCard
            // updates the views only through this object.
            state = new PunishItemState();
            rootView = binding.container;
            lockSwitch = binding.lockSwitch;
            titleText = binding.titleText;
            priorityText = binding.priorityText;
            nameText = binding.nameText;
            extraText = binding.extraText;
            intervalText = binding.intervalText;
            totalLabel = binding.totalLabel;
            reservedText = binding.reservedText;
            totalText = binding.totalText;
            selectedIndicator = binding.selectedIndicator;
            binding.setState(state);
        }

        public static View getSelectedIndicator(PunishViewHolder holder) {
            return holder.selectedIndicator;
        }

        public static PunishItemState getState(PunishViewHolder holder) {
            return holder.state;
        }

        public static boolean isPendingEnable(PunishViewHolder holder) {
            return holder.pendingEnable;
        }

        public static boolean setPendingEnable(PunishViewHolder holder, boolean value) {
            return holder.pendingEnable = value;
        }

        public static TextView getNameText(PunishViewHolder holder) {
            return holder.nameText;
        }

        public static TextView getTotalLabel(PunishViewHolder holder) {
            return holder.totalLabel;
        }

        public static TextView getTotalText(PunishViewHolder holder) {
            return holder.totalText;
        }

        public static TextView getIntervalText(PunishViewHolder holder) {
            return holder.intervalText;
        }

        public static TextView getPriorityText(PunishViewHolder holder) {
            return holder.priorityText;
        }

        public static CloseConditionSwitch getLockSwitch(PunishViewHolder holder) {
            return holder.lockSwitch;
        }

        public static TextView getReservedText(PunishViewHolder holder) {
            return holder.reservedText;
        }
    }

    @Override
    public RecyclerView.ViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        // The binding is inflated without attaching, and its root is cast to ViewGroup before it
        // is wrapped.
        PunishSituationItemBinding binding = PunishSituationItemBinding.inflate(LayoutInflater.from(context), parent, false);
        ViewGroup root = (ViewGroup) binding.getRoot();
        PunishViewHolder vh = new PunishViewHolder(root);
        // bindViews must run before the holder is returned, otherwise bindCard would read null
        // views.
        vh.bindViews(binding);
        return vh;
    }

    @Override
    public void refreshAndDisable() {
        try {
            // With no service or no AIDL the id becomes -1. A RemoteException leaves the previous
            // id in place.
            currentSituationId = situationService != null && situationService.getAidl() != null ? situationService.getAidl().getCurrentPunishSituationId() : -1;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // VIP status is re-read before the superclass refresh so later binds use the current
        // value.
        unlimitedVip = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_job_unlimited);
        super.refreshAndDisable();
    }

    /**
     * 解析惩罚条目的门禁 key。
     */
    @NonNull
    public final String getHandlerKey(@NonNull PunishSituationHandler handler) {
        PunishHandlerSaver saver = (PunishHandlerSaver) handler.getHandlerSaver();
        // A missing saver or a null id both map to key 0, so such handlers share one key.
        long handlerId = saver != null && saver.getId() != null ? saver.getId() : 0L;
        return ReserveKeys.punishSwitchKey(handlerId);
    }

    /**
     * 刷新卡片中的固定锁切换控件。
     */
    public final void bindCloseConditionTarget(@NonNull PunishViewHolder h,
                                               @NonNull String handlerKey,
                                               PunishSituationHandler handler) {
        // 刷新固定锁视图
        h.lockSwitch.setCloseConditionTargetKey(handlerKey);
        // The lock state is taken from the mapper at every bind, so it tracks the stored condition
        // rather than the view's previous state.
        h.lockSwitch.setState(CloseConditionMapper.stateOf(handlerKey));
        h.lockSwitch.setOnLockClickListener(v -> onLockClick(handler, h, handlerKey, v));
    }

    private void onLockClick(PunishSituationHandler handler, PunishViewHolder h, String key, View v) {
        // id holds whether the handler is reserved, not an identifier.
        boolean id = isReserved(handler);
        // A checked switch or a reserved handler requires verification first, and
        // openCloseConditionSetting runs only on success. Otherwise id is false, so
        // launchWithFlags always receives false and true.
        if (h.lockSwitch.isChecked() || id) {
            // 需先通过校验
            CloseConditionGuard.checkCloseConditionForBoth((AppCompatActivity) context, key, CloseConditionVerifyDialog.verifier(), () -> openCloseConditionSetting(h, key));
        } else {
            // 直接进入设置
            CloseConditionSettingActivity.launchWithFlags(context, key, id, !id);
        }
    }

    private void openCloseConditionSetting(PunishViewHolder h, String key) {
        // 校验通过后更新控件状态，然后进入设置界面
        h.lockSwitch.setState(1);
        CloseConditionSettingActivity.launch(context, key, 1);
    }

    /**
     * 生成当前空闲/锁定等状态的可读文案，用于拦截提示。
     */
    @NonNull
    public final String getConditionSummary(@NonNull SituationStatus config) {
        // Idle is checked first and unlocked second; any other state gets the last string.
        if (config.isStateIdle()) {
            return context.getString(R.string.close_condition_summary_unset);
        }
        if (config.isStateUnlocked()) {
            return context.getString(R.string.close_condition_summary_locked);
        }
        return context.getString(R.string.close_condition_summary_unlocked);
    }

    /**
     * 启用后更新该 key 的关闭条件状态。
     */
    public final void refreshCloseCondition(@NonNull String handlerKey) {
        SituationStatus config = TagCloseConditionStore.loadSettings(handlerKey);
        // Idle and unlocked configs are left as they are; every other state is saved back under
        // the key as the config returned by withState(2).
        if (config.isStateIdle() || config.isStateUnlocked()) return;
        final SituationStatus newConfig = config.withState(2);
        TagCloseConditionStore.saveSettings(handlerKey, newConfig);
    }

    public static String passThrough(String s) {
        // Identity function, used as the option callback in applyPunishment.
        return s;
    }

    private void openConditionSettingBlock(String key, PunishSituationHandler handler) {
        // The reserved flag of the handler is passed through to the settings screen.
        CloseConditionSettingActivity.launchWithStrengthen(context, key, isReserved(handler));
    }

    public final void applyHandlerState(@NonNull PunishViewHolder h,
                                        @NonNull PunishSituationHandler handler,
                                        int position,
                                        @NonNull String handlerKey,
                                        boolean newValue) {
        // Positions beyond the current list are ignored, since items may have changed since the
        // row was bound.
        if (position >= items.size()) {
            return;
        }

        // Requests for the handler's current state are dropped before the listener is consulted.
        if (handler.isIsusing() == newValue) {
            return; // 已经是目标状态，直接忽略。
        }

        // 提供扩展点；外层控制器可以拦截状态变更。
        if (listener != null) {
            handler.isIsusing();
            // Returning true from onItemToggle vetoes the change, leaving the model, the switch
            // and storage untouched.
            if (listener.onItemToggle(handler, position, h.lockSwitch, newValue)) {
                return;
            }
        }

        // 应用新的启停状态。
        handler.setIsUsing(newValue);
        h.state.inUse.set(newValue);
        h.lockSwitch.setCheckedSilently(newValue, true);
        // The handler is updated in memory and in the view before it is saved through
        // handlerProvider.
        handlerProvider.saveHandler(handler);

        // Only enabling refreshes the close condition and asks the card to check the service
        // status.
        if (newValue) {
            refreshCloseCondition(handlerKey);
            card.checkServiceStatus();
        }

        // The lock is rebound last so it shows the state refreshCloseCondition may have just
        // saved.
        bindCloseConditionTarget(h, handlerKey, handler);
    }

    /**
     * 拦截弹窗：附带当前配置摘要。
     */
    public final void showBlockDialog(@NonNull String handlerKey) {
        SituationStatus config = TagCloseConditionStore.loadSettings(handlerKey);
        // The message is the block text, a blank line, and the current setting filled in with
        // getConditionSummary.
        String detail = context.getString(R.string.close_condition_enter_setting_block_msg) + "\n\n"
                + context.getString(R.string.close_condition_current_setting, getConditionSummary(config));

        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return context.getString(R.string.close_condition_enter_setting_block_title);
            }

            @Override
            public String getMessage() {
                return detail;
            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.close_condition_enter_setting_ack);
            }
        });
    }

    /**
     * 确认启用的弹窗。
     */
    public final void showConfirmDialog(@NonNull Runnable onConfirm, @NonNull Runnable onCancel) {
        DialogUtil.showSimpleDialog((AppCompatActivity) context, new DialogUtil.EmptyDialogCallback() {
            // Records a positive click so that the later dismiss does not also run onCancel.
            public boolean isClickConfirm = false;

            @Override
            public void onPositive() {
                isClickConfirm = true;
                onConfirm.run();
            }


            @Override
            public void onDismiss() {
                // Any dismiss without a prior positive click runs onCancel, which is how
                // pendingEnable gets reset.
                if (!isClickConfirm) onCancel.run();
            }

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
        });
    }

}
