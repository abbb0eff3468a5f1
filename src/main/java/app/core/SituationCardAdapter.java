/*
 * Drives a RecyclerView of situation cards, one per handler from a SituationManager. The list can
 * also have an optional header row, an optional footer row, and an empty-stub row when there are
 * no handlers. The constructor loads the handlers and then the non-silent reserve settings for
 * their saver class; refresh and refreshAndDisable repeat that pair and redraw. bindCard fills
 * each card's state object and wires its switch, which passes delay and tag-block checks before
 * the new using state is saved through the manager. Deletion runs from createLongClickAction
 * through close-condition and password checks into deleteItem, which removes the handler through
 * the manager.
 */
package app.core;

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

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * S is the concrete handler kind shown by the list; subclasses can override shouldShowDelete and
 * createCardViewHolder.
 */
public abstract class SituationCardAdapter<S extends SituationHandler> extends RecyclerView.Adapter {
    public List<S> items;

    /**
     * 保存的相关预约设定
     */
    public HashMap<Long, ReserveSettingSaver> reserveSettingsById;
    /**
     * The constructor does not set this; setContext must run before rows are created or before a
     * switch or delete path needs it, since those inflate with it and cast it to
     * AppCompatActivity.
     */
    public Context context;
    public BaseSituationSettingCard card;
    public SituationManager<S> handlerProvider;

    /**
     * May stay null; every use in this class checks it first.
     */
    public Listener<S> listener;
    public boolean interactive = true;
    public View headerView;
    public View footerView;


    /**
     * loadData must run before loadReserveSettings, because the latter reads the saver class name
     * from the first loaded item.
     */
    public SituationCardAdapter(BaseSituationSettingCard card, SituationManager<S> handlerProvider) {
        this.card  = card;
        this.handlerProvider = handlerProvider;
        loadData();
        loadReserveSettings();
    }

    /**
     * Only the first footer is accepted; a second call returns false and keeps the existing one.
     * The redraw is needed because getItemCount grows by one when items exist.
     */
    public boolean addFooterView(View view) {
        if(this.footerView == null) {
            this.footerView = view;
            // 当底部布局view存在时，Adapter总的itemCount变多了
            this.notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Maps a handler to its reserve switch key by checking its concrete type and its saver's id.
     * It returns null for other types, a null saver or a null id. The key serves as the situation
     * monitor id in the switch checks and in deletion.
     */
    public final String buildHandlerKey(S handler) {
        if (handler instanceof PunishSituationHandler) {
            PunishHandlerSaver saver = (PunishHandlerSaver) handler.getHandlerSaver();
            Long id = saver == null ? null : saver.getId();
            return id != null ? ReserveKeys.punishSwitchKey(id) : null;
        }
        if (handler instanceof PomodoroSituationHandler) {
            PomoHandlerSaver saver = (PomoHandlerSaver) handler.getHandlerSaver();
            Long id = saver == null ? null : saver.getId();
            return id != null ? ReserveKeys.pomodoroSwitchKey(id) : null;
        }
        if (handler instanceof SleepSituationHandler) {
            SleepHandlerSaver saver = (SleepHandlerSaver) handler.getHandlerSaver();
            Long id = saver == null ? null : saver.getId();
            return id != null ? ReserveKeys.sleepSwitchKey(id) : null;
        }
        if (handler instanceof AppMonitorItem) {
            AppMonitorHandlerSaver saver = (AppMonitorHandlerSaver) handler.getHandlerSaver();
            Long id = saver == null ? null : saver.getId();
            return id != null ? ReserveKeys.appMonitorSwitchKey(id) : null;
        }
        return null;
    }

    // 子类可覆盖，默认返回false
    public boolean shouldShowDelete(S handler, boolean isReserveToRun) {
        // The result becomes isCurrentUsing in createLongClickAction. It selects the stricter
        // close-condition check there and lets deleteWithConfirm pass without the modify check.
        return false;
    }

    /**
     * Handlers not in items are ignored. With one item left the whole list is redrawn; otherwise
     * notifyItemChangedSafe is used. The handler is then passed to the manager's removeHandler,
     * and this method does not edit items directly.
     */
    public final void deleteItem(S handler, View itemView) {
        int index = items.indexOf(handler);
        if (index < 0) {
            return;
        }
        ToastUtil.show(R.string.detail_set_delete);
        if (items.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemChangedSafe(index);
        }
        handlerProvider.removeHandler(items.get(index));
    }

    /**
     * Deletes only on an explicit TRUE; null or false from the dialog leaves the item in place.
     */
    private void deleteIfConfirmed(SituationHandler handler, View itemView, Boolean confirmed) {
        if (Boolean.TRUE.equals(confirmed)) {
            deleteItem((S) handler, itemView);
        }
    }

    /**
     * Serves as CloseConditionGuard's ConfirmRequester: it shows the verify dialog, and the
     * dialog's own result, not the callback argument, decides whether deleteIfConfirmed deletes.
     */
    private void showCloseConditionDialog(
            SituationHandler handler,
            View itemView,
            AppCompatActivity activity,
            String key,
            SituationStatus config,
            ResultCallback3 callback
    ) {
        CloseConditionVerifyDialog.verify(activity, key, config, finalValue -> {
            deleteIfConfirmed(handler, itemView, finalValue);
        });
    }

    /**
     * Posts a new ActivityRoute on the default EventBus; it is passed as the last argument to
     * checkCloseConditionForBoth.
     */
    public static void postDefaultEvent() {
        EventBus.getDefault().post(new ActivityRoute());
    }

    /**
     * Handlers that are neither in use nor reserved to run are deleted at once. Otherwise, when a
     * monitor id exists, the tag close-condition settings decide. If the checker is enabled, the
     * relation mode is nonzero and the state is unlocked, the guarded dialog path takes over and
     * this call returns without deleting. A locked state sets skipDeletePwd, which lets deletion
     * through.
     */
    public final void deleteWithConfirm(S handler, View itemView, @Nullable String situationMonitorId, boolean isReserveToRun, boolean isCurrentUsing) {
        if (handler.isIsusing() || isReserveToRun) {
            boolean skipDeletePwd = false;
            if (!TextUtils.isEmpty(situationMonitorId)) {
                SituationStatus config = TagCloseConditionStore.loadSettings(situationMonitorId);
                boolean needPwd = config.isStateLocked();
                if (ConditionChecker2.isEnabled()) {
                    int relationMode = TagCloseConditionStore.getRelationMode(situationMonitorId);
                    if (relationMode != 0 && config.isStateUnlocked()) {
                        CloseConditionGuard.ConfirmRequester confirmRequester =
                                (activity, key, finalConfig, finalCallback) ->
                                        showCloseConditionDialog(handler, itemView, activity, key, finalConfig, finalCallback);
                        CloseConditionGuard.checkCloseConditionForBoth(
                                (AppCompatActivity) context,
                                situationMonitorId,
                                confirmRequester,
                                SituationCardAdapter::postDefaultEvent
                        );
                        return;
                    }
                    skipDeletePwd = needPwd;
                } else {
                    skipDeletePwd = needPwd;
                }
            }
            // Any one of the three conditions lets deletion proceed. Because of short-circuit
            // evaluation, the modify check and its message run only when the first two are false.
            if (isCurrentUsing || skipDeletePwd || DelaySettingUtil.checkModifyWithKey(itemView, context.getString(R.string.base_situation_adapter_cannot_delete_scheduled_task))) {
                // pass
            } else {
                return;
            }
        }
        deleteItem(handler, itemView);
    }

    /**
     * Casts back to S so the untyped handler captured in createLongClickAction can reach
     * deleteWithConfirm.
     */
    private void tryDeleteWithCheck(
            SituationHandler handler,
            View itemView,
            String situationMonitorId,
            boolean isReserveToRun,
            boolean isCurrentUsing
    ) {
        deleteWithConfirm((S) handler, itemView, situationMonitorId, isReserveToRun, isCurrentUsing);
    }

    /**
     * getDataCount feeds getItemCount and getRealDataCount decides the empty stub in
     * getItemViewType; both return the items size, or 0 when items is null.
     */
    public int getDataCount() {
        if(items != null) return items.size();
        return 0;
    }

    public int getRealDataCount(){
        if(items != null) return items.size();
        return 0;
    }

    /**
     * Positions at or past the end, and a null list, give null.
     */
    public S getItem(int position) {
        if(items != null && position < items.size()) return items.get(position);
        return null;
    }

    /**
     * True only when a non-silent reserve setting with this saver's id was loaded and its
     * getToState is true.
     */
    public boolean isReserved(SituationHandler item) {
        if(reserveSettingsById.containsKey(item.getHandlerSaver().getId())){
            ReserveSettingSaver saver = reserveSettingsById.get(item.getHandlerSaver().getId());
            if(saver != null && saver.getToState()) return true;
        }
        return false;
    }

    /**
     * Does not notify the adapter; refresh and refreshAndDisable follow it with
     * notifyDataSetChanged.
     */
    public void loadData() {
        handlerProvider.initHandlers();
        this.items = handlerProvider.getAll();
    }

    /**
     * Also reports the raw data count to the listener on every call, including calls from
     * getItemViewType and notifyItemChangedSafe. Example: 3 items with a header and footer give
     * 3+1+1=5. No items with a header give 0, then 1 for the stub, then 2; the footer is not
     * counted.
     */
    @Override
    public int getItemCount() {
        int count = getDataCount();
        if(listener != null) {
            listener.onCountChanged(count);
        }
        // 当底部布局view存在时，Adapter总的itemCount变多了
        if(footerView != null && count > 0) count++;
        if(count==0) count++;
        //如果存在header
        if(headerView != null) count++;
        return count;
    }

    /**
     * Type 0 is the header at position 0, and 3 means no data, so every non-header row is the
     * stub. Type 2 is the footer at the last position and 1 is a card. With 3 items, a header and
     * a footer, positions 0 to 4 map to 0,1,1,1,2.
     */
    @Override
    public int getItemViewType(int position) {
        if(headerView != null && position==0){
            return 0;
        } else if(getRealDataCount()==0){
            return 3;
        } else if(footerView != null && position==(getItemCount() - 1)){
            return 2;
        }else {
            return 1;
        }
    }

    /**
     * Only card rows are bound. The position drops by one when a header holds row 0, so position 1
     * binds items[0].
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SituationCardAdapter.CardViewHolder){
            bindCard(((SituationCardAdapter<S>.CardViewHolder)holder), position - (headerView==null? 0 : 1));
        }
    }

    /**
     * Type 0 wraps headerView in an EmptyViewHolder and 2 wraps footerView. Type 3 inflates the
     * empty-stub layout with context into a HeaderViewHolder, and any other type builds a card.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==0){
            return new EmptyViewHolder(headerView);
        }else if(viewType==2){
            return new FooterViewHolder(footerView);
        }else if(viewType==3) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.card_situation_setting_empty_stub, parent, false));
        }else{
            return createCardViewHolder(parent, viewType);
        }
    }

    /**
     * Rebuilds the map from scratch and leaves it empty when there are no items. The first item's
     * saver class name is used for the whole list, so rows with another saver class find no
     * setting. Silent settings are skipped, and a later setting with the same db id replaces an
     * earlier one.
     */
    public void loadReserveSettings() {
        reserveSettingsById = new HashMap<>();
        if(CollectionUtils.isEmpty(items)) return;
        final String className = items.get(0).getHandlerSaver().getClass().getName(); // 获取handlerSaver的类名
        List<ReserveSettingSaver> reserveSettingSavers = ReserveSettingSaver.loadScheduledDbReserveSettingForClass(className);
        for(ReserveSettingSaver saver: reserveSettingSavers) {
            if (!saver.getSilent()){
                reserveSettingsById.put(saver.getDbId(), saver);
            }
        }
    }

    /**
     * Positions past the list end are ignored; position here is already header-adjusted.
     */
    public void bindCard(final CardViewHolder holder, final int position) {
        if(position >= this.items.size()) return;

        String situationMonitorId = buildHandlerKey(this.items.get(position));

        CardViewHolder.getState(holder).weekday.set(items.get(position).getWeekdayDescribe());
        CardViewHolder.getState(holder).start.set(items.get(position).getStart());
        CardViewHolder.getState(holder).end.set(items.get(position).getEnd());
        CardViewHolder.getState(holder).position.set(position);

        // 清除switch opt
        CardViewHolder.getSwitch(holder).setOnCheckedChangeListener(null);
        // setChecked runs with no listener attached, so restoring a recycled row does not fire the
        // previous row's toggle logic.
        CardViewHolder.getSwitch(holder).setChecked(items.get(position).isIsusing());

        // 设置点击回调
        CardViewHolder.getState(holder).using.set(items.get(position).isIsusing());
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onItemClick(v, position, items.get(position));
            }
        });

        CardViewHolder.getSwitch(holder).setOnCheckedChangeListener(new FlagHolder() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean currentState) {
                // Turning a switch off needs the delay-setting modify check; on failure the switch
                // is flipped back and nothing else runs.
                if (!currentState) {
                    if (!DelaySettingUtil.checkModifyWithOptions(buttonView, () -> situationMonitorId)) {
                        CardViewHolder.getSwitch(holder).setChecked(!currentState);
                        return;
                    }
                }
                // For a blocked tag three rules apply in order: a disabled tag rejects any change,
                // turning off is refused, and turning on first goes through the enable-confirm
                // dialog.
                if (AlarmHelper.isTagBlocked(situationMonitorId)) {
                    // 1. 这个情景已经被标记为禁用
                    if (AlarmHelper.isTagDisabled(situationMonitorId)) {
                        SnackbarUtil.show(buttonView, R.string.detail_set_edit_in_punish_not_allow_modify);
                        CardViewHolder.getSwitch(holder).setChecked(!currentState);
                        return;
                    }
                    // 2. 表明现在在惩罚事件/番茄钟中，不允许将打开者状态改成关闭
                    if (!currentState) {
                        SnackbarUtil.show(buttonView, R.string.detail_set_set_in_punish_can_not_modify);
                        CardViewHolder.getSwitch(holder).setChecked(!currentState);
                        return;
                    }
                    // 3. 如果设定过验证方式，需要通过验证后才能打开
                    // 3.1 如果之前验证通过，则直接打开
                    if (!value && currentState) {
                        // 标记已发起验证，再次回调时直接放行
                        value = true;
                        CardViewHolder.getSwitch(holder).setChecked(!currentState);
                        BaseSituationSettingCard.showEnableConfirmDialog((AppCompatActivity) context, buttonView, this);
                        return;
                    }
                }
                // Guards against a list that shrank after this row was bound, since position was
                // captured at bind time.
                if(position >= items.size()) return;
                // Nothing is done when the handler already has the requested state, for example
                // when a revert above flips the switch back to the handler's state.
                if (items.get(position).isIsusing() == currentState) return;

                boolean lastState = items.get(position).isIsusing();
                // A true return from onItemCheckChanged vetoes the change: the switch, the handler
                // and the state object go back to the previous value and nothing is saved.
                if(listener != null){
                    if (listener.onItemCheckChanged(items.get(position), position, buttonView, currentState)){
                        buttonView.setChecked(lastState);
                        items.get(position).setIsUsing(lastState);
                        CardViewHolder.getState(holder).using.set(lastState);
                        return;
                    }
                }
                // Otherwise the new state is written to the handler and the view state and
                // persisted through saveHandler.
                items.get(position).setIsUsing(currentState);
                CardViewHolder.getState(holder).using.set(currentState);
                handlerProvider.saveHandler(items.get(position));
            }
        });

    }

    /**
     * Inflates the data-binding layout with context, so setContext must have run. bindBinding then
     * wires the views and a fresh state object before the holder is returned.
     */
    public RecyclerView.ViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        final SituationItemBinding binding = SituationItemBinding.inflate(LayoutInflater.from(context), parent, false);
        final ViewGroup rootView = (ViewGroup) binding.getRoot();
        CardViewHolder cardViewHolder = new CardViewHolder(rootView);
        cardViewHolder.bindBinding(binding);
        return cardViewHolder;
    }

    /**
     * An inner class so the long-click handler can reach the adapter's current listener.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public View containerView;
        public View itemRoot;
        public SwitchCompat switchView;
        public TextView titleView;
        public TextView startView;
        public TextView endView;

        public SituationItemState stateHolder;

        public static SituationItemState getState(SituationCardAdapter.CardViewHolder holder) {
            return holder.stateHolder;
        }

        public static SwitchCompat getSwitch(SituationCardAdapter.CardViewHolder holder) {
            return holder.switchView;
        }

        public CardViewHolder(View view) {
            super(view);
            itemRoot = view;
            itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(listener!=null) listener.onItemLongClick(view);
                    // Returning false leaves the long press unconsumed, so other long-click
                    // handling on the view still runs.
                    return false;
                }
            });
        }

        /**
         * Creates the state object that bindCard writes into and attaches it to the binding, so
         * the layout reads weekday, start, end, position and using from it.
         */
        public void bindBinding(SituationItemBinding binding){
            stateHolder = new SituationItemState();
            containerView = binding.container;
            switchView = binding.switchButton;
            titleView = binding.titleText;
            startView = binding.startText;
            endView = binding.endText;
            binding.setState(stateHolder);
        }
    }
    /**
     * For a valid position it returns a deletion runnable when the close-condition check passes,
     * and null when it fails. An out-of-range position shows an error toast and returns null.
     */
    @Nullable
    public Runnable createLongClickAction(int position, View view) {
        if (position >= 0 && position < items.size()) {
            SituationHandler situationHandler = (SituationHandler) items.get(position);
            ReserveSettingSaver reserveSettingSaver = ReserveSettingSaver.loadScheduledDbReserveSetting(
                    situationHandler.getHandlerSaver().getClass().getName(),
                    situationHandler.getHandlerSaver().getId(),
                    true);
            // A scheduled reserve setting found for this saver marks the handler as reserved to
            // run, which later makes deleteWithConfirm apply its checks.
            boolean isReserveToRun = reserveSettingSaver != null;
            String situationMonitorId = buildHandlerKey((S) situationHandler);
            boolean isCurrentUsing = shouldShowDelete((S) situationHandler, isReserveToRun);
            // shouldShowDelete picks checkCloseCondition, otherwise checkCloseConditionKey is
            // used; both get the same monitor id.
            boolean canRun = isCurrentUsing
                        ? DelaySettingUtil.checkCloseCondition(view, situationMonitorId)
                        : DelaySettingUtil.checkCloseConditionKey(view, situationMonitorId);
            Runnable action = null;
            if (canRun) {
                action = () -> tryDeleteWithCheck(situationHandler, view, situationMonitorId, isReserveToRun, isCurrentUsing);
            }

            return action;
        } else {
            ToastUtil.showError(context.getString(R.string.failed_please_try_again));
            return null;
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder{
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
    public class FooterViewHolder extends RecyclerView.ViewHolder{
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Same as refresh, but also sets interactive to false before the redraw.
     */
    public void refreshAndDisable(){
        loadData();
        loadReserveSettings();
        interactive = false;
        notifyDataSetChanged();
    }
    /**
     * Reloads handlers and then reserve settings, in that order, then redraws every row.
     */
    public void refresh(){
        loadData();
        loadReserveSettings();
        notifyDataSetChanged();
    }

    public void setInteractive(boolean interactive){
        this.interactive = interactive;
    }

    /**
     * Whether the row that holds the given view is in the selected state.
     */
    public boolean isItemSelected(View view) {
        // A null view counts as not selected.
        return view != null && view.isSelected();
    }

    public void setListener(Listener<S> listener) {
        this.listener = listener;
    }
    public void setContext(Context context){
        this.context = context;
    }
    public interface Listener<S extends SituationHandler> {
        /**
         * Called from getItemCount with the data count, so it fires on every count query, not only
         * when the count changes.
         */
        void onCountChanged(int count);
        void onItemLongClick(View view);
        boolean onItemCheckChanged(S handler, int position, View checkBox, boolean isChecked);
        void onItemClick(View view, int position, S handler);

        /**
         * Called before a row's switch changes; a true return takes the toggle over, and the
         * adapter then saves nothing.
         */
        boolean onItemToggle(S handler, int position, View lockSwitch, boolean isChecked);
    }

    /**
     * Redraws the whole list whenever index is below the current item count, and does nothing
     * otherwise.
     */
    public final void notifyItemChangedSafe(int index) {
        if (index < getItemCount()) {
            notifyDataSetChanged();
        }
    }
}
