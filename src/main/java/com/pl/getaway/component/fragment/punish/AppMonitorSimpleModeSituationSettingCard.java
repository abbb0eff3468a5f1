/*
 * Lists the app-monitoring schedules of simple mode as a card, and lets the user add, edit,
 * delete, toggle and search them, with MonitorManager as the store. Adding or editing opens an app
 * picker and then an edit dialog. Its save callback passes through checkSaveAllowed, which checks
 * the punish lock, then whether the edit only strengthens the schedule, then uses hasConflict to
 * look for time overlaps with other items for the same package. Turning a schedule off can be held
 * behind a one-minute delay dialog, and then a reverse re-enable is scheduled. refresh rebuilds
 * the item list plus three index-aligned search lists used by filterByQuery, and it runs on
 * attach, every 30 seconds while attached, on SituationChangedEvent and after a broadcast.
 */
package com.pl.getaway.component.fragment.punish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.BaseAddActivity;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.pl.getaway.databinding.ItemAppMonitorSituationListNormalBinding;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.getaway.R;
import app.core.AppMonitorItem;
import com.pl.getaway.situation.appmonitor.AppMonitorSituationAdapter;
import com.pl.getaway.situation.appmonitor.SelectAppHelper;
import app.core.AppInfoUtil;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.ReverseSettingUtil;
import com.pl.getaway.util.StringUtil;
import app.core.TimeUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import common.AllDayStartChangedEvent;
import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import common.ConflictChecker;
import common.ConflictResult;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.LockStateUtil;
import app.core.ToastUtil;
import common.PinyinConverter;
import common.ReportUtil;
import app.core.ResultCallback3;
import app.core.Supplier;
import app.core.SituationChangedEvent;
import app.core.MonitorManager;
import common.SituationProvider;
import app.core.PreferenceUtil;
import app.core.ThreadUtil;
import common.ValueCallback;
import app.core.Callback2;

import java.util.ArrayList;
import java.util.List;

public class AppMonitorSimpleModeSituationSettingCard extends BaseSituationSettingCard<AppMonitorItem> {
    /**
     * Created in initViews with the key "appMonitor"; it stays null until initViews has run.
     */
    public SelectAppHelper selectAppHelper;
    /**
     * Index-aligned with the three lists below: entry i of each list describes situations.get(i).
     * refresh rebuilds all four together, and all four are null before the first refresh.
     */
    public List<AppMonitorItem> situations;
    public List<String> appLabels;
    public List<String> pinyinNames;
    public List<String> pinyinInitials;

    public AppMonitorSimpleModeSituationSettingCard(Context context) {
        // Uses the shared MonitorManager singleton as the provider, which the save paths below
        // also write to directly.
        this(context, MonitorManager.getInstance());
    }

    public AppMonitorSimpleModeSituationSettingCard(Context context, MonitorManager situationManager) {
        super(context, situationManager);
    }

    @Override
    public void initViews() {
        context.getString(R.string.set_app_monitor_situation);
        // Later code casts adapter back to AppMonitorSituationAdapter and situationProvider to
        // MonitorManager, so both assignments must keep these types.
        adapter = new AppMonitorSituationAdapter(this, (MonitorManager) situationProvider);
        situationTitleId = R.string.situation_setting_app_monitor_title;
        situationHintId = R.string.situation_setting_app_monitor_hint;
        hintQueryWordId = R.string.query_word_monitor_app;
        selectAppHelper = new SelectAppHelper(context, "appMonitor");
    }

    @Override
    public void onAddOrEdit(int position, boolean isAdd) {
        // The card's context must resolve to a BaseActivity, or this cast fails; the dialogs below
        // all need that activity.
        final BaseActivity baseActivity = ((BaseActivity)DensityUtil.getActivity(context));
        // Position -1 means a new entry, so the app picker opens first and the edit dialog follows
        // the pick.
        if (position == -1) {
            // 直接弹出选择app列表
            final ValueCallback<ApplicationInfo> reselectCallback = new ValueCallback<ApplicationInfo>() {
                @Override
                public void call(ApplicationInfo applicationInfo) {
                    AppMonitorItem switchedSituation = new AppMonitorItem();
                    ApplicationInfoWrap app = new ApplicationInfoWrap();
                    MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    advancedBlackSetting.packageName = applicationInfo.packageName;
                    app.blackSetting = advancedBlackSetting;
                    switchedSituation.setBlackSetting(app.blackSetting);
                    app.applicationInfo = applicationInfo;
                    List<ApplicationInfoWrap> applicationInfos = new ArrayList<>();
                    applicationInfos.add(app);
                    // The last argument reopens the picker with this same callback, so picking
                    // another app rebuilds the item from scratch with the new package.
                    ApplicationInfoWrap.showEditDialog(baseActivity,
                            switchedSituation,
                            applicationInfos,
                            this::save,
                            ()->selectAppHelper.select(baseActivity, this)
                            );
                }

                // Its result goes back to the edit dialog. A new item has no source to compare
                // with, so only the punish lock and the overlap check apply.
                private Boolean save(AppMonitorItem situationMonitor) {
                    // 是否允许保存
                    boolean saveAllowed = checkSaveAllowed(situationMonitor, null);
                    if (saveAllowed) {
                        // Remove runs before save, the same as in the add branch of the edit path
                        // below.
                        MonitorManager.getInstance().remove(situationMonitor);
                        MonitorManager.getInstance().save(situationMonitor);
                        // Runs only after a successful save, so a rejected input schedules
                        // nothing.
                        situationMonitor.scheduleOneTimeJobReserveSetting();
                    }
                    return saveAllowed;
                }
            };
            selectAppHelper.select(baseActivity, reselectCallback);
        } else {
            // Editing path: the callback is invoked at once with null to open the dialog for the
            // stored app. If the user reselects, the picker calls it again with the new app.
            new ValueCallback<ApplicationInfo>() {
                @Override
                public void call(ApplicationInfo applicationInfo) {
                    // The item is fetched again by position on every call. A stale position gives
                    // null, which shows an error toast and stops.
                    final AppMonitorItem situationTarget = ((AppMonitorSituationAdapter) adapter).getItem(position);
                    if (situationTarget == null) {
                        ToastUtil.showError("数据错误，请重试");
                        return;
                    }
                    // The dialog edits a clone, so the listed item changes only through save's
                    // field copy below.
                    AppMonitorItem situationMonitor = situationTarget.clone();
                    List<ApplicationInfoWrap> applicationInfos = new ArrayList<>();
                    ApplicationInfoWrap app = new ApplicationInfoWrap();
                    MonitorBlackListSaver.AdvancedBlackSetting blackSetting = app.blackSetting = situationMonitor.getBlackSetting();
                    // Null on the first call: a placeholder ApplicationInfo holds only the stored
                    // package name. On a reselect, the new package overwrites the black setting's
                    // package name.
                    if (applicationInfo == null) {
                        app.applicationInfo = new ApplicationInfo();
                        app.applicationInfo.packageName = situationMonitor.getBlackSetting().packageName;
                    } else {
                        app.applicationInfo = applicationInfo;
                        blackSetting.packageName = applicationInfo.packageName;
                    }
                    situationMonitor.setBlackSetting(app.blackSetting);
                    applicationInfos.add(app);
                    ApplicationInfoWrap.showEditDialog(baseActivity,
                            situationMonitor,
                            applicationInfos,
                            s->save(isAdd, position, s),
                            ()->selectAppHelper.select(baseActivity, this));
                }

                // With isAdd the edited item is saved like a new one. Otherwise the edit is
                // compared with the stored item and may only strengthen it.
                private Boolean save(boolean isAdd, int position, AppMonitorItem situationMonitorInput) {
                    if (isAdd) {
                        // 是否允许保存
                        boolean saveAllowed = checkSaveAllowed(situationMonitorInput, null);
                        if (saveAllowed) {
                            MonitorManager.getInstance().remove(situationMonitorInput);
                            MonitorManager.getInstance().save(situationMonitorInput);
                            situationMonitorInput.scheduleOneTimeJobReserveSetting();
                        }
                        return saveAllowed;
                    } else {
                        // 提高强度的编辑
                        AppMonitorItem situationMonitorSource = ((AppMonitorSituationAdapter) adapter).getItem(position);
                        // 是否允许保存
                        boolean saveAllowed = checkSaveAllowed(situationMonitorInput, situationMonitorSource);
                        if (saveAllowed) {
                            // Fields are copied onto the stored instance rather than swapping in
                            // the clone, so the list keeps the same object. Fields not copied here
                            // stay as they were.
                            situationMonitorSource.setStart(situationMonitorInput.getStart());
                            situationMonitorSource.setEnd(situationMonitorInput.getEnd());
                            situationMonitorSource.setHoliday(situationMonitorInput.isHoliday());
                            situationMonitorSource.setWorkday(situationMonitorInput.isWorkday());
                            situationMonitorSource.setWeekDay(situationMonitorInput.getWeekDay());
                            situationMonitorSource.setBlackSetting(situationMonitorInput.getBlackSetting());
                            MonitorManager.getInstance().save(situationMonitorSource);
                            situationMonitorSource.scheduleOneTimeJobReserveSetting();
                        }
                        return saveAllowed;
                    }
                }
            }.call(null);
        }
    }

    @Override
    public boolean canDelete(AppMonitorItem situationMonitor) {
        // While DelaySettingUtil reports a delay, deletion is allowed without any conflict check.
        if (DelaySettingUtil.isDelayed(null)) {
            return true;
        }
        // Passing the item as both input and source excludes it from its own overlap search. Any
        // remaining overlap shows the conflict dialog and blocks the delete.
        return !hasConflict(situationMonitor, situationMonitor);
    }

    /**
     * Checks in order: the punish lock, then the strengthen-only rule when a source exists, then
     * the overlap check. The first check that fails stops the rest and returns false.
     */
    public final boolean checkSaveAllowed(AppMonitorItem situationMonitorInput,
                                     AppMonitorItem situationSource) {
        if (LockStateUtil.isInPunish()) {
            ToastUtil.show(R.string.detail_set_set_in_punish);
            return false;
        }
        // A null source, as for new items, skips the strengthen-only comparison.
        if (situationSource != null) {
            ConflictResult conflictResult
                    = situationMonitorInput.conflictWith(situationSource);
            // Saving is allowed only when the change both strengthens and does not weaken the
            // schedule.
            boolean canSave = conflictResult.isStrengthenOnly() && conflictResult.isNotWeakening();
            String msg = "";
            // The message names one category. Weakening of time or period comes first, then
            // settings that are certainly weakened, then possibly weakened ones. Example: a
            // weakened list of "A" and "B" gives a heading followed by "A" and "B" as indented
            // bullets on separate lines.
            if (!conflictResult.isNotWeakening()) {
                msg = "● 可能变弱的设置：\n\t\t - 任务时间/周期";
            } else {
                List<String> effectedHandlerDescribes = conflictResult.getWeakenedSettings();
                if (!CollectionUtils.isEmpty(effectedHandlerDescribes)) {
                    msg = "● 变弱的设置：\n\t\t - " + StringUtil.join("\n\t\t - ", effectedHandlerDescribes);
                }
                if (TextUtils.isEmpty(msg)) {
                    List<String> possiblyEffectedHandlerDescribes = conflictResult.getPossiblyWeakenedSettings();
                    if (!CollectionUtils.isEmpty(possiblyEffectedHandlerDescribes)) {
                        msg = "● 可能变弱的设置：\n\t\t - " + StringUtil.join("\n\t\t - ", possiblyEffectedHandlerDescribes);
                    }
                }
            }
            // canSave and the built message go to confirmSave. A false result stops the save here,
            // before the overlap check.
            if (!BaseAddActivity.confirmSave((BaseActivity) context, false, canSave,
                    "设置只能增强任务强度，否则不能保存\n\n请修改：\n"
                            + msg, false)) {
                return false;
            }
        }
        // Even after the confirmation passes, an overlap with another item for the same package
        // still blocks the save.
        return !hasConflict(situationMonitorInput, situationSource);
    }

    public final boolean hasConflict(AppMonitorItem situationMonitorInput,
                                AppMonitorItem situationSource) {
        // Example: the input is for package P and the stored items are P1, P2 (both P) and Q1.
        // Only P1 and P2, minus the source, are tested with ConflictChecker.conflicts.
        List<AppMonitorItem> all = situationProvider.getSituations();
        List<AppMonitorItem> samePkg = new ArrayList<>();
        for (AppMonitorItem s : all) {
            // TextUtils.equals treats two null package names as equal. The source is excluded by
            // reference identity, not by equals.
            if (TextUtils.equals(s.getBlackSetting().packageName, situationMonitorInput.getBlackSetting().packageName)
                    && situationSource != s) {
                samePkg.add(s);
            }
        }
        List<AppMonitorItem> conflictedSituations = new ArrayList<>();
        for (AppMonitorItem s : samePkg) {
            if (ConflictChecker.conflicts(situationMonitorInput, s)) {
                conflictedSituations.add(s);
            }
        }
        if (!CollectionUtils.isEmpty(conflictedSituations)) {
            // The cancel callback does nothing, the neutral label is null and there is no confirm
            // supplier, so the positive button just closes. The caller gets true whatever the user
            // clicks.
            showConflictDialog((BaseActivity) context,
                    conflictedSituations,
                    "设置冲突了",
                    "新设置与下列独立APP监督设置冲突了，请重新设置，请确保监督时间段不重叠",
                    () -> {},
                    null, null
            );
            return true;
        }
        return false;
    }

    @Override
    public boolean canEnable(AppMonitorItem situationMonitor) {
        // Preferences missing from storage count as on because of the true defaults. A running
        // delay or either switch being off returns false before the timing checks.
        if (DelaySettingUtil.isDelayedNow()
                || !PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)
                || !PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
            return false;
        }
        return ConflictChecker.isStartingSoon(situationMonitor) || situationMonitor.canHandleNow();
    }

    @Override
    public boolean onToggleClick(AppMonitorItem situationMonitor, int position, View view, boolean isChecked) {
        // Turning on an item that canDelete rejects returns true without changing anything.
        // canDelete may show the conflict dialog first.
        if (isChecked && !canDelete(situationMonitor)) {
            return true;
        }
        // 要执行的处理器
        final AppMonitorHandlerSaver appMonitorHandlerSaver = (AppMonitorHandlerSaver) situationMonitor.getHandlerSaver();
        // Turning off while the schedule is active now, with monitoring and service running and no
        // delay in progress, is deferred behind a one-minute delay dialog. After the wait, the
        // item is marked unused and saved, and a re-enable is offered for its next effect day at
        // "00:00".
        if (!isChecked
                && !DelaySettingUtil.isDelayedNow()
                && PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)
                && PreferenceUtil.getBoolean("both_tag_is_run_service", true)
                && situationMonitor.canHandleNow()) {
            // 延迟执行
            DelaySettingUtil.showDelayDialog((BaseActivity) context,
                    "监督正在生效中，本次操作需要等待1分钟方可继续。",
                    ()->{
                        situationMonitor.setIsUsing(false);
                        MonitorManager.getInstance().save(situationMonitor);
                        refresh();
                        ReverseSettingUtil.scheduleReverse(
                                (BaseActivity) context,
                                "db",
                                true,
                                situationMonitor.getNextEffectDay(),
                                "00:00",
                                reverseAt ->{
                                    // 安排时间点执行
                                    ReserveSettingSaver.scheduleDbReserveSetting(appMonitorHandlerSaver.getClass().getName(), appMonitorHandlerSaver.getId(), true, reverseAt);
                                    refresh();
                                });
                    }
            );
            return true;
        }
        // Same deferral when the schedule is not active yet but starts soon. When both conditions
        // hold, the branch above runs first and returns.
        if (!isChecked
                && !DelaySettingUtil.isDelayedNow()
                && PreferenceUtil.getBoolean("both_tag_is_run_service", true)
                && PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)
                && ConflictChecker.isStartingSoon(situationMonitor)) {
            // 延迟执行
            DelaySettingUtil.showDelayDialog((BaseActivity) context,
                    "由于离监督开始时间不到30分钟，本次操作需要等待1分钟方可继续。",
                    ()->{
                        situationMonitor.setIsUsing(false);
                        MonitorManager.getInstance().save(situationMonitor);
                        refresh();
                        ReverseSettingUtil.scheduleReverse(
                                (BaseActivity) context,
                                "db",
                                true,
                                situationMonitor.getNextEffectDay(),
                                "00:00",
                                reverseAt ->{
                                    // 安排时间点执行
                                    ReserveSettingSaver.scheduleDbReserveSetting(appMonitorHandlerSaver.getClass().getName(), appMonitorHandlerSaver.getId(), true, reverseAt);
                                    refresh();
                                });
                    }
            );
            return true;
        }
        // 先移除与之有关的预约设置
        ReserveSettingSaver.deleteScheduleDbReserveSetting(appMonitorHandlerSaver.getClass().getName(), appMonitorHandlerSaver.getId(), false);

        // Turning on takes effect at once: the delay state is reset and a one-time job is
        // scheduled. false is returned, which differs from the true of the early and delayed
        // branches.
        if (isChecked) {
            // 状态设为启用
            situationMonitor.setIsUsing(true);
            DelaySettingUtil.resetDelay((BaseActivity) context);
            situationMonitor.scheduleOneTimeJobReserveSetting();

            refresh();
            return false;
        }
        // Immediate turn-off, reached only when no delay case applied: the user picks when the
        // re-enable should happen, starting from the next effect day at "00:00".
        ReverseSettingUtil.scheduleReverse((BaseActivity) context,
                "db",
                true,
                situationMonitor.getNextEffectDay(),
                "00:00",
                reverseAt -> {
                    // 安排时间点执行
                    ReserveSettingSaver.scheduleDbReserveSetting(appMonitorHandlerSaver.getClass().getName(), appMonitorHandlerSaver.getId(), true, reverseAt);
                    refresh();
                });
        return false;
    }

    /***
     *  按下时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard is hidden on press only; the event is still passed to the base class, so
        // touch handling continues as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            DensityUtil.hideKeyboard(this);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 按应用名、拼音或拼音首字母筛选显示
     */
    public void filterByQuery(String s) {
        // An empty or null query clears the filter, and the adapter shows the full list again.
        if (TextUtils.isEmpty(s)) {
            ((AppMonitorSituationAdapter) adapter).setFilter(null);
            adapter.notifyDataSetChanged();
        } else {
            // The three lists are stored in uppercase, so uppercasing the query makes matching
            // case-insensitive. Each item is tested against full pinyin, then initials, then the
            // label, and continue keeps an item from being added twice.
            s = s.toUpperCase();
            List<AppMonitorItem> filtered = new ArrayList<>();
            // The loop reads all four lists by the same index, so it depends on refresh having
            // built them together. Example: if toInitials returned "SZ" for an item, the query
            // "sz" becomes "SZ" and matches on initials.
            for (int i = 0; i < situations.size(); i++) {
                if (pinyinNames.get(i).contains(s)) {
                    filtered.add(situations.get(i));
                    continue;
                }
                if (pinyinInitials.get(i).contains(s)) {
                    filtered.add(situations.get(i));
                    continue;
                }
                if (appLabels.get(i).contains(s)) {
                    filtered.add(situations.get(i));
                }
            }
            ((AppMonitorSituationAdapter) adapter).setFilter(filtered);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @CallSuper
    public void ensureMonitorEnabled() {
        // When the monitoring switch is off, a tip is shown instead. Its click turns the switch on
        // in preferences, posts AllDayStartChangedEvent, records the change and persists it
        // through SettingsSaver.
        if (!PreferenceUtil.getBoolean("both_tag_is_punish_monitor_run", true)) {
            showTip("因为没有“开启监督玩机”\n\n在“监督”->“监督功能设置”->“开启监督玩机”开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtil.putBoolean("both_tag_is_punish_monitor_run", Boolean.TRUE);
                    EventBus.getDefault().post(new AllDayStartChangedEvent());
                    ReportUtil.recordEvent("value_punish_run", true + "");
                    SettingsSaver.getInstance().setPunishRun(true);
                }
            });
        } else {
            super.ensureMonitorEnabled();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag lets refreshTask run. Registering the receiver here pairs with unregistering in
        // onDetachedFromWindow, so each attach needs a matching detach.
        attached = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("one_time_punishhandler_over");
        context.registerReceiver(overReceiver, filter);
        // The first run of refreshTask starts the 30-second refresh loop.
        post(refreshTask);
    }

    public boolean attached = false;
    /**
     * Reacts to the "one_time_punishhandler_over" broadcast registered on attach. After 500 ms it
     * refreshes app data, reloads every monitor in the manager, then reloads this card's data, in
     * that order.
     */
    public BroadcastReceiver overReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppDataRefresher.refresh();
                    MonitorManager.getInstance().reloadAll();
                    reloadData();
                }
            }, 500L);
        }
    };

    @Override
    public void onDetachedFromWindow() {
        // The flag is cleared before the callbacks are removed, so a refreshTask run still queued
        // elsewhere does nothing.
        attached = false;
        context.unregisterReceiver(overReceiver);
        removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    /**
     * Each run of refreshTask removes its own pending posts before re-arming, so this burst still
     * leaves at most one 30-second timer on this view.
     */
    public void onEventMainThread(SituationChangedEvent situationChangedEvent) {
        post(refreshTask);
        postDelayed(refreshTask, 1000);
    }

    /**
     * 重新加载情景列表，并记录应用名及其拼音用于筛选
     */
    @Override
    public void refresh() {
        // The list comes from the provider's manager. The three search lists are sized to match it
        // and filled in the same order.
        situations = situationProvider.getManager().getSituations();
        appLabels = new ArrayList<>(situations.size());
        pinyinInitials = new ArrayList<>(situations.size());
        pinyinNames = new ArrayList<>(situations.size());
        for (int i = 0; i < situations.size(); i++) {
            AppMonitorItem situationAppMonitor = situations.get(i);
            // The label is looked up from the package name of each item's black setting. Pinyin
            // and initials come from that same label.
            String appName = AppInfoUtil.getAppLabel(context, situationAppMonitor.getBlackSetting().packageName);
            appLabels.add(appName.toUpperCase());
            pinyinNames.add(PinyinConverter.getInstance().toPinyin(appName).toUpperCase());
            pinyinInitials.add((PinyinConverter.getInstance().toInitials(appName).toUpperCase()));
        }
        // The adapter reloads only after the search lists are ready, so filterByQuery never sees
        // lists out of step with the data.
        adapter.refreshData();
    }

    /**
     * Refreshes while attached, then re-posts itself after 30 * 1000 = 30000 ms. Once detached it
     * neither refreshes nor re-arms, which ends the loop.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                refresh();
                AppMonitorSimpleModeSituationSettingCard.this.removeCallbacks(this);
                postDelayed(this, 30 * 1000);
            }
        }
    };

    /**
     * Builds and shows the conflict dialog. A null confirm lets the positive button close the
     * dialog, and a confirm returning false keeps it open. The negative button calls dismiss, so
     * dismiss must not be null.
     */
    public static void showConflictDialog(final BaseActivity baseActivity,
                                          final List<AppMonitorItem> conflictedSituations,
                                          final String title,
                                          final String msg,
                                          final Callback2 dismiss,
                                          final String expectedBehaviour,
                                          final Supplier<Boolean> confirm
    ) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public RecyclerView listView;
            public EffectAdapter adapter;
            public TextView titleView;
            public TextView msgView;

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragment) {
                if (confirm == null || confirm.call()) {
                    super.onPositiveActionClicked(dialogFragment);
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragment) {
                super.onNegativeActionClicked(dialogFragment);
                dismiss.call();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                super.onBuildDone(dialog);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The dialog is stretched to full width. The list is hidden when there are no
                // conflicts, so only the title and message show.
                dialog.gravity(0);
                titleView = dialog.findViewById(R.id.effected_app_title);
                msgView = dialog.findViewById(R.id.effected_app_msg);
                listView = dialog.findViewById(R.id.effected_app_list);
                titleView.setText(title);
                msgView.setText(msg);
                if (CollectionUtils.isEmpty(conflictedSituations)) {
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    listView.setLayoutManager(new LinearLayoutManager(baseActivity));
                    DividerItemDecoration itemDecoration = new DividerItemDecoration(baseActivity, LinearLayoutManager.VERTICAL);
                    itemDecoration.setDrawable(baseActivity.getResources().getDrawable(R.drawable.situation_divider));
                    listView.addItemDecoration(itemDecoration);
                    adapter = new EffectAdapter();
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onCancel(dialog);
            }

            // Reads conflictedSituations directly from the enclosing call, so that list must not
            // change while the dialog is open.
            public class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder> {

                @Override
                public void onBindViewHolder(EffectViewHolder holder, int position) {
                    holder.bind(conflictedSituations.get(position));
                }

                @Override
                public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_effected_handler, parent, false);
                    return new EffectViewHolder(view);
                }

                @Override
                public int getItemCount() {
                    // CollectionUtils.size is used for the count, matching the isEmpty check that
                    // hides the list.
                    return CollectionUtils.size(conflictedSituations);
                }
            }

            public class EffectViewHolder extends RecyclerView.ViewHolder {
                /**
                 * 受影响的设置
                 */
                public AppCompatImageView iconView;
                public TextView nameView;
                public TextView descView;

                public EffectViewHolder(View itemView) {
                    super(itemView);
                    iconView = itemView.findViewById(R.id.handler_icon);
                    nameView = itemView.findViewById(R.id.handler_info_name);
                    descView = itemView.findViewById(R.id.handler_info_desc);
                }

                public void bind(AppMonitorItem appMonitorSituation) {
                    // Each row shows the app icon, the start–end monitoring time and the weekday
                    // cycle. A click opens a detail dialog for that item.
                    iconView.setImageDrawable(AppInfoUtil.getAppIcon(baseActivity, appMonitorSituation.getBlackSetting().packageName));
                    nameView.setText("监督时间 : " + appMonitorSituation.getStart() + " - " + appMonitorSituation.getEnd());
                    descView.setText("循环周期 : " +appMonitorSituation.getWeekdayDescribe());
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SimpleDialog.Builder backDialog = buildConflictDetailDialog(baseActivity, "有冲突的APP监督设置", appMonitorSituation);
                            DialogUtil.showDialogAsync(baseActivity, backDialog);
                        }
                    });
                }
            }
        };
        builder.contentView(R.layout.dialog_effected_handler);
        builder.positiveAction(baseActivity.getString(R.string.confirm));
        builder.negativeAction(baseActivity.getString(R.string.cancel));
        // A null label comes from hasConflict; the meaning of the neutral button lies in
        // SimpleDialog, not here.
        builder.neutralAction(expectedBehaviour);
        DialogFragmentHelper.newInstance(builder)
                .show(baseActivity.getSupportFragmentManager(), null);
    }

    /**
     * Returns a builder without showing it; the caller shows it, as the row click does through
     * DialogUtil.showDialogAsync. The content layout must contain job_stub, which is inflated with
     * the normal list-item layout.
     */
    public static SimpleDialog.Builder buildConflictDetailDialog(final BaseActivity baseActivity, String msg, AppMonitorItem appMonitorSituation) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder() {

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Adds a 16 dp top margin above the content.
                dialog.contentMargin(0, (int) DensityUtil.dpToPx(16.0F), 0,0);
                ViewStub jobStub = dialog.findViewById(R.id.job_stub);
                jobStub.setLayoutResource(R.layout.item_app_monitor_situation_list_normal);
                View inflate = jobStub.inflate();
                ItemAppMonitorSituationListNormalBinding binding = ItemAppMonitorSituationListNormalBinding.bind(inflate);
                // The item is drawn with the list's own bindView, here with false as the last
                // argument, so it looks like its row in the list.
                AppMonitorSituationAdapter.bindView(baseActivity, appMonitorSituation, binding, false);
            }
        };
        builder.title(msg)
                .positiveAction(baseActivity.getString(R.string.confirm_known));
        // 需要自定义的内容放这里
        builder.contentView(R.layout.dialog_check_job_todo);
        return builder;
    }

}
