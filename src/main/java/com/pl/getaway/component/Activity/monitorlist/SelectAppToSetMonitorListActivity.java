/*
 * Edits which apps belong to app-monitor groups (MonitorBlackListSaver) and how each app is
 * restricted, on top of the shared SelectAppToSetBaseActivity. loadSourceData fills items with
 * every saver, and collectAppTasks then uses getSaversForApp to find the savers that list a given
 * app. Adding goes through the saveAdvancedSettings dialog, whose result reaches
 * confirmModifySettings; applyAppSettings writes the target into each saver. Removal goes through
 * updatePackageName with a null new name. Both write each saver to storage and send the refresh
 * broadcast, while getSettingSummary turns an app's advanced setting plus the global VPN,
 * notification filter and open-condition switches into the text shown for it.
 */
package com.pl.getaway.component.Activity.monitorlist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.listgroup.SelectAppToSetBaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;

import app.core.CollectionUtils;
import app.core.DurationFormatter;
import app.core.PreferenceUtil;
import app.core.SituationHandler;
import app.core.ToastUtil;
import app.core.VipManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// 黑名单列表
public class SelectAppToSetMonitorListActivity extends SelectAppToSetBaseActivity<MonitorBlackListSaver> {
    /**
     * typeName comes from a string resource read through the application instance, because the
     * activity has no context attached while its constructor runs.
     */
    public SelectAppToSetMonitorListActivity() {
        super();
        typeName = GetAwayApplication.getInstance().getString(R.string.app_category_type_app_monitor);
    }

    /**
     * Forwards to confirmModifySettings; saveAdvancedSettings calls it after clearing the wrap's
     * advancedSetting, so the app goes in without restrictions.
     */
    public static void addPlainApp(SelectAppToSetMonitorListActivity selectAppToSetMonitorListActivity, List<MonitorBlackListSaver> savers, ApplicationInfoWrap applicationInfoWrap) {
        selectAppToSetMonitorListActivity.confirmModifySettings(savers, applicationInfoWrap);
    }

    /**
     * Same forwarding as addPlainApp; it is used when the wrap carries a non-empty advanced
     * setting already stamped with its package name.
     */
    public static void addAppWithSetting(SelectAppToSetMonitorListActivity selectAppToSetMonitorListActivity, List<MonitorBlackListSaver> savers, ApplicationInfoWrap applicationInfoWrap) {
        selectAppToSetMonitorListActivity.confirmModifySettings(savers, applicationInfoWrap);
    }

    /**
     * Returns a new list of the savers in allSavers that list this app; a null applicationInfo
     * yields an empty list. Both stored strings are turned into "" when empty, so the contains
     * checks below never see null.
     */
    public static List<MonitorBlackListSaver> getSaversForApp(ApplicationInfo applicationInfo, List<MonitorBlackListSaver> allSavers) {
        List<MonitorBlackListSaver> list = new ArrayList<>();
        if (applicationInfo == null) {
            return list;
        }
        for (MonitorBlackListSaver monitorBlackListSaver : allSavers) {
            String advancedSettingList = monitorBlackListSaver.getAdvancedSettingList();
            String monitorBlackList = monitorBlackListSaver.getMonitorBlackList();
            if (TextUtils.isEmpty(advancedSettingList))
                advancedSettingList = "";
            if (TextUtils.isEmpty(monitorBlackList))
                monitorBlackList = "";
            // Category entries, as AppCategoryHelper decides, are matched only by exact package
            // name among the advanced settings. A saver with no advanced settings cannot hold one
            // and is skipped.
            if (AppCategoryHelper.isCategoryPrefixed(applicationInfo.packageName)) {
                List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettings = monitorBlackListSaver.convertToAdvancedSetting();
                if (CollectionUtils.isEmpty(advancedBlackSettings))
                    continue;
                for (MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting : advancedBlackSettings) {
                    if (TextUtils.equals(advancedBlackSetting.packageName, applicationInfo.packageName)) {
                        list.add(monitorBlackListSaver);
                        break;
                    }
                }
                continue;
            }
            // Other apps are first matched by substring on the raw stored strings. The saver is
            // then dropped when the name appears with a dot directly before or after it. Example:
            // app "com.a" against stored text holding "com.a.b" passes contains, but "com.a." is
            // also found, so the saver is skipped.
            if (advancedSettingList.contains(applicationInfo.packageName) || monitorBlackList.contains(applicationInfo.packageName)) {
                if ((advancedSettingList.contains("." + applicationInfo.packageName) || monitorBlackList.contains("." + applicationInfo.packageName)) ||
                        (advancedSettingList.contains(applicationInfo.packageName + ".") || monitorBlackList.contains(applicationInfo.packageName + ".")))
                    continue;
                list.add(monitorBlackListSaver);
            }
        }
        return list;
    }

    /**
     * For each saver, swaps oldPackageName for newPackageName in both the plain package list and
     * the advanced settings. A null or empty new name deletes the app instead, which is how
     * removeAppSettings works. Each saver is saved to storage and cloud inside the loop, and one
     * refresh broadcast follows after all of them.
     */
    public static void updatePackageName(List<MonitorBlackListSaver> savers, String oldPackageName, String newPackageName) {
        for (MonitorBlackListSaver saver : savers) {
            List<String> list = saver.convertToList();
            List<MonitorBlackListSaver.AdvancedBlackSetting> adList = saver.convertToAdvancedSetting();
            // 分别将黑名单列表与高级设置列表的包名更改
            list.remove(oldPackageName);
            // The new name is appended without checking whether it is already present, unlike
            // applyAppSettings.
            if (!TextUtils.isEmpty(newPackageName))
                list.add(newPackageName);
            if (adList != null) {
                for (Iterator<MonitorBlackListSaver.AdvancedBlackSetting> iterator = adList.iterator(); iterator.hasNext(); ) {
                    MonitorBlackListSaver.AdvancedBlackSetting blackSetting = iterator.next();
                    // Every advanced entry with the old name is renamed or removed, not just the
                    // first. Removal goes through the iterator so the loop does not throw
                    // ConcurrentModificationException.
                    if (!TextUtils.equals(oldPackageName, blackSetting.packageName))
                        continue;
                    if (!TextUtils.isEmpty(newPackageName)) {
                        blackSetting.packageName = newPackageName;
                    } else
                        iterator.remove();
                }
            }
            saver.setMonitorBlackList(list);
            // When the saver had no advanced settings, adList is null and is passed on as such.
            saver.setAdvancedSettingList(adList);
            saver.saveToDbAndCloud();
        }
        // Sent through the application instance because this static method has no activity; it
        // uses the same action that applyAppSettings sends.
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_monitor_white_list_broadcast"));
    }

    /**
     * Starts the activity with a plain explicit intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SelectAppToSetMonitorListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void collectAppTasks(ApplicationInfo applicationInfo, List<MonitorBlackListSaver> possibleSavers) {
        // Relies on items having been filled by loadSourceData. The matches are appended to
        // possibleSavers, not put in place of its contents.
        possibleSavers.addAll(getSaversForApp(applicationInfo, items));
    }

    @Override
    public void applyAppSettings(List<MonitorBlackListSaver> savers, ApplicationInfoWrap target) {
        for (MonitorBlackListSaver monitorBlackListSaver : savers) {
            // Works on lists built from the saver's data; the setters below write the edited lists
            // back before saving.
            List<String> packages = monitorBlackListSaver.convertToList();
            List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettingList = monitorBlackListSaver.convertToAdvancedSetting();
            MonitorBlackListSaver.AdvancedBlackSetting oldAdvancedSetting = null;
            // 删掉原有的设置
            if (advancedSettingList != null) {
                for (Iterator<MonitorBlackListSaver.AdvancedBlackSetting> iterator = advancedSettingList.iterator(); iterator.hasNext(); ) {
                    MonitorBlackListSaver.AdvancedBlackSetting setting = iterator.next();
                    // Null entries are skipped. Only the first entry whose package matches is
                    // removed, so any later duplicates stay.
                    if (setting == null || !TextUtils.equals(target.applicationInfo.packageName, setting.packageName))
                        continue;
                    oldAdvancedSetting = setting;
                    iterator.remove();
                    break;
                }
            } else
                advancedSettingList = new ArrayList<>();
            // 如果是新建项目，达到 5 个，需要升级 vip
            if (oldAdvancedSetting == null) {
                // The limit applies only to the saver whose createId is 1, and only when the
                // unlimited-items privilege is missing. Re-editing an app that already had an
                // advanced entry skips the check, because oldAdvancedSetting is then non-null.
                if (monitorBlackListSaver.getCreateId() == 1L && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_app_monitor_item_unlimite)) {
                    int count = 0;
                    for (MonitorBlackListSaver.AdvancedBlackSetting ad : advancedSettingList) {
                        // An entry counts when any restriction is on: a flag is true, a limit is 0
                        // or more (negative means unset), or the open condition id is above 0.
                        // whiteList, whiteListRecoverTime and doNotCostMonitorTime are not
                        // counted.
                        if (ad.forbiden || ad.secondsInARow >= 0 || ad.thisMonitorUsageMin >= 0 || ad.thisMonitorStartTimes >= 0 ||
                                ad.allDayUsageMin >= 0 || ad.todayStartTimes >= 0 || ad.effect_in_vpn || ad.effect_in_filter_notice
                                || ad.openCondition > 0
                        )
                            count++;
                    }
                    // Example: five counted entries block a sixth new one, while four let it
                    // through. When blocked, this saver gets no package and is not saved, and the
                    // loop moves on to the next saver; the broadcast still goes out.
                    if (count >= 5) {
                        ToastUtil.show(R.string.select_app_to_set_monitor_list_activity_exceeded_limit);
                        VipDialogHelper.showPurchaseDialog(this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_app_monitor_item_unlimite);
                        continue;
                    }
                }
            }
            // Prevents duplicate package names in the plain list when an app is edited again.
            if (!packages.contains(target.applicationInfo.packageName))
                packages.add(target.applicationInfo.packageName);
            // Added only when present; a plain app carries no advanced setting.
            if (target.advancedSetting != null)
                advancedSettingList.add(target.advancedSetting);
            monitorBlackListSaver.setMonitorBlackList(packages);
            monitorBlackListSaver.setAdvancedSettingList(advancedSettingList);
            monitorBlackListSaver.saveToDbAndCloud();
        }
        // 通知刷新名单
        sendBroadcast(new Intent("getawayrefresh_monitor_white_list_broadcast"));
    }

    @Override
    public void removeAppSettings(List<MonitorBlackListSaver> savers, ApplicationInfoWrap target) {
        updatePackageName(savers, target.applicationInfo.packageName, null);
    }

    @Override
    public String getSettingSummary(ApplicationInfoWrap applicationInfoWrap) {
        String end = "";
        if (applicationInfoWrap.advancedSetting == null ||
                !applicationInfoWrap.advancedSetting.whiteList &&
                        !applicationInfoWrap.advancedSetting.whiteListRecoverTime &&
                        !applicationInfoWrap.advancedSetting.forbiden &&
                        applicationInfoWrap.advancedSetting.secondsInARow < 0 &&
                        applicationInfoWrap.advancedSetting.thisMonitorUsageMin < 0 &&
                        applicationInfoWrap.advancedSetting.thisMonitorStartTimes < 0 &&
                        applicationInfoWrap.advancedSetting.allDayUsageMin < 0 &&
                        applicationInfoWrap.advancedSetting.todayStartTimes < 0 &&
                        !applicationInfoWrap.advancedSetting.effect_in_vpn &&
                        !applicationInfoWrap.advancedSetting.effect_in_filter_notice &&
                        applicationInfoWrap.advancedSetting.openCondition <= 0) {
            return "\n" + getString(R.string.select_app_to_set_monitor_list_normal_supervision);
        }
        // detail records whether a usage-rule line was shown. Later it hides the per-app VPN and
        // notification lines when those global features are not in their per-app modes.
        boolean detail = false;
        // whiteList, whiteListRecoverTime and forbiden are checked in this order, and the first
        // true one is the only usage line. The limit lines below are then skipped.
        if (applicationInfoWrap.advancedSetting.whiteList) {
            end += "\n" + getString(R.string.select_app_to_set_monitor_list_not_monitor_without_recovery);
            detail = true;
        } else if (applicationInfoWrap.advancedSetting.whiteListRecoverTime) {
            end += "\n" + getString(R.string.select_app_to_set_monitor_list_not_monitor_with_recovery);
            detail = true;
        } else if (applicationInfoWrap.advancedSetting.forbiden) {
            end += "\n" + getString(R.string.select_app_to_set_monitor_list_forbidden_use);
            detail = true;
        } else {
            // Each limit shows only when it is 0 or more, since negative means unset. The
            // continuous-use line formats both the use length and the rest length as seconds.
            if (applicationInfoWrap.advancedSetting.secondsInARow >= 0) {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_continuous_use,
                        DurationFormatter.formatSeconds(applicationInfoWrap.advancedSetting.secondsInARow),
                        DurationFormatter.formatSeconds(applicationInfoWrap.advancedSetting.secondsRestInARow));
                detail = true;
            }
            if (applicationInfoWrap.advancedSetting.thisMonitorUsageMin >= 0) {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_current_task_cumulative, DurationFormatter.formatMinutes(applicationInfoWrap.advancedSetting.thisMonitorUsageMin));
                detail = true;
            }
            if (applicationInfoWrap.advancedSetting.thisMonitorStartTimes >= 0) {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_current_monitor_task_use, applicationInfoWrap.advancedSetting.thisMonitorStartTimes);
                detail = true;
            }
            if (applicationInfoWrap.advancedSetting.allDayUsageMin >= 0) {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_all_lock_machine_cumulative, DurationFormatter.formatMinutes(applicationInfoWrap.advancedSetting.allDayUsageMin));
                detail = true;
            }
            if (applicationInfoWrap.advancedSetting.todayStartTimes >= 0) {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_today_cumulative, applicationInfoWrap.advancedSetting.todayStartTimes);
                detail = true;
            }
            // This branch always adds the monitor-time line, but only the "does not consume"
            // choice sets detail.
            if (!applicationInfoWrap.advancedSetting.doNotCostMonitorTime) {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_consume_monitor_time);
            } else {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_not_consume_monitor_time);
                detail = true;
            }
        }
        // The open-condition line needs the app-monitor preference (default true) and a positive
        // id. If the global open-condition switch is off, a suffix string is added to the name. If
        // no saver matches the id, a load-error string is shown in its place.
        if (PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_app_monitor", true) &&
                applicationInfoWrap.advancedSetting.openCondition > 0) {
            String conditionOffText = !PreferenceUtil.getBoolean("both_tag_open_condition_switch", true) ? getString(R.string.select_app_to_set_monitor_open_condition_switch_off) : "";
            OpenConditionListSaver openConditionListSaverById = OpenConditionListSaver.getOpenConditionListSaverById(applicationInfoWrap.advancedSetting.openCondition);
            String conditionText;
            if (openConditionListSaverById != null) {
                conditionText = getString(R.string.select_app_to_set_monitor_list_open_condition, openConditionListSaverById.getName() + conditionOffText);
            } else {
                conditionText = getString(R.string.select_app_to_set_monitor_list_load_error, conditionOffText);
            }
            end += "\n" + getString(R.string.select_app_to_set_monitor_list_open_condition_format, conditionText);
        }
        // 获取一下待执行的 vpn
        if (VPNGlobalSettingCard.isFullBlockEnabled()) {
            if (applicationInfoWrap.advancedSetting.effect_in_vpn) {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_forbidden_network, VPNGlobalSettingCard.isVpnSwitchOn() ? getString(R.string.select_app_to_set_monitor_list_effect_with_task) : getString(R.string.select_app_to_set_monitor_list_vpn_not_open));
            } else if (applicationInfoWrap.advancedSetting.effect_in_vpn_follow_forbidden) {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_network_follow_usage_restrictions, VPNGlobalSettingCard.isVpnSwitchOn() ? getString(R.string.select_app_to_set_monitor_list_effect_with_task) : getString(R.string.select_app_to_set_monitor_list_vpn_not_open));
            } else {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_allow_network, VPNGlobalSettingCard.isVpnSwitchOn() ? getString(R.string.select_app_to_set_monitor_list_effect_with_task_in_parentheses) : "");
            }

        } else {
            // Otherwise, easy blocking with the VPN switch on gives every app the same
            // follow-usage line. Failing that, a per-app line appears only when no usage-rule line
            // was shown.
            if (VPNGlobalSettingCard.isVpnSwitchOn() && VPNGlobalSettingCard.isEasyBlocking()) {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_allow_network, getString(R.string.select_app_to_set_monitor_list_easy_mode_network_follow_usage));
            } else if (!detail && applicationInfoWrap.advancedSetting.effect_in_vpn) {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_forbidden_network, VPNGlobalSettingCard.isVpnSwitchOn() ? getString(R.string.select_app_to_set_monitor_list_effect_with_task) : getString(R.string.select_app_to_set_monitor_list_vpn_not_open));
            } else if (!detail && applicationInfoWrap.advancedSetting.effect_in_vpn_follow_forbidden) {
                end += "\n" + getString(R.string.select_app_to_set_monitor_list_network_follow_usage_restrictions, VPNGlobalSettingCard.isVpnSwitchOn() ? getString(R.string.select_app_to_set_monitor_list_effect_with_task) : getString(R.string.select_app_to_set_monitor_list_vpn_not_open));
            }
        }
        // 获取一下 filter notice
        if (FilterNoticeGlobalSettingCard.isAllCustomEnabled()) {
            if (applicationInfoWrap.advancedSetting.effect_in_filter_notice) {
                String task = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? getString(R.string.select_app_to_set_monitor_need_combine_task)
                        : getString(R.string.select_app_to_set_monitor_filter_notice_off);
                end += String.format(getString(R.string.select_app_to_set_monitor_list_activity_disable_notification), task);
            } else if (applicationInfoWrap.advancedSetting.effect_in_filter_notice_follow_forbidden) {
                String task = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? getString(R.string.select_app_to_set_monitor_need_combine_task)
                        : getString(R.string.select_app_to_set_monitor_filter_notice_off);
                end += String.format(getString(R.string.select_app_to_set_monitor_list_activity_block_notification_follow_usage_limit), task);
            } else {
                end += getString(R.string.punish_white_list_default_setting_tasks, FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? getString(R.string.select_app_to_set_monitor_need_combine_task_parentheses) : "");
            }
        } else if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() && FilterNoticeGlobalSettingCard.isSimpleMode()) {
            // Simple mode with filtering enabled shows one shared line for every app.
            end += getString(R.string.punish_white_list_default_setting_tasks, getString(R.string.select_app_to_set_monitor_easy_mode_follow_usage));
        } else {
            if (!detail && applicationInfoWrap.advancedSetting.effect_in_filter_notice) {
                String task = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? getString(R.string.select_app_to_set_monitor_need_combine_task)
                        : getString(R.string.select_app_to_set_monitor_filter_notice_off);
                end += String.format(getString(R.string.select_app_to_set_monitor_list_activity_disable_notification), task);
            } else if (!detail && applicationInfoWrap.advancedSetting.effect_in_filter_notice_follow_forbidden) {
                String task = FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ? getString(R.string.select_app_to_set_monitor_need_combine_task)
                        : getString(R.string.select_app_to_set_monitor_filter_notice_off);
                end += String.format(getString(R.string.select_app_to_set_monitor_list_activity_block_notification_follow_usage_limit), task);
            }
        }
        return end;
    }

    @Override
    public void loadSourceData() {
        // Reloads every monitor group into items, which getSaversForApp uses to match apps.
        items = MonitorBlackListSaver.getAllMonitorBlackListSavers();
        for (MonitorBlackListSaver monitorBlackListSaver : items) {
            monitorBlackListSaver.setObjectId(monitorBlackListSaver.getObjectId());
        }
    }

    @Override
    public void saveAdvancedSettings(List<MonitorBlackListSaver> savers, ApplicationInfoWrap applicationInfoWrap, MonitorBlackListSaver.AdvancedBlackSetting advancedSetting) {
        // Opens the advanced-setting dialog for this one app, starting from the given setting.
        // onSettingResult passes the outcome to addPlainApp or addAppWithSetting, and dismissing
        // does nothing.
        ApplicationInfoWrap.showAdvancedSettingDialog(SelectAppToSetMonitorListActivity.this, advancedSetting, false, Collections.singletonList(applicationInfoWrap),
                new ApplicationInfoWrap.SettingResultCallback() {
                    @Override
                    public void onSettingResult(List<ApplicationInfoWrap> applicationInfoWrapList, MonitorBlackListSaver.AdvancedBlackSetting setting) {
                        // 没有任何设置
                        if (setting == null || (!setting.whiteList && !setting.whiteListRecoverTime && !setting.forbiden && !setting.effect_in_vpn &&
                                !setting.effect_in_filter_notice && setting.secondsInARow < 0 && setting.thisMonitorUsageMin < 0 && setting.thisMonitorStartTimes < 0 && setting.allDayUsageMin < 0 && setting.todayStartTimes < 0 &&
                                setting.openCondition <= 0)) {
                            // A null or all-off result is stored as no advanced setting, so
                            // applyAppSettings adds only the package name for this wrap.
                            applicationInfoWrap.advancedSetting = null;
                            addPlainApp(SelectAppToSetMonitorListActivity.this, savers, applicationInfoWrap);
                        } else {
                            // The dialog's setting object is stored on the wrap itself.
                            applicationInfoWrap.advancedSetting = setting;
                            // The dialog result carries no package, so it is stamped here;
                            // applyAppSettings and the removal code match entries by this name.
                            applicationInfoWrap.advancedSetting.packageName = applicationInfoWrap.applicationInfo.packageName;
                            addAppWithSetting(SelectAppToSetMonitorListActivity.this, savers, applicationInfoWrap);
                        }

                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    @Override
    public void removeTask(MonitorBlackListSaver savers) {
        // Opens MonitorBlackListActivity for the group's createId with false; nothing is removed
        // directly here.
        MonitorBlackListActivity.start(this, savers.getCreateId(), false);
    }

    @Override
    public List<SituationHandler> getTaskItems(MonitorBlackListSaver savers) {
        // Delegates to MonitorBlackListGroupActivity.findBoundHandlers for the situation handlers
        // tied to this group.
        return MonitorBlackListGroupActivity.findBoundHandlers(savers);
    }

    @NonNull
    @Override
    public String getCategoryKey() {
        // Fixed key that identifies the app-monitor category to the base class.
        return "appMonitor";
    }

    @Override
    public String getItemName(@NonNull MonitorBlackListSaver groupSaver) {
        // Key unique to each group: a fixed prefix plus the createId, so createId 3 ends in ":3".
        return "close_condition:page:monitor_black_list_group:" + groupSaver.getCreateId();
    }
}
