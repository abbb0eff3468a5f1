/*
 * Backs a RecyclerView list of situation handlers of one kind, loaded through a SituationManager,
 * with an optional header row, an optional footer row and an empty-state row. The constructor
 * loads the handlers and then the reserve settings, which are keyed by handler database id and
 * consulted by isReserved. Row binding wires each item's switch through a chain of guards keyed by
 * the string from getReserveDescription: modify delays and punish state are checked before the
 * change reaches the listener and is saved through the manager. Deletion starts at requestDelete,
 * which may pass through a close-condition check and a verify dialog before deleteSituation
 * removes the handler.
 */
package com.pl.getaway.situation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.databinding.ItemSituationListNormalBinding;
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

import app.core.AppMonitorItem;
import app.core.FlagHolder;
import app.core.ReserveKeys;
import app.core.CloseCondition;
import app.core.CloseConditionMapper;
import app.core.ResultCallback3;
import app.core.TagCloseConditionStore;
import de.greenrobot.event.EventBus;
import app.core.FeatureFlags;
import app.core.CollectionUtils;
import com.pl.getaway.util.PunishStateUtil;
import app.core.RefreshEvent;
import app.core.SituationHandler;
import app.core.SituationManager;
import app.core.SnackbarUtil;
import app.core.ToastUtil;

import java.util.HashMap;
import java.util.List;

public abstract class BaseSituationAdapter <S extends SituationHandler> extends RecyclerView.Adapter {
    /**
     * Not set by the constructor, so setContext must run before onCreateViewHolder or
     * requestDelete use it; requestDelete and the switch handler also cast it to
     * AppCompatActivity.
     */
    public Context context;
    /**
     * May stay null; every call site checks for null before using it.
     */
    public SituationActionListener listener;
    /**
     * Replaced as a whole by loadSituations; indices here are data positions, one less than
     * adapter positions when a header is present.
     */
    public List<S> situations;
    /**
     * Holds only non-silent scheduled settings, keyed by handler database id, and is rebuilt by
     * loadReserveSettings.
     */
    public HashMap<Long, ReserveSettingSaver> reserveSettings;
    public SituationManager<S> situationManager;
    /**
     * Cleared by reload but not by refresh.
     */
    public boolean firstLoad = true;
    public View headerView;
    public View footerView;
    public BaseSituationSettingCard settingCard;

    /**
     * loadSituations must run first, because loadReserveSettings reads situations.get(0) to find
     * the saver class name.
     */
    public BaseSituationAdapter(@NonNull BaseSituationSettingCard settingCard, SituationManager<S> situationManager) {
        this.settingCard = settingCard;
        this.situationManager = situationManager;
        loadSituations();
        loadReserveSettings();
    }

    /**
     * confirm may be null; only Boolean.TRUE deletes, so null or FALSE leaves the handler in
     * place.
     */
    private void deleteIfConfirmed(SituationHandler situation, View view, Boolean confirm) {
        if (Boolean.TRUE.equals(confirm)) {
            deleteSituation((S) situation, view);
        }
    }

    /**
     * The deletion happens only inside the dialog's callback, so requestDelete has already
     * returned before the user answers.
     */
    private void showCloseConditionDialog(SituationHandler situation,
                                          View view,
                                          AppCompatActivity activity,
                                          String conditionString,
                                          CloseCondition closeCondition,
                                          ResultCallback3<Boolean> result) {
        CloseConditionVerifyDialog.verify(
                activity,
                conditionString,
                closeCondition,
                confirm -> deleteIfConfirmed(situation, view, confirm)
        );
    }

    /**
     * Passed as the second callback to checkCloseConditionBeforeRun so the lists can reload
     * through the default EventBus.
     */
    public static void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    public final void deleteSituation(@NonNull S situation, View view) {
        // Looks the handler up with indexOf, so a handler not in the list returns silently, with
        // no toast.
        int situationPosition = situations.indexOf(situation);
        if (situationPosition < 0) return;
        ToastUtil.showShort(R.string.detail_set_delete);
        // With one item left the whole list is refreshed so the empty row can take its place;
        // otherwise notifyIfInRange decides.
        if (situations.size() == 1)
            notifyDataSetChanged();
        else
            notifyIfInRange(situationPosition);
        // The handler is removed through the manager; the local list is only replaced on the next
        // loadSituations.
        situationManager.removeHandler(situations.get(situationPosition));
    }

    public final void notifyIfInRange(int position) {
        // getItemCount includes header, footer and empty rows and also fires onCountChanged. For
        // example, with three situations, a header and a footer it returns 5, so positions 0 to 4
        // trigger a full refresh.
        if (position < getItemCount()) {
            notifyDataSetChanged();
        }
    }

    // 运行中或被预约的情景需要详细判断是否可以删除
    public void requestDelete(int position, View view) {
        // Checks the data position against the list, so a stale position shows an error instead of
        // throwing.
        if (position < 0 || situations.size() <= position) {
            ToastUtil.showError(context.getString(R.string.failed_please_try_again));
            return;
        }
        S situation = situations.get(position);
        boolean canDelete = false;
        // Reads the scheduled setting straight from the database by saver class name and id,
        // independent of the cached reserveSettings map.
        ReserveSettingSaver reserveSetting = ReserveSettingSaver.loadScheduledDbReserveSetting(situation.getHandlerSaver().getClass().getName(), situation.getHandlerSaver().getId(), true);
        String conditionString = getReserveDescription(situation);
        // Handlers that are neither running nor reserved skip every check and are deleted
        // directly.
        if (situation.isIsusing() || reserveSetting != null) {
            if (!TextUtils.isEmpty(conditionString)) {
                CloseCondition closeCondition = CloseConditionMapper.getCloseCondition(conditionString);
                boolean needsDialog = closeCondition.needsDialog();
                int flags = 0;
                // The relation mode is looked up only when the premium flag is on; otherwise flags
                // stays 0 and the guard path below is never taken.
                if (FeatureFlags.isPremiumFeatureEnabled())
                    flags = TagCloseConditionStore.getRelationMode(conditionString);

                // When the guard takes over, this method returns at once and deletion depends on
                // the dialog confirming.
                if (flags != 0 && closeCondition.needsVerify()) {
                    CloseConditionGuard.checkCloseConditionBeforeRun(
                            (AppCompatActivity) context,
                            conditionString,
                            (activity, expr, cond, result) ->
                                    showCloseConditionDialog(situation, view, activity, expr, CloseCondition.of(cond), result),
                            () -> postRefreshEvent()
                    );
                    return;
                }
                // When the condition string is empty, canDelete stays false and the blocked
                // message decides.
                canDelete = needsDialog;
            }
            if (!canDelete) {
                // A false result from showBlockedMessage stops the delete; a true result falls
                // through to deleteSituation.
                if (!DelaySettingUtil.showBlockedMessage(view, R.string.base_situation_adapter_cannot_delete_scheduled_task))
                    return;
            }
        }
        deleteSituation(situation, view);
    }

    public int getSituationCount() {
        return situations != null ? situations.size() : 0;
    }

    @Override
    public int getItemCount() {
        // Every call reports the raw situation count to the listener. With no situations, a header
        // and a footer, the footer is skipped, the empty row adds 1 and the header adds 1, giving
        // 2.
        int itemCount = getSituationCount();
        if (listener != null)
            listener.onCountChanged(itemCount);
        // 存在footerView，并且列表不为空才加1，空列表有空图标
        if (footerView != null && itemCount > 0)
            itemCount += 1;
        // 为了空布局而+1
        if (itemCount == 0)
            itemCount += 1;
        // 存在headerView，+1
        if (headerView != null)
            itemCount += 1;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 0 header, 1 normal, 2 footer and 3 empty; onCreateViewHolder must use the
        // same numbers. With a header and no data, position 0 gives 0 and position 1 gives 3.
        if (headerView != null && position == 0)
            return 0;
        if (getDataSize() == 0)
            return 3;
        // Checked after the empty case because getItemCount does not count the footer when the
        // list is empty.
        if (footerView != null && position == getItemCount() - 1)
            return 2;
        return 1;
    }

    public int getDataSize() {
        return situations != null ? situations.size() : 0;
    }

    @Nullable
    public S getSituation(int position) {
        // Returns null past the end, so callers must handle a missing handler.
        if (situations != null && position < situations.size()) {
            return situations.get(position);
        }
        return null;
    }

    public boolean isReserved(SituationHandler situation) {
        // True only when a non-silent setting exists for the handler's id and its toState is true.
        if(reserveSettings.containsKey(situation.getHandlerSaver().getId())) {
            ReserveSettingSaver setting = reserveSettings.get(situation.getHandlerSaver().getId());
            if(setting != null && setting.getToState())
                return true;
        }
        return false;
    }

    public void loadSituations() {
        // initHandlers runs before getAll so the manager's list is filled first.
        situationManager.initHandlers();
        situations = situationManager.getAll();
    }

    /**
     * Its fields stay null until bindViews runs, which createNormalViewHolder calls right after
     * construction.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        /** The view that opens the row on click; subclasses point it at their row. */
        public View clickView;
        public SwitchCompat switchView;
        public TextView weekdayText;
        public TextView startText;
        public TextView endText;
        public SituationItemViewModel viewModel;
        public View itemView;

        public NormalViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Returning false leaves the long press unconsumed.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener != null)
                        listener.onItemLongClick(v);
                    return false;
                }
            });
        }

        public static SituationItemViewModel getViewModel(BaseSituationAdapter.NormalViewHolder holder) {
            return holder.viewModel;
        }

        public static SwitchCompat getSwitch(BaseSituationAdapter.NormalViewHolder holder) {
            return holder.switchView;
        }

        public void bindViews(ItemSituationListNormalBinding binding) {
            // A fresh view model per holder is set on the binding so the layout observes its
            // fields.
            viewModel = new SituationItemViewModel();
            rootView = binding.content;
            switchView = binding.enableSwitch;
            weekdayText = binding.weekday;
            startText = binding.startTime;
            endText = binding.endTime;
            binding.setViewModel(viewModel);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void loadReserveSettings() {
        // An empty or null list leaves the map empty.
        reserveSettings = new HashMap<>();
        if (!CollectionUtils.isEmpty(situations)) {
            // Uses the first handler's saver class name, so all handlers in the list are taken to
            // share one saver class.
            List<ReserveSettingSaver> settings = ReserveSettingSaver.loadScheduledDbReserveSettingForClass(situations.get(0).getHandlerSaver().getClass().getName());
            for (ReserveSettingSaver set : settings) {
                // Silent settings are skipped; for a duplicate dbId the later setting overwrites
                // the earlier one.
                if (!set.getSilent())
                    reserveSettings.put(set.getDbId(), set);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Shifts by one when a header exists to turn the adapter position into a data position;
        // header, footer and empty holders need no binding.
        if (holder instanceof BaseSituationAdapter.NormalViewHolder)
            bindNormalViewHolder((NormalViewHolder) holder, position - (headerView == null ? 0 : 1));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new HeaderViewHolder(headerView);
        if (viewType == 2)
            return new FooterViewHolder(footerView);
        if(viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_situation_setting_empty_stub, parent, false);
            return new EmptyViewHolder(view);
        }
        return createNormalViewHolder(parent, viewType);
    }

    public void bindNormalViewHolder(@NonNull NormalViewHolder holder, int position) {
        // The bind-time position can exceed the list after it shrinks, so nothing is bound then.
        if (position >= situations.size())
            return;
        // Computed once per bind and captured by the switch listener below.
        String reserveDescription = getReserveDescription(situations.get(position));

        NormalViewHolder.getViewModel(holder).weekdayDescribe.set(situations.get(position).getWeekdayDescribe());
        NormalViewHolder.getViewModel(holder).start.set(situations.get(position).getStart());
        NormalViewHolder.getViewModel(holder).end.set(situations.get(position).getEnd());
        NormalViewHolder.getViewModel(holder).position.set(position);
        // Cleared before setChecked so a recycled holder does not fire the previous row's listener
        // with the new value.
        NormalViewHolder.getSwitch(holder).setOnCheckedChangeListener(null);
        NormalViewHolder.getSwitch(holder).setChecked(situations.get(position).isIsusing()); // react to changes
        NormalViewHolder.getViewModel(holder).checked.set(situations.get(position).isIsusing()); // notify changes to ui

        // The position is fixed at bind time and passed to onItemClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position, situations.get(position));
            }
        });
        // value, inherited from FlagHolder, is a one-shot flag per bound listener: the first
        // attempt to switch on during a punishment reverts the switch and hands this listener to
        // the confirm dialog, and once value is true a later call proceeds. Each revert below
        // re-enters this listener with the restored value.
        NormalViewHolder.getSwitch(holder).setOnCheckedChangeListener(new FlagHolder() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching off must pass the modify-delay check; on failure the switch goes back
                // on.
                if (!isChecked && !DelaySettingUtil.checkModifyWithOptions(buttonView, () -> reserveDescription)) {
                    NormalViewHolder.getSwitch(holder).setChecked(!isChecked);
                    return;
                }

                if (PunishStateUtil.isPunishing(reserveDescription)) {
                    if (PunishStateUtil.isPunishLocked(reserveDescription)) {
                        SnackbarUtil.showWarning(buttonView, R.string.detail_set_edit_in_punish_not_allow_modify);
                        NormalViewHolder.getSwitch(holder).setChecked(!isChecked);
                        return;
                    }
                    // 惩罚中不允许关闭
                    else if (!isChecked) {
                        SnackbarUtil.showWarning(buttonView, R.string.detail_set_set_in_punish_can_not_modify);
                        NormalViewHolder.getSwitch(holder).setChecked(!isChecked);
                        return;
                    }
                    // 这里要开，先交给设置卡片确认
                    if (!value && isChecked) {
                        value = true;
                        NormalViewHolder.getSwitch(holder).setChecked(!isChecked);
                        BaseSituationSettingCard.showEnableConfirmDialog((AppCompatActivity) context, buttonView, this);
                        return;
                    }
                }
                // The list may have shrunk since this row was bound.
                if (position >= situations.size())
                    return;
                // Acts only when the switch differs from the stored state, so a revert that
                // restores the stored value saves nothing.
                if (situations.get(position).isIsusing() != isChecked) {
                    if (listener != null) {
                        boolean old = situations.get(position).isIsusing();
                        // A true return is a veto: the switch, the handler and the view model go
                        // back to the old state and nothing is saved.
                        if (listener.onItemCheckChanged(situations.get(position), position, buttonView, isChecked)) {
                            buttonView.setChecked(old);
                            situations.get(position).setIsUsing(old);
                            NormalViewHolder.getViewModel(holder).checked.set(old);
                            return;
                        }
                    }
                    situations.get(position).setIsUsing(isChecked);// react to changes
                    NormalViewHolder.getViewModel(holder).checked.set(isChecked); // notify changes to ui
                    // Saved only after the handler and view model hold the new state.
                    situationManager.saveHandler(situations.get(position));
                }
            }
        });
    }

    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used; the row is inflated against parent without attaching to it.
        ItemSituationListNormalBinding binding = ItemSituationListNormalBinding.inflate(LayoutInflater.from(context), parent, false);
        ViewGroup view = (ViewGroup) binding.getRoot();
        NormalViewHolder normalViewHolder = new NormalViewHolder(view);
        normalViewHolder.bindViews(binding);

        return normalViewHolder;
    }

    public void reload() {
        // Same steps as refresh, but also marks that the first load is over.
        loadSituations();
        loadReserveSettings();
        firstLoad = false;
        notifyDataSetChanged();
    }

    public void refresh() {
        loadSituations();
        loadReserveSettings();
        notifyDataSetChanged();
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public void setListener(SituationActionListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean addFooter(View footerView) {
        // Only the first footer is kept; later calls return false and change nothing.
        if(this.footerView == null) {
            this.footerView = footerView;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void addHeader(View headerView) {
        // No notify here, so the header shows on the next data change.
        this.headerView = headerView;
    }

    /**
     * onItemCheckChanged returns true to veto a switch change; onCountChanged gets the raw
     * situation count on every getItemCount call.
     */
    public interface SituationActionListener<S extends SituationHandler> {
        void onItemClick(View v, int pos, S situationHandler);

        boolean onItemCheckChanged(@NonNull S checkedSituation, int pos, View button, boolean isChecked);

        void onItemLongClick(View v);

        void onCountChanged(int count);
    }

    @Nullable
    public final String getReserveDescription(@NonNull S situation) {
        // Maps each known handler kind to its switch key using the saver's database id; other
        // kinds or a saver without an id return null. The same string serves as the
        // close-condition key in requestDelete and the punish-state key during binding.
        String conditionString = null;

        if (situation instanceof PunishSituationHandler) {
            PunishHandlerSaver saver = (PunishHandlerSaver) situation.getHandlerSaver();
            Long dbId = saver == null ? null : saver.getId();
            if (dbId != null) {
                conditionString = ReserveKeys.punishSwitchKey(dbId);
            }
        } else if (situation instanceof PomodoroSituationHandler) {
            PomoHandlerSaver saver = (PomoHandlerSaver) situation.getHandlerSaver();
            Long dbId = saver == null ? null : saver.getId();
            if (dbId != null) {
                conditionString = ReserveKeys.pomodoroSwitchKey(dbId);
            }
        } else if (situation instanceof SleepSituationHandler) {
            SleepHandlerSaver saver = (SleepHandlerSaver) situation.getHandlerSaver();
            Long dbId = saver == null ? null : saver.getId();
            if (dbId != null) {
                conditionString = ReserveKeys.sleepSwitchKey(dbId);
            }
        } else if (situation instanceof AppMonitorItem) {
            AppMonitorHandlerSaver saver = (AppMonitorHandlerSaver) situation.getHandlerSaver();
            Long dbId = saver == null ? null : saver.getId();
            if (dbId != null) {
                conditionString = ReserveKeys.appMonitorSwitchKey(dbId);
            }
        }
        return conditionString;
    }
}
