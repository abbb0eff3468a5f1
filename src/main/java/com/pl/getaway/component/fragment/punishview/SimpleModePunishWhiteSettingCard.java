/*
 * Shows and edits the punish-mode app whitelist inside a settings card. initPunishWhiteListSaver
 * loads the saved list with createId 1 and collects the default packages (dialer, SMS and
 * intent-handler apps). loadAppsAsync reads installed and launchable apps on an IO thread, then
 * refreshSelectedList calls buildWrapLists on the main thread to split the whitelist into user
 * picks (selectedAppWraps) and default packages (systemAppWraps). Taps on the card pass through
 * the close-condition guard before showWhiteListDialog opens a bottom sheet that edits those
 * lists. When the sheet closes, the lists are written back to the saver and a refresh broadcast is
 * sent.
 */
package com.pl.getaway.component.fragment.punishview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.fastsetting.FastSettingActivity;
import com.pl.getaway.component.Activity.fastsetting.FastSettingAppListAdapter;
import com.pl.getaway.component.Activity.fastsetting.FastSettingSelectedWhiteListAdapter;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.StringUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

import app.core.AppInfoUtil;
import app.core.CloseConditionMapper;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.VipManager;
import app.core.AppState;
import app.core.AlarmHelper;
import app.core.PermissionChecker2;
import app.core.PinyinManager;
import app.core.PointsManager;
import app.core.RunningTaskUtil;
import app.core.RxSchedulers;
import app.core.ToastUtil;
import app.core.SnackbarUtil;
import app.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleModePunishWhiteSettingCard extends AbsSettingCard {
    /**
     * One key ties together the switch display, the state lookup in CloseConditionMapper, the
     * guard checks and the settings screen launched for this page.
     */
    private static final String KEY_CLOSE_CONDITION = "close_condition:page:simple_mode_punish_white_setting";

    public PunishWhiteListSaver punishWhiteListSaver;
    public FastSettingSelectedWhiteListAdapter selectedWhiteListAdapter;

    public RecyclerView whiteListRecycler;
    public CloseConditionSwitch closeConditionSwitch;

    /**
     * Read once in initView and used as the number of apps the user may pick; default packages are
     * counted on top of it in refreshSelectedList.
     */
    public int whiteListLimit;

    /**
     * Rebuilt on each initPunishWhiteListSaver call; it can be partial if collecting one group of
     * packages throws.
     */
    public Set<String> defaultWhitePackages;
    /**
     * Filled on a background thread by loadAppLists; buildWrapLists later appends placeholder
     * wraps for packages that are not installed.
     */
    public List<ApplicationInfoWrap> installedAppWraps;
    public List<ApplicationInfoWrap> launchableAppWraps;
    /**
     * Holds the same list object as launchableAppWraps, sorted, and is the list the bottom sheet
     * shows.
     */
    public List<ApplicationInfoWrap> sortedAppWraps;
    public Set<ApplicationInfoWrap> sortedAppWrapSet;
    /**
     * Whitelisted packages that are not defaults; the dialog may add and remove these, up to
     * whiteListLimit.
     */
    public List<ApplicationInfoWrap> selectedAppWraps;
    /**
     * Whitelisted default packages; the dialog refuses to remove them and they do not count
     * against whiteListLimit.
     */
    public List<ApplicationInfoWrap> systemAppWraps;
    public List<ApplicationInfoWrap> defaultAppWraps;
    /**
     * Set on every item click in the dialog, even when the click is refused; the dismiss listener
     * reads it to decide whether to save.
     */
    public boolean whiteListChanged;
    public boolean loaded = false;

    public SimpleModePunishWhiteSettingCard(Context context) {
        super(context);
        initView(context);
        // The permission check and reload only run when the hosting activity is a BaseActivity;
        // other hosts get no lifecycle callbacks.
        Activity activity = DensityUtil.findActivity(context);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addLifecycleListener(new BaseActivity.LifecycleListener() {
                // Records whether the previous onStart found a missing permission, so a reload
                // happens only when permissions go from missing to granted.
                private boolean wasMissing = false;
                @Override
                public void onDestroy() {
                    ((BaseActivity) activity).removeLifecycleListener(this);
                }

                @Override
                public void onStart() {
                    refresh();
                    RunningTaskUtil runningTaskUtil = RunningTaskUtil.getInstance();
                    boolean noAccPer = !MonitorTaskService.isAccessibilitySettingsOn(context);
                    boolean needAppListPer = AppState.needsInstalledAppsPermission();
                    // A permission counts as missing if the installed-apps permission is needed,
                    // or if usage access is granted but the accessibility service is off. For
                    // example, usage access on and accessibility off gives missing=true, and the
                    // usage message is shown because needAppListPer is false.
                    boolean missingPermission = needAppListPer || (runningTaskUtil.hasUsageAccess() && noAccPer);
                    if (missingPermission)
                        PermissionChecker2.checkPermissionFull(context, true, needAppListPer ? SimpleModePunishWhiteSettingCard.this.context.getString(R.string.simple_mode_punish_white_setting_card_missing_app_list_permission) : SimpleModePunishWhiteSettingCard.this.context.getString(R.string.simple_mode_punish_white_setting_card_missing_usage_permission)).subscribe(RxSchedulers.emptyObserver());
                    // 一切ok了，刷新个其他数据
                    if (wasMissing && !missingPermission) {
                        // Reloads the saver, the selected strip and the app lists, because data
                        // read while permissions were missing may be incomplete.
                        initPunishWhiteListSaver();
                        refreshSelectedAdapter();
                        loadAppsAsync();
                    }
                    wasMissing = missingPermission;
                }
            });
        }
    }

    /**
     * Builds a fresh saver object each time instead of keeping the stored one: it copies the id
     * and both lists from the first saver whose createId is 1. If no saver exists, it starts with
     * the default packages and an empty advanced list. Nothing is saved here; writing happens only
     * in the dialog's dismiss listener.
     */
    public final void initPunishWhiteListSaver() {
        List<PunishWhiteListSaver> punishWhiteListSavers = PunishWhiteListSaver.getAllPunishWhiteListSavers();
        defaultWhitePackages = new HashSet<>();
        try {
            // Each call adds to the same set, so a failure in a later call keeps the packages
            // already added by earlier ones.
            AppInfoUtil.addDialerPackages(context, defaultWhitePackages);
            AppInfoUtil.addSmsPackages(context, defaultWhitePackages);
            AppInfoUtil.addIntentHandlerPackages(context, defaultWhitePackages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> init = new ArrayList<>();
        init.addAll(defaultWhitePackages);
        PunishWhiteListSaver result = null;
        for (int i = 0; i < punishWhiteListSavers.size(); i++) {
            PunishWhiteListSaver temp = punishWhiteListSavers.get(i);
            // Linear scan; the first saver with createId 1 wins and any later duplicates are
            // ignored.
            if (temp.getCreateId() == 1L) {
                result = temp;
                break;
            }
        }
        if (result == null) {
            punishWhiteListSaver = new PunishWhiteListSaver();
            punishWhiteListSaver.setCreateId(1L);
            punishWhiteListSaver.setPunishWhiteList(init);
            punishWhiteListSaver.setAdvancedSettingList(new ArrayList<>());
        } else {
            punishWhiteListSaver = new PunishWhiteListSaver();
            punishWhiteListSaver.setId(result.getId());
            punishWhiteListSaver.setCreateId(1L);
            punishWhiteListSaver.setPunishWhiteList(result.getPunishWhiteList());
            punishWhiteListSaver.setAdvancedSettingList(result.getAdvancedSettingList());
        }
    }

    /**
     * Order matters: punishWhiteListSaver must exist before refreshSelectedAdapter reads it, and
     * the switch must exist before refresh updates its state. The slow app-list load runs last and
     * off the main thread.
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_simple_mode_punish_white_setting, this);
        whiteListRecycler = findViewById(R.id.fast_setting_punish_white_list);
        closeConditionSwitch = findViewById(R.id.fast_setting_punish_white_close_condition);
        // The toggle is hidden and the plain click handler removed, so only the lock icon starts
        // close-condition verification.
        closeConditionSwitch.setSwitchVisible(false);
        closeConditionSwitch.setOnClickListener(null);
        closeConditionSwitch.setCloseConditionTargetKey(KEY_CLOSE_CONDITION);
        closeConditionSwitch.setOnLockClickListener(this::onLockClicked);

        // Tapping the strip and clicking or long-clicking an item all go through the same
        // close-condition check before the editor opens.
        whiteListRecycler.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCloseConditionAndShow();
            }
        });

        whiteListRecycler.setLayoutManager(new GridLayoutManager(this.context, 5));
        whiteListRecycler.setNestedScrollingEnabled(true);
        selectedWhiteListAdapter = new FastSettingSelectedWhiteListAdapter(this.context);
        // The adapter's cap starts at the plain limit; refreshSelectedList raises it by the number
        // of default packages once they are known.
        whiteListLimit = PointsManager.getMaxWhiteListSize();
        selectedWhiteListAdapter.setMaxCount(whiteListLimit);
        selectedWhiteListAdapter.setListener(new FastSettingSelectedWhiteListAdapter.WhiteListActionListener() {
            @Override
            public void onItemClick(int position, ApplicationInfo item) {
                checkCloseConditionAndShow();
            }

            @Override
            public void onItemLongClick(int position, ApplicationInfo item) {
                checkCloseConditionAndShow();
            }
        });
        whiteListRecycler.setAdapter(selectedWhiteListAdapter);
        initPunishWhiteListSaver();
        refreshSelectedAdapter();
        TextView titleView = findViewById(R.id.fast_setting_punish_strike_title);
        FastSettingActivity.setupTitle(titleView, this.context.getString(R.string.fast_setting_punish_white_title), this.context.getString(R.string.fast_setting_punish_white_desc), R.drawable.punish_view_white, getResources().getColor(R.color.common_origin_01));
        refresh();
        loadAppsAsync();
    }

    public final void loadAppsAsync() {
        // loadInBackground runs on the IO scheduler and refreshSelectedList runs on the main
        // thread with the result.
        Observable.fromCallable(this::loadInBackground).compose(RxSchedulers.ioToMain()).subscribe(RxSchedulers.observer(this::refreshSelectedList));
    }

    /**
     * refreshSelectedList does not use the returned string; the value only completes the callable.
     */
    private String loadInBackground() throws Exception {
        loadAppLists();
        return "";
    }

    /**
     * Wraps each installed app once and adds the same wrap object to both lists, so later contains
     * and remove calls in the dialog match by identity across installedAppWraps, sortedAppWraps
     * and the selected lists. Apps without a launcher activity end up only in installedAppWraps.
     */
    public final void loadAppLists() {
        context.getPackageManager();
        List<ApplicationInfo> infoList = AppInfoUtil.getAllInstalledApps(true);
        AppInfoUtil.scheduleLogoPreload(infoList);
        List<ApplicationInfoWrap> launchableInfoWrapList = new ArrayList<>();
        List<ApplicationInfoWrap> allInfoWrapList = new ArrayList<>();
        Set<String> launchableAppPackageNameSet = new HashSet<>();

        List<ResolveInfo> resoList;
        try {
            // If the launcher query fails, the set stays empty, launchableAppWraps ends up empty,
            // and the dialog lists no apps.
            resoList = AppInfoUtil.queryLauncherActivities();
        } catch (Throwable e) {
            e.printStackTrace();
            resoList = new ArrayList<>();
        }
        for (ResolveInfo resolveInfo : resoList) {
            launchableAppPackageNameSet.add(resolveInfo.activityInfo.packageName);
        }
        for (ApplicationInfo applicationInfo : infoList) {
            ApplicationInfoWrap infoWrap = new ApplicationInfoWrap();
            infoWrap.applicationInfo = applicationInfo;
            allInfoWrapList.add(infoWrap);
            if (launchableAppPackageNameSet.contains(applicationInfo.packageName)) {
                launchableInfoWrapList.add(infoWrap);
            }
        }
        installedAppWraps = allInfoWrapList;
        launchableAppWraps = launchableInfoWrapList;
        try {
            // A failure while sorting is caught, so the lists are still published and usable.
            Collections.sort(launchableAppWraps, new Comparator<ApplicationInfoWrap>() {
                @Override
                public int compare(ApplicationInfoWrap lhs, ApplicationInfoWrap rhs) {
                    // Labels are compared by their pinyin form, ignoring case, so Chinese and
                    // Latin labels mix in one alphabetical order. Each comparison looks up both
                    // labels again.
                    return PinyinManager.getInstance().getPinyin(AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), lhs.applicationInfo.packageName)).compareToIgnoreCase(PinyinManager.getInstance().getPinyin(AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), rhs.applicationInfo.packageName)));
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        sortedAppWraps = launchableAppWraps;
        sortedAppWrapSet = new HashSet<>(sortedAppWraps);
    }

    /**
     * Needs loadAppLists and initPunishWhiteListSaver to have run, since it reads
     * installedAppWraps, defaultWhitePackages and punishWhiteListSaver. With reset it takes the
     * whitelist and advanced settings from the saver. Without it, it rebuilds them from the
     * current selected and system lists. forceAddDefault puts every default package into the
     * whitelist.
     */
    public final void buildWrapLists(boolean forceAddDefault, boolean reset) {
        if (reset) {
            if (selectedAppWraps == null)
                selectedAppWraps = new ArrayList<>();
            else selectedAppWraps.clear();
            if (systemAppWraps == null)
                systemAppWraps = new ArrayList<>();
            else systemAppWraps.clear();
        } else {
            if (selectedAppWraps == null)
                selectedAppWraps = new ArrayList<>();
            if (systemAppWraps == null)
                systemAppWraps = new ArrayList<>();
        }

        // Always rebuilt from scratch, whatever the reset flag.
        if (defaultAppWraps == null)
            defaultAppWraps = new ArrayList<>();
        else defaultAppWraps.clear();

        Set<String> whiteSet = new HashSet<>();
        Set<String> defaultSet = defaultWhitePackages;
        Set<String> defaultNotInSet = new HashSet<>();
        List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettings;
        // selectedAppWraps was just made non-null, so this branch runs exactly when reset is
        // false.
        if (!reset && selectedAppWraps != null) {
            advancedSettings = new ArrayList<>();
            for (int i = 0; i < selectedAppWraps.size(); i++) {
                whiteSet.add(selectedAppWraps.get(i).applicationInfo.packageName);
                if (selectedAppWraps.get(i).advancedSetting != null)
                    advancedSettings.add(selectedAppWraps.get(i).advancedSetting);
            }
            selectedAppWraps.clear();
            for (int i = 0; i < systemAppWraps.size(); i++) {
                whiteSet.add(systemAppWraps.get(i).applicationInfo.packageName);
                if (systemAppWraps.get(i).advancedSetting != null)
                    advancedSettings.add(systemAppWraps.get(i).advancedSetting);
            }
            systemAppWraps.clear();
        } else {
            whiteSet.addAll(punishWhiteListSaver.convertToList());
            advancedSettings = punishWhiteListSaver.convertToAdvancedSetting();
        }

        // Keyed by package name; if two settings share a package, the later one replaces the
        // earlier.
        Map<String, MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettingMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(advancedSettings)) {
            for (MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting : advancedSettings) {
                if (advancedBlackSetting != null)
                    advancedBlackSettingMap.put(advancedBlackSetting.packageName, advancedBlackSetting);
            }
        }

        if (forceAddDefault) {
            whiteSet.addAll(defaultSet);
        }
        // Starts with every default and is narrowed to the defaults that are not installed as the
        // loop finds installed ones.
        defaultNotInSet.addAll(defaultSet);
        for (int i = 0; i < installedAppWraps.size(); i++) {
            String packageName = installedAppWraps.get(i).applicationInfo.packageName;
            // Every installed default goes into defaultAppWraps with its stored setting, or a new
            // setting marked as whitelisted, whether or not it is on the whitelist.
            if (defaultSet.contains(packageName)) {
                installedAppWraps.get(i).advancedSetting = advancedBlackSettingMap.get(packageName);
                if (installedAppWraps.get(i).advancedSetting == null) {
                    MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    advancedBlackSetting.whiteList = true;
                    advancedBlackSetting.packageName = packageName;
                    installedAppWraps.get(i).advancedSetting = advancedBlackSetting;
                }
                defaultAppWraps.add(installedAppWraps.get(i));
                defaultNotInSet.remove(packageName);
            }
            // Example: whiteSet {a, d}, defaults {d}, both installed: a goes to selectedAppWraps,
            // d goes to systemAppWraps, and both are removed from whiteSet. Whatever remains in
            // whiteSet after the loop is not installed.
            if (whiteSet.contains(packageName)) {
                installedAppWraps.get(i).advancedSetting = advancedBlackSettingMap.get(packageName);
                if (installedAppWraps.get(i).advancedSetting == null) {
                    MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    advancedBlackSetting.whiteList = true;
                    advancedBlackSetting.packageName = packageName;
                    installedAppWraps.get(i).advancedSetting = advancedBlackSetting;
                }
                // 如果原白单包含默认的，后面就单独处理了
                if (defaultSet.contains(packageName)) {
                    systemAppWraps.add(installedAppWraps.get(i));
                    defaultNotInSet.remove(packageName);
                } else
                    selectedAppWraps.add(installedAppWraps.get(i));
                whiteSet.remove(packageName);
            }
        }
        // 未在已安装应用中找到的默认包名
        if (!CollectionUtils.isEmpty(defaultNotInSet)) {
            for (String pkg : defaultNotInSet) {
                ApplicationInfoWrap applicationInfoWrap = new ApplicationInfoWrap();
                ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.packageName = pkg;
                applicationInfoWrap.applicationInfo = applicationInfo;
                applicationInfoWrap.advancedSetting = advancedBlackSettingMap.get(pkg);
                if (applicationInfoWrap.advancedSetting == null) {
                    MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    advancedBlackSetting.whiteList = true;
                    advancedBlackSetting.packageName = pkg;
                    applicationInfoWrap.advancedSetting = advancedBlackSetting;
                }
                installedAppWraps.add(applicationInfoWrap);
                systemAppWraps.add(applicationInfoWrap);
                // Drops the package from whiteSet so the loop below does not also add it to
                // selectedAppWraps.
                whiteSet.remove(pkg);
            }
        }
        // 未在已安装应用中找到的白名单包名
        if (!CollectionUtils.isEmpty(whiteSet)) {
            for (String pkg : whiteSet) {
                ApplicationInfoWrap applicationInfoWrap = new ApplicationInfoWrap();
                ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.packageName = pkg;
                applicationInfoWrap.applicationInfo = applicationInfo;
                applicationInfoWrap.advancedSetting = advancedBlackSettingMap.get(pkg);
                if (applicationInfoWrap.advancedSetting == null) {
                    MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    advancedBlackSetting.whiteList = true;
                    advancedBlackSetting.packageName = pkg;
                    applicationInfoWrap.advancedSetting = advancedBlackSetting;
                }
                installedAppWraps.add(applicationInfoWrap);
                selectedAppWraps.add(applicationInfoWrap);
            }
        }
    }


    /**
     * Always rebuilds from the saved list with defaults forced in. The cap grows by the default
     * count, so with a limit of 5 and 3 defaults the strip allows 8 entries.
     */
    private void refreshSelectedList(String aVoid) {
        buildWrapLists(true, true);
        selectedWhiteListAdapter.setMaxCount(whiteListLimit + CollectionUtils.size(systemAppWraps));
        selectedWhiteListAdapter.notifyDataSetChanged();
    }

    public final void refreshCloseConditionState() {
        // Returns early if the switch view has not been found yet.
        if (closeConditionSwitch == null)
            return;
        int state = CloseConditionMapper.getSwitchState(KEY_CLOSE_CONDITION);
        closeConditionSwitch.setState(state);
    }

    private void onLockClicked(View view) {
        showCloseConditionVerify();
    }

    /**
     * The strip's package names come only from the saver, so dialog edits show there only after
     * the dismiss listener has updated the saver.
     */
    public final void refreshSelectedAdapter() {
        selectedWhiteListAdapter.setPackageNames(punishWhiteListSaver.convertToList());
        selectedWhiteListAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing without an AppCompatActivity. Otherwise it passes the guard a callback that
     * opens the close-condition settings for this page.
     */
    public final void showCloseConditionVerify() {
        AppCompatActivity activity = getActivityCompat();
        if (activity == null) {
            return;
        }
        CloseConditionGuard.checkCloseConditionIfEnabled(
                activity,
                KEY_CLOSE_CONDITION,
                true,
                CloseConditionVerifyDialog.verifier(),
                () -> openCloseConditionSetting(activity)
        );
    }

    /**
     * Without an AppCompatActivity host, the guard is skipped and the editor opens directly.
     * Otherwise the guard is given showWhiteListDialog as the action to run.
     */
    public final void checkCloseConditionAndShow() {
        AppCompatActivity activity = getActivityCompat();
        if (activity == null) {
            showWhiteListDialog();
            return;
        }
        CloseConditionGuard.checkCloseConditionForBoth(
                activity,
                KEY_CLOSE_CONDITION,
                CloseConditionVerifyDialog.verifier(),
                this::showWhiteListDialog
        );
    }

    public static void openCloseConditionSetting(AppCompatActivity activity) {
        String tag = KEY_CLOSE_CONDITION;
        CloseConditionSettingActivity.launch(activity, tag, 1);
    }

    @Nullable
    private AppCompatActivity getActivityCompat() {
        if (DensityUtil.findActivityFromView(this) instanceof AppCompatActivity) {
            return (AppCompatActivity) DensityUtil.findActivityFromView(this);
        }
        return null;
    }

    /**
     * The editor is refused while the current tag is blocked, when DelaySettingUtil.checkModify
     * says no, and until both the background load and refreshSelectedList have filled the lists.
     */
    public final void showWhiteListDialog() {
        if (AlarmHelper.isCurrentTagBlocked()) {
            SnackbarUtil.show(this, R.string.detail_set_set_in_punish);
        } else {
            if (!DelaySettingUtil.checkModify(this)) return;
            if (installedAppWraps == null || selectedAppWraps == null) {
                ToastUtil.show(R.string.simple_mode_punish_white_loading);
                return;
            }
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context) {
                @Override
                public void onCreate(@Nullable Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                }
            };
            View bottomSheetView = LayoutInflater.from(context).inflate(R.layout.view_fast_setting_white_list_bottomsheet, null, false);
            OpenSwitchHintCard openSwitchHintCard = bottomSheetView.findViewById(R.id.open_switch_hint_card);
            openSwitchHintCard.setSwitchDatas(OpenSwitchHintCard.getAppListSwitches(context));
            RecyclerView allAppList = bottomSheetView.findViewById(R.id.fast_setting_all_app_list);
            allAppList.setLayoutManager(new GridLayoutManager(context, 5));
            TextView titleTv = bottomSheetView.findViewById(R.id.fast_setting_all_app_title);
            // The count shown is clamped at zero. For example, a limit of 3 with 5 selected
            // entries (placeholders included) shows 0.
            int left = whiteListLimit - selectedAppWraps.size();
            titleTv.setText(StringUtil.buildNumberSpans(context.getString(R.string.fast_setting_select_white_list, left < 0 ? 0 : left), getResources().getColor(R.color.colorAccent), Typeface.DEFAULT_BOLD));
            FastSettingAppListAdapter allAppListAdapter = new FastSettingAppListAdapter(context);
            // Only launchable apps are listed. Defaults that are launchable appear ticked through
            // isSelected because they sit in systemAppWraps.
            allAppListAdapter.setAppList(sortedAppWraps);
            allAppListAdapter.setListener(new FastSettingAppListAdapter.AppActionListener() {
                @Override
                public void onItemClick(int position, ApplicationInfoWrap infoWrap) {
                    whiteListChanged = true;
                    // Removing a user pick is always allowed, even when the list is over the
                    // limit.
                    if (selectedAppWraps.contains(infoWrap)) {
                        selectedAppWraps.remove(infoWrap);
                    } else if (systemAppWraps.contains(infoWrap)) {
                        // 默认包名，不能移除
                        ToastUtil.show(R.string.simple_mode_punish_white_phone_sms_system_app);
                    } else {
                        // An app is added only while free slots remain. With a limit of 5 and 5
                        // picks, 5 - 5 = 0, so the add is refused.
                        if (whiteListLimit - selectedAppWraps.size() > 0) {
                            selectedAppWraps.add(infoWrap);
                        } else {
                            // When full, the purchase dialog is shown if the privilege cannot be
                            // used, and a "list full" toast otherwise. The early return skips the
                            // title and list refresh.
                            if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance)) {
                                VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.findActivity(getContext()), VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_view_white_list_item_unlimite);
                            } else {
                                ToastUtil.show(R.string.simple_mode_punish_white_list_full);
                            }
                            return;
                        }
                    }
                    int left = whiteListLimit - selectedAppWraps.size();
                    titleTv.setText(StringUtil.buildNumberSpans(context.getString(R.string.fast_setting_select_white_list, left < 0 ? 0 : left), getResources().getColor(R.color.colorAccent), Typeface.DEFAULT_BOLD));
                    allAppListAdapter.notifyDataSetChanged();
                    selectedWhiteListAdapter.notifyDataSetChanged();
                }

                @Override
                public boolean isSelected(int position, ApplicationInfoWrap infoWrap) {
                    // Default packages show as selected, so they look fixed in the grid.
                    return selectedAppWraps.contains(infoWrap) || systemAppWraps.contains(infoWrap);
                }
            });

            allAppList.setAdapter(allAppListAdapter);
            // The button only dismisses the sheet; saving happens in the dismiss listener, so
            // closing by swipe or back saves as well.
            bottomSheetView.findViewById(R.id.fast_setting_select_white_list).setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
            });
            bottomSheetDialog.setContentView(bottomSheetView);
            // The behavior is taken from the sheet's container view (the content view's parent),
            // and the sheet opens half expanded on show.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(((View) bottomSheetView.getParent()));
            bottomSheetDialog.setOnShowListener(dialog -> {
                behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            });
            bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // User picks are added without duplicates, then defaults are appended. If the
                    // privilege cannot be used and a category-prefixed pick is found, the purchase
                    // dialog opens and the method returns. In that case nothing is saved, the
                    // guide step is not marked done and the strip is not refreshed.
                    if (whiteListChanged) {
                        List<String> packageNames = new ArrayList<>(systemAppWraps.size() + selectedAppWraps.size());
                        boolean isFreeUser = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance);
                        for (ApplicationInfoWrap infoWrap : selectedAppWraps) {
                            if (infoWrap != null) {
                                if (!packageNames.contains(infoWrap.applicationInfo.packageName))
                                    packageNames.add(infoWrap.applicationInfo.packageName);
                                if (!isFreeUser && AppCategoryHelper.isCategoryPrefixed(infoWrap.applicationInfo.packageName)) {
                                    VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.findActivity(getContext()), VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_app_category);
                                    return;
                                }
                            }
                        }
                        for (ApplicationInfoWrap infoWrap : systemAppWraps) {
                            if (infoWrap != null)
                                packageNames.add(infoWrap.applicationInfo.packageName);
                        }
                        punishWhiteListSaver.setPunishWhiteList(packageNames);
                        // Advanced settings are cleared on every save; only package names are
                        // written.
                        punishWhiteListSaver.setAdvancedSettingList(new ArrayList<>());
                        punishWhiteListSaver.saveToDbAndCloud();
                        // Other components are told the whitelist changed only after the save
                        // call.
                        context.sendBroadcast(new Intent("getawayrefresh_punish_white_list_broadcast"));
                    }
                    // Reached on every dismiss that does not stop at the category check, whether
                    // or not anything changed.
                    LearnToUseGuide.completeCanGetKey("learn_to_use_global_punish_white_list");

                    // 不管改没改，refresh list
                    refreshSelectedAdapter();

                }
            });
            bottomSheetDialog.show();
        }
    }

    @Override
    public void refresh() {
        // Refreshing the card only updates the close-condition switch; app lists are reloaded
        // through loadAppsAsync.
        refreshCloseConditionState();
    }
}
