/*
 * Lists the app-monitoring tasks held by MonitorManager in a RecyclerView and lets the user
 * search, toggle, add and edit them. The list can be a linear list or a four-column grid grouped
 * by package. refresh() rebuilds three search lists that run parallel to the handler list, then
 * reapplies the last query through filterApps. Attaching registers a broadcast receiver and starts
 * a 30-second refresh loop; detaching unregisters it and cancels pending runnables, so the two
 * must stay paired. Enabling a task goes through canAutoClose and checkConflicts, which block the
 * change with dialogs built by the static helpers at the end.
 */
package com.pl.getaway.component.fragment.punish.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.BaseAddBaseSituationHandlerActivity;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.punishview.PunishWhiteListDefaultSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.ReverseSettingUtil;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;

import app.core.MonitorManager;
import app.core.AppDataRefresher;
import app.core.AppInfoUtil;
import app.core.AppMonitorAdapter;
import app.core.AppMonitorItem;
import app.core.AppMonitorSituationItemBinding;
import app.core.AppSelectHelper;
import app.core.BaseModel;
import app.core.Callback2;
import app.core.ReserveKeys;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.FeatureFlags;
import app.core.HandlerUtil;
import app.core.ListDivider;
import app.core.AlarmHelper;
import app.core.PinyinManager;
import app.core.PunishSettingChanged;
import app.core.ReceiverRegistrar;
import app.core.ResultCallback3;
import app.core.SituationHandler;
import app.core.SituationStrickCompareSettingFragment;
import app.core.SituationUtil;
import app.core.PreferenceUtil;
import app.core.Supplier;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AppMonitorSimpleModeSituationSettingCard extends BaseSituationSettingCard<AppMonitorItem> {
    /**
     * Created in setupCustomViews with the "appMonitor" tag and used to show the app picker when
     * adding a task; the first constructor dereferences it right after delegating, so it must
     * already exist by then.
     */
    public AppSelectHelper appMonitorPrefs;
    /**
     * allHandlers, appNames, pinyinNames and pinyinInitials are parallel: index i in each refers
     * to the same handler. filterApps reads them with one shared index, so refresh must rebuild
     * all four together.
     */
    public List<AppMonitorItem> allHandlers;
    public List<String> pinyinNames;
    public List<String> appNames;
    public List<String> pinyinInitials;
    /**
     * Last applied search query, stored upper-cased when non-empty, so that refresh can reapply
     * exactly the same filter.
     */
    public String searchQuery;
    /**
     * When set, adding a task skips the app picker and creates the task for this package instead.
     */
    public String filterPackageName;
    /**
     * Stays false until a layout manager has first been applied, so the first setSortTypeApp call
     * always builds one, even though gridMode already defaults to false.
     */
    public boolean sortTypeSet;
    public boolean gridMode;
    /**
     * A layout-mode request deferred while the RecyclerView was busy; null means nothing is
     * pending.
     */
    public Boolean pendingSortType = null;
    // 是否已 attach 到窗口，未 attach 时停止定时刷新
    public boolean attached = false;

    /**
     * Delegates with the MonitorManager singleton, then overrides the default simple-mode flag;
     * the picker's auto refresh follows the same flag.
     */
    public AppMonitorSimpleModeSituationSettingCard(Context context, boolean isSimpleMode) {
        this(context, MonitorManager.getInstance());
        this.simpleModeEnabled = isSimpleMode;
        this.appMonitorPrefs.setAutoRefresh(isSimpleMode);
    }

    public AppMonitorSimpleModeSituationSettingCard(Context context, MonitorManager adapterCallback) {
        super(context, adapterCallback);
    }

    @Override
    public void setupCustomViews() {
        // The adapter receives listener cast to MonitorManager, so the listener must be a
        // MonitorManager by the time this runs.
        cachedKey = context.getString(R.string.set_app_monitor_situation);
        adapter = new AppMonitorAdapter(this, (MonitorManager) listener);
        titleRes = R.string.situation_setting_app_monitor_title;
        hintRes = R.string.situation_setting_app_monitor_hint;
        guideRes = R.string.query_word_monitor_app;

        // The picker needs a BaseActivity, so this card must be hosted in one; findActivity's
        // result is cast directly.
        appMonitorPrefs = new AppSelectHelper((BaseActivity) DensityUtil.findActivity(context), "appMonitor");
    }

    /**
     * Consumes pendingSortType once and clears it before calling setSortTypeApp. If the
     * RecyclerView is still busy, that call stores a fresh pending value and reposts. The null
     * check makes runs left over after a cancellation do nothing.
     */
    public Runnable sortTypeRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingSortType == null) return;
            boolean requested = pendingSortType;
            pendingSortType = null;
            setSortTypeApp(requested);
        }
    };

    /**
     * Treats a missing RecyclerView as idle. Swapping the layout manager or calling
     * notifyDataSetChanged while RecyclerView computes a layout or scrolls makes it throw, which
     * is why callers defer in that state.
     */
    public final boolean isRecyclerBusy() {
        if (recyclerView == null) return false;
        return recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Switches between grid and list. Example: with sortTypeSet true and gridMode true, a call
     * with true drops any pending request and returns. A call with false while scrolling stores
     * false as pending and reposts sortTypeRunnable; remove-then-post keeps at most one copy
     * queued.
     */
    public void setSortTypeApp(boolean isGrid) {
        if (sortTypeSet && this.gridMode == isGrid) {
            pendingSortType = null;
            if (recyclerView != null) recyclerView.removeCallbacks(sortTypeRunnable);
            return;
        }

        if (isRecyclerBusy()) {
            pendingSortType = isGrid;
            recyclerView.removeCallbacks(sortTypeRunnable);
            recyclerView.post(sortTypeRunnable);
            return;
        }

        // The mode is recorded before the view work, so the early-return check above sees it on
        // the next call.
        this.gridMode = isGrid;
        sortTypeSet = true;

        if (isGrid) {
            // Four spans; GridSpanLookup decides which rows take the full width.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            gridLayoutManager.setSpanSizeLookup(new GridSpanLookup());
            // The divider is dropped in grid mode. List mode removes it before adding it, so
            // repeated switches never stack two copies of the same decoration.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(gridLayoutManager);
            // The grid wraps its content width, while the list fills the parent.
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The adapter is reattached after the layout manager changes. Grouping by package is
        // switched to match the mode before the full rebind.
        recyclerView.setAdapter(adapter);
        ((AppMonitorAdapter) adapter).setGroupByPackage(isGrid);
        adapter.notifyDataSetChanged();
    }

    /**
     * The full-row return value of 4 must equal the span count set in setSortTypeApp; other view
     * types take one cell, so four of them fit on each row.
     */
    public class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // 视图类型 2、0、3 占满整行
            if (adapter.getItemViewType(position) == 2
                    || adapter.getItemViewType(position) == 0
                    || adapter.getItemViewType(position) == 3)
                return 4;
            else
                return 1;
        }
    }

    /**
     * Returns at once when detached, which ends the loop. Removing itself before postDelayed keeps
     * a single queued copy, even when onAttachedToWindow, onEventMainThread and the broadcast
     * receiver all post it.
     */
    public Runnable periodicRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (!attached) return;
            refresh();
            removeCallbacks(this);
            postDelayed(this, 30_000);//每隔半分钟刷新一下
        }
    };

    /**
     * Stores the package for onSituationAction and hands it to the adapter's filter; no rebind is
     * triggered here.
     */
    public void setSortTypeAppPackageName(String item) {
        this.filterPackageName = item;
        ((AppMonitorAdapter) adapter).setFilterPackage(item);
    }

    /**
     * greenrobot EventBus main-thread callback for BaseModel events, which onSituationAction posts
     * itself after a successful edit. It posts the loop task instead of refreshing directly, so
     * the refresh runs on the next message and restarts the 30-second cycle.
     */
    public void onEventMainThread(BaseModel model) {
        post(periodicRefreshTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down inside the card hides the soft keyboard, and the event is still passed on
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            DensityUtil.hideSoftInput(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before the first post, so the loop's first run is not dropped by its attached check.
        attached = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("getawayone_time_punishhandler_over");
        filter.addAction("getawayapp_monitor_setting_update");
        // Listens for the two update actions, registered as not exported.
        ReceiverRegistrar.registerReceiver(context, updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // Starts the refresh loop at once instead of waiting for the first interval.
        post(periodicRefreshTask);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cleared first, so any loop run still queued exits without refreshing.
        attached = false;
        // Must match the registration in onAttachedToWindow; Context.unregisterReceiver throws for
        // a receiver that is not registered.
        context.unregisterReceiver(updateReceiver);
        removeCallbacks(periodicRefreshTask);
        if (recyclerView != null) recyclerView.removeCallbacks(sortTypeRunnable);
        // Drops a deferred layout request, so a later attach does not apply a stale mode.
        pendingSortType = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void refresh() {
        // Rebuilds the searchable data. The adapter is refreshed first, then the manager reloads
        // its handlers. For each handler, the app label is looked up by package, and the
        // upper-cased label, full pinyin and pinyin abbreviation are stored at the handler's
        // index.
        adapter.refreshAndDisable();

        MonitorManager monitorManager = (MonitorManager) listener;
        monitorManager.refresh();
        allHandlers = monitorManager.getHandlers();
        // New lists are created rather than cleared, each sized to the handler count.
        appNames = new ArrayList<>(allHandlers.size());
        pinyinNames = new ArrayList<>(allHandlers.size());
        pinyinInitials = new ArrayList<>(allHandlers.size());
        String name;
        for (AppMonitorItem handlerBean : allHandlers) {
            name = AppInfoUtil.getAppLabel(context, handlerBean.getAppInfo().packageName);
            appNames.add(name.toUpperCase());
            pinyinNames.add(PinyinManager.getInstance().getPinyin(name).toUpperCase());
            pinyinInitials.add(PinyinManager.getInstance().getAbbreviation(name).toUpperCase());

        }

        // Reapplies the last query, so a periodic refresh keeps the current search results.
        filterApps(searchQuery);
    }

    /**
     * An empty or null query clears the adapter's filtered source. Otherwise the upper-cased query
     * is matched by substring against the pinyin, then the abbreviation, then the label. The
     * else-if chain adds each handler at most once. Example: "wx" becomes "WX"; a handler whose
     * abbreviation entry contains "WX" is kept even if its label does not match. A non-empty query
     * needs refresh to have filled allHandlers first.
     */
    public void filterApps(String qString) {
        if (TextUtils.isEmpty(qString)) {
            ((AppMonitorAdapter) adapter).setSourceItems(null);
            adapter.notifyDataSetChanged();
        } else {
            qString = qString.toUpperCase();
            List<AppMonitorItem> filteredHandlers = new ArrayList<>();
            for (int i = 0; i < allHandlers.size(); i++) {
                if (pinyinNames.get(i).contains(qString)) {
                    filteredHandlers.add(allHandlers.get(i));
                } else if (pinyinInitials.get(i).contains(qString)) {
                    filteredHandlers.add(allHandlers.get(i));
                } else if (appNames.get(i).contains(qString)) {
                    filteredHandlers.add(allHandlers.get(i));
                }
            }
            ((AppMonitorAdapter) adapter).setSourceItems(filteredHandlers);
            adapter.notifyDataSetChanged();
        }

        // Non-empty queries are stored upper-cased; empty or null ones are stored as given.
        searchQuery = qString;
    }

    /**
     * Checked when a task is switched on; false blocks the switch. The switch passes when the
     * delay-setting check accepts the task key and the key is not alarm-monitored. Otherwise it
     * passes only if checkConflicts finds nothing. Passing the item as its own original excludes
     * it from the comparison.
     */
    @Override
    public boolean canAutoClose(AppMonitorItem item) {

        String handlerKey = getSituationKey(item);

        if (DelaySettingUtil.checkModifyWithOptions(null, () -> handlerKey) && !AlarmHelper.isTagMonitored(handlerKey))
            return true;

        return !checkConflicts(item, item);
    }

    /**
     * Returns true when a blocking dialog was shown. Other tasks are split into those for the same
     * package and those compared because either package is category-prefixed. Any time overlap
     * with a same-package task always blocks. The strictness comparison against category tasks
     * runs only when the delay-setting check does not accept the key.
     */
    public final boolean checkConflicts(AppMonitorItem handler, AppMonitorItem originalHandler) {

        String key = getSituationKey(handler);

        List<AppMonitorItem> handlerBeanList = ((MonitorManager) listener).getHandlers();

        // packageName 约束处理
        List<AppMonitorItem> samePackageHandlers = new ArrayList<>();
        List<SituationHandler> appCategoryHandlers = new ArrayList<>();
        for (AppMonitorItem h : handlerBeanList) {
            if (TextUtils.equals(h.getAppInfo().packageName, handler.getAppInfo().packageName)) {
                // A task is excluded when it is the original, or when it shares the original's
                // saver id, so an edited copy is not compared with its stored self. A null
                // original means a new task, and every same-package task is compared.
                if ((originalHandler != h && (originalHandler == null || !Objects.equals(originalHandler.getHandlerSaver().getId(), h.getHandlerSaver().getId()))))
                    samePackageHandlers.add(h);
            } else if (AppCategoryHelper.isCategoryPrefixed(h.getAppInfo().packageName)
                    || AppCategoryHelper.isCategoryPrefixed(handler.getAppInfo().packageName)) {
                if (originalHandler != h && (originalHandler == null || !Objects.equals(originalHandler.getHandlerSaver().getId(), h.getHandlerSaver().getId())))
                    appCategoryHandlers.add(h); //跟其他任务比较，确保当前的强于其他的
            }
        }

        // Overlap between the two tasks is decided by SituationUtil.isOverlapping.
        List<AppMonitorItem> conflictHandlerBeans = new ArrayList<>();
        for (AppMonitorItem handlerBeanOther : samePackageHandlers) {
            if (SituationUtil.isOverlapping(handler, handlerBeanOther)) {
                conflictHandlerBeans.add(handlerBeanOther);
            }
        }

        if (!CollectionUtils.isEmpty(conflictHandlerBeans)) {
            // The cancel callback does nothing, no neutral label is given, and with no confirm
            // supplier the positive button simply dismisses.
            showEffectedHandlersDialog((BaseActivity) context, conflictHandlerBeans, context.getString(R.string.app_monitor_simple_mode_setting_conflict), context.getString(R.string.app_monitor_conflict_setting), () -> {
            }, null, null);
            return true;
        }

        // The same check as in canAutoClose. Placed after the overlap test, it lets overlaps block
        // every time while skipping the strictness comparison.
        if (DelaySettingUtil.checkModifyWithOptions(null, () -> key) && !AlarmHelper.isTagMonitored(key)) {
            return false;
        }

        // pair.first holds the category tasks found weaker than this one; pair.second is an
        // optional text used in the suggestion.
        Pair<List<SituationHandler>, String> pair = BaseAddBaseSituationHandlerActivity.findWeakerSettingHandlers(handler, appCategoryHandlers);
        if (!CollectionUtils.isEmpty(pair.first)) {
            // The suggestion with pair.second is added only when pair.second is non-empty; the
            // rule text is always appended.
            String strickHint = "";
            if (!TextUtils.isEmpty(pair.second)) {
                strickHint = context.getString(R.string.app_monitor_can_not_save_timer_modify_suggest, pair.second);
            }
            strickHint = strickHint + context.getString(R.string.app_monitor_situation_setting_cannot_save_timer_modify_suggest_with_rule);
            PunishWhiteListDefaultSettingCard.showDialogWithButton(((BaseActivity) context), pair.first,
                    context.getString(R.string.app_monitor_simple_mode_cannot_save),
                    context.getString(R.string.app_monitor_can_not_save_timer_modify),
                    strickHint,
                    () -> {
                    }, context.getString(R.string.app_monitor_simple_mode_go_to_check), new Supplier<Boolean>() {
                        @Override
                        public Boolean call() {
                            // The extra button opens the strictness comparison screen inside
                            // SimpleModeContainerActivity.
                            SimpleModeContainerActivity.startContainer((BaseActivity) context, context.getString(R.string.situation_strick_compare_setting), SituationStrickCompareSettingFragment.class);
                            return true;
                        }
                    });
            return true;
        }

        return false;
    }

    @Override
    @Nullable
    public String getSituationKey(@NonNull AppMonitorItem handlerBean) {
        return handlerBean.getHandlerSaver() != null && handlerBean.getHandlerSaver().getId() != null ?
                ReserveKeys.appMonitorSwitchKey(handlerBean.getHandlerSaver().getId()) : null;
    }

    @Override
    public boolean canModify(AppMonitorItem bean) {
        //主界面运行状态
        boolean isLockedNow = (PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true))
                && (PreferenceUtil.getBoolean("both_tag_is_run_service", true))
                && (SituationUtil.isAvailableSoon(bean) || bean.canHandleNow());
        return isLockedNow;
    }

    /**
     * Switches the task off, saves it through the manager and refreshes. It then offers a
     * reservation time picker, prefilled with the task's formatted end time. A chosen time first
     * deletes any reservation stored for this saver class and id, then schedules a new one.
     */
    private void disableAndReserve(AppMonitorItem handlerBean, AppMonitorHandlerSaver saver) {
        handlerBean.setIsUsing(false);
        MonitorManager.getInstance().update(handlerBean);
        refresh();
        ReverseSettingUtil.showReserveTimePicker(((BaseActivity) context), "db", true, TimeUtil.formatTime(handlerBean.getEndTime()), "00:00", time2 -> {
            ReserveSettingSaver.deleteScheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), true, true);
            ReserveSettingSaver.scheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), true, time2);
            refresh();
        });
    }

    /**
     * Follows the same sequence as disableAndReserve; it is reached from the branch for a task
     * that starts soon.
     */
    private void disableAndReserveStart(AppMonitorItem bean, AppMonitorHandlerSaver saver) {
        bean.setIsUsing(false);
        MonitorManager.getInstance().update(bean);
        refresh();
        ReverseSettingUtil.showReserveTimePicker(((BaseActivity) context), "db", true, TimeUtil.formatTime(bean.getEndTime()), "00:00", time2 -> {
            ReserveSettingSaver.deleteScheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), true, true);
            ReserveSettingSaver.scheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), true, time2);
            refresh();
        });
    }

    /**
     * Returns true on every path that stops early and false only after the change is applied
     * below. The checks run in order: the global lock flag, conflicts when enabling, then two
     * confirmation dialogs when disabling a task that is in effect now or starting soon, with no
     * delay setting and not running.
     */
    @Override
    public boolean onItemToggle(AppMonitorItem bean, int position, View v, boolean value) {
        if (FeatureFlags.switchLocked) return true;

        if (value && !canAutoClose(bean)) return true;

        AppMonitorHandlerSaver saver = (AppMonitorHandlerSaver) bean.getHandlerSaver();

        // The task is in effect now; if it is also starting soon, this branch wins because it is
        // checked first.
        if (!value && !DelaySettingUtil.hasDelaySetting() && !isRunning(bean) && (PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true) && PreferenceUtil.getBoolean("both_tag_is_run_service", true)) && bean.canHandleNow()) {
            DelaySettingUtil.showCloseTaskDialog(((BaseActivity) context), context.getString(R.string.app_monitor_simple_mode_supervision_in_effect), () -> {
                disableAndReserve(bean, saver);
            });
            return true;
        }

        // The task is not in effect yet but starts soon; the preference checks are the same as
        // above, in a different order.
        if (!value && !DelaySettingUtil.hasDelaySetting() && !isRunning(bean) && PreferenceUtil.getBoolean("both_tag_is_run_service", true) && PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true) && SituationUtil.isAvailableSoon(bean)) {
            DelaySettingUtil.showCloseTaskDialog(((BaseActivity) context), context.getString(R.string.app_monitor_simple_mode_supervision_starts_soon), () -> {
                disableAndReserveStart(bean, saver);
            });
            return true;
        }

        // Any reservation stored for this saver is cleared before the new state is applied.
        ReserveSettingSaver.deleteScheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), value, false);
        // Enabling marks the task as in use, runs the open-setting count check, marks it enabled
        // and refreshes.
        if (value) {
            bean.setIsUsing(true);
            DelaySettingUtil.checkOpenSettingCount(((BaseActivity) context));
            bean.markEnabled();
            refresh();
        } else {
            // On this path the task's in-use state is left unchanged; only a reservation is
            // scheduled for the picked time.
            ReverseSettingUtil.showReserveTimePicker(((BaseActivity) context), "db", true, TimeUtil.formatTime(bean.getEndTime()), "00:00", time -> {
                ReserveSettingSaver.scheduleDbReserveSetting(saver.getClass().getName(), saver.getId(), true, time);
                refresh();
            });
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int position, AppMonitorItem item) {
        // In grid mode a tap opens the per-app task screen for the tapped package; list mode keeps
        // the base behaviour.
        if (gridMode) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_app_package_name", item.getAppInfo().packageName);
            SimpleModeContainerActivity.startContainerWithArgs(context,
                    context.getString(R.string.app_monitor_independent_app_monitor), AppMonitorJobFragment.class,
                    bundle);
        } else {
            super.onItemClick(view, position, item);
        }
    }

    @Override
    public void onSituationAction(int position, boolean isSimpleMode) {
        BaseActivity baseActivity = (BaseActivity) DensityUtil.findActivity(context);
        ResultCallback3<ApplicationInfo> selectApp = new ResultCallback3<ApplicationInfo>() {
            @Override
            public void onResult(ApplicationInfo object) {
                ((BaseActivity) context).addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 11013) {
                            if (resultCode == Activity.RESULT_OK) {
                                // On success, refreshes at once, then 100 ms later posts a
                                // BaseModel event and checks the service status.
                                refresh();
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(new BaseModel());
                                        checkServiceStatus();
                                    }
                                }, 100);
                            }
                            ((BaseActivity) context).removeActivityResultListener(this);
                            return true;
                        }
                        return false;
                    }
                });
                // Adapter positions refer to the filtered or grouped list, so the item is located
                // in the manager's full list by identity or saver id. Example: the adapter shows
                // [B] at position 0 while the manager holds [A, B], giving index 1.
                AppMonitorItem bean = position == -1 ? null : ((AppMonitorAdapter) AppMonitorSimpleModeSituationSettingCard.this.adapter).getItem(position);
                int index = -1;
                if (position == -1) {
                    index = -1;
                } else {
                    List<AppMonitorItem> handlerBeans = MonitorManager.getInstance().getHandlers();
                    for (int i = 0; i < handlerBeans.size(); i++) {
                        if (handlerBeans.get(i) == bean || Objects.equals(handlerBeans.get(i).getHandlerSaver().getId(), bean.getHandlerSaver().getId())) {
                            index = i;
                            break;
                        }
                    }
                    // When the task is not found, the user is told to retry and nothing is
                    // launched.
                    if (-1 == index) {
                        ToastUtil.showText(context.getString(R.string.app_monitor_data_error_retry));
                        return;
                    }
                }
                // Index -1 together with a package opens the add screen for a new task on that
                // package.
                AppMonitorAddActivity.startForResult(context, index, object.packageName, 11013, isSimpleMode);
            }
        };

        if (position == -1) {
            // Without a package filter the user picks an app. With a filter, an ApplicationInfo is
            // built carrying only the package name, which is the only field selectApp reads.
            if (TextUtils.isEmpty(filterPackageName)) {
                appMonitorPrefs.showSingleSelectDialog(baseActivity, selectApp);
            } else {
                ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.packageName = filterPackageName;
                selectApp.onResult(applicationInfo);
            }
        } else {
            AppMonitorItem bean = ((AppMonitorAdapter) adapter).getItem(position);
            if (bean == null) {
                // 无法获取bean对象，返回，提示错误
                ToastUtil.showResource(R.string.appmonitor_toast_data_error_retry);
            } else {
                // Only the package name is filled in, which is all selectApp uses.
                ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.packageName = bean.getAppInfo().packageName;
                selectApp.onResult(applicationInfo);
            }
        }
    }

    /**
     * Defaults to true; the first constructor replaces it.
     */
    public boolean simpleModeEnabled = true;

    /**
     * For both registered actions, it waits 500 ms, reloads AppDataRefresher and refreshes the
     * adapter. After another 500 ms it reposts the loop task, which restarts the 30-second cycle
     * and does nothing if the card is detached.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HandlerUtil.runDelayed(new Runnable() {
                @Override
                public void run() {
                    AppDataRefresher.reload();

                    adapter.refresh();

                    HandlerUtil.runDelayed(() -> {
                        // 再刷新一次
                        post(periodicRefreshTask);
                    }, 500);
                }
            }, 500);
        }
    };

    @Override
    public boolean isOverJobLimit() {
        int count = CollectionUtils.size(MonitorManager.getInstance().getHandlers());
        return count >= 3;
    }

    /**
     * Builds, but does not show, a dialog that presents one task. In onBuildDone, the job_stub in
     * dialog_check_job_todo is inflated with the normal list-item layout and bound through
     * AppMonitorAdapter.bindSituation. The dialog has only a confirm button.
     */
    public static SimpleDialog.Builder createConflictDialog(BaseActivity activity, String title, AppMonitorItem handlerBean) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            @Override
            public void onBuildDone(final Dialog dialogFragment) {
                dialogFragment.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogFragment.contentMargin(0, (int) DensityUtil.dpToPx(16.0F), 0, 0);

                ViewStub stub = ((ViewStub) dialogFragment.findViewById(R.id.job_stub));
                stub.setLayoutResource(R.layout.item_app_monitor_situation_list_normal);
                View convertView = stub.inflate();

                AppMonitorSituationItemBinding binding = AppMonitorSituationItemBinding.bind(convertView);
                AppMonitorAdapter.bindSituation(activity, handlerBean, binding, false);
            }
        };
        builder.title(title)
                .positiveAction(activity.getString(R.string.confirm_known));
        builder.contentView(R.layout.dialog_check_job_todo);
        return builder;
    }

    /**
     * Shows a dialog with a title, a message and a list of affected tasks. Positive dismisses only
     * when toConfirm is null or returns true. Negative dismisses and then runs callback, so
     * callback must be non-null. failToConfirm is the neutral label. Tapping a row opens
     * createConflictDialog for that task.
     */
    public static void showEffectedHandlersDialog(BaseActivity activity, List<AppMonitorItem> effectedHandlers, String title, String message, Callback2 callback, String failToConfirm, Supplier<Boolean> toConfirm) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            TextView titleTv, msgTv;
            RecyclerView handlerList;
            EffectedHandlerAdapter handlerAdapter;

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                // A toConfirm that returns false keeps the dialog open.
                if (toConfirm == null || toConfirm.call())
                    super.onPositiveActionClicked(dialog);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialog) {
                super.onNegativeActionClicked(dialog);
                callback.call();
            }

            @Override
            public void onBuildDone(final Dialog dialogFragment) {
                super.onBuildDone(dialogFragment);
                dialogFragment.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogFragment.gravity(0);

                titleTv = (TextView) dialogFragment.findViewById(R.id.effected_app_title);
                msgTv = (TextView) dialogFragment.findViewById(R.id.effected_app_msg);
                handlerList = (RecyclerView) dialogFragment.findViewById(R.id.effected_app_list);
                titleTv.setText(title);
                msgTv.setText(message);

                // An empty or null list hides the RecyclerView, so only the title and message
                // remain.
                if (CollectionUtils.isEmpty(effectedHandlers)) {
                    handlerList.setVisibility(View.GONE);
                } else {
                    handlerList.setVisibility(View.VISIBLE);
                    handlerList.setLayoutManager(new LinearLayoutManager(activity));
                    ListDivider deleteItemDecoration = new ListDivider(activity, LinearLayoutManager.VERTICAL);
                    deleteItemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.situation_divider));
                    handlerList.addItemDecoration(deleteItemDecoration);
                    handlerAdapter = new EffectedHandlerAdapter();
                    handlerList.setAdapter(handlerAdapter);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onCancel(dialog);
            }


            // The item count and bindings read the captured effectedHandlers list directly.
            class EffectedHandlerAdapter extends RecyclerView.Adapter<EffectedHandlerHolder> {

                @Override
                public EffectedHandlerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.item_effected_handler, parent, false);
                    return new EffectedHandlerHolder(view);
                }

                @Override
                public void onBindViewHolder(EffectedHandlerHolder holder, int position) {
                    holder.bindHandler(effectedHandlers.get(position));
                }

                @Override
                public int getItemCount() {
                    return CollectionUtils.size(effectedHandlers);
                }
            }

            class EffectedHandlerHolder extends RecyclerView.ViewHolder {
                AppCompatImageView icon;
                TextView name, desc;

                EffectedHandlerHolder(View itemView) {
                    super(itemView);
                    icon = (AppCompatImageView) itemView.findViewById(R.id.handler_icon);
                    name = (TextView) itemView.findViewById(R.id.handler_info_name);
                    desc = (TextView) itemView.findViewById(R.id.handler_info_desc);
                }

                public void bindHandler(AppMonitorItem handler) {
                    icon.setImageDrawable(AppInfoUtil.getAppIcon(activity, handler.getAppInfo().packageName));
                    // The name row shows the monitor-time label followed by "start - end"; the
                    // description formats the weekday text into a resource string.
                    name.setText(activity.getString(R.string.app_monitor_simple_mode_monitor_time) + handler.getStart() + " - " + handler.getEnd());
                    desc.setText(activity.getString(R.string.app_monitor_cycle_desc, handler.getWeekdayDescribe()));
                    // Each row opens the single-task dialog for that task, shown through
                    // DialogUtil.showDialogAsync.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimpleDialog.Builder dialogBuilder = AppMonitorSimpleModeSituationSettingCard.createConflictDialog(activity, activity.getString(R.string.app_monitor_simple_mode_conflicting_app_monitor_settings), handler);
                            DialogUtil.showDialogAsync(activity, dialogBuilder);
                        }
                    });
                }
            }
        };
        builder.contentView(R.layout.dialog_effected_handler);
        builder.positiveAction(activity.getString(R.string.confirm));
        builder.negativeAction(activity.getString(R.string.cancel));
        builder.neutralAction(failToConfirm);
        // Shown through the activity's support fragment manager with no tag.
        DialogFragmentHelper.newInstance(builder).show(activity.getSupportFragmentManager(), null);
    }

    @Override
    @CallSuper
    public void checkServiceStatus() {
        if (!PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)) {
            showLockedDialog(context.getString(R.string.app_monitor_simple_mode_no_supervision_enabled), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtil.putBoolean("both_tag_is_punish_monitor_run", Boolean.TRUE);
                    EventBus.getDefault().post(new PunishSettingChanged());
                    Analytics2.trackEvent("value_punish_run", true + "");
                    SettingsSaver.getInstance().setPunishRun(true);
                }
            });
        } else {
            super.checkServiceStatus();
        }
    }
}
