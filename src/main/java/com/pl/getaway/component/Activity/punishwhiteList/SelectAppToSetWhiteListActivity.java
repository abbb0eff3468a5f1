/*
 * Lets the user add, change or remove one app's entry in each PunishWhiteListSaver. Each saver
 * holds a plain package white list and a list of AdvancedBlackSetting rules. loadSourceData fills
 * the inherited items list. filterSaversContainingApp picks the savers that already hold an app,
 * and applyAppSettings, removeAppSettings and replacePackageInWhiteList rewrite both lists of
 * every given saver, store each saver with saveToDbAndCloud and then send the white-list refresh
 * broadcast. getSettingSummary turns one app's setting, plus the global VPN and notice-filter
 * switches, into multi-line text, while the check methods block edits while a punishment or a tag
 * block is active.
 */
package com.pl.getaway.component.Activity.punishwhiteList;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.listgroup.SelectAppToSetBaseActivity;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver.AdvancedBlackSetting;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;

import app.core.AppInfoUtil;
import app.core.CollectionUtils;
import app.core.PointsManager;
import app.core.PreferenceUtil;
import app.core.AlarmHelper;
import app.core.SituationHandler;
import app.core.DurationFormatter;
import app.core.ToastUtil;
import app.core.WhiteListRestrictionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Ties the generic base picker to PunishWhiteListSaver records. Each saver is named by its create
 * id through getItemName, and that name is the tag passed to the block and delay checks.
 */
public class SelectAppToSetWhiteListActivity extends SelectAppToSetBaseActivity<PunishWhiteListSaver> {
    public SelectAppToSetWhiteListActivity() {
        // The label is read through the application instance because the activity has no base
        // context yet while its constructor runs.
        typeName = GetAwayApplication.getInstance().getString(R.string.app_category_type_white_list);
    }

    @Override
    public void collectAppTasks(ApplicationInfo applicationInfo, List<PunishWhiteListSaver> appTasks) {
        // Appends, rather than replaces, the savers from the inherited items list that already
        // hold this app.
        appTasks.addAll(filterSaversContainingApp(applicationInfo, items));
    }

    /**
     * Returns a new list that is empty for a null app. Category-prefixed names must equal the
     * packageName of an advanced setting exactly. Other names are tested as substrings of the raw
     * stored strings and then dropped when the name also appears with a dot before or after it.
     */
    public static List<PunishWhiteListSaver> filterSaversContainingApp(ApplicationInfo applicationInfo, List<PunishWhiteListSaver> list) {
        ArrayList<PunishWhiteListSaver> filteredList = new ArrayList<>();
        if (applicationInfo == null) {
            return filteredList;
        }
        for (PunishWhiteListSaver saver : list) {
            String advancedSettingsDb = saver.getAdvancedSettingList();
            String whiteListDb = saver.getPunishWhiteList();
            // Null or empty stored text becomes "", so the contains tests below never see null.
            advancedSettingsDb = TextUtils.isEmpty(advancedSettingsDb) ? "" : advancedSettingsDb;
            whiteListDb = TextUtils.isEmpty(whiteListDb) ? "" : whiteListDb;

            // Category entries are matched only against parsed settings, and continue skips the
            // substring tests meant for real packages.
            if (AppCategoryHelper.isCategoryPrefixed(applicationInfo.packageName)) {
                List<AdvancedBlackSetting> advancedSettingList = saver.convertToAdvancedSetting();
                if (!CollectionUtils.isEmpty(advancedSettingList)) {
                    for (AdvancedBlackSetting advancedSetting : advancedSettingList) {
                        if (advancedSetting != null && TextUtils.equals(advancedSetting.packageName, applicationInfo.packageName)) {
                            filteredList.add(saver);
                            break;
                        }
                    }
                }
                continue;
            }

            // A first, cheap test on the raw text: a saver that does not mention the name anywhere
            // is skipped at once.
            boolean containInAdvancedSettings = advancedSettingsDb.contains(applicationInfo.packageName);
            boolean containInWhiteList = whiteListDb.contains(applicationInfo.packageName);
            if (!containInAdvancedSettings && !containInWhiteList) {
                continue;
            }
            // The dotted forms catch the name inside a longer package. For "com.a", text holding
            // "x.com.a" or "com.a.b" makes the saver skip, even if "com.a" is also stored on its
            // own.
            boolean containInAdvancedSettingsSpecial = advancedSettingsDb.contains("." + applicationInfo.packageName);
            boolean containInWhiteListSpecial = whiteListDb.contains("." + applicationInfo.packageName);
            boolean containInAdvancedSettingsStar = advancedSettingsDb.contains(applicationInfo.packageName + ".");
            boolean containInWhiteListStar = whiteListDb.contains(applicationInfo.packageName + ".");
            if (containInAdvancedSettingsSpecial
                    || containInWhiteListSpecial
                    || containInAdvancedSettingsStar
                    || containInWhiteListStar) {
                continue;
            }
            filteredList.add(saver);
        }
        return filteredList;
    }

    /**
     * For each saver it adds the package to the white list, takes out its old advanced setting,
     * and adds an adjusted copy of the wrap's setting or drops the package again when the copy
     * limits nothing. It then saves the saver. The broadcast and the guide step run once, after
     * every saver.
     */
    @Override
    public void applyAppSettings(List<PunishWhiteListSaver> allAppTasks, ApplicationInfoWrap applicationInfoWrap) {
        for (PunishWhiteListSaver saver : allAppTasks) {
            List<String> whiteList = saver.convertToList();
            List<AdvancedBlackSetting> advancedSettings = saver.convertToAdvancedSetting();
            if (!whiteList.contains(applicationInfoWrap.applicationInfo.packageName)) {
                // Only the saver with create id 1 is capped at PointsManager.getMaxWhiteListSize().
                // Skipping it with continue also skips the save below, so nothing is written for
                // that saver.
                if (saver.getCreateId() == 1 &&
                        whiteList.size() >= PointsManager.getMaxWhiteListSize()) {
                    ToastUtil.showRes(R.string.select_app_to_set_white_list_activity_exceeded_limit);
                    continue;
                } else {
                    // The package is added before the advanced-setting pass, so the second cap
                    // check below counts it.
                    whiteList.add(applicationInfoWrap.applicationInfo.packageName);
                }
            }
            // 把已经存在的高级设置删掉
            AdvancedBlackSetting originalSetting = null;
            if (advancedSettings != null) {
                // Only the first setting for this package is removed; break leaves any later
                // duplicates in place.
                Iterator<AdvancedBlackSetting> iterator = advancedSettings.iterator();
                while (iterator.hasNext()) {
                    AdvancedBlackSetting oldSetting = iterator.next();
                    if (oldSetting == null) {
                        continue;
                    }
                    if (TextUtils.equals(applicationInfoWrap.applicationInfo.packageName, oldSetting.packageName)) {
                        originalSetting = oldSetting;
                        iterator.remove();
                        break;
                    }
                }
            } else {
                // A fresh list lets the new setting be added below when the saver had none stored.
                advancedSettings = new ArrayList<>();

            }
            // Only a new entry, one with no earlier setting, is capped here. With a cap of 10 and
            // 9 entries, adding the app gives 10, and 10 >= 10 shows the toast and skips the save
            // for that saver.
            if (originalSetting == null
                    && saver.getCreateId() == 1 &&
                    whiteList.size() >= PointsManager.getMaxWhiteListSize()) {
                ToastUtil.showRes(R.string.select_app_to_set_white_list_activity_exceeded_limit);
                continue;
            }

            // The rules are changed on a clone, so the wrap's own setting keeps the values the
            // user chose.
            AdvancedBlackSetting newAdvancedSetting = applicationInfoWrap.advancedSetting.clone();

            boolean inVpnWhiteListForbidden = false;
            // When the saver lets apps use the network by default, the stored VPN flags are turned
            // around. A chosen effect_in_vpn clears both flags, and an unchosen one sets
            // effect_in_vpn_white_list_forbidden_connect and marks the entry as kept.
            if (saver.getAppDefaultVpnConnectable()) {
                if (newAdvancedSetting.effect_in_vpn) {
                    newAdvancedSetting.effect_in_vpn = false;
                    newAdvancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                    inVpnWhiteListForbidden = false;
                } else {
                    newAdvancedSetting.effect_in_vpn = false;
                    newAdvancedSetting.effect_in_vpn_white_list_forbidden_connect = true;
                    inVpnWhiteListForbidden = true;
                }

                // Follow-forbidden clears both flags afterwards but leaves inVpnWhiteListForbidden
                // as the branch above set it, so that flag alone can still keep the entry.
                if (newAdvancedSetting.effect_in_vpn_follow_forbidden) {
                    newAdvancedSetting.effect_in_vpn = false;
                    newAdvancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                }
            }
            boolean inFilterNoticeWhiteListForbidden = false;
            // The same turn-around as for VPN, applied to the notice-filter flags when the saver
            // filters notices by default.
            if (saver.getAppDefaultFilterNotice()) {
                if (newAdvancedSetting.effect_in_filter_notice) {
                    newAdvancedSetting.effect_in_filter_notice = false;
                    newAdvancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                } else {
                    newAdvancedSetting.effect_in_filter_notice = false;
                    newAdvancedSetting.effect_in_filter_notice_white_list_forbidden_connect = true;
                    inFilterNoticeWhiteListForbidden = true;
                }

                if (newAdvancedSetting.effect_in_filter_notice_follow_forbidden) {
                    newAdvancedSetting.effect_in_filter_notice = false;
                    newAdvancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                }
            }

            // A limit counts as set when it is >= 0, and any negative value means off. If no flag
            // or limit is set, the setting is not stored and the package leaves the white list
            // again, so the saver then keeps no entry for it.
            boolean needAddToList =
                    newAdvancedSetting != null &&
                            (newAdvancedSetting.whiteList
                                    || newAdvancedSetting.effect_in_vpn
                                    || inVpnWhiteListForbidden
                                    || newAdvancedSetting.effect_in_filter_notice
                                    || inFilterNoticeWhiteListForbidden
                                    || newAdvancedSetting.secondsInARow >= 0
                                    || newAdvancedSetting.thisMonitorUsageMin >= 0
                                    || newAdvancedSetting.allDayUsageMin >= 0
                                    || newAdvancedSetting.allDayUsageMinIncludeNonWhite >= 0);
            if (needAddToList)
                advancedSettings.add(newAdvancedSetting);
            else {
                whiteList.remove(applicationInfoWrap.applicationInfo.packageName);
            }
            // Both lists are written back even when the cap checks left them as loaded.
            saver.setPunishWhiteList(whiteList);
            saver.setAdvancedSettingList(advancedSettings);
            saver.saveToDbAndCloud();
        }
        // One broadcast covers all savers and is sent after the loop, even when every saver was
        // skipped.
        sendBroadcast(new Intent("getawayrefresh_punish_white_list_broadcast"));

        LearnToUseGuide.completeCanGetKey("learn_to_use_edit_select_app_to_set_white_list");
    }

    @Override
    public void removeAppSettings(List<PunishWhiteListSaver> allAppTasks, ApplicationInfoWrap applicationInfoWrap) {
        // A null new name turns the rename into a plain removal from every given saver.
        replacePackageInWhiteList(allAppTasks, applicationInfoWrap.applicationInfo.packageName, null);
    }

    /**
     * The method is static so it can be called without this screen, which is why it broadcasts
     * through the application instance. It saves every saver in the list, even ones that never
     * held the old name.
     */
    public static void replacePackageInWhiteList(List<PunishWhiteListSaver> allAppTasks, String oldPackageName, String newPackageName) {
        for (PunishWhiteListSaver saver : allAppTasks) {
            List<String> whiteList = saver.convertToList();
            List<AdvancedBlackSetting> advancedSettings = saver.convertToAdvancedSetting();
            // List.remove(Object) drops only the first match, so a name stored twice keeps one
            // copy.
            whiteList.remove(oldPackageName);
            if (!TextUtils.isEmpty(newPackageName))
                whiteList.add(newPackageName);
            // 把已经存在的高级设置改名
            if (advancedSettings != null) {
                for (Iterator<AdvancedBlackSetting> iterator = advancedSettings.iterator(); iterator.hasNext(); ) {
                    AdvancedBlackSetting oldSetting = iterator.next();
                    // Null entries are dropped here as a side effect of any rename or removal.
                    if (oldSetting == null) {
                        iterator.remove();
                        continue;
                    }
                    if (TextUtils.equals(oldPackageName, oldSetting.packageName)
                    ) {
                        // An empty or null new name deletes the matching rule instead of renaming
                        // it. Every match is handled, since this loop does not break.
                        if (!TextUtils.isEmpty(newPackageName)) {
                            oldSetting.packageName = newPackageName;
                        } else {
                            iterator.remove();
                        }
                    }
                }
            }
            saver.setPunishWhiteList(whiteList);
            saver.setAdvancedSettingList(advancedSettings);
            saver.saveToDbAndCloud();
        }
        // The broadcast goes through the application instance because the method is static and has
        // no activity to send from.
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_punish_white_list_broadcast"));
    }

    @Override
    public boolean checkCanEdit() {
        // Editing is always allowed at this level; the limits come from checkBatchEdit and
        // checkDeleteApp.
        return true;
    }

    @Override
    public boolean checkBatchEdit(@NonNull List<PunishWhiteListSaver> checkedAppTasks) {
        // Nothing in the batch may change while a punishment is running.
        if (isPunishing()) {
            ToastUtil.showRes(R.string.detail_set_set_in_punish);
            return false;
        }
        // The first saver whose tag is blocked, or whose delay check fails, stops the whole batch
        // before the base check runs.
        for (PunishWhiteListSaver saver : checkedAppTasks) {
            String targetTag = getItemName(saver);
            if (AlarmHelper.isTagBlocked(targetTag) ||
                    !DelaySettingUtil.checkModifyWithOptions(toolbar, () -> passThrough(targetTag))) {
                return false;
            }
        }

        return super.checkBatchEdit(checkedAppTasks);
    }

    /**
     * An identity function that returns its argument as given.
     */
    public static String passThrough(String value) {
        return value;
    }

    @Override
    public boolean checkBatchDelete(@NonNull List<PunishWhiteListSaver> checkedAppTasks) {
        // Deletion runs only the base class's batch-edit rule, without the punishing and per-tag
        // checks of this class.
        return super.checkBatchEdit(checkedAppTasks);
    }

    @Override
    public boolean checkDeleteApp(@NonNull List<PunishWhiteListSaver> allAppTasks, @NonNull ApplicationInfoWrap applicationInfoWrap) {
        String packageToDelete = applicationInfoWrap.applicationInfo.packageName;
        for (PunishWhiteListSaver saver : allAppTasks) {
            List<AdvancedBlackSetting> advancedSettings = saver.convertToAdvancedSetting();
            String advancedString = saver.getAdvancedSettingList();
            // A saver that passes neither restriction test cannot block the removal, so the loop
            // moves on to the next one.
            if (!WhiteListRestrictionUtil.hasRestriction(advancedString, advancedSettings) &&
                    !WhiteListRestrictionUtil.isAppRestricted(packageToDelete, saver.convertToList(), advancedSettings, saver.getAppDefaultVpnConnectable(), saver.getAppDefaultFilterNotice())
            ) {
                continue;
            }
            // The first restricting saver decides the answer, and the check covers every task in
            // the list, not just that saver.
            return checkBatchEdit(allAppTasks);
        }
        return super.checkBatchEdit(allAppTasks);
    }

    @Override
    public String getSettingSummary(ApplicationInfoWrap applicationInfoWrap) {
        boolean hasEffective = false;
        boolean vpnEffective = false;
        boolean noticeEffective = false;
        // whether a closing "no limit" / "forbidden use" line is appended
        boolean showUsageHint = false;
        String detailList = "";
        // A null setting, or one marked as white list, gives the single "no limit" line. So in the
        // sections below, a false hasEffective always means the setting is not null.
        if (applicationInfoWrap.advancedSetting != null
                && !applicationInfoWrap.advancedSetting.whiteList) {
            // For example, secondsInARow 600 with secondsRestInARow 300 prints both durations
            // through formatSeconds on one line.
            if (applicationInfoWrap.advancedSetting.secondsInARow >= 0) {
                detailList += "\n" + getString(
                        R.string.select_app_to_set_white_list_continuous_use,
                        DurationFormatter.formatSeconds(applicationInfoWrap.advancedSetting.secondsInARow),
                        DurationFormatter.formatSeconds(applicationInfoWrap.advancedSetting.secondsRestInARow));
                hasEffective = true;
            }
            if (applicationInfoWrap.advancedSetting.thisMonitorUsageMin >= 0) {
                detailList += "\n" + getString(
                        R.string.select_app_to_set_white_list_each_lock_machine_cumulative,
                        DurationFormatter.formatMinutes(applicationInfoWrap.advancedSetting.thisMonitorUsageMin));
                hasEffective = true;
            }
            if (applicationInfoWrap.advancedSetting.allDayUsageMin >= 0) {
                detailList += "\n" + getString(
                        R.string.select_app_to_set_white_list_all_lock_machine_cumulative,
                        DurationFormatter.formatMinutes(applicationInfoWrap.advancedSetting.allDayUsageMin));
                hasEffective = true;
            }
            if (applicationInfoWrap.advancedSetting.allDayUsageMinIncludeNonWhite >= 0) {
                detailList += "\n" + getString(
                        R.string.select_app_to_set_white_list_today_cumulative,
                        DurationFormatter.formatMinutes(applicationInfoWrap.advancedSetting.allDayUsageMinIncludeNonWhite));
                hasEffective = true;
            }
        } else {
            detailList += "\n" + getString(R.string.select_app_to_set_white_list_no_limit);
            hasEffective = true;
        }
        // The open condition is shown only when its white-list switch is on and openCondition is a
        // positive id. A false main switch adds a "not open" suffix.
        boolean openConditionOpen = PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_white_list", false);
        if (openConditionOpen
                && applicationInfoWrap.advancedSetting != null
                && applicationInfoWrap.advancedSetting.openCondition > 0) {
            String mainSwitchClose = "";
            if (!PreferenceUtil.getBoolean("both_tag_open_condition_switch",
                    true))
                mainSwitchClose = getString(R.string.select_app_to_set_white_list_activity_main_switch_not_open_suffix);
            // A missing condition record shows the load-error text with the same suffix in place
            // of the name.
            OpenConditionListSaver openConditionListSaverById = OpenConditionListSaver.getOpenConditionListSaverById(applicationInfoWrap.advancedSetting.openCondition);
            detailList += "\n" + getString(R.string.select_app_to_set_white_list_open_condition_format,
                    openConditionListSaverById != null ?
                            getString(
                                    R.string.select_app_to_set_white_list_open_condition,
                                    openConditionListSaverById.getName() + mainSwitchClose
                            ) :
                            getString(R.string.select_app_to_set_white_list_load_error, mainSwitchClose));
        }
        // Outside manual blocking, easy mode with VPN on prints one line. Otherwise network text
        // appears only when no usage limit was listed, and the flags record whether a closing hint
        // and which closing text follow.
        if (!VPNGlobalSettingCard.isManualWhitelistBlocking()) {
            if (VPNGlobalSettingCard.isWhitelistEasyBlocking() && VPNGlobalSettingCard.isVpnSwitchOn()) {
                detailList += "\n" + getString(R.string.select_app_to_set_white_list_allow_network_easy_mode);
            } else if (!hasEffective) {
                if (applicationInfoWrap.advancedSetting.effect_in_vpn_follow_forbidden) {
                    detailList += "\n" + getString(R.string.select_app_to_set_white_list_network_follow_usage_restrictions_invalid);
                    detailList += "\n" + "  " + getString(R.string.select_app_to_set_white_list_check_vpn_setting);
                    showUsageHint = true;
                    vpnEffective = true;
                } else if (applicationInfoWrap.advancedSetting.effect_in_vpn_select_forbidden) {
                    // Select-forbidden adds no line here but asks for the closing hint without
                    // marking VPN as in effect.
                    showUsageHint = true;
                } else {
                    detailList += "\n" + getString(R.string.select_app_to_set_white_list_allow_network_invalid);
                    detailList += "\n" + "  " + getString(R.string.select_app_to_set_white_list_check_vpn_setting);
                    showUsageHint = true;
                    vpnEffective = true;
                }
            }
        } else {
            // In manual blocking, follow, allow or forbid text is chosen from the setting, with
            // suffixes that depend on the VPN switch. The VPN counts as in effect here whatever
            // the limits are.
            if (applicationInfoWrap.advancedSetting != null
                    && applicationInfoWrap.advancedSetting.effect_in_vpn_follow_forbidden) {
                detailList += "\n" + getString(
                        R.string.select_app_to_set_white_list_network_follow_usage_restrictions
                        , VPNGlobalSettingCard.isVpnSwitchOn() ?
                                getString(R.string.select_app_to_set_white_list_activity_need_combine_task_setting_suffix) :
                                getString(R.string.select_app_to_set_white_list_activity_block_network_not_open_suffix));
            } else if (applicationInfoWrap.advancedSetting == null
                    || !applicationInfoWrap.advancedSetting.effect_in_vpn_select_forbidden) {
                detailList += "\n" + getString(R.string.select_app_to_set_white_list_allow_network, VPNGlobalSettingCard.isVpnSwitchOn() ?
                        getString(R.string.select_app_to_set_white_list_activity_need_combine_task_setting_suffix) : "");
            } else {
                detailList += "\n" + getString(R.string.select_app_to_set_white_list_forbidden_network,
                        VPNGlobalSettingCard.isVpnSwitchOn() ?
                                getString(R.string.select_app_to_set_white_list_activity_need_combine_task_setting) :
                                getString(R.string.select_app_to_set_white_list_activity_block_network_not_open));
            }
            // The closing hint is asked for only when no usage-limit line was printed above.
            showUsageHint = !hasEffective;
            vpnEffective = true;
        }

        // The same three-way choice as for VPN, applied to the notice-filter switches and flags.
        if (!FilterNoticeGlobalSettingCard.isCustomWhitelistOn()) {
            if (FilterNoticeGlobalSettingCard.isSimpleWhitelistMode() && FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                detailList += "\n" + getString(R.string.select_app_to_set_white_list_allow_notice_easy_mode);
            } else if (!hasEffective) {
                if (applicationInfoWrap.advancedSetting.effect_in_filter_notice_follow_forbidden) {
                    detailList += "\n" + getString(
                            R.string.select_app_to_set_white_list_filter_notice_follow_usage_restrictions_invalid);
                    detailList += "\n " + getString(R.string.select_app_to_set_white_list_check_filter_notice_setting);
                    showUsageHint = true;
                    noticeEffective = true;
                } else if (applicationInfoWrap.advancedSetting.effect_in_filter_notice_select_forbidden) {
                    showUsageHint = true;
                } else {
                    detailList += "\n" + getString(R.string.select_app_to_set_white_list_allow_notice_invalid);
                    detailList += "\n" + "  " + getString(R.string.select_app_to_set_white_list_check_filter_notice_setting);
                    showUsageHint = true;
                    noticeEffective = true;
                }
            }
        } else {
            if (applicationInfoWrap.advancedSetting != null
                    && applicationInfoWrap.advancedSetting.effect_in_filter_notice_follow_forbidden) {
                detailList += "\n" + getString(
                        R.string.select_app_to_set_white_list_filter_notice_follow_usage_restrictions,
                        FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ?
                                getString(R.string.select_app_to_set_white_list_activity_need_combine_task_setting_suffix) :
                                getString(R.string.select_app_to_set_white_list_activity_block_notification_not_open_suffix));
            } else if (applicationInfoWrap.advancedSetting == null
                    || !applicationInfoWrap.advancedSetting.effect_in_filter_notice_select_forbidden) {
                detailList += "\n" + getString(R.string.select_app_to_set_white_list_allow_notice,
                        FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ?
                                getString(R.string.select_app_to_set_white_list_activity_need_combine_task_setting_suffix) : "");
            } else {
                detailList += "\n" + getString(R.string.select_app_to_set_white_list_forbidden_notice,
                        FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() ?
                                getString(R.string.select_app_to_set_white_list_activity_need_combine_task_setting) :
                                getString(R.string.select_app_to_set_white_list_activity_block_notification_not_open));
            }
            // As in the VPN branch, the hint is needed only when no usage-limit line was printed.
            if (!hasEffective) {
                showUsageHint = true;
            }
            noticeEffective = true;
        }
        // The hint is only ever requested when hasEffective is false, so advancedSetting is not
        // null here. For example, VPN select-forbidden outside manual blocking, with notices in
        // easy mode, requests the hint with neither VPN nor notices in effect, which prints "no
        // limit" and sets whiteList to true.
        if (showUsageHint) {
            if (!vpnEffective && !noticeEffective) {
                detailList += "\n" + getString(R.string.select_app_to_set_white_list_no_limit);
                applicationInfoWrap.advancedSetting.whiteList = true;
            } else {
                detailList += "\n" + getString(R.string.select_app_to_set_white_list_forbidden_use);
            }
        }
        return detailList;
    }

    @Override
    public String getCategoryKey() {
        return "whiteList";
    }

    @Override
    public boolean isPunishing() {
        // The punishing state comes from the same tag-block helper used per saver in
        // checkBatchEdit, called with a null tag.
        return AlarmHelper.isTagBlocked(null);
    }

    @Override
    public void loadSourceData() {
        // Replaces the inherited items list with every stored saver; collectAppTasks and the check
        // methods read from this list.
        items = PunishWhiteListSaver.getAllPunishWhiteListSavers();
        for (PunishWhiteListSaver punishWhiteListSaver : items) {
            punishWhiteListSaver.setObjectId(punishWhiteListSaver.getObjectId());
        }
    }

    @Override
    public void saveAdvancedSettings(List<PunishWhiteListSaver> allAppTasks, ApplicationInfoWrap applicationInfoWrap, AdvancedBlackSetting advancedSetting) {
        ApplicationInfoWrap.showAdvancedSettingDialogWithTry(
                this, advancedSetting, false, Collections.singletonList(applicationInfoWrap),
                new ApplicationInfoWrap.AdvancedTryCallback() {

                    @Override
                    public void onConfirm(List<ApplicationInfoWrap> checkedWraps, AdvancedBlackSetting advancedSetting) {
                        // The setting counts as empty only when every flag is off, every limit is
                        // negative and openCondition is <= 0. Unlike needAddToList in
                        // applyAppSettings, this test also looks at the select-forbidden flags and
                        // the open condition.
                        if (advancedSetting == null ||
                                (
                                        !advancedSetting.whiteList &&
                                                !advancedSetting.effect_in_vpn &&
                                                !advancedSetting.effect_in_vpn_white_list_forbidden_connect &&
                                                !advancedSetting.effect_in_vpn_select_forbidden &&
                                                !advancedSetting.effect_in_filter_notice &&
                                                !advancedSetting.effect_in_filter_notice_white_list_forbidden_connect &&
                                                !advancedSetting.effect_in_filter_notice_select_forbidden &&
                                                advancedSetting.secondsInARow < 0 &&
                                                advancedSetting.thisMonitorUsageMin < 0 &&
                                                advancedSetting.allDayUsageMin < 0 &&
                                                advancedSetting.allDayUsageMinIncludeNonWhite < 0 &&
                                                advancedSetting.openCondition <= 0)
                        ) {
                            // The wrap's setting is cleared before the delete, so the screen no
                            // longer shows a rule for an app that has none.
                            applicationInfoWrap.advancedSetting = null;
                            confirmDeleteApps(allAppTasks, applicationInfoWrap);
                            return;
                        }
                        applicationInfoWrap.advancedSetting = advancedSetting;
                        // 防止没调整 packageName 的情况
                        advancedSetting.packageName = applicationInfoWrap.applicationInfo.packageName;
                        // The setting is attached to the wrap first, so the modify step sees the
                        // confirmed values.
                        confirmModifySettings(allAppTasks, applicationInfoWrap);
                    }

                    @Override
                    public void onTry() {
                        // 打开这个应用
                        Intent intent = SelectAppToSetWhiteListActivity.this
                                .getPackageManager()
                                .getLaunchIntentForPackage(applicationInfoWrap.applicationInfo.packageName);
                        if (intent == null) {
                            String failedHint = SelectAppToSetWhiteListActivity.this.getString(R.string.punish_white_list_try_open_failed_not_openable);
                            String appLabel = AppInfoUtil.getAppLabel(SelectAppToSetWhiteListActivity.this, applicationInfoWrap.applicationInfo.packageName);
                            if (appLabel.contains(getString(R.string.select_app_to_set_white_list_activity_phone)) ||
                                    appLabel.contains(getString(R.string.select_app_to_set_white_list_activity_dialer)) ||
                                    appLabel.contains(getString(R.string.select_app_to_set_white_list_activity_call))) {
                                failedHint += "\n" + SelectAppToSetWhiteListActivity.this.getString(R.string.select_app_to_set_white_list_cannot_open_hint, appLabel);
                            }
                            ToastUtil.showText(failedHint);
                            return;
                        }
                        // The flag starts the app as a new task rather than on top of this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            SelectAppToSetWhiteListActivity.this.startActivity(intent);
                        } catch (Throwable e) {
                            String failedHint = SelectAppToSetWhiteListActivity.this.getString(R.string.punish_white_list_try_open_failed);
                            String appLabel = AppInfoUtil.getAppLabel(SelectAppToSetWhiteListActivity.this, applicationInfoWrap.applicationInfo.packageName);
                            if (appLabel.contains(getString(R.string.select_app_to_set_white_list_activity_phone)) ||
                                    appLabel.contains(getString(R.string.select_app_to_set_white_list_activity_dialer)) ||
                                    appLabel.contains(getString(R.string.select_app_to_set_white_list_activity_call))) {
                                failedHint += "\n" + SelectAppToSetWhiteListActivity.this.getString(R.string.select_app_to_set_white_list_cannot_open_hint, appLabel);
                            }
                            ToastUtil.showText(failedHint);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    public void removeTask(PunishWhiteListSaver item) {
        // Opens the white-list editor for the saver's create id, passing false and the saver's
        // tag.
        PunishWhiteListActivity.launchWhiteListEditor(this, item.getCreateId(), false, getItemName(item));
    }

    @Override
    public List<SituationHandler> getTaskItems(PunishWhiteListSaver group) {
        // The group screen builds the situation handlers for this saver.
        return PunishWhiteListGroupActivity.collectSituationHandlers(group);
    }


    @Override
    public String getItemName(@NonNull PunishWhiteListSaver saver) {
        // The key is built from the create id alone, so two savers with the same create id share
        // one tag.
        return PunishWhiteListGroupActivity.buildClosePageKey(saver.getCreateId());
    }


    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent starter = new Intent(context, SelectAppToSetWhiteListActivity.class);
        context.startActivity(starter);
    }
}
