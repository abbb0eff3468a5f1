/*
 * Turns user preferences, VIP rights and the current situation into page-blocking rules, and hands
 * them to MonitorTaskService as one PageUninstallConfig. refresh posts loadSettings to a private
 * HandlerThread. loadSettings works out a PunishMode for the three switchable categories and
 * rebuilds the task collections from the saved custom rules through addUninstallItem, addTask and
 * addIndexedTasks. It then posts pushConfigToService, which snapshots the fields. Built-in rule
 * tables are created lazily, each under double-checked locking, and are read by the get*Tasks
 * methods; those return null when nothing should be blocked for the given package and
 * punish/monitor state. updateSituation compares the situation with the stored values and calls
 * setSituation, which triggers another refresh.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.labs.page.PageUninstallList;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.PageUninstallListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.situation.BaseSituationHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton whose public fields are written by loadSettings and the setters and read by the
 * getters. The collection fields are swapped for new instances on each load rather than cleared,
 * so a config already pushed keeps its own collections.
 */
public class PageUninstallHelper {

    /**
     * Chooses which built-in category buildSettingGuide describes. Each constant picks its string
     * ids, mode and switch state in that method's switch, and an unlisted value throws
     * IllegalArgumentException.
     */
    public enum BuiltInSetting {
        VOICE_ASSISTANT,
        NOTIFICATION_SHADE,
        SUPER_POWER_SAVING,
        ACCESSIBILITY,
        DEVICE_ADMIN,
        RUNNING_SERVICE
    }
    /**
     * Built on the first getNotificationTasks call that passes every mode gate, then returned as
     * is. Its texts are therefore resolved from resources only once.
     */
    public Pair<String, List<MonitorTaskService.PageTask>> notificationCache;
    /**
     * The three modes are set only in loadSettings. Their value decides whether the matching
     * getter returns null for a given punish/monitor pair: none always blocks nothing, and allTime
     * passes every gate.
     */
    public PunishMode voiceAssistantMode;//表示是否阻止小爱
    public PunishMode notificationShadeMode;//表示是阻止系统ui
    public PunishMode superPowerSavingMode;//表示是否阻止超级省电
    /**
     * Both protect flags start from their preferences (default true) but are forced to false in
     * loadSettings whenever antiUninstall is false at that point.
     */
    public boolean protectDeviceAdmin;//表示保护设备管理器
    public boolean protectAccess;//表示保护无障碍
    /**
     * Reset to false at the start of each load and set to true by addUninstallItem when any rule
     * takes the keyless list path, even if that rule ends up in no list.
     */
    public boolean uninstallItemsAdded;
    /**
     * Holds the VIP privilege result, not the preference. loadSettings assigns it only inside the
     * branch where the all-time or in-job preference is on, so otherwise it keeps its earlier
     * value.
     */
    public boolean pageUninstallEnabled;
    /**
     * situationHandler, vipStatus and situationId hold the last values passed to setSituation.
     * updateSituation compares against them to decide whether a reload is needed.
     */
    public BaseSituationHandler situationHandler;
    public boolean vipStatus;
    /**
     * Volatile because setSituation writes it on the caller's thread while loadSettings reads it
     * on the handler thread to choose which per-situation list to load. The value -1 means no
     * active situation, and resetSituation stores Long.MIN_VALUE.
     */
    public volatile long situationId;
    /**
     * Seeded in the constructor so updateSituation can bail out early even before the first load,
     * and re-read from the same preference at the start of every loadSettings.
     */
    public volatile boolean pageUninstallInJob;
    /**
     * True only when the preference is on, AppState.isAndroid13OrLater holds and antiUninstall was
     * true when loadSettings computed the flags.
     */
    public boolean protectRunningService;
    /**
     * These five built-in tables stay null until their init method runs. Keys are "package-class"
     * strings, except that voice assistant entries also use bare package names.
     */
    public Map<String, List<MonitorTaskService.PageTask>> runningServiceMap;
    public Map<String, List<MonitorTaskService.PageTask>> accessibilityMap;
    public Map<String, List<MonitorTaskService.PageTask>> deviceAdminMap;
    public Map<String, List<MonitorTaskService.PageTask>> voiceAssistantMap;
    public Map<String, List<MonitorTaskService.PageTask>> superPowerSavingMap;
    /**
     * handler is bound to handlerThread's looper, so every Runnable given to postTask, including
     * each reload, runs one at a time in post order off the caller's thread.
     */
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * Supplied through setMonitorHandler. While it is null, the is*On methods fall back to stored
     * preferences. updateSituation reads its fields directly, so it must be set before that method
     * runs with pageUninstallInJob true.
     */
    public MonitorHandler monitorHandler;
    public Context context;
    public boolean ignoreInputMethod;
    /**
     * Written by updateLastCheckTime. getAccessibilityTasks returns null while fewer than 3000 ms
     * have passed since this moment.
     */
    public long lastCheckTime;
    public boolean antiUninstall = false;//表示是否开启防卸载
    /**
     * Copy of antiUninstall taken before the final recalculation in loadSettings. Example:
     * protection active but the preference off gives false for both; if a mode then resolves to
     * inPunish, antiUninstall becomes true while the snapshot stays false.
     */
    public boolean antiUninstallSnapshot = false;
    /**
     * Keyed maps map a "package-class" tag to the tasks registered for it through addTask. The
     * plain lists hold rules that are not tied to a single page class.
     */
    public Map<String, List<MonitorTaskService.PageTask>> anyTimeMap = new HashMap<>();
    public List<MonitorTaskService.PageTask> anyTimeTasks = new ArrayList<>();
    //需要在punish做的拦截工作
    public Map<String, List<MonitorTaskService.PageTask>> punishMap = new HashMap<>();
    /**
     * punishTasks is inAll plus inPunish plus bothPunishAndMonitor, in that order.
     */
    public List<MonitorTaskService.PageTask> punishTasks = new ArrayList<>();
    //需要在Monitor做的拦截工作
    public Map<String, List<MonitorTaskService.PageTask>> monitorMap = new HashMap<>();
    /**
     * monitorTasks is inAll plus inMonitor plus bothPunishAndMonitor.
     */
    public List<MonitorTaskService.PageTask> monitorTasks = new ArrayList<>();
    /**
     * allTasks holds every list-path task once per placement: inAll, inPunish, inMonitor, then
     * bothPunishAndMonitor.
     */
    public List<MonitorTaskService.PageTask> allTasks = new ArrayList<>();
    /**
     * Private so that only InstanceHolder creates the object. It needs the application instance
     * for context and string lookups.
     */
    private PageUninstallHelper() {
        context = GetAwayApplication.getInstance();
        handlerThread = new HandlerThread("PageUninstallHelper");
        // The thread must be started before getLooper is called, or the Handler could not be bound
        // to it.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        pageUninstallInJob = PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_in_job", false);
    }

    /**
     * Returns the single instance. The first call triggers InstanceHolder's class initialisation
     * and with it the constructor.
     */
    public static PageUninstallHelper getInstance() {
        return PageUninstallHelper.InstanceHolder.get();
    }

    /**
     * Does nothing while MonitorTaskService has no instance, so the rules built by a load are lost
     * and stay out of the service until a later load pushes them.
     */
    private void pushConfigToService() {
        if (MonitorTaskService.getInstance() == null)
            return;
        // Field values are read when this runs, not when loadSettings finished. The collections
        // are passed by reference: the constructor shown below stores them without copying.
        PageUninstallConfig pageUninstallConfig = new PageUninstallConfig(pageUninstallInJob, situationId, superPowerSavingMode,
                antiUninstall, antiUninstallSnapshot, protectRunningService, notificationShadeMode, voiceAssistantMode,
                uninstallItemsAdded, pageUninstallEnabled, protectAccess, protectDeviceAdmin, ignoreInputMethod, anyTimeMap,
                anyTimeTasks, punishMap, punishTasks, monitorMap, monitorTasks, allTasks);
        // The service receives one fresh config object per push, replacing whatever it was given
        // before.
        MonitorTaskService.getInstance().setPageUninstallConfig(pageUninstallConfig);
    }

    /**
     * Returns at once. The reload runs later on handlerThread, after any tasks already queued
     * there.
     */
    public void refresh() {
        postTask(this::loadSettings);
    }


    /**
     * Public, so it can also run on the caller's thread. The normal route is refresh, which keeps
     * reloads serialized on the handler thread.
     */
    public final void loadSettings() {
        // When the service is absent, no field changes at all, not even the preference-backed ones
        // below.
        if (MonitorTaskService.getInstance() == null)
            return;
        pageUninstallInJob = PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_in_job", false);
        // Cleared here and set again only by addUninstallItem during the rebuild below.
        uninstallItemsAdded = false;
        // Needs both an active protection state and the anti-uninstall preference. It may be
        // recalculated near the end of this method.
        antiUninstall = KeepProtectionSummary.isProtectionActive() && PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false);
        // Local variable that shadows the field. It holds the all-time preference, while the field
        // this.pageUninstallEnabled later receives the VIP check.
        boolean pageUninstallEnabled = PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_all_time", false);
        // Captured before the protect flags are zeroed and before any later recalculation of
        // antiUninstall.
        antiUninstallSnapshot = antiUninstall;
        protectAccess = PreferenceUtil.getBoolean("protect_access", true);
        ignoreInputMethod = PreferenceUtil.getBoolean("both_tag_ignore_input_method_in_page_uninstall", true);
        protectDeviceAdmin = PreferenceUtil.getBoolean("protect_device_admin", true);
        // Combined with the platform check so that a device below Android 13 never gets
        // running-service protection, whatever the preference says.
        protectRunningService = PreferenceUtil.getBoolean("protect_running_service", true) && AppState.isAndroid13OrLater;
        //保护仅在开启防卸载时生效
        if (!antiUninstall) {
            // These three are not restored if antiUninstall turns true in the final recalculation,
            // because they are computed only here.
            protectAccess = false;
            protectDeviceAdmin = false;
            protectRunningService = false;
        }

        // Fresh collections are created before being rebuilt, so the instances already pushed to
        // the service are never modified.
        anyTimeMap = new HashMap<>();
        punishMap = new HashMap<>();
        monitorMap = new HashMap<>();
        anyTimeTasks = new ArrayList<>();
        punishTasks = new ArrayList<>();
        monitorTasks = new ArrayList<>();
        allTasks = new ArrayList<>();

        // The two preferences read next, together with isSuperPowerSavingOn, feed a four-way
        // choice. Monitor-only and on: inMonitorAndPunish with anti-uninstall, else inPunish.
        // Monitor-only and off: inMonitor with anti-uninstall, else none. Not monitor-only but on:
        // inPunish. Neither: none. The all-time preference then overrides the result with allTime,
        // but only when anti-uninstall is active.
        boolean antiHuaweiSuperSavePower = PreferenceUtil.getBoolean("both_tag_anti_hw_super_save", false);
        boolean onlyAntiHuaweiSuperSavePowerInMonitor = PreferenceUtil.getBoolean("both_tag_anti_hw_super_save_only_in_monitor", false);
        // Example: the monitor-only preference is true, isSuperPowerSavingOn is true and
        // antiUninstall is false, so the mode becomes inMonitorAndPunish and is then lowered to
        // inPunish.
        if (onlyAntiHuaweiSuperSavePowerInMonitor && isSuperPowerSavingOn()) {
            superPowerSavingMode = PunishMode.inMonitorAndPunish;
            if (antiUninstall) {
                //无操作
            } else {
                superPowerSavingMode = PunishMode.inPunish;
            }
        } else if (onlyAntiHuaweiSuperSavePowerInMonitor) {
            superPowerSavingMode = PunishMode.inMonitor;
            if (antiUninstall) {
                //无操作
            } else {
                superPowerSavingMode = PunishMode.none;
            }
        } else if (isSuperPowerSavingOn()) {
            superPowerSavingMode = PunishMode.inPunish;
        } else {
            superPowerSavingMode = PunishMode.none;
        }
        //如果开启了防卸载，且选择了一直拦截，则以一直拦截为准
        if (antiUninstall && antiHuaweiSuperSavePower)
            superPowerSavingMode = PunishMode.allTime;

        // Same four-way derivation and allTime override as above, using this category's own
        // preference pair and isNotificationShadeOn.
        boolean antiXiaoAi = PreferenceUtil.getBoolean("both_tag_anti_system_ui", false);
        boolean onlyAntiXiaoAiInMonitor = PreferenceUtil.getBoolean("both_tag_anti_system_ui_only_in_monitor", false);
        if (onlyAntiXiaoAiInMonitor && isNotificationShadeOn()) {
            notificationShadeMode = PunishMode.inMonitorAndPunish;
            if (antiUninstall) {
                //无操作
            } else {
                notificationShadeMode = PunishMode.inPunish;
            }
        } else if (onlyAntiXiaoAiInMonitor) {
            notificationShadeMode = PunishMode.inMonitor;
            if (antiUninstall) {
                //无操作
            } else {
                notificationShadeMode = PunishMode.none;
            }
        } else if (isNotificationShadeOn()) {
            notificationShadeMode = PunishMode.inPunish;
        } else {
            notificationShadeMode = PunishMode.none;
        }
        //如果开启了防卸载，且选择了一直拦截，则以一直拦截为准
        if (antiUninstall && antiXiaoAi)
            notificationShadeMode = PunishMode.allTime;

        // Same derivation again for the voice assistant, using isVoiceAssistantOn and its own
        // preference pair.
        boolean antiOppoXiaoAi = PreferenceUtil.getBoolean("both_tag_anti_xiao_ai", false);
        boolean onlyAntiOppoXiaoAiInMonitor = PreferenceUtil.getBoolean("both_tag_anti_xiao_ai_only_in_monitor", false);
        if (onlyAntiOppoXiaoAiInMonitor && isVoiceAssistantOn()) {
            voiceAssistantMode = PunishMode.inMonitorAndPunish;
            if (antiUninstall) {
                //无操作
            } else {
                voiceAssistantMode = PunishMode.inPunish;
            }
        } else if (onlyAntiOppoXiaoAiInMonitor) {
            voiceAssistantMode = PunishMode.inMonitor;
            if (antiUninstall) {
                //无操作
            } else {
                voiceAssistantMode = PunishMode.none;
            }
        } else if (isVoiceAssistantOn()) {
            voiceAssistantMode = PunishMode.inPunish;
        } else {
            voiceAssistantMode = PunishMode.none;
        }
        //如果开启了防卸载，且选择了一直拦截，则以一直拦截为准
        if (antiUninstall && antiOppoXiaoAi)
            voiceAssistantMode = PunishMode.allTime;

        //生成对应的list
        //自定义页面卸载相关
        if (pageUninstallEnabled || pageUninstallInJob) {
            // Custom rules are built only when the all-time or in-job preference is on. If both
            // are off, all task collections stay as the empty instances created above.
            AppDataRefresher.ensureInitialized();
            // Every saved custom rule is read, not only the enabled ones. Which rules turn into
            // tasks is decided per rule inside the loop.
            List<DiyUninstallSaver> list = DiyUninstallSaver.getAllDiyUninstallSaver();
            // Even with a preference on, no custom rule is built unless the VIP privilege check
            // passes.
            this.pageUninstallEnabled = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_page_uninstall);
            if (this.pageUninstallEnabled && !CollectionUtils.isEmpty(list)) {
                // The order after sorting fixes index i, and addUninstallItem passes i + 1 to each
                // PageTask. Reordering here changes those numbers.
                DiyUninstallSaver.sort(list);
                // Loads the per-situation overrides for the current situationId, which is -1 when
                // no situation is active.
                PageUninstallListSaver pageUninstallListSaver = PageUninstallListSaver.loadPageUninstallList(situationId);
                List<PageUninstallList> pageUninstallLists = pageUninstallListSaver.getPageUninstallLists();
                // Situation entries are indexed by objectId when they have one and by id
                // otherwise. An entry with neither cannot be matched and is dropped.
                Map<String, PageUninstallList> objectIdMap = new HashMap<>();
                Map<Long, PageUninstallList> idMap = new HashMap<>();
                if (pageUninstallLists != null)
                    for (PageUninstallList e : pageUninstallLists) {
                        // An entry that has an objectId is never placed in idMap, even if its id
                        // is also set.
                        if (!TextUtils.isEmpty(e.objectId)) {
                            objectIdMap.put(e.objectId, e);
                        } else if (e.id != null) {
                            idMap.put(e.id, e);
                        }
                    }
                // The four buckets are mutually exclusive per task. They are merged into the
                // public lists after the loop.
                List<MonitorTaskService.PageTask> inAll = new ArrayList<>();
                List<MonitorTaskService.PageTask> inPunish = new ArrayList<>();
                List<MonitorTaskService.PageTask> inMonitor = new ArrayList<>();
                List<MonitorTaskService.PageTask> bothPunishAndMonitor = new ArrayList<>();
                // Each saved rule can produce up to two tasks: one from its global flags and one
                // from its situation entry.
                for (int i = 0, size = list.size(); i < size; i++) {
                    DiyUninstallSaver saver = list.get(i);
                    boolean isUse = saver.getIsUse();
                    boolean isUseInMonitor = saver.getIsUseInMonitor();
                    boolean isUseInPunish = saver.getIsUseInPunish();
                    // Uses the local all-time preference, so with only the in-job preference on,
                    // global flags are ignored and only situation entries count.
                    boolean isUseAllTime = pageUninstallEnabled && (isUse || isUseInPunish || isUseInMonitor);
                    PageUninstallList pageUninstallList = null;
                    // Matching tries objectId first and falls back to id only when that lookup
                    // finds nothing.
                    if (!TextUtils.isEmpty(saver.getObjectId()))
                        pageUninstallList = objectIdMap.get(saver.getObjectId());
                    if (pageUninstallList == null && saver.getId() != null)
                        pageUninstallList = idMap.get(saver.getId());
                    // A situation override applies only if the in-job preference is on, a matching
                    // entry exists and that entry has at least one of its three flags set.
                    boolean isUseMonitorOrPunish = pageUninstallInJob && pageUninstallList != null && (pageUninstallList.getIsUse() || pageUninstallList.getIsUseInPunish() || pageUninstallList.getIsUseInMonitor());
                    if (isUseAllTime || isUseMonitorOrPunish) {
                        String packageName = saver.getPackageName();
                        String realClassName = saver.getRealClassName();
                        List<String> searchWordsList = saver.convertToList();
                        String uninstallName = saver.getName();
                        // A rule that needs filter text but has no search words is skipped
                        // entirely, for both the global and the situation task.
                        if (saver.requiresFilterText() && CollectionUtils.isEmpty(searchWordsList))
                            continue;
                        // The sort is in place on the list from convertToList. The same list
                        // object is shared by both tasks created for this rule.
                        Collections.sort(searchWordsList);
                        // The global task uses an entry converted from the rule itself, while the
                        // situation task below uses the stored situation entry with that entry's
                        // own flags.
                        if (isUseAllTime) {
                            PageUninstallList pageUninstallListAllTime = PageUninstallList.convert(saver);
                            addUninstallItem(i, isUse, isUseInMonitor, isUseInPunish, packageName, realClassName, searchWordsList, uninstallName, saver.getAppEffectScope(), pageUninstallListAllTime, inAll, inPunish, inMonitor, bothPunishAndMonitor);
                        }
                        // The flag arguments come from the situation entry, not the saved rule, so
                        // a rule can run all-time globally and punish-only in this situation.
                        if (isUseMonitorOrPunish) //任务中的设置
                            addUninstallItem(i, pageUninstallList.getIsUse(), pageUninstallList.getIsUseInMonitor(), pageUninstallList.getIsUseInPunish(), packageName, realClassName, searchWordsList, uninstallName, saver.getAppEffectScope(), pageUninstallList, inAll, inPunish, inMonitor, bothPunishAndMonitor);
                    }
                }
                // anyTimeTasks gets only inAll. Tasks that run all the time also flow into
                // punishTasks and monitorTasks below, so they apply in every state.
                anyTimeTasks.addAll(inAll);
                punishTasks.addAll(inAll);
                punishTasks.addAll(inPunish);
                punishTasks.addAll(bothPunishAndMonitor);
                monitorTasks.addAll(inAll);
                monitorTasks.addAll(inMonitor);
                monitorTasks.addAll(bothPunishAndMonitor);

                // Example: two tasks in inAll and one in inMonitor give anyTimeTasks 2,
                // punishTasks 2, monitorTasks 3 and allTasks 3.
                allTasks.addAll(inAll);
                allTasks.addAll(inPunish);
                allTasks.addAll(inMonitor);
                allTasks.addAll(bothPunishAndMonitor);
            }
        }
        //如果没开启防卸载，则都改为仅在惩罚中拦截
        if (!antiUninstall) {
            // After this block, with anti-uninstall off, each of the three modes is either none or
            // inPunish.
            if (superPowerSavingMode == PunishMode.inMonitorAndPunish || superPowerSavingMode == PunishMode.allTime || superPowerSavingMode == PunishMode.inMonitor)
                superPowerSavingMode = PunishMode.inPunish;
            if (voiceAssistantMode == PunishMode.inMonitorAndPunish || voiceAssistantMode == PunishMode.allTime || voiceAssistantMode == PunishMode.inMonitor)
                voiceAssistantMode = PunishMode.inPunish;
            if (notificationShadeMode == PunishMode.inMonitorAndPunish || notificationShadeMode == PunishMode.allTime || notificationShadeMode == PunishMode.inMonitor)
                notificationShadeMode = PunishMode.inPunish;
        }

        //存在拦截内容时，重新计算防卸载状态
        if (superPowerSavingMode == PunishMode.inPunish || voiceAssistantMode == PunishMode.inPunish || notificationShadeMode == PunishMode.inPunish || (pageUninstallInJob || pageUninstallEnabled) && (!anyTimeMap.isEmpty() || !anyTimeTasks.isEmpty() || !punishMap.isEmpty() || !punishTasks.isEmpty() || !monitorMap.isEmpty() || !monitorTasks.isEmpty() || !allTasks.isEmpty())) {
            // Runs when any mode is inPunish, or when either preference (the local, not the VIP
            // field) is on and any task collection is non-empty. antiUninstall then depends only
            // on the protection state, dropping the preference requirement. The && binds tighter
            // than ||, so the collection checks pair only with the preference check.
            antiUninstall = KeepProtectionSummary.isProtectionActive();
        }
        // Posted rather than called inline, so the push happens after this method returns and
        // reads whatever the fields hold at that moment.
        HandlerUtil.post(this::pushConfigToService);
    }

    /**
     * Stores the three values and then queues a reload; it does not wait for the reload to finish.
     * updateSituation calls it only when one of the values has changed.
     */
    public final void setSituation(long situationId, BaseSituationHandler situationHandler, boolean vip) {
        this.situationId = situationId;
        this.situationHandler = situationHandler;
        vipStatus = vip;
        refresh();
    }

    /**
     * Runs on handlerThread. Anything posted here is serialized with reloads.
     */
    public final void postTask(Runnable task) {
        handler.post(task);
    }

    /**
     * Must be called before updateSituation relies on it, and it changes where the is*On and
     * isPageUninstallEnabled checks get their answers.
     */
    public void setMonitorHandler(MonitorHandler handler) {
        this.monitorHandler = handler;
    }

    /**
     * Queues no reload by itself. Long.MIN_VALUE differs from -1, so the next updateSituation with
     * pageUninstallInJob true sees a change and refreshes.
     */
    public void resetSituation() {
        situationId = Long.MIN_VALUE;
        situationHandler = null;
        vipStatus = false;
    }

    /**
     * The same task instance can land in up to three maps. A key's list is created on the first
     * task, and calling twice with the same key and task adds the task twice.
     */
    public final void addTask(String tag, MonitorTaskService.PageTask task, boolean punish, boolean monitor, boolean allTime) {
        // Re-putting the list is needed only when it was just created. For an existing key it puts
        // back the same list.
        if (allTime) {
            List<MonitorTaskService.PageTask> tasks = anyTimeMap.get(tag);
            if (tasks == null)
                tasks = new ArrayList<>();
            tasks.add(task);
            anyTimeMap.put(tag, tasks);
        }
        if (punish) {
            List<MonitorTaskService.PageTask> tasks = punishMap.get(tag);
            if (tasks == null)
                tasks = new ArrayList<>();
            tasks.add(task);
            punishMap.put(tag, tasks);
        }
        if (monitor) {
            List<MonitorTaskService.PageTask> tasks = monitorMap.get(tag);
            if (tasks == null)
                tasks = new ArrayList<>();
            tasks.add(task);
            monitorMap.put(tag, tasks);
        }
    }

    /**
     * Synchronized so that concurrent callers do not both compare stale values and each trigger a
     * reload.
     */
    public synchronized void updateSituation() {
        // Nothing is checked or refreshed while situation-based rules are off, so situationId can
        // stay stale in that state.
        if (!pageUninstallInJob)
            return;
        // -1 stands for no current situation.
        long endValue = monitorHandler.currentSituation != null ? monitorHandler.currentSituation.getEndValue() : -1;
        // When the uninstall setting is disabled, an active situation is treated as none. Example:
        // end value 42 with the setting off becomes -1, so if situationId is already -1 and the
        // handler and VIP state match, no reload happens.
        if (endValue != -1 && !monitorHandler.isUninstallSettingEnabled)
            endValue = -1;
        BaseSituationHandler situationHandler = getSituationHandler();
        boolean pageUninstallEnabled = this.isPageUninstallEnabled();
        // vipStatus is compared against isPageUninstallEnabled, so a change in the privilege alone
        // is enough to trigger a reload.
        if (endValue != situationId || situationHandler != this.situationHandler || pageUninstallEnabled != vipStatus) {
            setSituation(endValue, situationHandler, pageUninstallEnabled);
        }
    }

    /**
     * First check without the lock for the fast path. The second check inside the lock stops two
     * threads from both building the table.
     */
    public final void initAccessibilityMap() {
        if (accessibilityMap != null)
            return;
        // The table is assigned before it is filled, so the second null check inside the lock
        // returns early once any thread has started the build.
        synchronized (this) {
            if (accessibilityMap != null)
                return;
            accessibilityMap = new HashMap<>();

            // A single text is sorted like the other search-word lists built in this class.
            List<String> settingsTextsSub = new ArrayList<>();
            settingsTextsSub.add(context.getString(R.string.accessibility_des));
            Collections.sort(settingsTextsSub);
            List<MonitorTaskService.PageTask> pageTasksSub = new ArrayList<>();
            MonitorTaskService.PageTask taskSub = new MonitorTaskService.PageTask(settingsTextsSub, GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_close_accessibility));
            pageTasksSub.add(taskSub);
            // The same task list is shared by all three keys, so changing one changes all.
            accessibilityMap.put("com.android.settings-com.android.settings.CleanSubSettings", pageTasksSub);
            accessibilityMap.put("com.android.settings-com.vivo.settings.VivoSubSettings", pageTasksSub);
            accessibilityMap.put("com.android.settings-com.android.settings.SubSettings", pageTasksSub);
            // The two extra entries exist only when this AppState vendor flag is set, and
            // getAccessibilityTasks reads them only under the same flag.
            if (AppState.isHuawei) {
                List<String> settingsTexts = new ArrayList<>();
                settingsTexts.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_restore_default_settings));
                Collections.sort(settingsTexts);
                List<MonitorTaskService.PageTask> pageTasks = new ArrayList<>();
                MonitorTaskService.PageTask task = new MonitorTaskService.PageTask(settingsTexts, GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_close_accessibility));
                pageTasks.add(task);
                accessibilityMap.put("com.android.settings-com.android.settings.Settings$AccessibilitySettingsActivity", pageTasks);
                List<String> settingsTexts1 = new ArrayList<>();
                settingsTexts1.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_confirm_restore_default_settings));
                Collections.sort(settingsTexts1);
                List<MonitorTaskService.PageTask> pageTasks1 = new ArrayList<>();
                MonitorTaskService.PageTask task1 = new MonitorTaskService.PageTask(settingsTexts1, GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_close_accessibility));
                pageTasks1.add(task1);
                accessibilityMap.put("com.android.settings-android.app.AlertDialog", pageTasks1);
            }
        }
    }

    /**
     * Same lazy double-checked build as initAccessibilityMap.
     */
    public final void initDeviceAdminMap() {
        if (deviceAdminMap != null)
            return;
        synchronized (this) {
            if (deviceAdminMap != null)
                return;
            deviceAdminMap = new HashMap<>();

            // The first task needs two texts, including the app_name resource. The second needs
            // three. Both lists are sorted.
            List<String> settingsTexts = new ArrayList<>();
            settingsTexts.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_deactivate));
            settingsTexts.add(context.getString(com.qq.e.R.string.app_name));
            Collections.sort(settingsTexts);

            List<String> settingsTexts1 = new ArrayList<>();
            settingsTexts1.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_disable));
            settingsTexts1.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_device_management));
            settingsTexts1.add(context.getString(com.qq.e.R.string.app_name));
            Collections.sort(settingsTexts1);

            List<MonitorTaskService.PageTask> pageTasks = new ArrayList<>();
            MonitorTaskService.PageTask task = new MonitorTaskService.PageTask(settingsTexts, GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_close_device_admin));
            MonitorTaskService.PageTask task1 = new MonitorTaskService.PageTask(settingsTexts1, GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_close_device_admin));
            pageTasks.add(task);
            pageTasks.add(task1);
            // One list holding both tasks is shared by all four keys.
            deviceAdminMap.put("com.android.settings-com.android.settings.MiuiDeviceAdminAdd", pageTasks);
            deviceAdminMap.put("com.android.settings-com.android.settings.DeviceAdminAdd", pageTasks);
            deviceAdminMap.put("com.android.settings-com.oplus.settings.feature.security.OplusDeviceAdminAdd", pageTasks);
            deviceAdminMap.put("com.android.settings-com.android.settings.applications.specialaccess.deviceadmin.DeviceAdminAdd", pageTasks);
        }
    }

    /**
     * 监测语音助手
     */
    public void initVoiceAssistantMap() {
        // Same lazy double-checked build as the other init methods.
        if (voiceAssistantMap != null)
            return;

        synchronized (this) {
            if (voiceAssistantMap != null)
                return;
            voiceAssistantMap = new HashMap<>();

            // The task has an empty search-word list. Its entries are keyed by bare package name,
            // not "package-class".
            List<String> placeHolder = new ArrayList<>();
            List<MonitorTaskService.PageTask> pageTasksSub = new ArrayList<>();
            MonitorTaskService.PageTask taskSub = new MonitorTaskService.PageTask(placeHolder, GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_voice_assistant));
            pageTasksSub.add(taskSub);

            voiceAssistantMap.put("com.miui.voiceassist", pageTasksSub);
            voiceAssistantMap.put("com.vivo.agent", pageTasksSub);
            voiceAssistantMap.put("com.meizu.voiceassistant", pageTasksSub);
            voiceAssistantMap.put("com.huawei.vassistant", pageTasksSub);
            voiceAssistantMap.put("com.hihonor.magicvoice", pageTasksSub);
            voiceAssistantMap.put("com.heytap.speechassist", pageTasksSub);

            List<String> settingsTexts1 = new ArrayList<>();
            settingsTexts1.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_xiaoai_suggestion));
            settingsTexts1.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_listening));
            List<MonitorTaskService.PageTask> pageTasks1 = new ArrayList<>();
            MonitorTaskService.PageTask task1 = new MonitorTaskService.PageTask(settingsTexts1, GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_voice_assistant));
            pageTasks1.add(task1);
            // This task's two texts are not sorted, unlike most lists in this class.
            voiceAssistantMap.put("com.android.systemui-android.widget.FrameLayout", pageTasks1);
        }
    }

    /**
     * Same lazy double-checked build as the other init methods.
     */
    public final void initRunningServiceMap() {
        if (runningServiceMap != null)
            return;
        synchronized (this) {
            if (runningServiceMap != null)
                return;
            runningServiceMap = new HashMap<>();

            List<String> settingsTexts = new ArrayList<>();
            settingsTexts.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_running_service));
            settingsTexts.add(context.getString(com.qq.e.R.string.app_name));
            Collections.sort(settingsTexts);
            List<MonitorTaskService.PageTask> pageTasks1 = new ArrayList<>();
            MonitorTaskService.PageTask task1 = new MonitorTaskService.PageTask(settingsTexts, GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_close_running_service));
            pageTasks1.add(task1);
            // Both dialog keys share one task that needs two sorted texts, including the app_name
            // resource.
            runningServiceMap.put("com.android.systemui-com.android.systemui.statusbar.phone.SystemUIDialog", pageTasks1);
            runningServiceMap.put("com.android.systemui-com.oplusos.systemui.common.dialog.OplusThemeSystemUiDialog", pageTasks1);

            //关闭运行中应用的开关
            List<String> settingsTexts1 = new ArrayList<>();
            settingsTexts1.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_running_service));
            settingsTexts1.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_edit_switch));
            List<MonitorTaskService.PageTask> pageTasks = new ArrayList<>();
            MonitorTaskService.PageTask task = new MonitorTaskService.PageTask(settingsTexts1, GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_close_running_service));
            // Both FrameLayout tasks set blockSwitch, unlike the dialog task above.
            task.blockSwitch = true;
            pageTasks.add(task);
            List<String> settingsTexts2 = new ArrayList<>();
            settingsTexts2.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_using_app));
            settingsTexts2.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_notification_management));
            MonitorTaskService.PageTask task2 = new MonitorTaskService.PageTask(settingsTexts2, GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_close_running_service));
            task2.blockSwitch = true;
            pageTasks.add(task2);
            // getRunningServiceTasks adds this key only when the reported class is not an
            // activity.
            runningServiceMap.put("com.android.systemui-android.widget.FrameLayout", pageTasks);
        }
    }

    /**
     * Same lazy double-checked build as the other init methods.
     */
    public void initSuperPowerMap() {
        if (superPowerSavingMap != null)
            return;
        synchronized (this) {
            if (superPowerSavingMap != null)
                return;
            superPowerSavingMap = new HashMap<>();
            List<String> settingsTexts1 = new ArrayList<>();
            settingsTexts1.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_super_power_saving));
            // The two extra texts are added only under this AppState vendor flag, and the list is
            // sorted after they are in.
            if (AppState.isMeizu) {
                settingsTexts1.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_low_power_mode));
                settingsTexts1.add(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_extreme_power_saving_mode));
            }
            Collections.sort(settingsTexts1);
            List<MonitorTaskService.PageTask> pageTasks1 = new ArrayList<>();
            MonitorTaskService.PageTask task1 = new MonitorTaskService.PageTask(settingsTexts1, GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_super_power_saving));
            pageTasks1.add(task1);
            // One list is shared by seven keys. getSuperPowerSavingTasks picks a key from the
            // package and AppState flags.
            superPowerSavingMap.put("com.meizu.battery-com.meizu.battery.powermode.PowerModeActivity", pageTasks1);
            superPowerSavingMap.put("com.iqoo.powersaving-android.app.AlertDialog", pageTasks1);
            superPowerSavingMap.put("com.vivo.upslide-android.view.ViewGroup", pageTasks1);
            superPowerSavingMap.put("com.miui.securitycenter-miui.app.AlertDialog", pageTasks1);
            superPowerSavingMap.put("com.huawei.systemmanager-android.app.AlertDialog", pageTasks1);
            superPowerSavingMap.put("com.hihonor.systemmanager-android.app.AlertDialog", pageTasks1);
            superPowerSavingMap.put("com.android.systemui-android.widget.FrameLayout", pageTasks1);
        }
    }

    /**
     * @return 如果为null才是不拦截
     */
    public List<MonitorTaskService.PageTask> getAccessibilityTasks(CharSequence packageName, CharSequence realClass, boolean punish, boolean monitor) {
        // Returns null (no blocking) when protection is off, the package is not the settings app,
        // or a block or check happened within the last 3000 ms.
        if (!protectAccess)
            return null;
        // Only the system settings package is inspected; any other package returns null.
        if (TextUtils.equals("com.android.settings", packageName)) {
            long timeNow = TimeUtil.now();
            long diffTime = timeNow - MonitorHandler.instance().getLastBlockTime();
            // Example: now 10000, last block 8500 gives a gap of 1500 < 3000, so the result is
            // null even though the page may match.
            if (diffTime < 3 * 1000 || timeNow - lastCheckTime < 3 * 1000)
                return null;
            initAccessibilityMap();
            List<MonitorTaskService.PageTask> problemTasks = new ArrayList<>();
            List<MonitorTaskService.PageTask> koiTasks = new ArrayList<>();
            if (AppState.isVivo) {
                List<MonitorTaskService.PageTask> tasks = accessibilityMap.get("com.android.settings-com.vivo.settings.VivoSubSettings");
                if (tasks != null)
                    koiTasks.addAll(tasks);
            } else if (AppState.isHuawei) {
                // Under this vendor flag, a known class returns that class's table entry directly,
                // which is null for an unknown class. Only a null class collects the combined
                // list.
                if (realClass != null) {
                    List<MonitorTaskService.PageTask> tasks = accessibilityMap.get("com.android.settings-" + realClass);
                    return tasks;
                }
                List<MonitorTaskService.PageTask> tasks = accessibilityMap.get("com.android.settings-com.android.settings.CleanSubSettings");
                if (tasks != null)
                    koiTasks.addAll(tasks);
                tasks = accessibilityMap.get("com.android.settings-com.android.settings.Settings$AccessibilitySettingsActivity");
                if (tasks != null)
                    koiTasks.addAll(tasks);
                tasks = accessibilityMap.get("com.android.settings-android.app.AlertDialog");
                if (tasks != null)
                    koiTasks.addAll(tasks);
            }
            // The generic SubSettings entry is appended for every device, after any vendor
            // entries.
            List<MonitorTaskService.PageTask> tasks = accessibilityMap.get("com.android.settings-com.android.settings.SubSettings");
            if (tasks != null)
                koiTasks.addAll(tasks);
            return koiTasks;
        }
        return null;
    }

    /**
     * Returns null when protection is off or the package is not the settings app. Otherwise it
     * returns a list, which can only be empty if the table lacks the generic key.
     */
    public List<MonitorTaskService.PageTask> getDeviceAdminTasks(CharSequence packageName, boolean punish, boolean monitor) {
        if (!protectDeviceAdmin)
            return null;
        if (TextUtils.equals("com.android.settings", packageName)) {
            initDeviceAdminMap();
            List<MonitorTaskService.PageTask> problemTasks = new ArrayList<>();
            List<MonitorTaskService.PageTask> koiTasks = new ArrayList<>();
            // Vendor checks are separate ifs, so a device matching several flags gets several
            // entries, and the generic entry is always appended last.
            if (AppState.isXiaomi) {
                List<MonitorTaskService.PageTask> tasks = deviceAdminMap.get("com.android.settings-com.android.settings.MiuiDeviceAdminAdd");
                if (tasks != null)
                    koiTasks.addAll(tasks);
            }
            if (AppState.isMeizu) {
                List<MonitorTaskService.PageTask> tasks = deviceAdminMap.get("com.android.settings-com.android.settings.applications.specialaccess.deviceadmin.DeviceAdminAdd");
                if (tasks != null)
                    koiTasks.addAll(tasks);
            }
            if (AppState.isOnePlus || AppState.isOppo) {
                List<MonitorTaskService.PageTask> tasks = deviceAdminMap.get("com.android.settings-com.oplus.settings.feature.security.OplusDeviceAdminAdd");
                if (tasks != null)
                    koiTasks.addAll(tasks);
            }

            List<MonitorTaskService.PageTask> tasks = deviceAdminMap.get("com.android.settings-com.android.settings.DeviceAdminAdd");
            if (tasks != null)
                koiTasks.addAll(tasks);
            return koiTasks;
        }
        return null;
    }

    /**
     * Returns a pair of the FrameLayout key and its tasks, or null when the mode, package or state
     * blocks nothing.
     */
    public Pair<String, List<MonitorTaskService.PageTask>> getNotificationTasks(CharSequence packageName, boolean punish, boolean monitor) {
        if (notificationShadeMode == PunishMode.none)
            return null;
        if (!TextUtils.equals(packageName, "com.android.systemui"))
            return null;
        // Gates shared with the other mode getters: inMonitorAndPunish needs punish or monitor,
        // inPunish needs punish, inMonitor needs monitor, and allTime passes all of them. Example:
        // inPunish with punish false and monitor true gives null.
        if (notificationShadeMode == PunishMode.inMonitorAndPunish && !punish && !monitor)//专注或惩罚中拦截
            return null;
        if (notificationShadeMode == PunishMode.inPunish && !punish)//仅惩罚中拦截
            return null;
        if (notificationShadeMode == PunishMode.inMonitor && !monitor)//仅专注中拦截
            return null;
        // Built once. The seven tasks share one message string, and each needs only its own text
        // or texts.
        if (notificationCache == null) {
            List<String> settingsTextsLocked = new ArrayList<>();
            List<String> settingsTextsDismiss = new ArrayList<>();
            settingsTextsLocked.add(context.getString(R.string.notify_locked));
            settingsTextsDismiss.add(context.getString(R.string.notify_unlock));
            List<MonitorTaskService.PageTask> pageTasks = new ArrayList<>();
            String toastHint = GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_block_pull_down_notification);
            MonitorTaskService.PageTask taskLocked = new MonitorTaskService.PageTask(settingsTextsLocked, toastHint);
            MonitorTaskService.PageTask taskDismissed = new MonitorTaskService.PageTask(settingsTextsDismiss, toastHint);
            pageTasks.add(taskLocked);
            pageTasks.add(taskDismissed);
            //一般通知
            pageTasks.add(new MonitorTaskService.PageTask(Collections.singletonList(context.getString(R.string.normal_notify_title)), toastHint));
            //白噪音通知
            pageTasks.add(new MonitorTaskService.PageTask(Collections.singletonList(context.getString(R.string.white_noise_notify_title)), toastHint));
            //日报通知
            pageTasks.add(new MonitorTaskService.PageTask(Collections.singletonList(context.getString(R.string.daily_report_notice_msg_for_filter)), toastHint));
            //控制中心
            pageTasks.add(new MonitorTaskService.PageTask(Collections.singletonList(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_control_center)), toastHint));
            //通知中心
            pageTasks.add(new MonitorTaskService.PageTask(Collections.singletonList(GetAwayApplication.getInstance().getString(R.string.page_uninstall_helper_notification_center)), toastHint));

            // The key string is returned together with the tasks so that the caller gets both in
            // one value.
            notificationCache = Pair.create("com.android.systemui-android.widget.FrameLayout", pageTasks);
        }
        return notificationCache;
    }

    /**
     * After the mode gates, the package must match the voice assistant package of the device's
     * AppState vendor flag, or the result is null.
     */
    public List<MonitorTaskService.PageTask> getVoiceAssistantTasks(CharSequence packageName, boolean punish, boolean monitor) {
        if (voiceAssistantMode == PunishMode.none)
            return null;
        if (voiceAssistantMode == PunishMode.inMonitorAndPunish && !punish && !monitor)//专注或惩罚中拦截
            return null;
        if (voiceAssistantMode == PunishMode.inPunish && !punish)//仅惩罚中拦截
            return null;
        if (voiceAssistantMode == PunishMode.inMonitor && !monitor)//仅专注中拦截
            return null;
        initVoiceAssistantMap();
        // Branches are exclusive. The first vendor flag that is set decides, even if its package
        // does not match.
        if (AppState.isXiaomi && TextUtils.equals(packageName, "com.miui.voiceassist")) {
            return voiceAssistantMap.get("com.miui.voiceassist");
        } else if (AppState.isVivo && TextUtils.equals(packageName, "com.vivo.agent")) {
            return voiceAssistantMap.get("com.vivo.agent");
        } else if (AppState.isMeizu && TextUtils.equals(packageName, "com.meizu.voiceassistant")) {
            return voiceAssistantMap.get("com.meizu.voiceassistant");
        } else if (AppState.isHuawei && TextUtils.equals(packageName, "com.huawei.vassistant")) {
            return voiceAssistantMap.get("com.huawei.vassistant");
        } else if (AppState.isHonor && TextUtils.equals(packageName, "com.hihonor.magicvoice")) {
            return voiceAssistantMap.get("com.hihonor.magicvoice");
        } else if (AppState.isOppo || AppState.isOnePlus) {
            if (TextUtils.equals(packageName, "com.heytap.speechassist")) {
                return voiceAssistantMap.get("com.heytap.speechassist");
            } else if (TextUtils.equals(packageName, "com.android.systemui")) {
                return voiceAssistantMap.get("com.android.systemui-android.widget.FrameLayout");
            }
        }
        return null;
    }

    /**
     * Null when no monitor handler has been set. updateSituation compares this value by reference
     * with the stored handler.
     */
    public final BaseSituationHandler getSituationHandler() {
        return monitorHandler == null ? null : monitorHandler.getCurrentSituationHandler();
    }

    /**
     * Returns null when protection is off or the package is not the system UI. Otherwise it
     * returns a list.
     */
    public List<MonitorTaskService.PageTask> getRunningServiceTasks(CharSequence packageName, CharSequence realClass, boolean punish, boolean monitor) {
        if (!protectRunningService)
            return null;
        if (TextUtils.equals("com.android.systemui", packageName)) {
            initRunningServiceMap();
            List<MonitorTaskService.PageTask> problemTasks = new ArrayList<>();
            List<MonitorTaskService.PageTask> koiTasks = new ArrayList<>();
            List<MonitorTaskService.PageTask> tasks = runningServiceMap.get("com.android.systemui-com.android.systemui.statusbar.phone.SystemUIDialog");
            if (tasks != null)
                koiTasks.addAll(tasks);
            tasks = runningServiceMap.get("com.android.systemui-com.oplusos.systemui.common.dialog.OplusThemeSystemUiDialog");
            if (tasks != null)
                koiTasks.addAll(tasks);
            // FrameLayout tasks are added only when a class is given and
            // MonitorTaskService.isNotActivity reports that it is not an activity. A null class
            // gets only the dialog tasks.
            boolean isNotActivity = realClass != null && MonitorTaskService.isNotActivity(realClass.toString());
            if (isNotActivity) {
                tasks = runningServiceMap.get("com.android.systemui-android.widget.FrameLayout");
                if (tasks != null)
                    koiTasks.addAll(tasks);
            }
            return koiTasks;
        }
        return null;
    }

    /**
     * Returns "" when LockFeatures yields no features. Otherwise it returns the title followed by
     * one line per feature.
     */
    public String buildSettingGuide(BuiltInSetting item, boolean punish, boolean monitor) {
        int strick;
        PunishMode mode;
        int tag;
        boolean isOn;
        // For the three switchable categories, strick is the string id of the in-punish option and
        // isOn is the current category switch. The three protect categories use 0, a fixed allTime
        // mode and isOn false.
        switch (item) {
            case VOICE_ASSISTANT:
                strick = R.string.anti_xiao_ai_only_in_punish;
                mode = voiceAssistantMode;
                tag = R.string.anti_xiao_ai;
                isOn = isVoiceAssistantOn();
                break;
            case NOTIFICATION_SHADE:
                strick = R.string.anti_system_ui_in_punish;
                mode = notificationShadeMode;
                tag = R.string.anti_system_ui;
                isOn = isNotificationShadeOn();
                break;
            case SUPER_POWER_SAVING:
                strick = R.string.anti_huawei_super_power_mode_in_punish;
                mode = superPowerSavingMode;
                tag = R.string.anti_huawei_super_power_mode;
                isOn = isSuperPowerSavingOn();
                break;
            // Protect categories always report allTime here, whatever their flags, so the guide
            // treats them as always on.
            case ACCESSIBILITY:
                strick =0;
                mode = PunishMode.allTime;
                tag = R.string.protect_access;
                isOn = false;
                break;
            case DEVICE_ADMIN:
                strick = 0;
                mode = PunishMode.allTime;
                tag = R.string.protect_device_admin;
                isOn = false;
                break;
            case RUNNING_SERVICE:
                strick = 0;
                mode = PunishMode.allTime;
                tag = R.string.protect_running_service;
                isOn = false;
                break;
            default:
                throw new IllegalArgumentException("Unknown built-in setting: " + item);
        }
        BaseSituationHandler situationHandler = getSituationHandler();
        // Guards count only when the situation handler uses the stricter in-job setting and the
        // user is VIP or SVIP.
        boolean hasGuards = situationHandler != null && situationHandler.isUsePunishStrickMoreSettingInJob();
        // The boolean passed last is false whenever there is no situation handler.
        List<LockFeatures.LockFeature> lockFeatures = LockFeatures.buildFeatureList(mode, isOn, punish, monitor, hasGuards && BaseSituationHandler.isVIPOrSVIP());
        // An empty feature list means there is nothing to explain, so the caller gets an empty
        // string instead of just the title.
        if (lockFeatures.isEmpty())
            return "";
        StringBuilder builder = new StringBuilder(context.getString(R.string.page_block_setting_close_guide_title));
        for (LockFeatures.LockFeature lockFeature : lockFeatures) {
            builder.append("\n");
            switch (lockFeature) {
                // strick 0 marks a category with no punish mode, so the switch wording with tag is
                // used instead of the mode wording.
                case SPECIAL_ANTI_UNINSTALL:
                    if(strick==0) {//没有惩罚模式，使用开关提示
                        builder.append(context.getString(R.string.page_block_setting_close_special_switch, context.getString(tag)));
                    }else {
                        builder.append(context.getString(R.string.page_block_setting_close_special_mode, context.getString(tag)));
                    }
                    break;
                // Both strength lines format strick as a string id. Only the three switchable
                // categories set it to a real resource.
                case GLOBAL_LOCK_STRENGTH:
                    builder.append(context.getString(R.string.page_block_setting_close_global, context.getString(strick)));
                    break;
                case JOB_LOCK_STRENGTH:
                    builder.append(context.getString(R.string.page_block_setting_close_job, context.getString(strick)));
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * 返回null的时候 是不拦截
     */
    public List<MonitorTaskService.PageTask> getSuperPowerSavingTasks(CharSequence packageName, boolean punish, boolean monitor) {
        // Same mode gates as getNotificationTasks. After them, package and AppState flags choose
        // one of the table keys.
        if (superPowerSavingMode == PunishMode.none)
            return null;
        if (superPowerSavingMode == PunishMode.inMonitorAndPunish && !punish && !monitor)//专注或惩罚中拦截
            return null;
        if (superPowerSavingMode == PunishMode.inPunish && !punish)//仅惩罚中拦截
            return null;
        if (superPowerSavingMode == PunishMode.inMonitor && !monitor)//仅专注中拦截
            return null;

        initSuperPowerMap();
        // The branches are exclusive, and the first matching vendor-and-package pair wins.
        if (AppState.isMeizu && TextUtils.equals(packageName, "com.meizu.battery")) {
            return superPowerSavingMap.get("com.meizu.battery-com.meizu.battery.powermode.PowerModeActivity");
        } else if (AppState.isVivo && TextUtils.equals(packageName, "com.iqoo.powersaving")) {
            return superPowerSavingMap.get("com.iqoo.powersaving-android.app.AlertDialog");
        } else if (AppState.isVivo && TextUtils.equals(packageName, "com.vivo.upslide")) {
            return superPowerSavingMap.get("com.vivo.upslide-android.view.ViewGroup");
        } else if (AppState.isXiaomi && TextUtils.equals(packageName, "com.miui.securitycenter")) {
            return superPowerSavingMap.get("com.miui.securitycenter-miui.app.AlertDialog");
        } else if (AppState.isHuawei && TextUtils.equals(packageName, "com.huawei.systemmanager")) {
            return superPowerSavingMap.get("com.huawei.systemmanager-android.app.AlertDialog");
        } else if (AppState.isHuawei && TextUtils.equals(packageName, "com.hihonor.systemmanager")) {
            return superPowerSavingMap.get("com.hihonor.systemmanager-android.app.AlertDialog");
        } else if (TextUtils.equals(packageName, "com.android.systemui")) {
            return superPowerSavingMap.get("com.android.systemui-android.widget.FrameLayout");
        } else if (TextUtils.equals(packageName, "miui.systemui.plugin")) {
            //MIUI用户
            return superPowerSavingMap.get("com.android.systemui-android.widget.FrameLayout");
        }

        return null;
    }

    /**
     * Creates one PageTask for a rule and files it either in one of the four buckets (list path)
     * or under "package-class" keys in the maps (keyed path).
     */
    public final void addUninstallItem(int index, boolean isInAllTime, boolean isInMonitor, boolean isInPunish, String packageName, String realClassName, List<String> searchWordsList, String uninstallName, int appEffectScope, PageUninstallList pageUninstallList, List<MonitorTaskService.PageTask> inAll, List<MonitorTaskService.PageTask> inPunish, List<MonitorTaskService.PageTask> inMonitor, List<MonitorTaskService.PageTask> bothPunishAndMonitor) {
        // index + 1 makes the task's number 1-based, following the sorted rule order set in
        // loadSettings.
        MonitorTaskService.PageTask task = new MonitorTaskService.PageTask(searchWordsList, pageUninstallList, index + 1, uninstallName, packageName, appEffectScope);
        //自定义文本或者选定应用类别时，指定某个实际界面没意义，就转用新方法
        boolean useNewMethod = TextUtils.equals("___uninstall_text___", packageName) || (TextUtils.isEmpty(realClassName) && (appEffectScope == 1 || AppCategoryHelper.isCategoryPrefixed(packageName)));
        // The list path is taken for the sentinel text package, or for an empty class name with
        // scope 1 or a category-prefixed package. The first matching flag wins: all-time, then
        // both punish and monitor, then monitor, then punish. Example: punish and monitor both
        // true but not all-time goes to bothPunishAndMonitor.
        if (useNewMethod) {
            // Set even when no flag is true and the task goes into no list.
            if (!uninstallItemsAdded)
                uninstallItemsAdded = true;
            if (isInAllTime)
                inAll.add(task);
            else if (isInPunish && isInMonitor)
                bothPunishAndMonitor.add(task);
            else if (isInMonitor)
                inMonitor.add(task);
            else if (isInPunish)
                inPunish.add(task);
            return;
        }
        // Keyed path: unlike the list path, the task can be added to several maps at once, one per
        // true flag.
        String tag = packageName + "-" + realClassName;
        // Sorts the shared search-word list again, in place. The task holds the same list object,
        // so it sees the sorted order.
        Collections.sort(searchWordsList);
        // The argument order differs from this method's: addTask takes punish, monitor, allTime.
        addTask(tag, task, isInPunish, isInMonitor, isInAllTime);
        //以下是需要手动配置的情况
        boolean isWeChat = TextUtils.equals(packageName, "com.tencent.mm");
        // Extra keys are registered only for this one package, so its container pages and numbered
        // variants are matched as well.
        if (isWeChat) {
            // When the rule targets the launch proxy class, the task is also registered under
            // every numbered variant of the final container class.
            if (TextUtils.equals(realClassName, "com.tencent.mm.plugin.appbrand.launching.AppBrandLaunchProxyUI")) {
                //微信小程序相关最终存在的界面
                addIndexedTasks(packageName, "com.tencent.mm.plugin.appbrand.ui.AppBrandUI", "com.tencent.mm", "com.tencent.mm.plugin.appbrand.ui.AppBrandUI", task, isInPunish, isInMonitor, isInAllTime);
            } else {
                // Otherwise the numbered variants are registered only if the rule's class contains
                // the container class name. A hit also registers the launch proxy key.
                boolean contentContains = addIndexedTasks(packageName, realClassName, "com.tencent.mm", "com.tencent.mm.plugin.appbrand.ui.AppBrandUI", task, isInPunish, isInMonitor, isInAllTime);
                if (contentContains) {//小程序相关的特殊处理
                    String specialKey = "com.tencent.mm" + "-" + "com.tencent.mm.plugin.appbrand.launching.AppBrandLaunchProxyUI";
                    addTask(specialKey, task, isInPunish, isInMonitor, isInAllTime);
                }
            }
        }

        // Each of these calls adds keys only when both its package and its class substring match,
        // so for most rules they do nothing.
        addIndexedTasks(packageName, realClassName, "com.tencent.mobileqq", "com.tencent.mobileqq.mini.appbrand.ui.AppBrandUI", task, isInPunish, isInMonitor, isInAllTime);//qq小程序相关
        addIndexedTasks(packageName, realClassName, "com.tencent.mobileqq", "com.tencent.mobileqq.minigame.ui.GameActivity", task, isInPunish, isInMonitor, isInAllTime);//qq游戏相关
        addIndexedTasks(packageName, realClassName, "com.eg.android.AlipayGphone", "com.alipay.android.phone.mytinyapp.activity.MyAppActivityV2$App", task, isInPunish, isInMonitor, isInAllTime);//支付宝小程序相关

        //云闪付
        addIndexedTasks(packageName, realClassName, "com.unionpay", "com.unionpay.liteapp.app.UPLiteAppActivity", task, isInPunish, isInMonitor, isInAllTime);
    }

    /**
     * Without a monitor handler, the stored preference decides. With one, the handler's current
     * answer is used.
     */
    public final boolean isSuperPowerSavingOn() {
        if (monitorHandler == null)
            return PreferenceUtil.getBoolean("both_tag_anti_hua_wei_super_save_power", false);
        return monitorHandler.shouldAntiHuaweiSuperSave();
    }

    public final boolean isNotificationShadeOn() {
        if (monitorHandler == null)
            return PreferenceUtil.getBoolean("both_tag_anti_system_ui_only_in_punish", false);
        return monitorHandler.shouldAntiSystemUiOnly();
    }

    public final boolean isVoiceAssistantOn() {
        if (monitorHandler == null)
            return PreferenceUtil.getBoolean("both_tag_anti_xiao_ai_only_in_punish", false);
        return monitorHandler.shouldAntiXiaoAi();
    }

    /**
     * Without a monitor handler, this is the live VIP privilege check. With one, it is the
     * handler's uninstall-setting flag.
     */
    public final boolean isPageUninstallEnabled() {
        if (monitorHandler == null)
            return VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_page_uninstall);
        return monitorHandler.isUninstallSettingEnabled;
    }

    //为带序号的界面类名（0-31及补零形式）注册任务
    public final boolean addIndexedTasks
            (String packageName, String realClassName, String addTaskTo, String whatToCheck, MonitorTaskService.PageTask task, boolean isInPunish, boolean isInMonitor, boolean isInAllTime) {
        // contains is a substring test, so a class that already ends in a digit, or has more after
        // the base name, still matches.
        if (TextUtils.equals(packageName, addTaskTo) && !TextUtils.isEmpty(realClassName) && realClassName.contains(whatToCheck)) {
            // Registers the base name followed by 0 through 31.
            for (int i = 0; i < 32; i++) {
                String specialKey = addTaskTo + "-" + whatToCheck + i;
                addTask(specialKey, task, isInPunish, isInMonitor, isInAllTime);
                // Zero-padded forms exist only for single digits. Example: base "X" gives X0..X31
                // plus X00..X09, 42 keys in all.
                if (i < 10) {
                    specialKey = addTaskTo + "-" + whatToCheck + "0" + i;
                    addTask(specialKey, task, isInPunish, isInMonitor, isInAllTime);
                }
            }
            // Returns true only when keys were registered. addUninstallItem uses this to decide on
            // the extra launch proxy key.
            return true;
        }
        return false;
    }

    /**
     * Starts the 3000 ms window during which getAccessibilityTasks returns null.
     */
    public void updateLastCheckTime() {
        lastCheckTime = TimeUtil.now();
    }

    /**
     * Holds the values pushConfigToService gathered. The collection fields hold the helper's
     * instances as passed, not copies.
     */
    public static class PageUninstallConfig {
        public boolean pageUninstallInJob;
        public long situationId;
        public PunishMode superPowerSavingMode;
        public boolean antiUninstall = false;//表示是否开启防卸载
        public boolean antiUninstallSnapshot = false;
        public boolean protectRunningService = false;
        public PunishMode notificationShadeMode;//表示是阻止系统ui
        public PunishMode voiceAssistantMode;//表示是否阻止小爱
        public boolean uninstallItemsAdded;
        public boolean pageUninstallEnabled;
        public boolean protectAccess;//表示保护无障碍
        public boolean protectDeviceAdmin;//表示保护设备管理器
        public boolean ignoreInputMethod;//页面卸载时，忽略输入法
        public Map<String, List<MonitorTaskService.PageTask>> anyTimeMap = new HashMap<>();
        public List<MonitorTaskService.PageTask> anyTimeTasks = new ArrayList<>();
        //需要在punish做的拦截工作
        public Map<String, List<MonitorTaskService.PageTask>> punishMap = new HashMap<>();
        public List<MonitorTaskService.PageTask> punishTasks = new ArrayList<>();
        //需要在Monitor做的拦截工作
        public Map<String, List<MonitorTaskService.PageTask>> monitorMap = new HashMap<>();
        public List<MonitorTaskService.PageTask> monitorTasks = new ArrayList<>();
        public List<MonitorTaskService.PageTask> allTasks = new ArrayList<>();

        /**
         * Every field is assigned from its parameter, so the field initializers above are always
         * replaced by the constructor's arguments.
         */
        public PageUninstallConfig(boolean pageUninstallInJob, long situationId, PunishMode superPowerSavingMode, boolean antiUninstall, boolean antiUninstallSnapshot, boolean protectRunningService, PunishMode notificationShadeMode, PunishMode voiceAssistantMode, boolean uninstallItemsAdded, boolean pageUninstallEnabled, boolean protectAccess, boolean protectDeviceAdmin, boolean ignoreInputMethod, Map<String, List<MonitorTaskService.PageTask>> anyTimeMap, List<MonitorTaskService.PageTask> anyTimeTasks, Map<String, List<MonitorTaskService.PageTask>> punishMap, List<MonitorTaskService.PageTask> punishTasks, Map<String, List<MonitorTaskService.PageTask>> monitorMap, List<MonitorTaskService.PageTask> monitorTasks, List<MonitorTaskService.PageTask> allTasks) {
            this.pageUninstallInJob = pageUninstallInJob;
            this.situationId = situationId;
            this.superPowerSavingMode = superPowerSavingMode;
            this.antiUninstall = antiUninstall;
            this.antiUninstallSnapshot = antiUninstallSnapshot;
            this.protectRunningService = protectRunningService;
            this.notificationShadeMode = notificationShadeMode;
            this.voiceAssistantMode = voiceAssistantMode;
            this.uninstallItemsAdded = uninstallItemsAdded;
            this.pageUninstallEnabled = pageUninstallEnabled;

            this.protectAccess = protectAccess;
            this.protectDeviceAdmin = protectDeviceAdmin;
            this.ignoreInputMethod = ignoreInputMethod;
            this.anyTimeMap = anyTimeMap;
            this.anyTimeTasks = anyTimeTasks;
            this.punishMap = punishMap;
            this.punishTasks = punishTasks;
            this.monitorMap = monitorMap;
            this.monitorTasks = monitorTasks;
            this.allTasks = allTasks;
        }
    }

    /**
     * The instance is created when this class is first used. That starts the handler thread and
     * needs GetAwayApplication.getInstance() to be ready.
     */
    public static class InstanceHolder {
        /**
         * Created during InstanceHolder's class initialisation, which the JVM runs once; that is
         * what makes the constructor run only once.
         */
        public static PageUninstallHelper instance = new PageUninstallHelper();

        public static PageUninstallHelper get() {
            return PageUninstallHelper.InstanceHolder.instance;
        }
    }
}
