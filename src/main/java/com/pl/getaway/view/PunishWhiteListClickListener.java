/*
 * Handles taps on the white-list app grid of PunishWhiteListDialog. A category entry opens a
 * bubble for picking one package of that category, and any other entry goes straight to openApp.
 * openApp turns away packages in the dialog's network or notification lists. It then checks each
 * usage record of the package and stops at the first limit reached. A package that passes is
 * launched: with more than one launcher activity PunishView shows a chooser, otherwise the host
 * closes and PunishView starts the app. A long press hands the app to
 * PunishView.runDeleteWhiteApp.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.MonitorHandler;

import app.core.AppInfoUtil;
import app.core.AppListAdapter2;
import app.core.CollectionUtils;
import app.core.Analytics2;
import app.core.PrivacyPackageHooker;
import app.core.PunishViewController;
import app.core.TimeUtil;

import java.util.List;

public class PunishWhiteListClickListener implements AppListAdapter2.AppItemListener {
    public final PunishWhiteListDialog dialog;

    public PunishWhiteListClickListener(PunishWhiteListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View view, int position, ApplicationInfo appInfo) {
        if(AppCategoryHelper.isCategoryPrefixed(appInfo.packageName)) {
            // The bubble gets a no-op as its first callback. Its second callback receives the
            // chosen package name and opens it through confirmAndOpen.
            AppCategoryHelper.showCategoryBubbleWithLayout(dialog.punishView.context, appInfo.packageName, view, dialog.punishView, PunishWhiteListClickListener::doNothing, packageName -> confirmAndOpen(appInfo, packageName));
        }else {
            openApp(appInfo);
        }
    }

    /**
     * An empty callback for the category bubble, where nothing should happen.
     */
    public static void doNothing() {

    }

    /**
     * Opens a package picked from a category bubble, but only while the advanced white list is
     * enabled. Otherwise a toast reports that the category feature has expired and nothing opens.
     */
    private void confirmAndOpen(ApplicationInfo appInfo, String packageName) {
        if (!MonitorHandler.instance().isAdvancedWhiteListEnabled) {
            dialog.punishView.toast.show(dialog.punishView.getContext().getString(R.string.punish_view_app_category_expired));
            return;
        }
        // A bare ApplicationInfo with only packageName set is enough, because openApp looks
        // packages up by that name.
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        // The bubble is removed by the category entry's package name, not by the package that was
        // chosen.
        AppCategoryHelper.removeBubble(appInfo.packageName);
        openApp(applicationInfo);
    }

    @Override
    public void onItemLongClick(View view, int position, ApplicationInfo appInfo) {
        PunishView.runDeleteWhiteApp(dialog.punishView, appInfo);
    }

    /**
     * Compares package names only; TextUtils.equals also counts two null names as equal.
     */
    public static Boolean samePackage(ApplicationInfo applicationInfo, ApplicationInfo applicationInfo1) {
        return TextUtils.equals(applicationInfo1.packageName, applicationInfo.packageName);
    }

    public void openApp(ApplicationInfo appInfo) {
        // Both lists are filled by PunishWhiteListDialog.loadWhiteListData. A match in either one
        // ends the launch with a toast naming the app and the matching list.
        boolean inNetBlackList = dialog.networkBlockedPackages.contains(appInfo.packageName);
        boolean inNotificationBlackList = dialog.notificationBlockedPackages.contains(appInfo.packageName);
        if(inNetBlackList||inNotificationBlackList){
            // Chooses the reason text: both lists, network only, or notification only.
            String reason = inNetBlackList&&inNotificationBlackList?dialog.punishView.context.getString(R.string.punish_view_network_and_notification):inNetBlackList? dialog.punishView.context.getString(R.string.punish_view_network):(inNotificationBlackList? dialog.punishView.context.getString(R.string.punish_view_notification):"");
            dialog.punishView.toast.show(dialog.punishView.context.getString(R.string.running_advance_whote_list_notify_only_vpn, AppInfoUtil.getAppLabel(dialog.punishView.context, appInfo.packageName), reason));
            return;
        }
        boolean breaklimit = false;

        // A package can have several usage records. Each non-null record with a setting is checked
        // in order, and the loop breaks at the first limit reached.
        List<AppUsageWrapper> appUsages = MonitorHandler.instance().getAppUsages(appInfo.packageName);
        if (!CollectionUtils.isEmpty(appUsages)) {
            for (AppUsageWrapper appUsage : appUsages) {
                if(appUsage!=null&&appUsage.setting!=null) {
                    // A limit of -1 turns that check off. Minute limits are compared in the same
                    // unit as the usage values, minutes * 60 * 1000. For example, a limit of 30
                    // gives 1800000, and usage of 1830000 is shown in the toast as 1830000 / 60000
                    // = 30 minutes.
                    MonitorBlackListSaver.AdvancedBlackSetting setting = appUsage.setting;
                    // 检测若干限制
                    if (setting.thisMonitorUsageMin != -1 && appUsage.thisMonitorUsage >= setting.thisMonitorUsageMin * 60 * 1000) {
                        breaklimit = true;
                        dialog.punishView.toast.show(dialog.punishView.context.getString(R.string.running_advance_whote_list_notify_this_monitor, AppInfoUtil.getAppLabel(dialog.punishView.context, setting.packageName), appUsage.thisMonitorUsage / 60000 + ""));
                        break;
                    }
                    // Today's usage, checked the same way against allDayUsageMin.
                    if (setting.allDayUsageMin != -1 && appUsage.allDayUsage >= setting.allDayUsageMin * 60 * 1000) {
                        breaklimit = true;
                        dialog.punishView.toast.show(dialog.punishView.context.getString(R.string.running_advance_whote_list_notify_today, AppInfoUtil.getAppLabel(dialog.punishView.context, setting.packageName), appUsage.allDayUsage / 60000 + ""));
                        break;
                    }
                    // A third minute limit, checked the same way against
                    // allDayUsageIncludeNonWhite.
                    if (setting.allDayUsageMinIncludeNonWhite != -1 && appUsage.allDayUsageIncludeNonWhite >= setting.allDayUsageMinIncludeNonWhite * 60 * 1000) {
                        breaklimit = true;
                        dialog.punishView.toast.show(dialog.punishView.context.getString(R.string.running_advance_whote_list_notify_today_include_non_white, AppInfoUtil.getAppLabel(dialog.punishView.context, setting.packageName), appUsage.allDayUsageIncludeNonWhite / 60000 + ""));
                        break;
                    }

                    // When an in-a-row limit is set, opening is refused until restEndTime has
                    // passed. The toast shows the configured rest length and the end time as a
                    // clock.
                    if (setting.secondsInARow != -1 && TimeUtil.now() < appUsage.restEndTime) {
                        breaklimit = true;
                        dialog.punishView.toast.show(dialog.punishView.context.getString(R.string.running_advance_whote_list_notify_in_a_row_more_rest, AppInfoUtil.getAppLabel(dialog.punishView.context, appUsage.setting.packageName), appUsage.setting.secondsRestInARow + "", TimeUtil.formatClock(appUsage.restEndTime)));
                        break;
                    }
                    // The last check is left to the open-condition notifier. A hit is reported to
                    // it and the punish view is asked to hide on finish, with no toast from here.
                    // A miss is reported too, once for each record that reaches this point.
                    if(MonitorHandler.instance().getOpenConditionNotifier().isLimitReached(appUsage, appInfo.packageName)) {
                        breaklimit = true;
                        MonitorHandler.instance().getOpenConditionNotifier().onLimitReached();
                        PunishViewController.getInstance().hidePunishOnFinish();
                        break;
                    }else{
                        MonitorHandler.instance().getOpenConditionNotifier().onLimitNotReached();
                    }
                }
            }
        }
        if(breaklimit){
            return;
        }
        /**
         * 通过检测
         * 可以执行接下来的动作了
         */
        Analytics2.trackEvent("value_white_list_class_open", appInfo.packageName + "/" + appInfo.className);
        // For a package that isDoubleAppPackage matches, the suffix is removed so that the
        // launcher query and the start use the base package. taskAffinity keeps the full suffixed
        // name.
        if (AppInfoUtil.isDoubleAppPackage(appInfo.packageName)) {
            // remove suffix of double app
            ApplicationInfo applicationInfo = new ApplicationInfo();
            applicationInfo.packageName = AppInfoUtil.stripDoubleAppSuffix(appInfo.packageName);
            applicationInfo.taskAffinity = appInfo.packageName;
            appInfo = applicationInfo;
        }

        // Queries the package's launcher activities; MATCH_ALL asks the package manager not to
        // filter the results it returns.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(appInfo.packageName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        try {
            List resolveInfos = PrivacyPackageHooker.queryActivitiesSafely(dialog.punishView.context.getPackageManager(), intent, PackageManager.MATCH_ALL);

            // More than one match opens a chooser. Zero or one match falls through to a direct
            // start.
            if (!CollectionUtils.isEmpty(resolveInfos) && resolveInfos.size() > 1) {
                PunishView.runWhiteListChooser(dialog.punishView, appInfo, resolveInfos);
            }else {
                dialog.punishView.dismissHost();

                ApplicationInfo finalVar = appInfo;
                // The lambda needs an effectively final copy because appInfo may have been
                // replaced above. The lookup is by package name.
                ApplicationInfo selectedAppInfo = CollectionUtils.find(dialog.selectedApps, applicationInfo -> samePackage(finalVar, applicationInfo));
                // When the package is not among selectedApps, a toast says it may not open. The
                // hint is different when the label contains any of three resource words, and the
                // start is still attempted below.
                if(selectedAppInfo == null){
                    Context context = dialog.punishView.context;
                    /**
                     * 不可启动的app提示
                     */
                    String sorrry = context.getString(R.string.punish_view_cannot_open_app);
                    String appLabel = AppInfoUtil.getAppLabel(context, appInfo.packageName);
                    if (appLabel.contains(context.getString(R.string.punish_view_phone)) || appLabel.contains(context.getString(R.string.punish_view_dial)) || appLabel.contains(context.getString(R.string.punish_view_call))) {
                        sorrry = String.format(dialog.punishView.getContext().getString(R.string.punish_view_cannot_open_hint1), appLabel);
                    }
                    dialog.punishView.toast.show(sorrry);
                }

                // The last argument uses List.contains, so it depends on ApplicationInfo.equals
                // rather than on the package-name match above.
                PunishView.runStartWhiteList(dialog.punishView, appInfo, 0, false, dialog.selectedApps.contains(appInfo));
            }
        } catch (Throwable e) {
            // Any Throwable from the query or the start is printed and goes no further.
            e.printStackTrace();
        }

    }
}
