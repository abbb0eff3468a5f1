/*
 * Builds and caches the installed-app lists behind two bottom-sheet pickers. One is a multi-select
 * grid that returns a sorted list of ApplicationInfoWrap; the other is a single-select grid that
 * returns one ApplicationInfo. The constructor loads the lists on an io thread. It reloads them
 * when the category broadcast arrives, or when an activity start finds a missing permission
 * granted again. Each finished load pushes "loaded" on queryRelay, and a picker opened before the
 * first load waits for it, then reopens itself. Both pickers share displayedApps, filteredApps,
 * allApps, launchableApps and packageToInfo, so search, the show-all toggle and the settings
 * dialogs all rewrite the fields that filterAppList reads.
 */
package com.pl.getaway.situation.appmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.fastsetting.FastSettingAppListAdapter;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.core.AppInfoUtil;
import app.core.ReceiverRegistrar;
import app.core.Predicate2;
import app.core.Observable;
import app.core.EventSubject;
import common.ImportantAbilityManager;
import app.core.LoadingDialog;
import app.core.HandlerUtil;
import app.core.PermissionChecker2;
import app.core.PermissionUtil;
import app.core.ResultCallback3;
import app.core.PreferenceUtil;
import app.core.Callback2;
import app.core.RxSchedulers;
import app.core.ToastUtil;
import app.core.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectAppHelper {

    /**
     * Scope that filterAppList searches in. It is set to displayedApps when a picker opens or the
     * list mode changes, and reset from the show-all choice when search mode starts.
     */
    public List<ApplicationInfoWrap> filteredApps;
    /**
     * List the adapter currently shows: allApps, launchableApps or a fresh filtered list. It is
     * null until the first loadAppList finishes, and the pickers use that null to know they must
     * wait.
     */
    public List<ApplicationInfoWrap> displayedApps;
    public Context context;
    /**
     * Package name to wrapper for every loaded app. When a package appears twice, the later
     * category entry replaces the earlier one. The multi-select picker also adds placeholder
     * entries here for saved packages that are not installed.
     */
    public Map<String, ApplicationInfoWrap> packageToInfo;
    /**
     * True from a picker's show() until it is dismissed; onStart reads it only to decide whether
     * to toast about a refresh.
     */
    public boolean dialogShowing;
    /**
     * Every installed app plus the category entries, sorted in place by
     * MonitorBlackListActivity.sortApplications after each load.
     */
    public List<ApplicationInfoWrap> allApps;
    /**
     * Installed apps that have a launcher activity, plus every category entry.
     */
    public List<ApplicationInfoWrap> launchableApps;
    /**
     * Emits "loaded" after each background load and an empty value when permissions come back.
     * Pickers waiting for data take the first non-empty emission.
     */
    public EventSubject<String> queryRelay = EventSubject.create();
    public String categoryPackage;
    public boolean hasCategoryPackage = false;
    /**
     * Persisted choice from the multi-select settings dialog. Apps in other categories are blocked
     * and marked when canNotSelectOtherCategory is false, or when that flag is true and this one
     * is set.
     */
    public boolean showOtherCategory = PreferenceUtil.getBoolean("both_tag_last_select_app_helper_show_other_app_category", false);
    /**
     * Persisted choice between allApps (true) and launchableApps (false) as the list that
     * loadAppList and the pickers show.
     */
    public boolean showAllApps = PreferenceUtil.getBoolean("both_tag_last_select_app_helper_show_all_app", false);
    /**
     * When false, onStart skips both the permission check and the reload-on-grant logic.
     */
    public boolean enabled = true;

    /**
     * @param categoryPackage 非空时额外加入 AppCategoryHelper 为它提供的应用
     */
    public SelectAppHelper(BaseActivity context, String categoryPackage) {
        this.context = context;
        // A null or empty categoryPackage turns off the category merge in loadAppList.
        if (TextUtils.isEmpty(categoryPackage)) {
            hasCategoryPackage = false;
        } else {
            hasCategoryPackage = true;
            this.categoryPackage = categoryPackage;
        }
        //分类界面状态有变化的时候我们重新加载应用列表
        Callback2 loadAppListCallable = new Callback2() {
            @Override
            public void call() {
                // loadAppList runs on the io scheduler, off the main thread. Its "loaded" result
                // is delivered through RxSchedulers.observer to queryRelay, which wakes any picker
                // waiting for data.
                Observable.fromCallable(() -> {
                    loadAppList();
                    return "loaded";
                }).subscribeOn(RxSchedulers.io()).subscribe(RxSchedulers.observer(t -> queryRelay.onNext(t)));
            }
        };
        //先加载一次
        loadAppListCallable.call();
        // 获得广播数据
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadAppListCallable.call();
            }
        };
        // The receiver is registered as not exported, so broadcasts from other apps cannot trigger
        // a reload.
        ReceiverRegistrar.registerReceiver(context, receiver, new IntentFilter("getawayedit_app_category_broadcast"), Context.RECEIVER_NOT_EXPORTED);
        context.addLifecycleListener(new BaseActivity.LifecycleListener() {
            // Remembers whether the previous onStart found something missing, so the list reloads
            // only on the change from missing to granted.
            boolean previouslyMissing = false;

            @Override
            public void onDestroy() {
                // Unregisters the receiver and detaches this listener when the activity is
                // destroyed, so neither outlives the activity.
                context.unregisterReceiver(receiver);
                context.removeLifecycleListener(this);
            }

            @Override
            public void onStart() {
                if (!enabled)
                    return;

                ImportantAbilityManager ensureImportantAbility = ImportantAbilityManager.getInstance();
                boolean accessibilityOff = !MonitorTaskService.isAccessibilitySettingsOn(context);
                boolean appListPermissionMissing = PermissionUtil.isAppListPermissionMissing();
                // Something counts as missing if the app-list permission is absent, or if
                // ImportantAbilityManager requires accessibility and the accessibility service is
                // off.
                boolean possMissing = appListPermissionMissing || (ensureImportantAbility.isAccessibilityRequired() && accessibilityOff);
                if (possMissing)
                    PermissionChecker2.checkPermissionFull(context, true, appListPermissionMissing ? context.getString(R.string.select_app_helper_missing_app_list_permission) : context.getString(R.string.select_app_helper_missing_usage_permission)).subscribe(RxSchedulers.emptyObserver());
                // Example: the first onStart finds the permission missing, so previouslyMissing
                // becomes true. The user grants it and returns, and the next onStart sees
                // possMissing false. The list then reloads, and a toast appears if a picker is
                // open.
                if (previouslyMissing && !possMissing) {
                    if (dialogShowing)
                        ToastUtil.showToast(R.string.select_app_helper_refresh_app_list);
                    // This empty value is filtered out by waiting pickers, which keep waiting for
                    // the "loaded" that the reload below sends.
                    queryRelay.onNext("");
                    loadAppListCallable.call();
                }
                previouslyMissing = possMissing;
            }
        });
    }

    /**
     * Builds everything in local collections, then publishes them to the fields. launchableApps
     * and allApps are sorted in place after they are assigned. The constructor runs this on the io
     * scheduler.
     */
    public final void loadAppList() {
        context.getPackageManager();
        List<ApplicationInfo> installedApps = AppInfoUtil.getAllInstalledApps(true);
        // Logos for every installed app are scheduled for preload before the grid needs them.
        AppInfoUtil.scheduleLogoPreload(installedApps);
        List<ApplicationInfoWrap> launchableAppsTemp = new ArrayList<>();
        List<ApplicationInfoWrap> allAppsTemp = new ArrayList<>();
        Map<String, ApplicationInfoWrap> packageToAppListInfo = new HashMap<>();
        //获取可启动的应用列表
        Set<String> launchablePackages = new HashSet<>();
        List<ResolveInfo> appList = null;
        // If the launcher query throws, no installed app counts as launchable, so launchableApps
        // ends up holding only category entries.
        try {
            appList = AppInfoUtil.queryLauncherActivities();
        } catch (Throwable t) {
            t.printStackTrace();
            appList = new ArrayList<>();
        }
        // Only package names are kept, so a package with several launcher activities is counted
        // once.
        for (ResolveInfo ri : appList) {
            launchablePackages.add(ri.activityInfo.packageName);
        }
        // 可支持显示的应用列表
        for (ApplicationInfo applicationInfo : installedApps) {
            // 保存所有应用
            ApplicationInfoWrap infoWrap = new ApplicationInfoWrap();
            infoWrap.applicationInfo = applicationInfo;
            allAppsTemp.add(infoWrap);
            packageToAppListInfo.put(applicationInfo.packageName, infoWrap);
            // 保存可启动的应用
            if (launchablePackages.contains(applicationInfo.packageName)) {
                launchableAppsTemp.add(infoWrap);
            }
        }

        // Category entries from AppCategoryHelper go into both lists without a launcher check. A
        // package name that is already present gets a second wrapper, and the map points to the
        // new one.
        if (hasCategoryPackage) {
            List<ApplicationInfo> categoryPackages = null;

            categoryPackages = AppCategoryHelper.queryAppInfos(categoryPackage);

            for (ApplicationInfo applicationInfo : categoryPackages) {
                ApplicationInfoWrap infoWrap = new ApplicationInfoWrap();
                infoWrap.applicationInfo = applicationInfo;
                allAppsTemp.add(infoWrap);
                packageToAppListInfo.put(applicationInfo.packageName, infoWrap);
                //分类应用默认可启动
                launchableAppsTemp.add(infoWrap);
            }
        }

        allApps = allAppsTemp;
        packageToInfo = packageToAppListInfo;
        launchableApps = launchableAppsTemp;
        // Sorting happens in place on the published lists, so displayedApps still points at the
        // same objects. This lets the pickers test displayedApps == allApps by identity.
        MonitorBlackListActivity.sortApplications(launchableApps);
        MonitorBlackListActivity.sortApplications(allApps);
        // Chooses the list from the persisted showAllApps. Any search filter that was in
        // displayedApps is dropped.
        if (showAllApps) {
            displayedApps = allApps;
        } else {
            displayedApps = launchableApps;
        }
    }

    /**
     * Narrows filteredApps by a case-insensitive substring match on each app's label, then pushes
     * the result into the adapter. Example: the query "ma" against the labels Maps, Camera and
     * Gmail keeps Maps and Gmail, since both lowercased labels contain "ma". An empty or null
     * query shows filteredApps itself rather than a copy.
     */
    public final void filterAppList(String query, FastSettingAppListAdapter adapter) {
        // Nothing is filtered before the first load has published launchableApps.
        if (launchableApps == null) {
            return;
        }

        if (TextUtils.isEmpty(query)) {
            displayedApps = filteredApps;
        } else {
            List<ApplicationInfoWrap> filteredAppList = new ArrayList<>();
            for (ApplicationInfoWrap applicationInfoWrap : filteredApps) {
                // Each label is looked up by package name through the application instance for
                // every item on every keystroke.
                String searchField = AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), applicationInfoWrap.applicationInfo.packageName).toLowerCase();
                if (searchField.contains(query.toLowerCase())) {
                    filteredAppList.add(applicationInfoWrap);
                }
            }
            displayedApps = filteredAppList;
        }
        // With a null adapter, only displayedApps is updated.
        if (adapter != null) {
            adapter.setAppList(displayedApps);
            adapter.notifyDataSetChanged();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Opens a five-column bottom-sheet grid where taps toggle apps in and out of a selection
     * preloaded from historyMonitorApps. Confirming sorts the selection by allApps order and
     * passes it to onConfirmedSelection. Apps named in categoryPackagesNullable can be blocked and
     * marked, with labelProvider naming the category that holds each one.
     */
    public void showMultiSelectDialog(BaseActivity context, @Nullable List<String> historyMonitorApps, @Nullable List<String> categoryPackagesNullable, Predicate2<ApplicationInfoWrap, String> labelProvider, boolean canNotSelectOtherCategory, ResultCallback3<List<ApplicationInfoWrap>> onConfirmedSelection) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        // Before the first load, a loading dialog is shown and the picker reopens with the same
        // arguments once queryRelay emits a non-empty value. take(1) limits this to one reopen per
        // wait.
        if (displayedApps == null) {
            loadingDialog.show(R.string.select_app_helper_loading_apps);
            queryRelay.filter(s -> !TextUtils.isEmpty(s)).take(1L).subscribe(RxSchedulers.observer(s -> {
                loadingDialog.dismiss();
                showMultiSelectDialog(
                        context,
                        historyMonitorApps,
                        categoryPackagesNullable,
                        labelProvider,
                        canNotSelectOtherCategory,
                        onConfirmedSelection
                );
            }));
            return;
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.context) {
            @Override
            public void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);


            }
        };
        // The layout is inflated without a parent. setContentView attaches it later, and only then
        // does view.getParent() return the sheet container that BottomSheetBehavior needs.
        View view = LayoutInflater.from(this.context).inflate(R.layout.bottom_app_monitor_individual_select_app, null, false);
        setupSwitchHintCard(context, (OpenSwitchHintCard) view.findViewById(R.id.open_switch_hint_card));

        RecyclerView recyclerView = view.findViewById(R.id.all_app_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 5));
        List<ApplicationInfoWrap> selectedCategoryPackages;
        // Saved package names are resolved to the shared wrappers, so isSelected's contains check
        // matches the adapter's items.
        if (historyMonitorApps == null) {
            selectedCategoryPackages = new ArrayList<>();
        } else {
            selectedCategoryPackages = new ArrayList<>(historyMonitorApps.size());
            for (String s : historyMonitorApps) {
                ApplicationInfoWrap applicationInfo = packageToInfo.get(s);
                if (applicationInfo != null) {
                    selectedCategoryPackages.add(applicationInfo);
                } else {
                    //当前应用不存在，新增它
                    applicationInfo = new ApplicationInfoWrap();
                    // A placeholder with only packageName set is added to packageToInfo, allApps
                    // and launchableApps, so a saved choice stays visible and can be unselected.
                    // The next loadAppList rebuilds the lists without it.
                    ApplicationInfo info = new ApplicationInfo();
                    info.packageName = s;
                    applicationInfo.applicationInfo = info;
                    selectedCategoryPackages.add(applicationInfo);
                    packageToInfo.put(s, applicationInfo);
                    allApps.add(applicationInfo);
                    launchableApps.add(applicationInfo);
                }
            }
        }

        List<ApplicationInfoWrap> categorizedPackages;
        if (categoryPackagesNullable == null) {
            categorizedPackages = new ArrayList<>();
        } else {
            categorizedPackages = new ArrayList<>(categoryPackagesNullable.size());
            // Category packages that are not loaded are dropped, unlike history entries; they are
            // only used to block taps on grid items.
            for (String s : categoryPackagesNullable) {
                ApplicationInfoWrap applicationInfo = packageToInfo.get(s);
                if (applicationInfo != null) {
                    categorizedPackages.add(applicationInfo);
                }
            }
        }


        FastSettingAppListAdapter adapter = new FastSettingAppListAdapter(this.context);

        // The grid starts with displayedApps, which may still be a filtered list if an earlier
        // sheet was dismissed during a search.
        adapter.setAppList(displayedApps);

        View fastSetting = view.findViewById(R.id.select_app_setting);
        View menu = view.findViewById(R.id.select_app_menu);
        TextView title = view.findViewById(R.id.select_app_title);
        // The multi-select sheet shows the settings button and hides the filter menu; the
        // single-select sheet does the opposite.
        menu.setVisibility(View.GONE);
        fastSetting.setVisibility(View.VISIBLE);

        View searchEntrance = view.findViewById(R.id.search_app);
        View searchClose = view.findViewById(R.id.search_app_close);

        SearchView searchView = view.findViewById(R.id.search_view);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change refilters within filteredApps using the search view's current
                // query.
                filterAppList(searchView.getQuery().toString(), adapter);
                return true;
            }
        });
        //设置 SearchView 内部的文本颜色
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(cn.leancloud.R.id.search_src_text);
        searchAutoComplete.setTextColor(context.getResources().getColor(R.color.primary_text));
        searchView.setQueryHint("Search");
        searchView.setIconifiedByDefault(false);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search field restores the whole filteredApps scope.
                filterAppList("", adapter);
                return true;
            }
        });

        //给 SearchView 内部的图标着色
        ImageView searchBtnImg = searchView.findViewById(cn.leancloud.R.id.search_mag_icon);
        BaseActivity.tintDrawable(context, searchBtnImg.getDrawable());
        searchBtnImg = searchView.findViewById(cn.leancloud.R.id.search_close_btn);
        BaseActivity.tintDrawable(context, searchBtnImg.getDrawable());
        searchEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSearchMode(searchAutoComplete, adapter, view, recyclerView, context, searchView, searchClose, title, searchEntrance, v);
            }
        });
        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSearchMode(adapter, recyclerView, searchView, title, searchEntrance, searchClose, searchAutoComplete, v);
            }
        });

        // Records and persists which list is showing. The comparison is by identity, so a leftover
        // filtered list counts as not showing all apps.
        showAllApps = displayedApps == allApps;
        PreferenceUtil.putBoolean("both_tag_last_select_app_helper_show_all_app", showAllApps);
        filteredApps = displayedApps;

        fastSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog(canNotSelectOtherCategory, context, adapter, v);
            }
        });
        adapter.setListener(new FastSettingAppListAdapter.AppActionListener() {

            // True when category members should be blocked and marked: whenever
            // canNotSelectOtherCategory is false, or when it is true and the showOtherCategory
            // option is on. The flag is read on each call, so a settings change applies at the
            // next redraw.
            private boolean canSelectCategorized() {
                return !canNotSelectOtherCategory || showOtherCategory;
            }

            @Override
            public void onItemClick(int position, ApplicationInfoWrap data) {


                // Tapping a blocked app shows a toast instead of toggling it. The toast names the
                // category from labelProvider when there is a label, and adds the extra notice
                // only when canNotSelectOtherCategory is set.
                if (categorizedPackages.contains(data) && canSelectCategorized()) {
                    String label = labelProvider.apply(data);
                    String notice = canNotSelectOtherCategory ? context.getString(R.string.select_app_helper_unselect_category_first_hint) : "";
                    if (TextUtils.isEmpty(label)) {
                        ToastUtil.showToastText(context.getString(R.string.select_app_helper_unselect_category_first, notice));
                    } else {
                        ToastUtil.showToastText(String.format(context.getString(R.string.select_app_helper_unselect_in_category_first), label, notice));
                    }
                    return;
                }

                // Toggles membership in the selection, then redraws the whole grid because
                // isSelected is read per item during binding.
                if (selectedCategoryPackages.contains(data)) {
                    selectedCategoryPackages.remove(data);
                } else {
                    selectedCategoryPackages.add(data);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean isSelected(int position, ApplicationInfoWrap data) {

                return selectedCategoryPackages.contains(data);
            }

            @Override
            public boolean isExcluded(int position, ApplicationInfoWrap data) {

                // Reports category members as excluded under the same rule that blocks their taps.
                return canSelectCategorized() && categorizedPackages.contains(data);
            }

            @Nullable
            @Override
            public String getExcludeMessage(int position, ApplicationInfoWrap data) {
                // Supplies the category label for excluded items. It is null when blocking is off
                // or no labelProvider was given.
                return canSelectCategorized() && labelProvider != null ? labelProvider.apply(data) : null;
            }
        });

        recyclerView.setAdapter(adapter);

        View confirmButton = view.findViewById(R.id.save_edit);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection(bottomSheetDialog, selectedCategoryPackages, onConfirmedSelection, v);
            }
        });
        bottomSheetDialog.setContentView(view);
        // This is valid only after setContentView, which wraps the view in the sheet container.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The multi-select sheet opens fully expanded, while the single-select sheet opens
                // half expanded.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        bottomSheetDialog.show();
        // Set after show(). The dismiss listener resets it, and so do the confirm and item
        // handlers before they dismiss.
        dialogShowing = true;
    }

    /**
     * Opens the same grid layout for picking one app. A tap closes the sheet and returns that
     * app's ApplicationInfo to onDisplayedApp, and a long press on a category entry shows its
     * bubble. The menu here offers an all-apps or launchable-apps filter in place of the
     * multi-select settings.
     */
    public void showSingleSelectDialog(BaseActivity context, ResultCallback3<ApplicationInfo> onDisplayedApp) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        // Same wait as the multi-select picker: show a loading dialog, then reopen on the first
        // non-empty value from queryRelay.
        if (displayedApps == null) {
            loadingDialog.show(R.string.select_app_helper_loading_apps);
            queryRelay.filter(s -> !TextUtils.isEmpty(s)).take(1L).subscribe(RxSchedulers.observer(s -> {
                loadingDialog.dismiss();
                showSingleSelectDialog(
                        context,
                        onDisplayedApp
                );
            }));
            return;
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.context) {
            @Override
            public void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);
            }
        };
        View view = LayoutInflater.from(this.context).inflate(R.layout.bottom_app_monitor_individual_select_app, null, false);
        setupSwitchHintCard(context, (OpenSwitchHintCard) view.findViewById(R.id.open_switch_hint_card));

        RecyclerView recyclerView = view.findViewById(R.id.all_app_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 5));

        FastSettingAppListAdapter adapter = new FastSettingAppListAdapter(this.context);

        adapter.setAppList(displayedApps);

        TextView menu = view.findViewById(R.id.select_app_menu);
        View fastSetting = view.findViewById(R.id.select_app_setting);
        TextView title = view.findViewById(R.id.select_app_title);
        fastSetting.setVisibility(View.GONE);
        menu.setVisibility(View.VISIBLE);
        View searchEntrance = view.findViewById(R.id.search_app);
        View searchClose = view.findViewById(R.id.search_app_close);
        SearchView searchView = view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterAppList(searchView.getQuery().toString(), adapter);
                return true;
            }
        });
        //设置 SearchView 内部的文本颜色
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(cn.leancloud.R.id.search_src_text);
        searchAutoComplete.setTextColor(context.getResources().getColor(R.color.primary_text));
        searchView.setQueryHint("Search");
        searchView.setIconifiedByDefault(false);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                filterAppList("", adapter);
                return true;
            }
        });

        //给 SearchView 内部的图标着色
        ImageView searchBtnImg = searchView.findViewById(cn.leancloud.R.id.search_mag_icon);
        BaseActivity.tintDrawable(context, searchBtnImg.getDrawable());
        searchBtnImg = searchView.findViewById(cn.leancloud.R.id.search_close_btn);
        BaseActivity.tintDrawable(context, searchBtnImg.getDrawable());
        searchEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSearchModeSheet(searchAutoComplete, adapter, view, recyclerView, context, searchView, searchClose, title, searchEntrance, v);
            }
        });
        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSearchModeSheet(adapter, recyclerView, searchView, title, searchEntrance, searchClose, searchAutoComplete, v);
            }
        });


        menu.setText(R.string.diy_uninstall_filter);
        // The search scope starts as the displayed list. Unlike the multi-select sheet,
        // showAllApps is not derived from it here.
        filteredApps = displayedApps;

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog(context, menu, adapter, v);
            }
        });

        adapter.setListener(new FastSettingAppListAdapter.AppActionListener() {

            @Override
            public void onItemClick(int position, ApplicationInfoWrap data) {

                // Clears any search filter before closing, so displayedApps is back to the full
                // scope for the next open. The callback then runs after the dismissal.
                filterAppList("", adapter);
                dialogShowing = false;
                bottomSheetDialog.dismiss();
                onDisplayedApp.onResult(data.applicationInfo);
            }

            @Override
            public void onItemLongClick(View v, int position, ApplicationInfoWrap data) {
                // Only entries whose package carries the category prefix get a bubble; other apps
                // ignore long presses.
                if (AppCategoryHelper.isCategoryPrefixed(data.applicationInfo.packageName)) {
                    AppCategoryHelper.showCategoryBubble(SelectAppHelper.this.context, data.applicationInfo.packageName, v, null);
                }
            }

            @Override
            public boolean isSelected(int position, ApplicationInfoWrap data) {

                // Single-select mode never shows an item as selected.
                return false;
            }
        });

        recyclerView.setAdapter(adapter);

        View dismissButton = view.findViewById(R.id.save_edit);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSelectionDialog(bottomSheetDialog, v);
            }
        });
        bottomSheetDialog.setContentView(view);

        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Opens half expanded; entering search mode expands it fully.
                behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });
        bottomSheetDialog.show();
        dialogShowing = true;
    }

    /**
     * Switches the header into search mode. The scope resets to the full list chosen by the
     * show-all setting, the query is cleared, the grid gets a screen-height minimum so the sheet
     * can expand fully, and the keyboard opens after a delay.
     */
    private void enterSearchMode(SearchView.SearchAutoComplete searchAutoComplete, FastSettingAppListAdapter adapter, View view, RecyclerView recyclerView, BaseActivity context, SearchView searchView, View searchClose, TextView title, View searchEntrance, View v) {
        //搜索范围沿用当前显示的应用列表（全部或可启动）
        filteredApps = displayedApps == allApps ? allApps : launchableApps;
        // Clears any old query and shows the whole scope before the user types.
        searchAutoComplete.setText("");
        filterAppList("", adapter);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        // The screen-height minimum keeps the expanded sheet full height even when the results
        // shrink. The exit handler sets it back to 0.
        recyclerView.setMinimumHeight(DensityUtil.getScreenHeight(context));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        searchView.setVisibility(View.VISIBLE);
        searchClose.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        searchEntrance.setVisibility(View.GONE);
        // Focus and keyboard are requested 600 ms later rather than at once, after the sheet has
        // been told to expand and the search view made visible.
        HandlerUtil.postDelayed(() -> {
            searchAutoComplete.requestFocus();
            DensityUtil.showKeyboard(searchAutoComplete);
        }, 600L);
    }

    /**
     * Undoes enterSearchMode: shows the whole filteredApps scope, removes the minimum height,
     * restores the title and search button, and hides the keyboard.
     */
    private void exitSearchMode(FastSettingAppListAdapter adapter, RecyclerView recyclerView, SearchView searchView, TextView title, View searchEntrance, View searchClose, SearchView.SearchAutoComplete searchAutoComplete, View v) {
        filterAppList("", adapter);
        recyclerView.setMinimumHeight(0);
        searchView.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        searchEntrance.setVisibility(View.VISIBLE);
        searchClose.setVisibility(View.GONE);
        DensityUtil.hideKeyboard(searchAutoComplete);
    }

    /**
     * Multi-choice dialog for the multi-select sheet. Index 0 toggles showAllApps, and index 1,
     * offered only when canNotSelectOtherCategory is set, toggles showOtherCategory.
     */
    private void showSettingsDialog(boolean canNotSelectOtherCategory, BaseActivity context, FastSettingAppListAdapter adapter, View v) {
        CharSequence[] items = canNotSelectOtherCategory
                ? new CharSequence[]{context.getString(R.string.select_app_helper_show_unlaunchable_apps),
                context.getString(R.string.select_app_helper_mark_categorized_apps)}
                : new CharSequence[]{context.getString(R.string.select_app_helper_show_unlaunchable_apps)};
        DialogUtil.showMultiChoiceDialog(context, new DialogUtil.MultiChoiceCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.select_app_helper_app_list_settings);
            }

            @Override
            public int[] getSelectedIndexes() {
                // Builds the preselected indexes from the current flags. Example: showAllApps true
                // and showOtherCategory false gives {0}; both true gives {0, 1}.
                List<Integer> checked = new ArrayList<>();
                if (showAllApps) {
                    checked.add(0);
                }
                if (showOtherCategory) {
                    checked.add(1);
                }
                int[] result = new int[checked.size()];
                for (int i = 0; i < checked.size(); i++) {
                    result[i] = checked.get(i);
                }
                return result;
            }

            @Override
            public boolean validateSelection(int[] checkedItems) {
                // Both flags are cleared and rebuilt from the checked indexes, so an unchecked
                // item turns its flag off. Example: checkedItems {1} leaves showAllApps false and
                // showOtherCategory true, and both values are persisted.
                showOtherCategory = false;
                showAllApps = false;
                for (int item : checkedItems) {
                    if (item == 0) {
                        showAllApps = true;
                    } else if (item == 1) {
                        showOtherCategory = true;
                    }
                }
                PreferenceUtil.putBoolean("both_tag_last_select_app_helper_show_other_app_category", showOtherCategory);
                PreferenceUtil.putBoolean("both_tag_last_select_app_helper_show_all_app", showAllApps);
                if (showAllApps) {
                    // Switching to all apps also shows a hint from PunishWhiteListActivity.
                    displayedApps = allApps;
                    PunishWhiteListActivity.showVivoHint(context, true);
                } else {
                    displayedApps = launchableApps;
                }
                // The search scope and the grid both reset to the chosen list, discarding any
                // active filter.
                filteredApps = displayedApps;
                adapter.setAppList(displayedApps);
                adapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public CharSequence[] getItems() {
                return items;
            }

            @Override
            public void onItemChecked(int which, boolean isChecked) {
            }
        });
    }

    /**
     * Closes the sheet, sorts the chosen wrappers by their position in allApps, and hands the same
     * list to the callback. Example: if allApps is [A, B, C] and the user picked C and then A, the
     * callback gets [A, C]. A wrapper missing from allApps has index -1 and sorts first.
     */
    private void confirmSelection(BottomSheetDialog bottomSheetDialog, List<ApplicationInfoWrap> selectedApps, ResultCallback3<List<ApplicationInfoWrap>> onConfirmedSelection, View v) {
        dialogShowing = false;
        bottomSheetDialog.dismiss();
        //按完整应用列表中的顺序排列
        Collections.sort(selectedApps, new Comparator<ApplicationInfoWrap>() {
            @Override
            public int compare(ApplicationInfoWrap first, ApplicationInfoWrap second) {
                return allApps.indexOf(first) - allApps.indexOf(second);
            }
        });
        onConfirmedSelection.onResult(selectedApps);
    }

    /**
     * Performs the same steps as enterSearchMode, wired to the single-select sheet's search
     * button.
     */
    private void enterSearchModeSheet(SearchView.SearchAutoComplete searchAutoComplete, FastSettingAppListAdapter adapter, View view, RecyclerView recyclerView, BaseActivity context, SearchView searchView, View searchClose, TextView title, View searchEntrance, View v) {
        //搜索范围沿用当前显示的应用列表（全部或可启动）
        filteredApps = displayedApps == allApps ? allApps : launchableApps;
        searchAutoComplete.setText("");
        filterAppList("", adapter);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        recyclerView.setMinimumHeight(DensityUtil.getScreenHeight(context));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        searchView.setVisibility(View.VISIBLE);
        searchClose.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        searchEntrance.setVisibility(View.GONE);
        HandlerUtil.postDelayed(() -> {
            searchAutoComplete.requestFocus();
            DensityUtil.showKeyboard(searchAutoComplete);
        }, 600L);
    }

    /**
     * Performs the same steps as exitSearchMode for the single-select sheet.
     */
    private void exitSearchModeSheet(FastSettingAppListAdapter adapter, RecyclerView recyclerView, SearchView searchView, TextView title, View searchEntrance, View searchClose, SearchView.SearchAutoComplete searchAutoComplete, View v) {
        filterAppList("", adapter);
        recyclerView.setMinimumHeight(0);
        searchView.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        searchEntrance.setVisibility(View.VISIBLE);
        searchClose.setVisibility(View.GONE);
        DensityUtil.hideKeyboard(searchAutoComplete);
    }

    /**
     * Single-choice dialog for the single-select sheet. Index 0 shows allApps and index 1 shows
     * launchableApps, with the current showAllApps value preselected.
     */
    private void showFilterDialog(BaseActivity context, TextView menu, FastSettingAppListAdapter adapter, View v) {
        DialogUtil.showSingleChoiceDialog(context, new DialogUtil.SingleChoiceCallback() {
            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public CharSequence[] getItems() {
                return new CharSequence[]{context.getString(R.string.show_all_apps), context.getString(R.string.show_can_open_apps)};
            }

            @Override
            public int getSelectedIndex() {
                return !showAllApps ? 1 : 0;
            }

            @Override
            public boolean validateSelection(int which) {
                boolean showAll = which == 0;
                // Choosing the mode already in effect changes nothing, and any active search
                // filter stays in place.
                if (showAllApps == showAll) {
                    return true;
                }
                // Example: showAllApps is false and the user picks index 0. showAll becomes true
                // and is persisted, displayedApps becomes allApps, the PunishWhiteListActivity
                // hint appears, and the scope and grid switch to the full list.
                showAllApps = showAll;
                PreferenceUtil.putBoolean("both_tag_last_select_app_helper_show_all_app", showAllApps);
                displayedApps = showAllApps ? allApps : launchableApps;
                menu.setText(R.string.diy_uninstall_filter);
                if (showAllApps) {
                    PunishWhiteListActivity.showVivoHint(context, true);
                }
                filteredApps = displayedApps;
                adapter.setAppList(displayedApps);
                adapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public void onItemChecked(int which, boolean isChecked) {
            }
        });
    }

    /**
     * Dismisses the single-select sheet without a result; the dismiss listener also clears
     * dialogShowing.
     */
    private void dismissSelectionDialog(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
        dialogShowing = false;
    }

    /**
     * Fills the hint card at the top of both sheets with the switches that OpenSwitchHintCard
     * lists for app-list access.
     */
    public void setupSwitchHintCard(BaseActivity context, OpenSwitchHintCard openSwitchHintCard) {
        openSwitchHintCard.setSwitchDatas(OpenSwitchHintCard.getAppListSwitches(context));
    }
}
