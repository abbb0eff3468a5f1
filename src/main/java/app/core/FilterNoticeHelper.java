/*
 * Works out which installed packages should have their notifications filtered, keeps that set in
 * memory and in a JSON cache file, and can repost notifications that were filtered. loadSettings
 * copies preference values into the mode fields, and reloadSettings also marks settingsDirty so
 * the next updateFilterNotices call recomputes. updateFilterNotices takes the setting from
 * getFunctionSetting, builds the filtered package set and a reason per package, adds packages that
 * are no longer filtered to pendingApps, and persists the set only when it changed. lastNoticeApps
 * is replaced and copied under lock; resendFilterNotices is static and uses no instance state.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.ForbiddenConnectAppInfo;
import com.pl.getaway.monitor.MonitorHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.joor.Reflect;
import org.joor.ReflectException;

public class FilterNoticeHelper {

    /**
     * True only after an update whose filtered set was non-empty; volatile so other threads read
     * the latest value.
     */
    public volatile boolean useFilterNotice = false;
    /**
     * Set whenever rule or connect filtering takes part in an update, and cleared when the
     * function setting comes back disabled.
     */
    public volatile boolean forceRefresh = false;
    /**
     * Master switch loaded from preferences; while false, getFunctionSetting always returns a
     * disabled setting.
     */
    public boolean switchOn = false;
    /**
     * When true, the current task's own notice value can override the global modes in
     * getFunctionSetting.
     */
    public boolean settingInJob = false;
    /**
     * Reset to false by any update that ends with an empty filtered set, even if connect mode is
     * on.
     */
    public boolean connectFilterEnabled = false;
    /**
     * Cleared by an update with no rule modes or with an empty result.
     */
    public boolean hasFilterRules = false;
    /**
     * Loaded from preferences with default 0; any value outside 0 to 2 is handled like 0 by the
     * switch in getFunctionSetting.
     */
    public int globalMode = 0; // 0 关闭、1 全部生效、2 按分项模式
    /**
     * Used as the in-app value only in global mode 2 and only while the current app is in the
     * monitor list.
     */
    public int inAppMonitorMode = 0;
    /**
     * Used as the white-punish value only in global mode 2 and only while monitoring is active
     * right now.
     */
    public int whitePunishMode = 0;

    /**
     * 最后一次计算出的需要过滤通知的应用，会持久化到文件中
     */
    public Set<String> lastNoticeApps;
    /**
     * Guards the swap and file write of lastNoticeApps and the copy made in
     * getForbiddenConnectApps.
     */
    public Object lock = new Object();
    /**
     * Replaced as a whole map at the end of each full update; maps a package name to the reason
     * shown for filtering it.
     */
    public Map<String, ForbiddenConnectAppInfo> connectAppInfos = new HashMap<>();
    public MonitorHandler monitorHandler;
    /**
     * 上一次被过滤、本次不再被过滤的应用
     */
    public Set<String> pendingApps;
    /**
     * Starts true, so the first updateFilterNotices call always recomputes.
     */
    public volatile boolean settingsDirty = true; // 标识是否需要重新检查设置

    public FilterNoticeHelper(MonitorHandler handler) {
        this.monitorHandler = handler;
        // Restores the last filtered set; a missing file, an empty list or a parse error leaves
        // lastNoticeApps null, and errors are only logged so construction cannot fail.
        try {
            File file = FileCache.fileFor("last_filter_notice_apps");
            if (file != null && file.exists()) {
                String json = CloseUtils.readText(file);
                List<String> list = JSON.parseArray(json, String.class);
                if (!CollectionUtils.isEmpty(list)) {
                    lastNoticeApps = new HashSet<>(list);
                }
            }
        } catch (Throwable e) {
            ErrorUtil.logError(e);
        }
    }

    /**
     * 重新发送指定时间段内被过滤的通知
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void resendFilterNotices(long start, long end, @NonNull Set<String> resendApps) {
        // Queries stored records for the given packages between start and end, then posts each
        // again under its original tag and id.
        try {
            Context context = GetAwayApplication.getInstance();
            NotificationManager manager = (NotificationManager) ServiceLocator2.getSystemService(GetAwayApplication.getInstance(), "notification");
            List<NotificationRecord> notificationRecords = NotificationRecord.queryNotices(start, end, new ArrayList<>(resendApps), true);
            // Records are posted in the reverse of the order the query returns them.
            Collections.reverse(notificationRecords);
            if (!CollectionUtils.isEmpty(notificationRecords)) {
                for (NotificationRecord notificationRecord : notificationRecords) {
                    Notification notification;
                    StatusBarNotification sbn = notificationRecord.getStatusBarNotification();

                    // When the record kept the original status bar notification, a clone of it is
                    // reposted; otherwise a new notification is built from the stored fields.
                    if (sbn != null) {
                        sbn = sbn.clone();
                        notification = sbn.getNotification();
                        // The title is prefixed with the app label in brackets: a title "Hi" from
                        // an app labelled "Mail" becomes "【Mail】Hi", and an empty title gives
                        // "【Mail】".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Bundle bundle = sbn.getNotification().extras;
                            CharSequence title = bundle.getCharSequence(Notification.EXTRA_TITLE);
                            bundle.putString(Notification.EXTRA_TITLE,
                                    "【" + AppInfoUtil.getAppLabel(context, notificationRecord.getPackageName()) + "】" + (TextUtils.isEmpty(title) ? "" : title));
                        }

                        // Channel id and group key are written through reflection so the repost
                        // lands on the filter channel; if reflection fails it is logged and the
                        // notification is still posted.
                        try {
                            Reflect.on(notification)
                                    .set("mChannelId", "getaway_filter_notice");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Reflect.on(notification)
                                        .set("mGroupKey", NotificationKeys.getGroupKey(sbn));
                            }
                        } catch (ReflectException e) {
                            ErrorUtil.logError(e);
                        }
                    } else {
                        // Rebuilt notifications use the same filter channel id as the reflected
                        // ones.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "getaway_filter_notice");
                        if (notificationRecord.isBigPictureStyle()) {
                            builder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(notificationRecord.getBigPicture())
                                    .setBigContentTitle(notificationRecord.getTitle()));
                        }
                        String finalTitle = "【" + AppInfoUtil.getAppLabel(context, notificationRecord.getPackageName()) + "】" + notificationRecord.getTitle();
                        builder.setContentTitle(finalTitle);
                        builder.setContentText(notificationRecord.getText());
                        builder.setWhen(notificationRecord.getPostTime());
                        builder.setTicker(notificationRecord.getTickerText());
                        builder.setCategory(notificationRecord.getCategory());
                        // Defaults of 0 request no sound, vibration or light defaults from the
                        // builder.
                        builder.setDefaults(0);
                        builder.setGroup(notificationRecord.getGroup());
                        builder.setLargeIcon(notificationRecord.getLargeIcon());
                        // The stored extras get the same prefixed title so the extras and the
                        // content title agree.
                        Bundle bundle = notificationRecord.getExtras();
                        bundle.putString(Notification.EXTRA_TITLE, finalTitle);
                        builder.setExtras(bundle);
                        // Tapping opens the source app's launch activity; apps without a launch
                        // intent get no content intent.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(notificationRecord.getPackageName());
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent activityPendingIntent = getActivityPendingIntent(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
                            builder.setContentIntent(activityPendingIntent);
                        }
                        builder.setAutoCancel(true);
                        notification = builder.build();
                        // From API 23 the stored bitmap is set as the small icon through
                        // reflection; on failure the launcher icon resource is used instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                Reflect.on(notification)
                                        .call("setSmallIcon", Icon.createWithBitmap(notificationRecord.getSmallIcon()));
                            } catch (ReflectException e) {
                                e.printStackTrace();
                                notification.icon = R.mipmap.ic_launcher;
                            }
                        }
                    }
                    // Posting with the original tag and id replaces any notification still showing
                    // under that same pair.
                    manager.notify(notificationRecord.getTag(), notificationRecord.getNotificationId(), notification);
                }
                // The toast appears once after all records are posted and only when there was at
                // least one; an exception anywhere stops the remaining records and is only logged.
                ToastUtil.show(R.string.filter_notice_resent);
            }
        } catch (Throwable e) {
            ErrorUtil.logError(e);
        }
    }

    /**
     * Pass-through to the service locator with the application as context.
     */
    public static Object getSystemServiceCompat(GetAwayApplication application, String service) {
        return ServiceLocator2.getSystemService(application, service);
    }

    /**
     * Forwards to PendingIntent.getActivity; the last argument is used as the flags value
     * unchanged.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCoe, Intent launchIntent, int updateCurrent) {
        return PendingIntent.getActivity(context, requestCoe, launchIntent, updateCurrent);
    }

    /**
     * 检查是否需要刷新过滤通知设置
     * @return 过滤开关或过滤名单发生变化时返回 true，否则返回 false
     */
    public boolean updateFilterNotices() {
        // 如果设置没有变化，直接返回false表示执行了跳过
        if (!settingsDirty) {
            settingsDirty = false;
            return false;
        }
        
        // Kept so the end of the method can tell whether the on/off state changed.
        boolean oldUseFilterNotice = useFilterNotice;
        // A null setting is handled the same as a disabled one by the check below.
        FilterSetting functionSetting = getFunctionSetting();
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("FilterNoticeHelper", "checkFilterNoticeSetting functionSetting=" + functionSetting);
        }
        // Both collections are rebuilt from empty each time, so a package not added in this pass
        // is no longer filtered.
        Set<String> forbiddenConnectApps = new HashSet<>(100);
        Map<String, ForbiddenConnectAppInfo> infos = new HashMap<>(100);
        if (functionSetting != null && functionSetting.enabled) {
            // When a package has an entry in this map, its mapped set of packages is filtered in
            // its place.
            Map<String, Set<String>> appCategoryMap = AppCategorySaver.queryAllAppCategoryMap();
            // With both rule modes at 0 no rule-based filtering is done, but connect filtering
            // below can still add packages.
            if (functionSetting.globalFilterMode == 0 && functionSetting.individualFilterMode == 0) {
                hasFilterRules = false;
            } else {
                forceRefresh = true;
                hasFilterRules = true;
                boolean individualBlack = functionSetting.individualFilterMode == 1;
                boolean individualWhite = functionSetting.individualFilterMode == 2;
                boolean globalBlack = functionSetting.globalFilterMode == 1;
                boolean globalWhite = functionSetting.globalFilterMode == 2;
                // The display flag is cleared on the first array before the matching entries of
                // the second array are marked.
                AppUsageWrapper[] usageWrappers = monitorHandler.getAppUsages();
                if (usageWrappers != null) {
                    for (AppUsageWrapper appUsageWrapper : usageWrappers) {
                        appUsageWrapper.setting.effect_in_filter_notice_only_display = false;
                    }
                }
                AppUsageWrapper[] usageWrappers2 = monitorHandler.getAppUsagesAlt();
                if (usageWrappers2 != null) {
                    for (AppUsageWrapper usageWrapper : usageWrappers2) {
                        MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = usageWrapper.setting;
                        // Individual settings follow individualFilterMode and the others follow
                        // globalFilterMode; mode 1 filters forbidden apps, mode 2 filters apps
                        // with effect_in_filter_notice, or with follow-forbidden while forbidden.
                        // For example a non-individual setting with global mode 2,
                        // follow-forbidden true and isForbidden true makes y4 true.
                        boolean yes1 = advancedBlackSetting.individual && individualBlack && (advancedBlackSetting.forbiden || usageWrapper.isForbidden());
                        boolean yes2 = !advancedBlackSetting.individual && globalBlack && (advancedBlackSetting.forbiden || usageWrapper.isForbidden());
                        boolean y3 = advancedBlackSetting.individual && individualWhite && (advancedBlackSetting.effect_in_filter_notice
                                || advancedBlackSetting.effect_in_filter_notice_follow_forbidden && usageWrapper.isForbidden());
                        boolean y4 = !advancedBlackSetting.individual && globalWhite && (advancedBlackSetting.effect_in_filter_notice
                                || advancedBlackSetting.effect_in_filter_notice_follow_forbidden && usageWrapper.isForbidden());
                        boolean needFilters = yes1 || yes2 || y3 || y4;
                        if (needFilters) {
                            advancedBlackSetting.effect_in_filter_notice_only_display = true; //标记用于过滤通知
                            Set<String> lc = appCategoryMap.get(advancedBlackSetting.packageName);
                            if (lc != null) {
                                forbiddenConnectApps.addAll(lc);
                            } else {
                                forbiddenConnectApps.add(usageWrapper.setting.packageName);
                            }
                            // The reason is stored under the app's own package even when its
                            // mapped set was added instead.
                            infos.put(usageWrapper.setting.packageName, new ForbiddenConnectAppInfo(usageWrapper.setting.packageName, GetAwayApplication.getInstance().getString(R.string.filter_notice_helper_forbidden), usageWrapper.setting));
                        }
                    }
                }
            }
            // connectFilterMode 0 leaves connect filtering off and keeps the rule results as they
            // are.
            if (functionSetting.connectFilterMode == 0) {
                connectFilterEnabled = false;
            } else {
                connectFilterEnabled = true;
                forceRefresh = true;
                // In mode 1, every installed app is filtered except those collected in
                // whiteListAppends.
                boolean filterWhitelist = functionSetting.connectFilterMode == 1;
                Set<String> whiteList = new HashSet<>();
                Set<String> whiteListAppends = new HashSet<>();
                // When whiteListPackages is null, both lists stay empty, so mode 1 then filters
                // every installed app.
                if (monitorHandler.whiteListPackages != null) {
                    if (filterWhitelist){
                        // Apps that are neither forbidden nor noticeRuleOnly are exempted,
                        // expanded through the category map.
                        Map<String, AppUsageWrapper> appUsageWrapperMap = monitorHandler.alarmHelper.usageWrappers;
                        if (appUsageWrapperMap != null && !appUsageWrapperMap.isEmpty()) {
                            for (AppUsageWrapper appUsageWrapper : monitorHandler.alarmHelper.usageWrappers.values()) {
                                if (!appUsageWrapper.isForbidden() && !appUsageWrapper.noticeRuleOnly) {
                                    Set<String> lc = appCategoryMap.get(appUsageWrapper.setting.packageName);
                                    if (lc != null) {
                                        whiteListAppends.addAll(lc);
                                    } else {
                                        whiteListAppends.add(appUsageWrapper.setting.packageName);
                                    }
                                }
                            }
                        }else {
                            // Without usage wrappers, the handler's white list minus its block
                            // list is exempted.
                            whiteListAppends.addAll(monitorHandler.whiteListPackages);
                            whiteListAppends.removeAll(monitorHandler.getBlockList());
                        }
                    }else {
                        Map<String, AppUsageWrapper> usageMap = monitorHandler.alarmHelper.usageWrappers;
                        // When apps are not filtered by default, whiteList collects apps to
                        // filter: those marked for forbidden connect, or those following forbidden
                        // while forbidden, each with its own reason.
                        if (monitorHandler.alarmHelper.appDefaultFilterNotice && usageMap != null) {
                            for (AppUsageWrapper appUsageWrapper : usageMap.values()) {
                                MonitorBlackListSaver.AdvancedBlackSetting setting = appUsageWrapper.setting;
                                if (setting.effect_in_filter_notice_white_list_forbidden_connect) {
                                    Set<String> lc = appCategoryMap.get(setting.packageName);
                                    if (lc != null) {
                                        whiteList.addAll(lc);
                                    } else {
                                        whiteList.add(appUsageWrapper.setting.packageName);
                                    }
                                    infos.put(appUsageWrapper.setting.packageName, new ForbiddenConnectAppInfo(appUsageWrapper.setting.packageName, GetAwayApplication.getInstance().getString(R.string.filter_notice_forbidden_send), null));
                                } else {
                                    if(setting.effect_in_filter_notice_follow_forbidden && appUsageWrapper.isForbidden()) {
                                        Set<String> lc = appCategoryMap.get(setting.packageName);
                                        if (lc != null) {
                                            whiteList.addAll(lc);
                                        } else {
                                            whiteList.add(appUsageWrapper.setting.packageName);
                                        }
                                        infos.put(appUsageWrapper.setting.packageName, new ForbiddenConnectAppInfo(appUsageWrapper.setting.packageName, GetAwayApplication.getInstance().getString(R.string.filter_notice_helper_follow_usage_limit), null));
                                    }
                                }
                            }
                        } else if (usageMap != null) {
                            // In this branch, apps with effect_in_filter_notice, or following
                            // forbidden while not forbidden, are exempted, and every wrapper's
                            // reason is removed, including reasons added by the rule pass.
                            for (AppUsageWrapper appUsageWrapper : usageMap.values()) {
                                MonitorBlackListSaver.AdvancedBlackSetting setting = appUsageWrapper.setting;
                                if (setting.effect_in_filter_notice
                                        || setting.effect_in_filter_notice_follow_forbidden && !appUsageWrapper.isForbidden()) {
                                    Set<String> lc = appCategoryMap.get(appUsageWrapper.setting.packageName);
                                    if (lc != null) {
                                        whiteListAppends.addAll(lc);
                                    } else {
                                        whiteListAppends.add(appUsageWrapper.setting.packageName);
                                    }
                                }
                                infos.remove(appUsageWrapper.setting.packageName);
                            }
                        }
                    }
                    // With accessibility started, the handler's white list and punish white list
                    // are always exempted; whiteListAppends only takes effect in the filter-all
                    // branch below.
                    if (monitorHandler.accessibilityStarted) {
                        whiteListAppends.addAll(monitorHandler.whiteListPackages);
                        whiteListAppends.addAll(monitorHandler.punishWhiteList);
                    }
                }
                // 除 whiteListAppends 外的所有应用都被过滤
                if (filterWhitelist || !monitorHandler.alarmHelper.appDefaultFilterNotice) {
                    // Removing the exemptions also removes matching packages added by the rule
                    // pass: installed {a, b, c} with exemptions {b} leaves {a, c}.
                    Set<String> ws = AppInfoUtil.getInstalledApps().keySet();
                    for (String w : ws) {
                        forbiddenConnectApps.add(w);
                        infos.put(w, new ForbiddenConnectAppInfo(w, GetAwayApplication.getInstance().getString(R.string.filter_notice_helper_forbidden), null));
                    }
                    for (String w : whiteListAppends) {
                        forbiddenConnectApps.remove(w);
                        infos.remove(w);
                    }
                } else {
                    // Otherwise only the collected whiteList is added on top of the rule results.
                    forbiddenConnectApps.addAll(whiteList);
                }
            }
        } else {
            useFilterNotice = false;
            forceRefresh = false;
            AppUsageWrapper[] usageWrappers = monitorHandler.getAppUsages();
            if (usageWrappers != null) {
                for (AppUsageWrapper appUsageWrapper : usageWrappers) {
                    appUsageWrapper.setting.effect_in_filter_notice_only_display = false;
                }
            }
        }

        // While breakDealStarted is set, these two package names are never filtered and have no
        // reason entry.
        if (monitorHandler.breakDealStarted){
            forbiddenConnectApps.remove("com.tencent.mm");
            forbiddenConnectApps.remove(MonitorHandler.WECHAT_PACKAGE_NAME);
            infos.remove("com.tencent.mm");
            infos.remove(MonitorHandler.WECHAT_PACKAGE_NAME);
        }

        //当没有需要屏蔽的名单时，自动判定，无需开启
        if (forbiddenConnectApps.size() > 0){
            useFilterNotice = true;
        } else {
            // An empty result turns off all three flags, whatever the configured modes.
            useFilterNotice = false;
            connectFilterEnabled = false;
            hasFilterRules = false;
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("FilterNoticeHelper", "checkFilterNoticeSetting useFilterNotice=" + useFilterNotice);
            AppLog.debug("FilterNoticeHelper", "checkFilterNoticeSetting forbiddenApps=" + forbiddenConnectApps);
            AppLog.debug("FilterNoticeHelper", "checkFilterNoticeSetting forbiddenConnectApps=" + lastNoticeApps);
        }
        // The new reasons are published even when the method later returns false for an unchanged
        // set.
        connectAppInfos = infos;

        // 记录上次被过滤而本次不再过滤的应用
        if (lastNoticeApps != null) {
            // pendingApps only grows here until clearPendingApps: with last {a, b}, current {b}
            // and pending {c}, pending becomes {a, c}, minus anything filtered now.
            Set<String> carry = new HashSet<>(lastNoticeApps);
            carry.removeAll(forbiddenConnectApps);
            if (!CollectionUtils.isEmpty(pendingApps)) {
                pendingApps.addAll(carry);
                pendingApps.removeAll(forbiddenConnectApps);
            } else {
                pendingApps = carry;
            }
        }

        // An unchanged on/off state and an equal set skip the write and return false; a null
        // lastNoticeApps never equals the new set, so the first computed set is always persisted.
        if(oldUseFilterNotice == useFilterNotice && forbiddenConnectApps.equals(lastNoticeApps)) {
            settingsDirty = false;
            return false;
        }

        synchronized (lock) {
            // The swap and write happen under lock so getForbiddenConnectApps never copies
            // mid-update; a failed write is only logged and the in-memory set still changes.
            lastNoticeApps = forbiddenConnectApps;
            try {
                CloseUtils.writeText(FileCache.fileFor("last_filter_notice_apps"), JSON.toJSONString(lastNoticeApps));
            } catch (Throwable e) {
                ErrorUtil.logError(e);
            }
        }
        
        settingsDirty = false;
        return true;
    }

    public void clearPendingApps() {
        // The field is read once into a local, and the set is cleared in place, so callers holding
        // it from getPendingApps see it emptied.
        Set<String> apps = pendingApps;
        if (apps != null) {
            apps.clear();
        }
    }


    public synchronized boolean isUseFilterNotice() {
        return useFilterNotice;
    }

    public ForbiddenConnectAppInfo[] getConnectAppInfos() {
        // Returns a new array of the current map's values at call time.
        return connectAppInfos.values().toArray(new ForbiddenConnectAppInfo[0]);
    }

    /**
     * 返回最近一次计算出的过滤应用的副本
     */
    @NonNull
    public Set<String> getForbiddenConnectApps() {
        synchronized (lock) {
            if (lastNoticeApps != null)
                return new HashSet<>(lastNoticeApps);
        }
        return new HashSet<>();
    }

    public Set<String> getPendingApps() {
        // Returns the live set, which is null until the first carry-over after a saved set exists.
        return pendingApps;
    }

    public boolean isForbiddenConnectApp(String packageName) {
        // Reads the field once without the lock; before any set exists the answer is false.
        Set<String> apps = lastNoticeApps;
        return apps != null && apps.contains(packageName);
    }

    /**
     * 是否配置了黑白名单的过滤规则
     */
    public synchronized boolean isFilterRulesActive() {
        return hasFilterRules;
    }

    /**
     * 返回当前时候应该使用的过滤通知设置和监控设置
     */
    public synchronized FilterSetting getFunctionSetting() {
        // When the feature is unsupported, a disabled setting with every mode at 0 is returned.
        if (!AppConfig.filterNoticeSupported) {
            return new FilterSetting(false, 0, 0, 0);
        }
        // The handler flag, the switch and service readiness must all hold, or a disabled setting
        // is returned.
        if (!monitorHandler.isFilterNoticeEnabled || !switchOn || !monitorHandler.isServiceReady()) {
            return new FilterSetting(false, 0, 0, 0);
        }
        PunishRecordBase nextTask = monitorHandler.nextTask;
        PunishRecordBase currentTask = monitorHandler.currentSituation;
        // With no next task and a time-limit monitor, the sound controller singleton stands in as
        // the current task.
        if (nextTask == null && monitorHandler.isMonitorTimeLimit()) {
            currentTask = PomodoroSoundController.getInstance();
        }
        boolean isPunishMode = currentTask instanceof PomodoroSoundController && ((PomodoroSoundController) currentTask).isPunishActive();
        boolean isPomodoroMode = (currentTask instanceof PomodoroMonitor || currentTask instanceof PositivePomoMonitor) && !AlarmHelper.isInPomodoroBreak();
        boolean isSleepMode = currentTask instanceof SleepMonitor;
        // Only punish, pomodoro outside a break and sleep tasks let a task's own notice value
        // override the global modes.
        boolean intentUsefulTask = isPunishMode || isPomodoroMode || isSleepMode;

        // True when the user is on a monitored app during a limited task or a pomodoro break, or
        // while punishment is delayed, a call is active or the alarm is paused.
        boolean inMonitorLimitedTask = (currentTask instanceof PomodoroSoundController && ((PomodoroSoundController) currentTask).isOnMonitoredAppNow()) || (AlarmHelper.isInPomodoroBreak() && PomodoroSoundController.getInstance().isOnMonitoredAppNow());
        boolean delayMonitorLimitedTask = (monitorHandler.delayPunishing || monitorHandler.isInCall || monitorHandler.isAlarmPaused) && PomodoroSoundController.getInstance().isOnMonitoredAppNow();
        boolean isInMonitorList = inMonitorLimitedTask ||delayMonitorLimitedTask;
        // Monitoring counts as active only when none of the delay, call or pause states holds.
        boolean isMonitorNow = monitorHandler.isMonitoring && !monitorHandler.delayPunishing && !monitorHandler.isInCall && !monitorHandler.isAlarmPaused;
        boolean monitoring;
        int inAppMonitor;
        int whitePunish;
        // For example globalMode 2 with inAppMonitorMode 2, isInMonitorList true and isMonitorNow
        // false gives monitoring true, inAppMonitor 2 and whitePunish 0.
        switch (globalMode) {
            case 0:
                monitoring = false;
                inAppMonitor = 0;
                whitePunish = 0;
                break;
            case 1:
                monitoring = true;
                inAppMonitor = isInMonitorList ? 1 : 0;
                whitePunish = isMonitorNow ? 1 : 0;
                break;
            case 2:
                monitoring = isInMonitorList || isMonitorNow;
                inAppMonitor = isInMonitorList ? inAppMonitorMode : 0;
                whitePunish = isMonitorNow ? whitePunishMode : 0;
                break;
            default:
                monitoring = false;
                inAppMonitor = 0;
                whitePunish = 0;
                break;
        }
        // 任务中单独配置的过滤设置优先
        if (settingInJob && currentTask != null && intentUsefulTask) {
            // Value 0 turns filtering off unless the sound controller runs with no next task,
            // value 1 uses 1 for each active part, value 2 takes the task's own values, and any
            // other value falls through to the global result.
            int noticeValue = currentTask.getNoticeValue();
            switch (noticeValue) {
                case 0:
                    if (nextTask == null && currentTask instanceof PomodoroSoundController) {
                        return new FilterSetting(inAppMonitor != 0, 0, inAppMonitor, 0);
                    } else {
                        return new FilterSetting(false, 0, inAppMonitor, 0);
                    }
                case 1:
                    return new FilterSetting(true, isInMonitorList ? 1 : 0, inAppMonitor, isMonitorNow ? 1 : 0);

                case 2:
                    int inApp = currentTask.getPauseValue();
                    int whitePunish1 = currentTask.getFilterValue();
                    // A task value of -1 inherits the value derived from the global modes above.
                    if (inApp == -1) {
                        inApp = inAppMonitor;
                    }
                    if (isMonitorNow) {
                        if (whitePunish1 == -1)
                            whitePunish1 = whitePunish;
                    } else {
                        // Outside active monitoring the white-punish part is forced to 0, and
                        // outside the monitor list the in-app part is forced to 0.
                        whitePunish1 = 0;
                    }
                    if (!isInMonitorList) {
                        inApp = 0;
                    }
                    return new FilterSetting(true, inApp, inAppMonitor, whitePunish1);

            }
        }
        // Built from the global-mode results when no task override applies.
        return new FilterSetting(monitoring, inAppMonitor, inAppMonitor, whitePunish);
    }


    /**
     * 初始化加载过滤通知相关设置
     */
    public void loadSettings() {
        // 读取总开关
        switchOn = PreferenceUtil.getBoolean("both_tag_filter_notice_switch", false);
        // Only the fields are read here; settingsDirty is left as it is, so a later update
        // recomputes only if something else marked it.
        settingInJob = PreferenceUtil.getBoolean("both_tag_filter_notice_setting_in_job", false);
        // 读取全局设置
        globalMode = PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0);
        // 读取监控相关设置
        inAppMonitorMode = PreferenceUtil.getInt("both_tag_filter_notice_in_app_monitor_global_mode", 0);
        // Each mode value defaults to 0 when the preference is absent.
        whitePunishMode = PreferenceUtil.getInt("both_tag_filter_notice_white_in_punish_global_mode", 0);

    }

    /**
     * 标记设置需要重新检查
     */
    public void reloadSettings() {
        // Reloads preferences on every call, so each change before an update is picked up.
        loadSettings();
        // Marking after the load means the next updateFilterNotices recomputes with the new values
        // instead of skipping.
        settingsDirty = true;
    }
}
