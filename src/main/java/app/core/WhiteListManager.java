/*
 * Maintains the whitelist for the monitor's current task and enforces per-app usage limits on
 * whitelisted apps. reloadWhiteList loads the saved list when the task's list id changes and fills
 * monitor.whiteListPackages. In advanced mode it also builds AppUsageWrapper maps through
 * buildUsageMaps, which replays stored usage records to rebuild the counters. On each check,
 * checkCurrentApp adds elapsed time to the foreground app's wrappers and fills viewState with the
 * time left. It returns false, after notifying, when a limit is used up. updateViewInfo must run
 * first because it creates viewState, and updateTipView then pushes viewState to the floating tip.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.PunishView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WhiteListManager {
    public MonitorHandler monitor;
    // 当前白名单应用
    public List<ApplicationInfo> whiteListApps = new ArrayList<>();
    // 是否有需要高级规则处理的应用
    public boolean hasVpnOrNoticeRules = false;
    /**
     * False while reloadWhiteList is rebuilding state, and true once the lists and maps for
     * loadedListId are in place. A false value forces the next reload even when the id is
     * unchanged.
     */
    public boolean loaded;
    /**
     * The id reloadWhiteList last loaded, or -1 for "no list". removeApp and forceRefresh set it
     * to Long.MIN_VALUE so the next reload sees a different id and rebuilds.
     */
    public long loadedListId = 0;
    /**
     * Created by updateViewInfo, filled in by checkCurrentApp, and sent to the tip view by
     * updateTipView. checkCurrentApp writes to it without a null check.
     */
    public TipViewController.WhiteAppInfo viewState;
    /**
     * The four float flags below are set only by loadFloatSettings. Easy mode forces all of them
     * on.
     */
    public boolean floatShowPunish;
    public boolean floatShowBackToPunish;
    public boolean floatShowCurrentLeftTime;
    public boolean floatShowAllDayLeftTime;
    public boolean floatEasyMode;
    public PunishWhiteListSaver whiteListSaver;
    /**
     * The package seen at the previous checkCurrentApp call, or null after clearCurrentPackage.
     * Matching it decides whether the time since the last check counts as use or as rest.
     */
    public String currentPackage;
    /**
     * Reset to none on every checkCurrentApp call and raised when a limit is close. updateTipView
     * applies it only in easy mode.
     */
    public TipViewController.DisplayState punishViewMode = TipViewController.DisplayState.none;
    /**
     * Packages whose plain advanced settings only apply network rules. reloadWhiteList moves them
     * out of the normal whitelist.
     */
    public List<String> vpnPackages;
    public boolean appDefaultVpnConnectable;
    /**
     * Like vpnPackages, but for settings that only apply notification filtering.
     */
    public List<String> filterNoticePackages;
    public boolean appDefaultFilterNotice;
    public Map<String, Set<String>> groupMembers; // key表示包名，value表示包含该包名的分组
    public Map<String, Set<String>> packageGroups; //key表示包名组，value表示分组包括的应用们
    /**
     * One wrapper per advanced setting, keyed by the setting's packageName, which may be a
     * category name.
     */
    public Map<String, AppUsageWrapper> usageWrappers;
    /**
     * Keyed by real package. The value lists every wrapper whose group contains that package, so a
     * package in two groups has two wrappers.
     */
    public Map<String, List<AppUsageWrapper>> wrappersByPackage;
    public Context context;

    public WhiteListManager(MonitorHandler monitor) {
        this.monitor = monitor;
        this.context = monitor.context;
    }

    /**
     * Static accessor that ToastRunnable uses to reach this manager's context.
     */
    public static Context getContext(WhiteListManager manager) {
        return manager.context;
    }

    public void addQqToWhiteList() {
        if (monitor.whiteListPackages != null) {
            monitor.whiteListPackages.add("com.tencent.mobileqq");
            monitor.whiteListPackages.add(AppInfoUtil.toDoubleAppPackage("com.tencent.mobileqq"));
        }
    }

    /**
     * Same pattern as addQqToWhiteList for another fixed package. It is called only when
     * monitor.isAuthorized is true.
     */
    public void addWeChatToWhiteList() {
        if (monitor.whiteListPackages != null) {
            monitor.whiteListPackages.add("com.tencent.mm");
            monitor.whiteListPackages.add(AppInfoUtil.toDoubleAppPackage("com.tencent.mm"));
        }
    }


    /**
     * Treats -1 in the first argument as "nothing yet", so the running minimum can start from -1.
     * For example, minPositive(-1, 300) = 300 and minPositive(200, 300) = 200. Only the first
     * argument is tested for -1.
     */
    public final long minPositive(long a, long b) {
        if (a == -1) {
            return b;
        }
        return Math.min(a, b);
    }

    /**
     * Wrapper so the refresh can be posted to the monitor's handler as a method reference in
     * getWhiteListApps.
     */
    private void runRefreshViewAndNotify() {
        refreshViewAndNotify();
    }

    /**
     * Controlled by a preference that defaults to true.
     */
    public final void addLockerAppsToWhiteList() {
        // 把系统支持的可自定义白名单应用加入允许
        if (PreferenceUtil.getBoolean("add_app_locker_to_white_list", true)) {
            // System whitelist packages not already allowed are kept in
            // monitor.currentPackageList. They are merged into whiteListPackages only while
            // accessibility is reported stable; otherwise they are just remembered.
            List<String> currentPackageList = AppInfoUtil.getSystemWhitelistPackages();
            currentPackageList.removeAll(monitor.whiteListPackages);
            monitor.currentPackageList = currentPackageList;
            if (monitor.isAccessibilityStable)
                monitor.whiteListPackages.addAll(monitor.currentPackageList);
        }
    }

    /**
     * 更新所有的应用的休息定时器
     *
     * @param now 当前时间
     */
    public void updateRestTimers(long now) {
        // Scans only once now has passed nextCheckTime, so most calls cost nothing. Wrappers whose
        // rest has ended are unblocked, and nextCheckTime becomes the earliest rest still running,
        // or Long.MAX_VALUE when none is. For example, with rests ending at 1000 and 5000 and now
        // = 2000, the first is unblocked and nextCheckTime becomes 5000.
        if (now > nextCheckTime) {
            long nextCheck = Long.MAX_VALUE;
            Collection<AppUsageWrapper> values = usageWrappers.values();
            for (AppUsageWrapper wrapper : values) {
                if (wrapper.isForbidden()) {
                    // A restEndTime of 0 means the block came from a usage cap rather than an
                    // in-a-row rest, so the timer never lifts it.
                    if (wrapper.restEndTime != 0) {
                        if (now > wrapper.restEndTime) {
                            wrapper.setForbidden(false);
                        } else {
                            nextCheck = Math.min(nextCheck, wrapper.restEndTime);
                        }
                    }
                }
            }
            nextCheckTime = nextCheck;
        }
    }

    /**
     * The earliest pending rest end in millis. updateNextCheck only lowers it, and
     * updateRestTimers recomputes it.
     */
    public long nextCheckTime = Long.MAX_VALUE;

    public void loadFloatSettings() {
        // 悬浮窗设置更新了，刷新一下
        floatEasyMode = PreferenceUtil.getBoolean("float_is_show_when_nearly_punish", false)
                || PreferenceUtil.getBoolean("floatview_easy_mode", true);
        // Easy mode ignores the four individual preferences and clears any pending display mode.
        if (floatEasyMode) {
            punishViewMode = TipViewController.DisplayState.none;
            floatShowPunish = true;
            floatShowBackToPunish = true;
            floatShowCurrentLeftTime = true;
            floatShowAllDayLeftTime = true;
        } else {
            floatShowPunish = PreferenceUtil.getBoolean("float_show_punish_info", true);
            floatShowBackToPunish = PreferenceUtil.getBoolean("float_show_back_to_punish", false);
            floatShowCurrentLeftTime = PreferenceUtil.getBoolean("float_show_punish_current_white_app_left_time", false);
            floatShowAllDayLeftTime = PreferenceUtil.getBoolean("float_show_punish_current_white_app_all_day_left_time", true);
        }
    }


    /**
     * 检查当前包名是否应该被惩罚
     *
     * @param pkgName 当前包名
     * @return true，需要惩罚，并执行惩罚，false，不需要惩罚
     */
    public boolean checkPackageForPunish(String pkgName) {
        // Requires wrappersByPackage to be built, which reloadWhiteList always does before
        // returning true. A package without rules is never punished here.
        List<AppUsageWrapper> wrappers = wrappersByPackage.get(pkgName);
        if (CollectionUtils.isEmpty(wrappers))
            return false;
        // The caller's package is always treated as the one already in the foreground, so the
        // alarm check applies.
        boolean isCurrentPackage = true;
        return punishIfBlocked(isCurrentPackage, wrappers, pkgName);
    }

    /**
     * Acts only when the package is continuing and the alarm checker is enabled. Wrappers are
     * checked in order and the first hit stops the loop. A hit resets the checker and sets
     * PunishActivity as the monitor's top activity, which is what moves the user to the punish
     * screen. It returns true only in that case.
     */
    public final boolean punishIfBlocked(boolean isCurrentPackage, List<AppUsageWrapper> wrappers, String pkgName) {
        boolean alarmPaused = MonitorHandler.instance().alarmChecker.enabled;
        if (isCurrentPackage && alarmPaused) {
            boolean punish = false;
            for (AppUsageWrapper wrapper : wrappers) {
                if (punish)
                    continue;
                punish = MonitorHandler.instance().alarmChecker.checkWrapper(wrapper, pkgName);
                if (punish)
                    break;
            }
            if (punish) {
                // 惩罚，先更新一下alarmChecker
                monitor.alarmChecker.reset();
                // 跳转到惩罚界面
                ComponentName componentName = new ComponentName(context, PunishActivity.class);
                MonitorHandler.instance().setRunningTopActivity(componentName);
                return true;
            }
        }
        return false;
    }

    /**
     * The view refresh and WhiteListChangedEvent are sent only when reloadWhiteList actually
     * rebuilt, so repeated calls with an unchanged list post nothing.
     */
    public boolean refreshViewAndNotify() {
        boolean refreshed = reloadWhiteList();
        if (refreshed) {
            PunishView.refreshWhiteList();
            EventBus.getDefault().post(new WhiteListChangedEvent());
        }
        return refreshed;
    }

    /**
     * Returns true when the foreground app may keep running and false when it has been blocked,
     * meaning a notification and toast were sent or the punish screen was started.
     */
    public boolean checkCurrentApp() {
        ComponentName topComponent = monitor.topComponent;
        // With no known foreground component there is nothing to limit, so the app is allowed.
        if (topComponent == null)
            return true;
        String currentAppPackageName = topComponent.getPackageName();

        // This only sets inPunishWhiteList; nothing in this method clears it.
        if (monitor.isInWhiteList(currentAppPackageName))
            monitor.inPunishWhiteList = true;
        punishViewMode = TipViewController.DisplayState.none;
        // viewState must already exist, created by updateViewInfo, or this line throws.
        viewState.packageName = currentAppPackageName;
        List<AppUsageWrapper> wrappers = wrappersByPackage.get(currentAppPackageName);
        // An app without usage rules is allowed. Clearing currentPackage makes the next ruled app
        // count as a switch instead of inheriting this interval as use.
        if (CollectionUtils.isEmpty(wrappers)) {
            clearCurrentPackage();
            return true;
        }
        long now = TimeUtil.now();
        // The same package as last time means the interval since the previous check counts as use;
        // a different package means it counts as rest.
        boolean isCurrentPackage = TextUtils.equals(currentPackage, currentAppPackageName);
        if (punishIfBlocked(isCurrentPackage, wrappers, currentAppPackageName))
            return false;
        boolean cannotNotify = false;
        for (AppUsageWrapper wrapper : wrappers) {
            // On first sight lastTime starts at now, so the first interval is 0 ms.
            if (wrapper.lastTime == 0) {
                wrapper.lastTime = now;
            }
            long duringTime = now - wrapper.lastTime;
            if (isCurrentPackage) {
                wrapper.inARowUsage += duringTime;
                wrapper.allDayUsage += duringTime;
                wrapper.allDayUsageIncludeNonWhite += duringTime;
                wrapper.thisMonitorUsage += duringTime;
            } else {
                // The package just changed, which later makes the DelayedNotifyTask show its
                // toast.
                cannotNotify = true;
                // 包名变化了，先计算之前那个包名的惩罚完的休息时间，再加上这段时间的休息
                if (wrapper.setting != null && wrapper.setting.secondsRestInARow != 0) {
                    // Rest credit scales the time away by secondsInARow / secondsRestInARow. For
                    // example, 600 s of use per 300 s of rest gives a rate of 2, so 60000 ms away
                    // removes 120000 ms of in-a-row usage, floored at 0.
                    long totalWhiteTime = wrapper.setting.secondsInARow;
                    long totalRestTime = wrapper.setting.secondsRestInARow;
                    double whiteRestRate = totalWhiteTime * 1.d / totalRestTime;
                    wrapper.inARowUsage -= Math.max(0, duringTime * whiteRestRate);
                    if (wrapper.inARowUsage < 0) {
                        wrapper.inARowUsage = 0;
                    }
                } else if (wrapper.setting != null) {
                    // 如果是设置 0，0，使用无穷大
                    wrapper.inARowUsage -= Math.max(0, duringTime * 100000.d);
                    if (wrapper.inARowUsage < 0) {
                        wrapper.inARowUsage = 0;
                    }
                }
            }
            // Every wrapper is stamped with now, so the next call measures only the interval since
            // this check.
            wrapper.lastTime = now;
        }
        currentPackage = currentAppPackageName;

        // -1 means no such limit applies. Each value ends up as the smallest positive remainder
        // across all wrappers of this package.
        long inARowLeft = -1;
        long thisMonitorUsageLeft = -1;
        long allDayUsageLeft = -1;
        long allDayUsageLeftIncludeNonWhite = -1;
        for (AppUsageWrapper wrapper : wrappers) {
            if (wrapper.setting == null)
                continue;

            // 更新队列休息上次使用的时间
            if (wrapper.setting.secondsInARow != -1 && now >= wrapper.restEndTime) {
                // 不在休息期间，更新inARowUsageTime
                inARowLeft = minPositive(inARowLeft, (long) (wrapper.setting.secondsInARow * 1000 - wrapper.inARowUsage));
            }
            // 更新此次队列最大使用时间
            if (wrapper.setting.thisMonitorUsageMin != -1) {
                // Minute caps are converted to ms. Only a positive remainder enters the minimum,
                // so a used-up cap does not drive the displayed time.
                long thisMonitorUsage = wrapper.setting.thisMonitorUsageMin * 60 * 1000 - wrapper.thisMonitorUsage;
                if (thisMonitorUsage > 0)
                    thisMonitorUsageLeft = minPositive(thisMonitorUsageLeft, thisMonitorUsage);
            }
            // 更新一天内最大使用时间
            if (wrapper.setting.allDayUsageMin != -1) {
                long allDayUsage = wrapper.setting.allDayUsageMin * 60 * 1000 - wrapper.allDayUsage;
                if (allDayUsage > 0) {
                    allDayUsageLeft = minPositive(allDayUsageLeft, allDayUsage);
                }
            }
            // 更新一天内最大使用时间，非白名单也会计算在内
            if (wrapper.setting.allDayUsageMinIncludeNonWhite != -1) {
                long allDayUsage = wrapper.setting.allDayUsageMinIncludeNonWhite * 60 * 1000 - wrapper.allDayUsageIncludeNonWhite;
                if (allDayUsage > 0) {
                    allDayUsageLeftIncludeNonWhite = minPositive(allDayUsageLeftIncludeNonWhite, allDayUsage);
                }
            }
        }
        // iWillReCalc becomes the smallest remainder of the four kinds. It is stored as
        // lastIntervalMillis and, in seconds, given to DelayedNotifyTask.
        long iWillReCalc = -1;
        boolean inARowUsed = false;
        boolean allDayUsageUsed = false;
        // For example, 150000 ms left gives the parts 2 and 30 for the text. Since that is between
        // 2 and 5 minutes, it selects hide mode.
        if (inARowLeft > 0) {
            // in job
            String inARowLeftString = StringUtil.formatTwoParts(
                    inARowLeft / (60 * 1000),
                    (inARowLeft % (60 * 1000)) / 1000
            );
            // Under 2 minutes left selects expand and under 5 minutes selects hide. The in-a-row
            // test uses strict less-than, while the other three use less-or-equal.
            if (inARowLeft < 2 * 60 * 1000) {
                inARowUsed = true;
            } else if (inARowLeft < 5 * 60 * 1000) {
                allDayUsageUsed = true;
            }
            iWillReCalc = minPositive(iWillReCalc, inARowLeft);
            viewState.isIntervalShown = floatShowCurrentLeftTime;
            viewState.inJobText = inARowLeftString;
        }
        if (thisMonitorUsageLeft > 0) {
            // this Job
            iWillReCalc = minPositive(iWillReCalc, thisMonitorUsageLeft);
            if (thisMonitorUsageLeft <= 2 * 60 * 1000) {
                inARowUsed = true;
            } else if (thisMonitorUsageLeft <= 5 * 60 * 1000) {
                allDayUsageUsed = true;
            }
            viewState.isInJobShown = floatShowCurrentLeftTime;
            // The this-task remainder is written to allDayText and is shown according to
            // floatShowCurrentLeftTime.
            viewState.allDayText = TimeUtil.formatShortDuration((int) (thisMonitorUsageLeft / 1000));
        }
        if (allDayUsageLeft > 0) {
            // all day
            iWillReCalc = minPositive(iWillReCalc, allDayUsageLeft);
            if (allDayUsageLeft <= 2 * 60 * 1000) {
                inARowUsed = true;
            } else if (allDayUsageLeft <= 5 * 60 * 1000) {
                allDayUsageUsed = true;
            }
            viewState.isAllDayShown = floatShowAllDayLeftTime;
            // Shows whole minutes only. For example, 179999 ms gives 2.
            String allLeftT = GetAwayApplication.getInstance().getString(R.string.white_list_setting_helper_lock_machine_minutes,
                    allDayUsageLeft / (60 * 1000));

            viewState.usageText = allLeftT;
        }

        if (allDayUsageLeftIncludeNonWhite > 0) {
            // all day include non white
            iWillReCalc = minPositive(iWillReCalc, allDayUsageLeftIncludeNonWhite);
            if (allDayUsageLeftIncludeNonWhite <= 2 * 60 * 1000) {
                inARowUsed = true;
            } else if (allDayUsageLeftIncludeNonWhite <= 5 * 60 * 1000) {
                allDayUsageUsed = true;
            }
            viewState.isAllDayShown = floatShowAllDayLeftTime;
            // When both daily remainders exist, this one is put in front with a slash, as in "30
            // text/45 text". TextUtils.isEmpty treats a null usageText as empty.
            String allLeftT = context.getString(R.string.white_list_setting_helper_minutes, String.valueOf(allDayUsageLeftIncludeNonWhite / (60 * 1000)));
            viewState.usageText = TextUtils.isEmpty(viewState.usageText) ? allLeftT : allLeftT + "/" + viewState.usageText;
        }

        //next calc
        viewState.lastIntervalMillis = iWillReCalc;
        // Expand wins over hide when different limits fall into both ranges.
        if (inARowUsed) {
            punishViewMode = TipViewController.DisplayState.expand;
        } else if (allDayUsageUsed) {
            punishViewMode = TipViewController.DisplayState.hide;
        }

        // 通知或者显示 toast
        Callback2 delayCall = new DelayedNotifyTask(this, cannotNotify, iWillReCalc / 1000, currentAppPackageName);
        // Both flags start true. A fully ruled wrapper that passes every check clears both, and a
        // notice-only wrapper clears only the network flag. If the package has only network-only
        // wrappers, or only wrappers without settings, both stay true and the app is reported as
        // restricted.
        boolean vpnNeedForbid = true;
        boolean noticeNeedForbid = true;
        for (AppUsageWrapper wrapper : wrappers) {
            if (wrapper.setting == null)
                continue;
            if (wrapper.vpnRuleOnly) continue;
            if (wrapper.noticeRuleOnly) {
                vpnNeedForbid = false;
                continue;
            }

            if (wrapper.setting.thisMonitorUsageMin != -1) {
                // 检查此次使用时间是否用尽
                if (wrapper.thisMonitorUsage >= wrapper.setting.thisMonitorUsageMin * 60 * 1000) {
                    String notifyMsg = context.getString(R.string.running_advance_whote_list_notify_this_monitor,
                            AppInfoUtil.getAppLabel(context, wrapper.setting.packageName),
                            wrapper.thisMonitorUsage / (60 * 1000) + "");
                    EventBus.getDefault().post(new Events.UpdateNotification(notifyMsg, "getaway_punish_view",
                            PreferenceUtil.getBoolean("both_tag_punish_white_vibrate_notice", true),
                            false, false));
                    wrapper.setForbidden(true);
                    ToastUtil.show(notifyMsg);
                    return false;
                }
            }
            if (wrapper.setting.allDayUsageMin != -1) {
                // 检查一天时间是否用尽
                if (wrapper.allDayUsage >= wrapper.setting.allDayUsageMin * 60 * 1000) {
                    String notifyMsg = context.getString(R.string.running_advance_whote_list_notify_today,
                            AppInfoUtil.getAppLabel(context, wrapper.setting.packageName),
                            wrapper.allDayUsage / (60 * 1000) + "");
                    EventBus.getDefault().post(new Events.UpdateNotification(notifyMsg,
                            "getaway_punish_view", PreferenceUtil.getBoolean("both_tag_punish_white_vibrate_notice", true),
                            false, false));
                    wrapper.setForbidden(true);
                    ToastUtil.show(notifyMsg);
                    return false;
                }
            }
            if (wrapper.setting.allDayUsageMinIncludeNonWhite != -1) {
                // 检查非白名单包括在内，一天的时间是否用尽
                if (wrapper.allDayUsageIncludeNonWhite >= wrapper.setting.allDayUsageMinIncludeNonWhite * 60 * 1000) {
                    String notifyMsg = context.getString(R.string.running_advance_whote_list_notify_today_include_non_white,
                            AppInfoUtil.getAppLabel(context, wrapper.setting.packageName),
                            wrapper.allDayUsageIncludeNonWhite / (60 * 1000) + "");
                    EventBus.getDefault().post(new Events.UpdateNotification(notifyMsg,
                            "getaway_punish_view", PreferenceUtil.getBoolean("both_tag_punish_white_vibrate_notice", true),
                            false, false));
                    wrapper.setForbidden(true);
                    ToastUtil.show(notifyMsg);
                    return false;
                }
            }
            if (wrapper.setting.secondsInARow != -1) {
                // Still resting means blocked, and the message includes the rest length and the
                // clock time the rest ends.
                if (now < wrapper.restEndTime) {
                    String notifyMsg = context.getString(R.string.running_advance_whote_list_notify_in_a_row_more_rest,
                            AppInfoUtil.getAppLabel(context, wrapper.setting.packageName),
                            wrapper.setting.secondsRestInARow + "",
                            TimeUtil.formatClock(wrapper.restEndTime)
                    );
                    EventBus.getDefault().post(new Events.UpdateNotification(notifyMsg,
                            "getaway_punish_view", PreferenceUtil.getBoolean("both_tag_punish_white_vibrate_notice", true),
                            false, false));
                    wrapper.setForbidden(true);
                    ToastUtil.show(notifyMsg);
                    return false;
                } else {
                    // Outside a rest the wrapper is unblocked first, then checked against the
                    // in-a-row limit.
                    wrapper.setForbidden(false);
                    wrapper.restEndTime = 0;
                    if (wrapper.inARowUsage >= 1000 * wrapper.setting.secondsInARow) {
                        // 惩罚时间已经用完，开始休息
                        wrapper.restEndTime = now + wrapper.setting.secondsRestInARow * 1000;
                        updateNextCheck(wrapper.restEndTime);
                        wrapper.setForbidden(true);
                        wrapper.inARowUsage = wrapper.setting.secondsInARow * 1000;
                        String notifyMsg = context.getString(R.string.running_advance_whote_list_notify_in_a_row,
                                AppInfoUtil.getAppLabel(context, wrapper.setting.packageName),
                                wrapper.setting.secondsInARow + "");
                        EventBus.getDefault().post(new Events.UpdateNotification(notifyMsg,
                                "getaway_punish_view", PreferenceUtil.getBoolean("both_tag_punish_white_vibrate_notice", true),
                                false, false));
                        ToastUtil.show(notifyMsg);
                        return false;
                    }
                }
            }
            // This wrapper fully passed, so neither restriction applies to the package.
            vpnNeedForbid = false;
            noticeNeedForbid = false;
        }
        // The message names which side is restricted: both, network only or notifications only.
        // The app is then reported as not allowed.
        if (vpnNeedForbid || noticeNeedForbid) {
            String name = AppInfoUtil.getAppLabel(context, currentAppPackageName);
            String restrict;
            if (vpnNeedForbid && noticeNeedForbid) {
                restrict = GetAwayApplication.getInstance().getString(R.string.white_list_setting_helper_network_and_notification);
            } else if (vpnNeedForbid) {
                restrict = GetAwayApplication.getInstance().getString(R.string.white_list_setting_helper_network_only);
            } else {
                restrict = GetAwayApplication.getInstance().getString(R.string.white_list_setting_helper_notification_only);
            }
            String notifyMsg = context.getString(R.string.running_advance_whote_list_notify_only_vpn,
                    name,
                    restrict
            );
            EventBus.getDefault().post(new Events.UpdateNotification(notifyMsg,
                    "getaway_punish_view", PreferenceUtil.getBoolean("both_tag_punish_white_vibrate_notice", true),
                    false, false));
            ToastUtil.show(notifyMsg);
            return false;
        } else {
            // Every limit passed; shows the optional "can still use" toast and allows the app.
            delayCall.call();
            return true;
        }
    }


    /**
     * Only ever lowers nextCheckTime, so the earliest pending rest end wins.
     */
    public final void updateNextCheck(long next) {
        nextCheckTime = Math.min(next, nextCheckTime);
    }

    /**
     * The alarm checker is told about the previous package before the field is cleared, because
     * afterwards its name is lost.
     */
    public void clearCurrentPackage() {
        MonitorHandler.instance().alarmChecker.updateFor(currentPackage, null);
        currentPackage = null;
    }

    /**
     * Switching monitoring on or off sets foregroundChecking so the foreground gets checked again.
     * A fresh viewState is taken from obtain on every call, and the later checkCurrentApp call
     * fills it.
     */
    public void updateViewInfo(boolean isMonitoring) {

        if (isMonitoring != monitor.isMonitoring) {
            monitor.isMonitoring = isMonitoring;
            monitor.foregroundChecking = true; // 监控模式被改变
        }
        viewState = TipViewController.WhiteAppInfo.obtain();
        viewState.isPunishInfoShown = floatShowPunish && monitor.isMonitoring;
        viewState.isBackToPunishShown = floatShowBackToPunish && monitor.isMonitoring;
        viewState.isPunishInfoAltShown = viewState.isPunishInfoShown;
        viewState.isBackAltShown = viewState.isBackToPunishShown;
        viewState.isIntervalVisible = monitor.isIntervalEnabled() || monitor.isUsageEnabled();
        viewState.isInJobVisible = monitor.isInJobEnabled();
        viewState.isAllDayVisible = monitor.isAllDayEnabled();
        viewState.isUsageVisible = monitor.isAccessibilityMode();
        // Pause reasons take priority in this order: a call, then an alarm pause, then delayed
        // punishing. Only when none applies does the progress timer show.
        if (monitor.isInCall) {
            viewState.timeText = context.getString(R.string.white_list_setting_helper_pause_during_call);
        } else if (monitor.isAlarmPaused) {
            viewState.timeText = context.getString(R.string.white_list_setting_helper_pause_during_alarm);
        } else if (monitor.delayPunishing) {
            viewState.timeText = context.getString(R.string.white_list_setting_helper_punish_paused);
        } else {
            // Splits the progress in ms into hours, minutes and seconds. For example, 3,725,000 ms
            // gives 1 h, then 125,000 ms gives 2 min, then 5,000 ms gives 5 s.
            double now = monitor.getCurrentProgress();
            // timer
            long hour = (long) (now / (60 * 60 * 1000));
            double remainHour = now - hour * 60 * 60 * 1000;
            long minute = (long) (remainHour / (60 * 1000.d));
            double remainMinute = remainHour - minute * 60 * 1000;
            long seconds = (long) (remainMinute / 1000.d);
            viewState.timeText = StringUtil.formatThreeParts(hour, minute, seconds);
            viewState.lastInJobMillis = (long) now;
        }
    }


    /**
     * Returns the live list itself. reloadWhiteList replaces it with a new list instead of
     * changing it in place.
     */
    public List<String> getFilterNoticePackages() {
        return filterNoticePackages;
    }

    public List<String> getVpnPackages() {
        return vpnPackages;
    }


    /**
     * The pause test reads monitor.currentSituation, while the reload reads monitor.nextTask. A
     * paused state, meaning skip-directly mode while monitoring or list id -1, reports "not set".
     */
    public String getStatusText() {
        PunishRecordBase nextTask = monitor.currentSituation;
        if (nextTask != null) {
            long currentListId = nextTask.getPunishLong();
            boolean isPaused = (monitor.isMonitorEnabled && monitor.punishMode == PunishPauseMode.skipDirectly) || currentListId == -1;
            if (isPaused)
                return context.getString(R.string.white_list_setting_helper_not_set);

            // Reloads on the calling thread, so the saver's name is current. whiteListSaver stays
            // null for list id -1, but that id has already returned above.
            refreshViewAndNotify();
            String name = whiteListSaver.getName();
            if (TextUtils.isEmpty(name)) {
                // An unnamed list with create id 1 is shown as the basic whitelist; any other
                // unnamed list is shown as unnamed.
                if (whiteListSaver.getCreateId() == 1)
                    name = context.getString(R.string.white_list_setting_helper_basic_whitelist);
                else
                    name = context.getString(R.string.white_list_setting_helper_unnamed_whitelist);
            }
            return name;
        }
        return context.getString(R.string.white_list_setting_helper_no_task);
    }

    /**
     * Uses the same pause test as getStatusText and gives an empty list when paused.
     */
    public List<ApplicationInfo> getWhiteListApps() {
        PunishRecordBase nextTask = monitor.currentSituation;
        if (nextTask != null) {
            long currentListId = nextTask.getPunishLong();
            boolean isPaused = (monitor.isMonitorEnabled && monitor.punishMode == PunishPauseMode.skipDirectly) || currentListId == -1;
            if (isPaused)
                return Collections.EMPTY_LIST;

            // The reload is posted to the monitor's handler and not awaited, so this call returns
            // the list as it was before that refresh.
            monitor.runOnHandler(this::runRefreshViewAndNotify);
        }
        return whiteListApps;
    }

    /**
     * Always removes the app from the in-memory list and package set. With withWhiteList it also
     * removes the app from the saved list and from its first matching advanced setting, then saves
     * to the database and cloud. Without it, the package is only recorded as deleted on the next
     * task, which reloadWhiteList then hides.
     */
    public void removeApp(ApplicationInfo applicationInfo, boolean withWhiteList) {
        whiteListApps.remove(applicationInfo);
        monitor.whiteListPackages.remove(applicationInfo.packageName);
        if (withWhiteList) {
            if (whiteListSaver != null) {
                List<String> pkgs = whiteListSaver.convertToList();
                pkgs.remove(applicationInfo.packageName);
                List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettings = whiteListSaver.convertToAdvancedSetting();
                if (!CollectionUtils.isEmpty(advancedBlackSettings)) {
                    for (MonitorBlackListSaver.AdvancedBlackSetting as : advancedBlackSettings) {
                        if (as != null && TextUtils.equals(as.packageName, applicationInfo.packageName)) {
                            // Only the first advanced setting with this package name is removed.
                            advancedBlackSettings.remove(as);
                            break;
                        }
                    }
                }
                pkgs.remove(applicationInfo.packageName);
                whiteListSaver.setPunishWhiteList(pkgs);
                whiteListSaver.setAdvancedSettingList(advancedBlackSettings);
                whiteListSaver.saveToDbAndCloud();
            }
        } else {
            // 只是删除掉一次
            if (monitor.nextTask != null)
                monitor.nextTask.addDeletedWhitePackage(applicationInfo.packageName);
        }
        PunishView.refreshWhiteList();
        // Forces the next reloadWhiteList to rebuild, so the removal also reaches wrappers and
        // group expansion.
        loadedListId = Long.MIN_VALUE;
    }

    public List<AppUsageWrapper> getWrappers(String packageName) {
        // Null-safe before the first advanced reload, when wrappersByPackage may not exist yet.
        return wrappersByPackage == null ? null : wrappersByPackage.get(packageName);
    }

    /**
     * @param advancedBlackSettings
     * @return AppToGroups, Group, Wrapper, AppToWrapper
     */
    public final Quadruple<Map<String, Set<String>>, Map<String, Set<String>>, Map<String, AppUsageWrapper>, Map<String, List<AppUsageWrapper>>> buildUsageMaps(List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettings) {
        // 构造 map
        PunishRecordBase nextTask = monitor.nextTask;
        // Returns null when there is no next task or there are no settings; reloadWhiteList then
        // uses empty maps.
        if (nextTask != null && !CollectionUtils.isEmpty(advancedBlackSettings)) {
            // Today's midnight in millis. start is the task start and may be -1.
            long today = TimeUtil.parseDateMillis(TimeUtil.getTodayString());
            List<MonitorBlackListSaver.AdvancedBlackSetting> settings = advancedBlackSettings;
            long start = nextTask.getStartTimeMillis();
            // Maps each whitelist category name to its member packages.
            Map<String, Set<String>> wl_map = AppCategorySaver.queryAppCategory("whiteList");
            Map<String, Set<String>> packageGroups = new HashMap<>();
            Map<String, Set<String>> groups = new HashMap<>();
            Map<String, AppUsageWrapper> wrappers = new HashMap<>(settings.size());
            Map<String, List<AppUsageWrapper>> appToWrapper = new HashMap<>(settings.size());
            // Category entries take effect only when the advanced whitelist is enabled.
            boolean showGroup = MonitorHandler.instance().isAdvancedWhiteListEnabled;
            for (MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting : settings) {
                if (advancedBlackSetting != null
                        && !TextUtils.isEmpty(advancedBlackSetting.packageName)) {
                    // 如果没有开启白名单高级模式，则自动跳过分组，不生效
                    Set<String> currentGroup;
                    // A category entry expands to its member packages. Unknown or empty categories
                    // are skipped, and the setting receives a copy of the member list.
                    if (AppCategoryHelper.isCategoryPrefixed(advancedBlackSetting.packageName)) {
                        if (!showGroup) {
                            continue;
                        }

                        currentGroup = wl_map.get(advancedBlackSetting.packageName);
                        if (CollectionUtils.isEmpty(currentGroup)) {
                            continue;
                        }
                        advancedBlackSetting.packageNameList = new ArrayList<>(currentGroup);
                        // 包名组包含的包名数组
                        groups.put(advancedBlackSetting.packageName, currentGroup);
                    } else {
                        // A plain package forms a group with one member, itself.
                        groups.put(advancedBlackSetting.packageName, Collections.singleton(advancedBlackSetting.packageName));
                        currentGroup = Collections.singleton(advancedBlackSetting.packageName);
                    }
                    // One wrapper per setting. Each member package in its group gets this same
                    // wrapper appended, so usage of any member counts against the group's shared
                    // limits.
                    AppUsageWrapper wrapper = new AppUsageWrapper();
                    wrapper.setting = advancedBlackSetting;
                    wrapper.monitorStartTime = start;
                    wrappers.put(advancedBlackSetting.packageName, wrapper);
                    for (String groupPkg : currentGroup) {
                        List<AppUsageWrapper> pkgToWrappers = appToWrapper.get(groupPkg);
                        if (pkgToWrappers == null) {
                            pkgToWrappers = new ArrayList<>();
                            appToWrapper.put(groupPkg, pkgToWrappers);
                        }
                        pkgToWrappers.add(wrapper);
                    }
                }
            }

            {
                // Inverts groups into a map from package to group keys. For example, a group G =
                // {a, b} plus a plain entry a gives a → {G, a} and b → {G}.
                for (Map.Entry<String, Set<String>> entry : groups.entrySet()) {
                    for (String groupPkg : entry.getValue()) {
                        Set<String> groupsSet = packageGroups.get(groupPkg);
                        if (groupsSet == null) {
                            groupsSet = new HashSet<>();
                            packageGroups.put(groupPkg, groupsSet);
                        }
                        groupsSet.add(entry.getKey());
                    }
                }
            }

            // recalculate
            {
                // 回算时间
                List<AppUsageRecord> usageStatisticsList = UsageQuery.getUsageRecords(start == -1 ? today : Math.min(today, start), TimeUtil.now());
                if (!CollectionUtils.isEmpty(usageStatisticsList)) {
                    // 遍历正向历史，回算进入数据；跳过的记录会清空上一个包名
                    String lastName = null;
                    for (AppUsageRecord usageStatistics : usageStatisticsList) {
                        long pre = usageStatistics.getEndTime();
                        long time = usageStatistics.getStartTime();
                        long durningTime = usageStatistics.getDuringTime();
                        // Records with no duration or a non-positive span are ignored.
                        if (durningTime == 0 || pre - time <= 0) {
                            lastName = null;
                            continue;
                        }
                        String eventName = usageStatistics.getState();
                        // Power, process and screen lock events carry no app usage.
                        if (TextUtils.equals(eventName, "boot_up")
                                || TextUtils.equals(eventName, "power_off")
                                || TextUtils.equals(eventName, "process_start")
                                || TextUtils.equals(eventName, "process_stop")
                                || TextUtils.equals(eventName, "lock_screen")
                                || TextUtils.equals(eventName, "unlock_screen")) {
                            lastName = null;
                            continue;
                        }
                        String packageName2 = usageStatistics.getPackageName2();
                        if (!appToWrapper.containsKey(packageName2)) {
                            lastName = null;
                            continue;
                        }

                        // Records in one of these seven states count toward in-a-row, this-task
                        // and all-day usage. Every other counted record adds only to
                        // allDayUsageIncludeNonWhite.
                        boolean thisJob = (TextUtils.equals(eventName, "pomo_white")
                                || TextUtils.equals(eventName, "punish_white")
                                || TextUtils.equals(eventName, "sleep_white")
                                || TextUtils.equals(eventName, "pomo_pause")
                                || TextUtils.equals(eventName, "sleep_pause")
                                || TextUtils.equals(eventName, "punish_pause")
                                || TextUtils.equals(eventName, "use_when_app_down")
                        );
                        List<AppUsageWrapper> usageWrappers = appToWrapper.get(packageName2);
                        if (!CollectionUtils.isEmpty(usageWrappers)) {
                            for (AppUsageWrapper wrapper : usageWrappers) {
                                // When the package changes, the gap since the wrapper's lastTime
                                // earns rest credit at the same rate checkCurrentApp uses.
                                // Dropping to zero also ends any rest and unblocks the wrapper. On
                                // the first record, lastTime is 0, so the usage stays 0.
                                if (!TextUtils.equals(packageName2, lastName)) {
                                    // 更新应该恢复的时间
                                    if (wrapper.setting != null && wrapper.setting.secondsRestInARow != 0) {
                                        long totalWhiteTime = wrapper.setting.secondsInARow;
                                        long totalRestTime = wrapper.setting.secondsRestInARow;
                                        double whiteRestRate = totalWhiteTime * 1.d / totalRestTime;
                                        wrapper.inARowUsage -= Math.max(0, (time - wrapper.lastTime) * whiteRestRate);
                                        if (wrapper.inARowUsage < 0) {
                                            wrapper.inARowUsage = 0;
                                            wrapper.restEndTime = 0;
                                            wrapper.setForbidden(false);
                                        }
                                    } else if (wrapper.setting != null) {
                                        wrapper.inARowUsage -= Math.max(0, (time - wrapper.lastTime) * 100000.d);
                                        if (wrapper.inARowUsage < 0) {
                                            wrapper.inARowUsage = 0;
                                            wrapper.restEndTime = 0;
                                            wrapper.setForbidden(false);
                                        }
                                    }

                                }
                                if (thisJob) {
                                    wrapper.inARowUsage += durningTime;
                                    // lastTime moves to the record's end, so the next gap is
                                    // measured from there.
                                    wrapper.lastTime = pre;
                                    if (wrapper.setting.secondsInARow != -1 && wrapper.inARowUsage >= 1000 * wrapper.setting.secondsInARow) {
                                        // 白名单时间用完，开始休息
                                        wrapper.restEndTime = pre + wrapper.setting.secondsRestInARow * 1000;
                                        wrapper.setForbidden(true);
                                        updateNextCheck(wrapper.restEndTime);
                                        wrapper.inARowUsage = wrapper.setting.secondsInARow * 1000;
                                    }
                                    // 统计此次队列用了多久
                                    if (time >= start)
                                        wrapper.thisMonitorUsage += durningTime;
                                    // 统计一天用了多久
                                    if (time >= today)
                                        wrapper.allDayUsage += durningTime;
                                }
                                // 统计一天用了多久
                                if (time >= today)
                                    wrapper.allDayUsageIncludeNonWhite += durningTime;
                            }
                        }
                        lastName = packageName2;
                    }
                }
                // 回算完毕，更新一下单独应用状态
                for (AppUsageWrapper wrapper : wrappers.values()) {
                    if (wrapper.setting == null)
                        continue;
                    if (wrapper.vpnRuleOnly) continue;
                    if (wrapper.noticeRuleOnly) continue;

                    if (wrapper.setting.thisMonitorUsageMin != -1) {
                        // 检查此次使用时间是否用尽
                        if (wrapper.thisMonitorUsage >= wrapper.setting.thisMonitorUsageMin * 60 * 1000) {
                            wrapper.setForbidden(true);
                            continue;
                        }
                    }
                    if (wrapper.setting.allDayUsageMin != -1) {
                        // 检查一天时间是否用尽
                        if (wrapper.allDayUsage >= wrapper.setting.allDayUsageMin * 60 * 1000) {
                            wrapper.setForbidden(true);
                            continue;
                        }
                    }
                    if (wrapper.setting.allDayUsageMinIncludeNonWhite != -1) {
                        // 检查非白名单包括在内，一天的时间是否用尽
                        if (wrapper.allDayUsageIncludeNonWhite >= wrapper.setting.allDayUsageMinIncludeNonWhite * 60 * 1000) {
                            wrapper.setForbidden(true);
                            continue;
                        }
                    }
                }
            }
            // Order matches the doc comment: package to groups, group to members, setting key to
            // wrapper, package to wrappers.
            return Quadruple.of(packageGroups, groups, wrappers, appToWrapper);
        }

        return null;
    }

    public void forceRefresh() {
        // Makes the stored id differ from the task's id, so reloadWhiteList rebuilds even for the
        // same list.
        loadedListId = Long.MIN_VALUE;
        refreshViewAndNotify();
    }

    /**
     * Returns true only when it rebuilt state. An unchanged id with loaded set, or no next task,
     * returns false and keeps the current maps.
     */
    public boolean reloadWhiteList() {
        MonitorHandler.syncState();
        PunishRecordBase nextTask = monitor.nextTask;
        if (nextTask == null) {
            return false;
        }

        long currentListId = nextTask.getPunishLong();
        // Without the advanced whitelist, every real list id is treated as list 1. A value of -1
        // still means "no list".
        if (currentListId != -1 && !monitor.isAdvancedWhiteListEnabled) {
            currentListId = 1;
        }

        if (currentListId != loadedListId || !loaded) {
            if (monitor.allowedPackages == null) {
                monitor.initAllowedPackages();
            }
            // Stays false until a branch finishes, so an exception midway leaves the next call to
            // rebuild.
            loaded = false;
            Map<String, AppUsageWrapper> wrappers = null;
            Map<String, List<AppUsageWrapper>> appToWrapper = null;
            // With no list, every collection is reset to empty. Then the locker apps, the two
            // conditional fixed packages and the in-call UI package are added, so those stay
            // usable.
            if (currentListId == -1) {
                whiteListSaver = null;
                loadedListId = currentListId;
                whiteListApps = new ArrayList<>();
                monitor.whiteListPackages = new HashSet<>();
                vpnPackages = new ArrayList<>();
                filterNoticePackages = new ArrayList<>();
                wrappersByPackage = new ConcurrentHashMap<>();
                usageWrappers = new ConcurrentHashMap<>();
                hasVpnOrNoticeRules = false;
                appDefaultVpnConnectable = false;
                appDefaultFilterNotice = false;
                loaded = true;
                addLockerAppsToWhiteList();

                if (monitor.isAuthorized)
                    addWeChatToWhiteList();
                if (monitor.isLockScreenShown)
                    addQqToWhiteList();

                monitor.whiteListPackages.add("com.android.incallui");
                return true;
            }

            PunishWhiteListSaver savedPunishWhiteList = PunishWhiteListSaver.loadPunishWhiteList(currentListId);
            // vpn 规则筛选
            vpnPackages = new ArrayList<>();
            filterNoticePackages = new ArrayList<>();
            List<String> currentList = savedPunishWhiteList.convertToList();
            // Packages deleted for this task only, through removeApp, are removed from the working
            // copy of the list.
            Set<String> allHiddenPackageNames = new HashSet<>();
            List<String> hiddenPackageNames = nextTask.getDeletedWhitePackages();
            if (!CollectionUtils.isEmpty(hiddenPackageNames)) {
                allHiddenPackageNames.addAll(hiddenPackageNames);
                // 去除隐藏的应用
                currentList.removeAll(allHiddenPackageNames);
            }
            List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettings = savedPunishWhiteList.convertToAdvancedSetting();
            if (!CollectionUtils.isEmpty(advancedBlackSettings)) {
                // Plain settings without any time limit that only set network or notification
                // rules are moved out of the normal whitelist into vpnPackages or
                // filterNoticePackages. A setting with both effects goes into both lists.
                for (MonitorBlackListSaver.AdvancedBlackSetting as : advancedBlackSettings) {
                    if (as == null)
                        continue;
                    if (as.whiteList)
                        continue;
                    if ((as.secondsInARow >= 0) || (as.thisMonitorUsageMin >= 0) || (as.allDayUsageMinIncludeNonWhite >= 0) || (as.allDayUsageMin >= 0)) {
                        continue;
                    }
                    if (as.effect_in_vpn || as.effect_in_vpn_follow_forbidden || as.effect_in_vpn_white_list_forbidden_connect) {
                        vpnPackages.add(as.packageName);
                        currentList.remove(as.packageName);
                    }
                    if (as.effect_in_filter_notice || as.effect_in_filter_notice_follow_forbidden || as.effect_in_filter_notice_white_list_forbidden_connect) {
                        filterNoticePackages.add(as.packageName);
                        currentList.remove(as.packageName);
                    }
                }
            }
            // Resolves the package names to ApplicationInfo and to the set of package names that
            // are kept. The flag is true when the saver has no id, or when parent mode is on and
            // its auto-add preference is set.
            Pair<List<ApplicationInfo>, List<String>> whiteListPackages =
                    AppInfoUtil.getWhitelistAppInfos(currentList, savedPunishWhiteList.getId() == null || AppConfig.parentModeEnabled && PrefsStore.getBoolean("parent_auto_add_white_list", true), false);
            whiteListApps = whiteListPackages.first;
            Set<String> retainPackages = new HashSet<>(whiteListPackages.second);
            // A new set replaces the monitor's previous one, so the additions below do not reach
            // the resolver's list.
            monitor.whiteListPackages = retainPackages;
            if (monitor.isAuthorized)
                addWeChatToWhiteList();
            if (monitor.isLockScreenShown)
                addQqToWhiteList();
            loadedListId = currentListId;
            whiteListSaver = savedPunishWhiteList;
            appDefaultVpnConnectable = savedPunishWhiteList.getAppDefaultVpnConnectable();
            appDefaultFilterNotice = whiteListSaver.getAppDefaultFilterNotice();
            // In basic mode no usage wrappers exist, so checkCurrentApp finds no rules and allows
            // every whitelisted app.
            if (!monitor.isAdvancedWhiteListEnabled) {
                wrappersByPackage = new ConcurrentHashMap<>();
                hasVpnOrNoticeRules = false;
                loaded = true;
                addLockerAppsToWhiteList();
                return true;
            }

            hasVpnOrNoticeRules = false;

            if (!CollectionUtils.isEmpty(advancedBlackSettings)) {
                if (!CollectionUtils.isEmpty(allHiddenPackageNames)) {
                    // Hidden packages are also removed from the advanced settings, through the
                    // iterator so the list can shrink while it is walked.
                    for (ListIterator<MonitorBlackListSaver.AdvancedBlackSetting> it = advancedBlackSettings.listIterator(); it.hasNext(); ) {
                        MonitorBlackListSaver.AdvancedBlackSetting as = it.next();
                        if (as == null)
                            continue;
                        if (as.packageName == null)
                            continue;
                        if (allHiddenPackageNames.contains(as.packageName)) {
                            // 去除隐藏的应用
                            it.remove();
                        }
                    }
                }

                {
                    {
                        try {
                            Quadruple<Map<String, Set<String>>, Map<String, Set<String>>, Map<String, AppUsageWrapper>, Map<String, List<AppUsageWrapper>>> quadruple = buildUsageMaps(advancedBlackSettings);
                            if (quadruple != null) {
                                this.groupMembers = quadruple.first;
                                this.packageGroups = quadruple.second;
                                wrappers = quadruple.third;
                                appToWrapper = quadruple.fourth;
                            }
                        } catch (Throwable e) {
                            // A failed map build leaves loaded false and rethrows, so the next
                            // call tries the rebuild again.
                            loaded = false;
                            throw e;
                        }
                    }

                    // 更新
                    Map<String, AppUsageWrapper> oldWrappers = this.usageWrappers;
                    if (wrappers == null)
                        wrappers = new HashMap<>();
                    if (appToWrapper == null)
                        appToWrapper = new HashMap<>();
                    for (MonitorBlackListSaver.AdvancedBlackSetting as : advancedBlackSettings) {
                        if (as == null)
                            continue;
                        if (as.packageName == null)
                            continue;
                        AppUsageWrapper wrapper = wrappers.get(as.packageName);
                        if (wrapper == null)
                            wrapper = new AppUsageWrapper();

                        if (oldWrappers != null) {
                            // A wrapper for the same key from the previous load hands over its
                            // lastTime and in-a-row usage, replacing the replayed values. A
                            // running rest is re-based to old lastTime + rest length; for example,
                            // T with 300 s gives T + 300000.
                            AppUsageWrapper old = oldWrappers.get(as.packageName);
                            if (old != null) {
                                wrapper.lastTime = old.lastTime;
                                if (as.secondsInARow >= 0 && old.restEndTime > 0) {
                                    wrapper.restEndTime = wrapper.lastTime + as.secondsRestInARow * 1000;
                                }
                                updateNextCheck(wrapper.restEndTime);
                                wrapper.inARowUsage = old.inARowUsage;
                            }
                        }
                        // Any time limit or a positive openCondition counts as a real rule.
                        // Otherwise, network or notice effects also count. For plain,
                        // non-whitelist settings they make the wrapper rule-only, so
                        // checkCurrentApp skips or partly skips it.
                        if ((as.secondsInARow >= 0) || (as.thisMonitorUsageMin >= 0) || (as.allDayUsageMinIncludeNonWhite >= 0) || (as.allDayUsageMin >= 0) || (as.openCondition > 0)) {
                            hasVpnOrNoticeRules = true;
                        } else {
                            if (as.effect_in_vpn || as.effect_in_vpn_white_list_forbidden_connect) {
                                hasVpnOrNoticeRules = true;
                                if (!as.whiteList)
                                    wrapper.vpnRuleOnly = true;
                            }
                            if (as.effect_in_filter_notice || as.effect_in_filter_notice_white_list_forbidden_connect) {
                                hasVpnOrNoticeRules = true;
                                if (!as.whiteList)
                                    wrapper.noticeRuleOnly = true;
                            }
                        }

                        wrapper.setting = as;
                    }
                    // The wrapper maps are published only when some rule exists, and every ruled
                    // package is then whitelisted. Otherwise the maps are emptied but grouped
                    // packages are still whitelisted.
                    if (hasVpnOrNoticeRules) {
                        this.wrappersByPackage = appToWrapper;
                        this.usageWrappers = wrappers;
                        // 把有规则的应用加入白名单
                        monitor.whiteListPackages.addAll(wrappersByPackage.keySet());
                    } else {
                        this.wrappersByPackage = new ConcurrentHashMap<>();
                        this.usageWrappers = new ConcurrentHashMap<>();
                        // 即使没有，也把组里面的加入白名单
                        if (appToWrapper.size() > 0) {
                            monitor.whiteListPackages.addAll(appToWrapper.keySet());
                        }
                    }

                    loaded = true;
                }
            } else {
                // 重新加载分组
                Map<String, Set<String>> wl_map = AppCategorySaver.queryAppCategory("whiteList");
                // With no advanced settings, category entries in the whitelist are expanded into
                // their member packages so each member is allowed.
                Set<String> allInGroups = new HashSet<>();
                for (String pkg : monitor.whiteListPackages) {
                    if (TextUtils.isEmpty(pkg))
                        continue;
                    // 如果没有开启白名单高级模式，则自动跳过分组，不生效
                    if (!AppCategoryHelper.isCategoryPrefixed(pkg) || !monitor.isAdvancedWhiteListEnabled)
                        continue;

                    // 加入对应的分类
                    Set<String> subPkgs = wl_map.get(pkg);
                    if (CollectionUtils.isEmpty(subPkgs))
                        continue;
                    allInGroups.addAll(subPkgs);
                }
                monitor.whiteListPackages.addAll(allInGroups);
                this.wrappersByPackage = new ConcurrentHashMap<>();
                this.usageWrappers = new ConcurrentHashMap<>();
                loaded = true;
            }

            // Locker apps are added last, so they are not removed by the set replacement above.
            addLockerAppsToWhiteList();
            return true;
        }
        return false;
    }

    public void updateTipView() {
        // Easy mode applies the display mode chosen by checkCurrentApp; otherwise the mode is
        // cleared to null.
        TipViewController.WhiteAppInfo viewState = this.viewState;
        if (viewState != null) {
            if (floatEasyMode) {
                viewState.displayState = punishViewMode;
            } else {
                viewState.displayState = null;
            }
        }
        // viewState is passed on even when it is null.
        TipViewController.getInstance().updateWhiteAppInfo(this.viewState);
        TipViewController.WhiteAppInfo current = this.viewState;
        // The tip view is shown only when it has something to show: punish info, the
        // back-to-punish button or another visible item.
        if (current != null && (current.isPunishInfoShown || current.isBackToPunishShown || current.hasVisibleItem())) {
            TipViewController.getInstance().showView();
        }
    }


}
