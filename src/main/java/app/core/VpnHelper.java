/*
 * Decides which installed packages the VPN should cut off from the network and publishes that set
 * for other threads. resetCheck reloads the preference-backed modes and flags a refresh.
 * checkVpnSetting then asks getVpnSetting for a FilterSetting derived from the monitor's current
 * task and state. From app usage wrappers, category groups and white lists it builds the blocked
 * set and a per-package reason map, and it reports whether the outcome changed. The blocked set is
 * swapped under lock as a whole new set; readers use getForbiddenApps, isForbidden and the
 * synchronized flag getters.
 */
package app.core;

import android.content.ComponentName;

import androidx.annotation.NonNull;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.ForbiddenConnectAppInfo;
import com.pl.getaway.monitor.MonitorHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VpnHelper {
    /**
     * After a computed refresh, true only when the blocked set is non-empty; its value before the
     * refresh decides part of checkVpnSetting's return.
     */
    public volatile boolean useVpn = false;
    /**
     * Set when a valid setting has any non-zero mode and cleared only when the setting is invalid;
     * an empty blocked set does not clear it.
     */
    public volatile boolean vpnActive = false;
    /**
     * Guards the replacement and copying of forbiddenApps; the boolean getters synchronize on this
     * instance instead.
     */
    public Object lock = new Object();
    public MonitorHandler monitorHandler;
    /**
     * Starts true so the first checkVpnSetting call computes; each check clears it and resetCheck
     * sets it again.
     */
    public volatile boolean needsRefresh = true;
    /**
     * Null until the first computed refresh; checkVpnSetting replaces it with a freshly built set
     * rather than editing it.
     */
    public Set<String> forbiddenApps;
    /**
     * Maps a package name to the reason entry for a blocked package; it is replaced on every
     * computed refresh, even when the blocked set is unchanged.
     */
    public Map<String, ForbiddenConnectAppInfo> forbiddenConnectApps = new HashMap<>();
    public boolean vpnSwitchOn = false;
    public boolean settingInJob = false;
    public boolean punishMode = false;// 白名单联网模式开启时为true
    public boolean forbiddenGlobal = false;// 应用或联网模式开启时为true
    /**
     * Preference value: 1 applies fixed modes, 2 uses appMonitorMode and whiteListMode, and any
     * other value leaves getVpnSetting disabled unless a task overrides it.
     */
    public int globalMode = 0;
    public int appMonitorMode = 0;
    public int whiteListMode = 0;

    public VpnHelper(MonitorHandler handler) {
        this.monitorHandler = handler;
    }

    /**
     * Rebuilds only when needsRefresh is set, and returns true when useVpn flipped or the new set
     * differs from the published one; on the first computed call the published set is null, so it
     * returns true.
     */
    public boolean checkVpnSetting() {
        if (needsRefresh) {
            // Kept because a flip of useVpn alone makes the call return true, even when the set is
            // identical.
            boolean origin = useVpn;
            FilterSetting vpnSetting = getVpnSetting();
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("VpnHelper", "checkVPNSetting vpnSetting=" + vpnSetting);
            }
            // Fresh collections are filled here and swapped in at the end, so readers keep seeing
            // the previous set until then.
            Set<String> forbiddenApps = new HashSet<>(100);
            Map<String, ForbiddenConnectAppInfo> tempForbiddenConnectApps = new HashMap<>(100);

            if (vpnSetting != null && vpnSetting.valid) {
                // Maps a package to the group of packages blocked or excluded together with it; a
                // package absent from the map stands for itself.
                Map<String, Set<String>> appCategoryMap = AppCategorySaver.queryAllAppCategoryMap();
                // Usage rules: mode 1 blocks apps that are currently forbidden, and mode 2 blocks
                // apps flagged to take effect in the VPN; appMode governs apps on the shared
                // setting, connectMode those with individual settings.
                if (vpnSetting.appMode != 0 || vpnSetting.connectMode != 0) {
                    vpnActive = true;
                    forbiddenGlobal = true;
                    boolean forbid = vpnSetting.appMode == 1;
                    boolean forbidConnect = vpnSetting.connectMode == 1;
                    boolean vpn = vpnSetting.appMode == 2;
                    boolean vpnConnect = vpnSetting.connectMode == 2;

                    AppUsageWrapper[] appUsages = monitorHandler.getAppUsages();
                    // Display flags are cleared on the main list first and set again below only on
                    // alternative-list entries that end up blocked.
                    if (appUsages != null)
                        for (AppUsageWrapper appUsageWrapper : appUsages)
                            appUsageWrapper.setting.effect_in_vpn_only_display = false;
                    AppUsageWrapper[] appUsageAlternatives = monitorHandler.getAppUsagesAlt();
                    if (appUsageAlternatives != null) {
                        for (AppUsageWrapper appUsageWrapper : appUsageAlternatives) {
                            // Example: with appMode 1, a shared-setting app whose isForbidden() is
                            // true gives globalForbidden true, so the app and its category group
                            // are blocked.
                            boolean individualForbidden = (appUsageWrapper.setting.individual && forbidConnect) && (appUsageWrapper.setting.forbiden || appUsageWrapper.isForbidden());
                            boolean globalForbidden = (!appUsageWrapper.setting.individual && forbid) && (appUsageWrapper.setting.forbiden || appUsageWrapper.isForbidden());
                            boolean individualVpn = appUsageWrapper.setting.individual && vpnConnect && (appUsageWrapper.setting.effect_in_vpn || (appUsageWrapper.setting.effect_in_vpn_follow_forbidden && appUsageWrapper.isForbidden()));
                            boolean globalVpn = !appUsageWrapper.setting.individual && vpn && (appUsageWrapper.setting.effect_in_vpn || (appUsageWrapper.setting.effect_in_vpn_follow_forbidden && appUsageWrapper.isForbidden()));
                            boolean needAdd = individualForbidden || globalForbidden || individualVpn || globalVpn;
                            if (needAdd) {
                                appUsageWrapper.setting.effect_in_vpn_only_display = true;
                                Set<String> relatedApps = appCategoryMap.get(appUsageWrapper.setting.packageName);
                                if (relatedApps != null) {
                                    forbiddenApps.addAll(relatedApps);
                                } else {
                                    forbiddenApps.add(appUsageWrapper.setting.packageName);
                                }
                                // The reason entry is keyed by the app's own package, so grouped
                                // packages are blocked without an entry of their own.
                                tempForbiddenConnectApps.put(appUsageWrapper.setting.packageName, new ForbiddenConnectAppInfo(appUsageWrapper.setting.packageName, GetAwayApplication.getInstance().getString(R.string.vpn_helper_forbidden_network), appUsageWrapper.setting));
                            }
                        }
                    }
                } else {
                    forbiddenGlobal = false;
                }

                // White-list rule: mode 1 blocks every installed app except the excluded ones;
                // other values either block a chosen include list or block everything but an
                // exclude list, depending on appDefaultVpnConnectable.
                if (vpnSetting.whiteMode != 0) {
                    punishMode = true;
                    vpnActive = true;
                    boolean forbidConnect = vpnSetting.whiteMode == 1;
                    Set<String> exclude = new HashSet<>();
                    Set<String> includes = new HashSet<>();
                    // With no white list loaded, exclude and includes stay empty, so the code
                    // below blocks every installed app or, in include mode, nothing.
                    if (monitorHandler.whiteListPackages != null) {
                        if (forbidConnect) {
                            // Loaded usage records take precedence: any app that is neither
                            // currently forbidden nor VPN-rule-only keeps its network.
                            if (monitorHandler.alarmHelper.usageWrappers != null && !monitorHandler.alarmHelper.usageWrappers.isEmpty()) {
                                for (AppUsageWrapper appUsageWrapper : monitorHandler.alarmHelper.usageWrappers.values()) {
                                    if (!appUsageWrapper.isForbidden() && !appUsageWrapper.vpnRuleOnly) {
                                        Set<String> relatedApps = appCategoryMap.get(appUsageWrapper.setting.packageName);
                                        if (relatedApps != null) {
                                            exclude.addAll(relatedApps);
                                        } else {
                                            exclude.add(appUsageWrapper.setting.packageName);
                                        }
                                    }
                                }
                            } else {
                                // Without records, the white list minus the allow list is what
                                // stays connected.
                                exclude.addAll(monitorHandler.whiteListPackages);
                                exclude.removeAll(monitorHandler.getAllowList());
                            }
                        } else {
                            // Here usageWrappers is iterated only when records are loaded, like
                            // the other branches.
                            if (monitorHandler.alarmHelper.appDefaultVpnConnectable) {
                                if (monitorHandler.alarmHelper.usageWrappers != null)
                                for (AppUsageWrapper appUsageWrapper : monitorHandler.alarmHelper.usageWrappers.values()) {
                                    // Include mode: a package flagged for white-list blocking gets
                                    // the generic reason; failing that, a package following its
                                    // usage limit is blocked only while forbidden, with the
                                    // usage-limit reason.
                                    if (appUsageWrapper.setting.effect_in_vpn_white_list_forbidden_connect) {
                                        Set<String> relatedApps = appCategoryMap.get(appUsageWrapper.setting.packageName);
                                        if (relatedApps != null) {
                                            includes.addAll(relatedApps);
                                        } else {
                                            includes.add(appUsageWrapper.setting.packageName);
                                        }
                                        tempForbiddenConnectApps.put(appUsageWrapper.setting.packageName, new ForbiddenConnectAppInfo(appUsageWrapper.setting.packageName, GetAwayApplication.getInstance().getString(R.string.vpn_helper_forbidden_network), null));
                                    } else if (appUsageWrapper.setting.effect_in_vpn_follow_forbidden && appUsageWrapper.isForbidden()) {
                                        Set<String> relatedApps = appCategoryMap.get(appUsageWrapper.setting.packageName);
                                        if (relatedApps != null) {
                                            includes.addAll(relatedApps);
                                        } else {
                                            includes.add(appUsageWrapper.setting.packageName);
                                        }
                                        tempForbiddenConnectApps.put(appUsageWrapper.setting.packageName, new ForbiddenConnectAppInfo(appUsageWrapper.setting.packageName, GetAwayApplication.getInstance().getString(R.string.vpn_helper_network_follow_usage_limit), null));
                                    }
                                }
                            } else {
                                // Exclude mode: apps set to take effect in the VPN, or following
                                // the usage limit and not yet forbidden, keep their network.
                                if (monitorHandler.alarmHelper.usageWrappers != null) {
                                    for (AppUsageWrapper appUsageWrapper : monitorHandler.alarmHelper.usageWrappers.values()) {
                                        if (appUsageWrapper.setting.effect_in_vpn || (appUsageWrapper.setting.effect_in_vpn_follow_forbidden && !appUsageWrapper.isForbidden())) {
                                            Set<String> relatedApps = appCategoryMap.get(appUsageWrapper.setting.packageName);
                                            if (relatedApps != null) {
                                                exclude.addAll(relatedApps);
                                            } else {
                                                exclude.add(appUsageWrapper.setting.packageName);
                                            }
                                        }
                                        // Runs for every record, matched or not, and drops any
                                        // reason entry the usage rules above added for that
                                        // package.
                                        tempForbiddenConnectApps.remove(appUsageWrapper.setting.packageName);
                                    }
                                }
                            }
                        }
                        // Once accessibility monitoring is running, both white lists are excluded
                        // on top of the rules above.
                        if (monitorHandler.accessibilityStarted) {
                            exclude.addAll(monitorHandler.whiteListPackages);
                            exclude.addAll(monitorHandler.punishWhiteList);
                        }
                    }
                    // True only in include mode with appDefaultVpnConnectable; every other
                    // white-list case blocks all installed apps minus exclude.
                    boolean usageOrPunish = !forbidConnect && monitorHandler.alarmHelper.appDefaultVpnConnectable;
                    if (usageOrPunish) {
                        forbiddenApps.addAll(includes);
                    } else {
                        // Example: installed {a, b, c} with exclude {b} blocks a and c, and leaves
                        // reason entries only for a and c.
                        Set<String> allInstalledApps = AppInfoUtil.getInstalledApps().keySet();
                        forbiddenApps.addAll(allInstalledApps);
                        for (String app : allInstalledApps)
                            tempForbiddenConnectApps.put(app, new ForbiddenConnectAppInfo(app, GetAwayApplication.getInstance().getString(R.string.vpn_helper_forbidden_network), null));
                        forbiddenApps.removeAll(exclude);
                        for (String app : exclude)
                            tempForbiddenConnectApps.remove(app);
                    }
                } else {
                    punishMode = false;
                }
            } else {
                // A missing or invalid setting turns everything off; punishMode and
                // forbiddenGlobal are cleared further down because the set stays empty.
                useVpn = false;
                vpnActive = false;
                AppUsageWrapper[] appUsages = monitorHandler.getAppUsages();
                if (appUsages != null)
                    for (AppUsageWrapper appUsageWrapper : appUsages)
                        appUsageWrapper.setting.effect_in_vpn_only_display = false;
            }
            // 此时不屏蔽微信
            if (monitorHandler.breakDealStarted) {
                // Both the literal package and the WECHAT_PACKAGE_NAME constant are dropped from
                // the set and from the reason map.
                forbiddenApps.remove("com.tencent.mm");
                forbiddenApps.remove(MonitorHandler.WECHAT_PACKAGE_NAME);
                tempForbiddenConnectApps.remove("com.tencent.mm");
                tempForbiddenConnectApps.remove(MonitorHandler.WECHAT_PACKAGE_NAME);
            }
            // 前台app绝对不能屏蔽
            ComponentName topComponent = monitorHandler.topComponent;
            // Removed after all other rules, so no category expansion or white-list result can
            // block the foreground package.
            String foregroundPackage = topComponent == null ? null : topComponent.getPackageName();
            if (foregroundPackage != null) {
                forbiddenApps.remove(foregroundPackage);
                tempForbiddenConnectApps.remove(foregroundPackage);
            }
            // 检查屏蔽列表的app数量，如果大于0，就应该use
            if (forbiddenApps.size() > 0) {
                useVpn = true;
            } else {
                // An empty set also clears punishMode and forbiddenGlobal, but leaves vpnActive as
                // it was set above.
                useVpn = false;
                punishMode = false;
                forbiddenGlobal = false;
            }
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("VpnHelper", "checkVPNSetting useVPN=" + useVpn);
                AppLog.debug("VpnHelper", "checkVPNSetting forbiddenApps=" + forbiddenApps);
                AppLog.debug("VpnHelper", "checkVPNSetting forbiddenConnectApps=" + this.forbiddenApps);
            }
            // The reason map is swapped unconditionally and outside the lock, before the change
            // check.
            forbiddenConnectApps = tempForbiddenConnectApps;
            // HashSet equality ignores order, so only different membership or a useVpn flip
            // publishes the new set.
            if (origin != useVpn || !forbiddenApps.equals(this.forbiddenApps)) {
                // if forbiddenApps really changed, then refresh.
                synchronized (lock) {
                    this.forbiddenApps = forbiddenApps;
                }
                needsRefresh = false;
                return true;
            }
        }
        // Reached when no refresh was pending or nothing changed; later calls do nothing until
        // resetCheck.
        needsRefresh = false;
        return false;
    }

    public ForbiddenConnectAppInfo[] getForbiddenConnectApps() {
        // Copies the values of whichever map is current at the call into a new array, in
        // unspecified HashMap order.
        return forbiddenConnectApps.values().toArray(new ForbiddenConnectAppInfo[0]);
    }

    @NonNull
    public Set<String> getForbiddenApps() {
        // Returns a separate copy the caller may modify; before the first publication an empty set
        // comes back instead of null.
        synchronized (lock) {
            if (forbiddenApps != null) {
                return new HashSet<>(forbiddenApps);
            }
        }
        return new HashSet<>();
    }

    public boolean isForbidden(String packageName) {
        // Reads the field once, so the null check and the lookup use the same set even if
        // checkVpnSetting swaps it meanwhile.
        Set<String> forbiddenApps = this.forbiddenApps;
        return forbiddenApps != null && forbiddenApps.contains(packageName);
    }

    public synchronized boolean isForbiddenGlobal() {
        return forbiddenGlobal;
    }

    public synchronized boolean isUseVpn() {
        return useVpn;
    }

    public synchronized boolean isVpnActive() {
        return vpnActive;
    }

    /**
     * Returns a disabled, all-zero FilterSetting when the feature, the monitor setting, the switch
     * or the service is off; otherwise it combines globalMode with the current task.
     */
    public synchronized FilterSetting getVpnSetting() {
        if (!AppConfig.vpnEnabled) {
            return new FilterSetting(false, 0, 0, 0);
        }
        if (!monitorHandler.isVpnSettingEnabled || !vpnSwitchOn || !monitorHandler.isServiceReady())
            return new FilterSetting(false, 0, 0, 0);
        PunishRecordBase nextTask = monitorHandler.nextTask;
        PunishRecordBase currentTask = monitorHandler.currentSituation;
        // With no queued task during a time-limit monitor, the PomodoroSoundController singleton
        // is judged instead of currentSituation.
        if (nextTask == null && monitorHandler.isMonitorTimeLimit())
            // 没有下一个任务时改用 PomodoroSoundController 判断
            currentTask = PomodoroSoundController.getInstance();
        // A task counts only while its punishment runs: the sound controller while punishing, the
        // pomodoro monitors outside a break, or any sleep monitor.
        boolean validTask = false;
        if (currentTask instanceof PomodoroSoundController) {
            if (((PomodoroSoundController) currentTask).isPunishActive()) {
                validTask = true;
            }
        } else if (currentTask instanceof PomodoroMonitor || currentTask instanceof PositivePomoMonitor) {
            if (!AlarmHelper.isInPomodoroBreak()) {
                validTask = true;
            }
        } else if (currentTask instanceof SleepMonitor) {
            validTask = true;
        }
        // True when a monitored app is in front through the sound-controller task, during a
        // pomodoro break, or while punishment is delayed, in a call or paused.
        boolean monitoredAppNow =
                currentTask instanceof PomodoroSoundController && ((PomodoroSoundController) currentTask).isOnMonitoredAppNow() ||
                        AlarmHelper.isInPomodoroBreak() && PomodoroSoundController.getInstance().isOnMonitoredAppNow()
                        || (monitorHandler.delayPunishing || monitorHandler.isInCall || monitorHandler.isAlarmPaused) && PomodoroSoundController.getInstance().isOnMonitoredAppNow();
        // Regular punishment is in force: monitoring with no delay, call or pause.
        boolean normalTask =
                monitorHandler.isMonitoring && !monitorHandler.delayPunishing && !monitorHandler.isInCall && !monitorHandler.isAlarmPaused;
        boolean ifEnable = false;
        int monitor_usage = 0;
        int monitor_white = 0;
        // Example: globalMode 1 with monitoredAppNow true and normalTask false gives enabled,
        // monitor_usage 1 and monitor_white 0.
        if (globalMode == 1) {
            ifEnable = true;
            monitor_usage = monitoredAppNow ? 1 : 0;
            monitor_white = normalTask ? 1 : 0;
        } else if (globalMode == 2) {
            // Reduces to ifEnable = monitoredAppNow || normalTask, and each configured mode
            // applies only while its own condition holds.
            ifEnable = false;
            ifEnable = ifEnable || monitoredAppNow;
            ifEnable = ifEnable || normalTask;
            monitor_usage = monitoredAppNow ? appMonitorMode : 0;
            monitor_white = normalTask ? whiteListMode : 0;
        }
        // With settingInJob, a valid task overrides the global result through its VPN value;
        // values other than 0, 1 and 2 fall back to the global result.
        if (settingInJob && currentTask != null && validTask) {
            int vpnMode = currentTask.getVpnValue();
            if (vpnMode == 0) {
                // In mode 0, only the sound-controller fallback can stay enabled, and only when
                // monitor_usage is non-zero.
                if (nextTask == null && currentTask instanceof PomodoroSoundController)
                    return new FilterSetting(monitor_usage != 0, 0, monitor_usage, 0);
                return new FilterSetting(false, 0, monitor_usage, 0);
            } else if (vpnMode == 1) {
                return new FilterSetting(true, monitoredAppNow ? 1 : 0, monitor_usage, normalTask ? 1 : 0);
            } else if (vpnMode == 2) {
                // Task values of -1 defer to the global modes. Example: skip -1, monitor_usage 2
                // and monitoredAppNow true give usage 2; white 1 with normalTask false gives 0.
                int usage = currentTask.getSkipValue();
                int white = currentTask.getWhiteValue();
                usage = usage == -1 ? monitor_usage : usage;
                white = normalTask ? (white == -1 ? monitor_white : white) : 0;
                usage = monitoredAppNow ? usage : 0;
                return new FilterSetting(true, usage, monitor_usage, white);
            }
        }
        return new FilterSetting(ifEnable, monitor_usage, monitor_usage, monitor_white);
    }

    public void loadSettings() {
        // Missing preferences mean the switch is off and every mode is 0.
        vpnSwitchOn = PreferenceUtil.getBoolean("both_tag_vpn_switch", false);
        settingInJob = PreferenceUtil.getBoolean("both_tag_vpn_setting_in_job", false);
        globalMode = PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0);
        appMonitorMode = PreferenceUtil.getInt("both_tag_vpn_forbidden_in_app_monitor_global_mode", 0);
        whiteListMode = PreferenceUtil.getInt("both_tag_vpn_forbidden_white_in_punish_global_mode", 0);
    }

    public void resetCheck() {
        // Preferences are reread only when no refresh is pending, so repeated calls before the
        // next checkVpnSetting load them once.
        if (!needsRefresh)
            loadSettings();
        needsRefresh = true;
    }
}
