/*
 * Loads the installed apps once in the background and lets an activity pick from them in a bottom
 * sheet, either several apps with a save button or a single app on tap. The constructor starts the
 * load and publishes "loaded" on queryRelay; both dialogs wait for that value if no list exists
 * yet and then call themselves again. loadApps fills allApps, launchableApps, appsByPackage and
 * displayedApps; the dialogs, the search mode and the settings menus then switch displayedApps and
 * baseApps between allApps and launchableApps, and filterApps narrows baseApps by label. The
 * lists, the two display flags and dialogShowing are shared by every dialog built from the same
 * helper.
 */
package app.core;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppSelectHelper {
    public StringSubject<String> queryRelay = StringSubject.create();// 应用加载状态的通知

    public List<ApplicationInfoWrap> allApps;// 安装的所有app信息
    public List<ApplicationInfoWrap> launchableApps;// 可启动的app信息
    public List<ApplicationInfoWrap> displayedApps;// 当前显示的app信息
    public List<ApplicationInfoWrap> baseApps;// 搜索app时的基准app列表
    public Map<String, ApplicationInfoWrap> appsByPackage;// pkg => app信息的map，不分来源
    public boolean hasCategoryFilter = false;// 是否有分类
    public boolean showCategoryApps = PreferenceUtil.getBoolean("both_tag_last_select_app_helper_show_other_app_category", false); //显示已经被其他分类占用了的app
    public boolean showAllApps = PreferenceUtil.getBoolean("both_tag_last_select_app_helper_show_all_app", false);// 包含不可启动的应用

    public String categoryId;// 添加应用的分类id
    public boolean autoRefresh = true;// 在activity start是否自动刷新应用数据
    public Context context;// 使用该组件的上下文
    /**
     * True from dialog.show() until the sheet is dismissed; onStart reads it to decide whether to
     * show the refresh toast.
     */
    public boolean dialogShowing;

    //! @param category to filter and mark the category of app
    public AppSelectHelper(final BaseActivity activity, String category) {
        context = activity;
        // An empty or null category turns off category merging in loadApps and leaves categoryId
        // null.
        if (TextUtils.isEmpty(category))
            hasCategoryFilter = false;
        else {
            hasCategoryFilter = true;
            categoryId = category;
        }

        //异步加载应用列表
        final Callback2 queryCall = new Callback2() {
            @Override
            public void call() {
                // Runs loadApps off the main thread and then emits "loaded" through
                // RxSchedulers.observer; the dialogs only react to non-empty values, so this is
                // the signal that the lists are ready.
                Observable.fromCallable(() -> {
                    loadApps();
                    return "loaded";
                }).subscribeOn(RxSchedulers.background()).subscribe(RxSchedulers.observer(s -> queryRelay.onNext(s)));
            }
        };
        // Starts the first load right away, so the lists may still be null when a dialog is first
        // requested.
        queryCall.call();

        // Reloads the lists whenever a category edit is broadcast, so category apps added by
        // loadApps stay current.
        final BroadcastReceiver categoryChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                queryCall.call();
            }
        };
        // Registered as not exported, so only broadcasts from this app's own process reach it;
        // onDestroy below unregisters it.
        ReceiverRegistrar.registerReceiver(activity, categoryChangeReceiver, new IntentFilter("getawayedit_app_category_broadcast"), Context.RECEIVER_NOT_EXPORTED);

        //onStart时候检查权限的变化
        activity.addLifecycleListener(new BaseActivity.LifecycleListener() {
            // Permission state seen at the previous onStart; it starts false, so the first onStart
            // can prompt but never triggers a reload.
            public boolean wasMissing = false;

            @Override
            public void onDestroy() {
                // Unregistering here pairs with the registration in the constructor; the listener
                // also removes itself so it is not called again.
                activity.unregisterReceiver(categoryChangeReceiver);
                activity.removeLifecycleListener(this);
            }

            @Override
            public void onStart() {
                if (!autoRefresh) {
                    return;
                }
                // check permission when activity start, hint user to support
                RunningTaskUtil runningTaskUtil = RunningTaskUtil.getInstance();
                // Usage data that is unstable only counts as a gap when accessibility is also off;
                // a missing installed-apps permission counts on its own.
                boolean missingAccessibilityPermission = !MonitorTaskService.isAccessibilitySettingsOn(activity);
                boolean missingActionList = AppState.needsInstalledAppsPermission();
                boolean missingPermission = (missingActionList || (runningTaskUtil.isUsageUnstable() && missingAccessibilityPermission));
                if (missingPermission) {
                    // The hint text names the installed-apps permission when that is missing, and
                    // otherwise the usage permission.
                    PermissionChecker2.checkPermissionFull(activity, true, missingActionList ? context.getString(R.string.select_app_helper_missing_app_list_permission) : context.getString(R.string.select_app_helper_missing_usage_permission)).subscribe(RxSchedulers.emptyObserver());
                }
                // Reloads only on a change from missing to granted, e.g. false at the last start
                // and true now; an unchanged state does nothing.
                if (wasMissing && !missingPermission) {
                    if (dialogShowing)
                        ToastUtil.showResource(R.string.select_app_helper_refresh_app_list);
                    // The empty value is emitted before the reload; the waiting dialogs filter out
                    // empty values, so only the "loaded" that follows reopens them.
                    queryRelay.onNext("");
                    queryCall.call();
                }
                // Stored last so the next onStart compares against this start's result.
                wasMissing = missingPermission;
            }
        });

    }

    public void bindSwitchHintCard(BaseActivity activity, OpenSwitchHintCard openSwitchHintCard) {
        openSwitchHintCard.setSwitchDatas(OpenSwitchHintCard.getAppListSwitches(activity));
    }

    public final void loadApps() {
        // The returned manager is not kept; the lists come from AppInfoUtil below.
        context.getPackageManager();
        // Everything is built into local lists first and published to the fields only at the end,
        // so readers on the main thread see either the old lists or the complete new ones.
        List<ApplicationInfo> installApps = AppInfoUtil.getAllInstalledApps(true);

        // Icon loading is scheduled here for every installed app, before the lists are sorted.
        AppInfoUtil.scheduleLogoPreload(installApps);

        List<ApplicationInfoWrap> launchableApps = new ArrayList<>();
        List<ApplicationInfoWrap> allApps = new ArrayList<>();
        Map<String, ApplicationInfoWrap> appMap = new HashMap<>();

        // An app counts as launchable when any launcher activity belongs to its package; a set
        // makes the later lookup per app constant time.
        Set<String> launchablePkg = new HashSet<>();
        List<ResolveInfo> resolveInfoList;
        // If the launcher query throws, the list is treated as empty, so launchableApps holds only
        // category apps and allApps still holds every installed app.
        try {
            resolveInfoList = AppInfoUtil.queryLauncherActivities();
        } catch (Throwable e) {
            e.printStackTrace();
            resolveInfoList = new ArrayList<>();
        }
        for (ResolveInfo resolveInfo : resolveInfoList) {
            launchablePkg.add(resolveInfo.activityInfo.packageName);
        }
        for (ApplicationInfo app : installApps) {
            ApplicationInfoWrap wrap = new ApplicationInfoWrap();
            wrap.applicationInfo = app;
            allApps.add(wrap);
            // For a package that appears twice, the later put replaces the earlier wrap in the map
            // while allApps keeps both.
            appMap.put(app.packageName, wrap);
            // Each launchable app shares the same wrap object in both lists, which the identity
            // checks in the dialogs rely on.
            if (launchablePkg.contains(app.packageName)) {
                launchableApps.add(wrap);
            }
        }

        //这里的分类模式需要把app分类到可点数组里
        if (hasCategoryFilter) {
            // Category entries are added to both lists and always counted as launchable, so they
            // appear even when only launchable apps are shown.
            List<ApplicationInfo> installAppListInCategorys = AppCategoryHelper.queryAppInfos(categoryId);
            for (ApplicationInfo app : installAppListInCategorys) {
                ApplicationInfoWrap wrap = new ApplicationInfoWrap();
                wrap.applicationInfo = app;
                allApps.add(wrap);
                appMap.put(app.packageName, wrap);
                launchableApps.add(wrap);
            }
        }

        // The fields are replaced as a whole rather than cleared, so an adapter still holding an
        // old list keeps a consistent copy.
        this.allApps = allApps;
        this.appsByPackage = appMap;
        this.launchableApps = launchableApps;
        // Both lists are sorted after being published; saveSelection later uses the order of
        // allApps.
        MonitorBlackListActivity.sortApplications(this.launchableApps);
        MonitorBlackListActivity.sortApplications(this.allApps);

        //默认展示可启动的
        if (showAllApps)
            displayedApps = allApps;
        else
            displayedApps = launchableApps;
    }

    public final void filterApps(String keyword, FastSettingAppListAdapter appListAdapter) {
        if (launchableApps == null) {
            return;
        }
        //更新一下应用显示列表
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword restores the full base list of the current mode (all or launchable)
            // without copying it.
            displayedApps = baseApps;
        } else {
            // A fresh list is built for each keyword, so baseApps itself is never changed by
            // searching.
            displayedApps = new ArrayList<>();
            for (ApplicationInfoWrap appInfo : baseApps) {
                String name = AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), appInfo.applicationInfo.packageName);
                // Case-insensitive substring match on the app label, e.g. keyword "cal" matches
                // "Calendar" but not "Clock".
                if (name.toLowerCase().contains(keyword.toLowerCase())) {
                    displayedApps.add(appInfo);
                }
            }
        }
        //更新listview适配器
        if (appListAdapter != null) {
            // Passing a null adapter only updates displayedApps, without touching any view.
            appListAdapter.setAppList(displayedApps);
            appListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param preSelectedPkgs 最开始的已经选中的包名列表
     * @param markedPkgs      在本次选择行为下需要标记为灰色的包名列表
     * @param appCallback     对返回结果进行处理
     */
    public void showMultiSelectDialog(BaseActivity activity, @Nullable final List<String> preSelectedPkgs, @Nullable final List<String> markedPkgs, final Predicate2<ApplicationInfoWrap, String> markTagFilter, boolean mustMarkCategoried, final ResultCallback3<List<ApplicationInfoWrap>> appCallback) {
        // 第一次启动时
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        // A null displayedApps means loadApps has not finished; the sheet is then built later by
        // onAppsLoaded.
        if (displayedApps == null) {
            loadingDialog.show(R.string.select_app_helper_loading_apps);

            // take(1) detaches after the first non-empty value, so a later reload does not open a
            // second sheet.
            queryRelay.filter(s -> isNotEmptyQuery(s)).take(1L).subscribe(RxSchedulers.observer(s -> onAppsLoaded(loadingDialog, activity, preSelectedPkgs, markedPkgs, markTagFilter, mustMarkCategoried, appCallback, s)));
            return;
        }

        // The sheet is inflated with the helper's context, while strings, colors and tints come
        // from the passed activity.
        Context context = this.context;
        final BottomSheetDialog dialog = new BottomSheetDialog(context) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };
        final View layout = LayoutInflater.from(context).inflate(R.layout.bottom_app_monitor_individual_select_app, null, false);
        bindSwitchHintCard(activity, layout.findViewById(R.id.open_switch_hint_card));
        RecyclerView appListView = (RecyclerView) layout.findViewById(R.id.all_app_list);
        // Five columns per row in the app grid.
        appListView.setLayoutManager(new GridLayoutManager(context, 5));
        //添加已经被选中的item
        final List<ApplicationInfoWrap> selectedApps = preSelectedPkgs == null ? new ArrayList<>() : new ArrayList<>(preSelectedPkgs.size());
        // Preselected packages are matched against the loaded wraps so the adapter's identity
        // checks see them as selected.
        if (preSelectedPkgs != null) {
            for (String pkgName : preSelectedPkgs) {
                ApplicationInfoWrap info = appsByPackage.get(pkgName);
                if (info != null)
                    selectedApps.add(info);
                else {
                    //创建一个新的
                    ApplicationInfoWrap newinfo = new ApplicationInfoWrap();
                    // A package that is not installed gets a wrap holding only its package name,
                    // so it can still be shown and kept selected.
                    ApplicationInfo newAppInfo = new ApplicationInfo();
                    newAppInfo.packageName = pkgName;
                    newinfo.applicationInfo = newAppInfo;
                    selectedApps.add(newinfo);
                    //添加
                    appsByPackage.put(pkgName, newinfo);
                    // The placeholder is added to all three structures so it appears in either
                    // list mode and saveSelection finds its position; it stays until the next
                    // loadApps.
                    allApps.add(newinfo);
                    launchableApps.add(newinfo);
                }
            }
        }

        // 标记灰色的item根据pkg进行判断
        final List<ApplicationInfoWrap> markedApps = markedPkgs == null ? new ArrayList<>() : new ArrayList<>(markedPkgs.size());
        // Marked packages with no loaded wrap are skipped, unlike the preselected ones above.
        if (markedPkgs != null) {
            for (String pkgName : markedPkgs) {
                ApplicationInfoWrap info = appsByPackage.get(pkgName);
                if (info != null)
                    markedApps.add(info);
            }
        }

        // The adapter shares displayedApps directly; later changes go through setAppList and
        // notifyDataSetChanged.
        final FastSettingAppListAdapter appListAdapter = new FastSettingAppListAdapter(context);
        appListAdapter.setAppList(displayedApps);

        final View settingView = layout.findViewById(R.id.select_app_setting);
        final View menuView = layout.findViewById(R.id.select_app_menu);
        TextView title = (TextView) layout.findViewById(R.id.select_app_title);
        // The multi-select sheet shows the settings button and hides the menu; the single-select
        // sheet does the opposite.
        menuView.setVisibility(View.GONE);
        settingView.setVisibility(View.VISIBLE);

        //!搜索应用相关
        final View enterSearchView = layout.findViewById(R.id.search_app);
        // The search view and its close button start hidden and are shown by
        // enterSearchModeWithFocus.
        final View exitSearchView = layout.findViewById(R.id.search_app_close);
        final SearchView searchView = (SearchView) layout.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke using the view's current query, so the list follows
                // the typed text directly.
                applyFilter(AppSelectHelper.this, searchView.getQuery().toString(), appListAdapter);
                return true;
            }
        });
        // The inner text field is looked up to recolor the text and later to focus it and show or
        // hide the keyboard.
        final SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(cn.leancloud.R.id.search_src_text);
        searchAutoComplete.setTextColor(activity.getResources().getColor(R.color.primary_text));
        //初始化设置
        searchView.setQueryHint("Search");
        // Keeps the search field expanded instead of collapsing to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                applyFilter(AppSelectHelper.this, "", appListAdapter);
                return true;
            }
        });
        // Both the search and clear icons are tinted to match the activity theme.
        ImageView searchIcon = searchView.findViewById(cn.leancloud.R.id.search_mag_icon);
        BaseActivity.tintDrawable(activity, searchIcon.getDrawable());
        ImageView deleteIcon = searchView.findViewById(cn.leancloud.R.id.search_close_btn);
        BaseActivity.tintDrawable(activity, deleteIcon.getDrawable());

        //!进入搜索应用模式
        final View.OnClickListener _searchlistener = v -> enterSearchModeWithFocus(searchAutoComplete, appListAdapter, layout, appListView, activity, searchView, exitSearchView, title, enterSearchView, v);
        // Entering search keeps the current list mode as the base to filter.
        enterSearchView.setOnClickListener(_searchlistener);
        //!结束搜索应用模式
        exitSearchView.setOnClickListener(v -> exitSearchMode(appListAdapter, appListView, searchView, title, enterSearchView, exitSearchView, searchAutoComplete, v));
        //根据默认情况判断设置按钮的状态
        if (displayedApps == allApps)
            showAllApps = true;
        else
            showAllApps = false;
        // The flag is recomputed from which list is actually displayed, and saved, so the settings
        // dialog starts from what the user sees.
        PreferenceUtil.putBoolean("both_tag_last_select_app_helper_show_all_app", showAllApps);
        // Filtering starts from the list currently shown; an empty query brings it back.
        baseApps = displayedApps;

        // Opens the options for showing unlaunchable apps and, when mustMarkCategoried is set, for
        // marking categorized apps.
        settingView.setOnClickListener(v -> showListSettingsDialog(mustMarkCategoried, activity, appListAdapter, v));

        // Selection lives only in selectedApps for this sheet; the adapter asks the listener for
        // each item's state.
        appListAdapter.setListener(new FastSettingAppListAdapter.AppActionListener() {
            @Override
            public void onItemClick(int position, ApplicationInfoWrap appWrap) {
                //点击item
                boolean isSelectable = isSelectable();
                // A marked app blocks selection only while isSelectable holds, and the click is
                // answered with a toast instead of a toggle.
                if (markedApps.contains(appWrap) && isSelectable == true) {
                    //已经被标记过了
                    String markedTag = markTagFilter.apply(appWrap);
                    // The extra hint text is only added when mustMarkCategoried is set.
                    final String addonInfo = mustMarkCategoried ? activity.getString(R.string.select_app_helper_unselect_category_first_hint) : "";
                    // Without a tag the generic hint is shown; otherwise the tag name is put into
                    // the message.
                    if (TextUtils.isEmpty(markedTag))
                        ToastUtil.showText(activity.getString(R.string.select_app_helper_unselect_category_first, addonInfo));
                    else
                        ToastUtil.showText(String.format(activity.getString(R.string.select_app_helper_unselect_in_category_first), markedTag, addonInfo));
                    return;
                } else if (selectedApps.contains(appWrap)) {
                    // A second tap on a selected app removes it, so each tap toggles.
                    selectedApps.remove(appWrap);
                } else {
                    selectedApps.add(appWrap);
                }
                // Redraws the whole grid so the item's selected state updates.
                appListAdapter.notifyDataSetChanged();
            }

            // True when mustMarkCategoried is off; when it is on, true only while showCategoryApps
            // is set.
            public final boolean isSelectable() {
                // When false, marked apps are neither excluded nor blocked and can be toggled like
                // any other.
                return !mustMarkCategoried || showCategoryApps;
            }

            @Override
            public boolean isSelected(int position, ApplicationInfoWrap appWrap) {
                //是否被选中
                return selectedApps.contains(appWrap);
            }

            @Override
            public boolean isExcluded(int position, ApplicationInfoWrap appWrap) {
                // Lets the adapter show marked apps as excluded only under the same rule that
                // blocks their selection.
                return isSelectable() && markedApps.contains(appWrap);
            }

            @Override
            public String getExcludeMessage(int position, ApplicationInfoWrap appWrap) {
                // The tag text shown for an excluded item comes from markTagFilter.
                return isSelectable() && markTagFilter != null ? markTagFilter.apply(appWrap) : null;
            }
        });
        // Attached last, after the listener is set, so the first binding already sees selection
        // state.
        appListView.setAdapter(appListAdapter);
        //保存
        final View saveButton = layout.findViewById(R.id.save_edit);
        // Saving sorts the selection and hands it to appCallback; a dismissal without saving calls
        // nothing.
        saveButton.setOnClickListener(v -> saveSelection(dialog, selectedApps, appCallback, v));
        dialog.setContentView(layout);
        // The sheet's behavior belongs to the parent container created by setContentView, so this
        // must follow that call.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) layout.getParent());
        // The multi-select sheet opens fully expanded.
        dialog.setOnShowListener((_dialog) -> expandSheetOnShow(behavior, _dialog));
        // Any dismissal resets the filter to the full base list, so the next sheet starts
        // unfiltered.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                applyFilter(AppSelectHelper.this, "", appListAdapter);
                dialogShowing = false;
            }
        });
        // dialogShowing is set after show and cleared by the dismiss listener or by the callers
        // that dismiss.
        dialog.show();
        dialogShowing=true;
    }

    /**
     * Same loading and layout steps as the multi-select sheet, but a tap picks one app at once and
     * there is no selection state.
     */
    public void showSingleSelectDialog(BaseActivity activity, final ResultCallback3<ApplicationInfo> appCallback) {
        // 第一次启动时
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        // If loading is still running, shows a loading dialog and reopens this sheet once loading
        // is reported.
        if (displayedApps == null) {
            loadingDialog.show(R.string.select_app_helper_loading_apps);

            // Only the first non-empty relay value is taken, so a reload caused by permission
            // changes does not reopen the sheet twice.
            queryRelay.filter(s -> isNotEmptyKeyword(s)).take(1L).subscribe(RxSchedulers.observer(s -> onAppsLoadedSingle(loadingDialog, activity, appCallback, s)));
            return;
        }

        Context context = this.context;
        final BottomSheetDialog dialog = new BottomSheetDialog(context) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };
        // The same layout as the multi-select sheet is reused; the menu button replaces the
        // settings button.
        final View layout = LayoutInflater.from(context).inflate(R.layout.bottom_app_monitor_individual_select_app, null, false);
        bindSwitchHintCard(activity, layout.findViewById(R.id.open_switch_hint_card));
        RecyclerView appListView = (RecyclerView) layout.findViewById(R.id.all_app_list);
        // Five columns per row in the app grid.
        appListView.setLayoutManager(new GridLayoutManager(context, 5));

        // The adapter starts on displayedApps, which is allApps or launchableApps depending on
        // showAllApps.
        final FastSettingAppListAdapter appListAdapter = new FastSettingAppListAdapter(context);
        appListAdapter.setAppList(displayedApps);

        final TextView menuView = layout.findViewById(R.id.select_app_menu);
        final View settingView = layout.findViewById(R.id.select_app_setting);
        TextView title = (TextView) layout.findViewById(R.id.select_app_title);
        // Only the filter menu is offered here; the category-marking setting is not used by this
        // sheet.
        settingView.setVisibility(View.GONE);
        menuView.setVisibility(View.VISIBLE);

        //!搜索应用相关
        final View enterSearchView = layout.findViewById(R.id.search_app);
        final View exitSearchView = layout.findViewById(R.id.search_app_close);
        final SearchView searchView = (SearchView) layout.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                applyFilter(AppSelectHelper.this, searchView.getQuery().toString(), appListAdapter);
                return true;
            }
        });
        final SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(cn.leancloud.R.id.search_src_text);
        searchAutoComplete.setTextColor(activity.getResources().getColor(R.color.primary_text));
        //初始化设置
        searchView.setQueryHint("Search");
        searchView.setIconifiedByDefault(false);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                applyFilter(AppSelectHelper.this, "", appListAdapter);
                return true;
            }
        });
        ImageView searchIcon = searchView.findViewById(cn.leancloud.R.id.search_mag_icon);
        BaseActivity.tintDrawable(activity, searchIcon.getDrawable());
        ImageView deleteIcon = searchView.findViewById(cn.leancloud.R.id.search_close_btn);
        BaseActivity.tintDrawable(activity, deleteIcon.getDrawable());

        //!进入搜索应用模式
        final View.OnClickListener _searchlistener = v -> enterSearchMode(searchAutoComplete, appListAdapter, layout, appListView, activity, searchView, exitSearchView, title, enterSearchView, v);
        enterSearchView.setOnClickListener(_searchlistener);
        //!结束搜索应用模式
        exitSearchView.setOnClickListener(view -> exitSearchMode(appListAdapter, appListView, searchView, title, enterSearchView, exitSearchView, searchAutoComplete, view));

        // The menu label stays the same in both modes; showShowFilterDialog sets the same text
        // again.
        menuView.setText(R.string.diy_uninstall_filter);
        // Searches start from whichever list is shown now.
        baseApps = displayedApps;

        // Lets the user switch between all apps and launchable apps.
        menuView.setOnClickListener(view -> showShowFilterDialog(activity, menuView, appListAdapter, view));

        appListAdapter.setListener(new FastSettingAppListAdapter.AppActionListener() {
            @Override
            public void onItemClick(int position, ApplicationInfoWrap appWrap) {
                //!点击事件
                applyFilter(AppSelectHelper.this, "", appListAdapter);
                // The filter is cleared and the flag reset before the sheet is dismissed, then the
                // result is passed on; the dismiss listener repeats the reset.
                dialogShowing = false;
                // Dismissing runs the dismiss listener, which clears the filter again.
                dialog.dismiss();
                // Only the ApplicationInfo is returned; for a placeholder wrap it holds just the
                // package name.
                appCallback.onResult(appWrap.applicationInfo);
            }

            @Override
            public boolean isSelected(int position, ApplicationInfoWrap appWrap) {
                //无选中状态
                return false;
            }

            @Override
            public void onItemLongClick(View v, int position, ApplicationInfoWrap appWrap) {
                // Long press shows category details only for package names with the category
                // prefix; other apps ignore it.
                if(AppCategoryHelper.isCategoryPrefixed(appWrap.applicationInfo.packageName))
                    AppCategoryHelper.showCategoryBubble(context, appWrap.applicationInfo.packageName, v, null);
            }
        });
        appListView.setAdapter(appListAdapter);
        //保存
        final View saveButton = layout.findViewById(R.id.save_edit);
        // The save button here only closes the sheet; no result is sent.
        saveButton.setOnClickListener(v -> dismissSheet(dialog, v));
        dialog.setContentView(layout);
        // Must come after setContentView, since the behavior is looked up on the layout's new
        // parent.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) layout.getParent());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                applyFilter(AppSelectHelper.this, "", appListAdapter);
                dialogShowing = false;
            }
        });
        // The single-select sheet opens half expanded, unlike the multi-select one.
        dialog.setOnShowListener((_dialog) -> halfExpandSheetOnShow(behavior, _dialog));
        // dialogShowing becomes true only after show returns.
        dialog.show();
        dialogShowing=true;
    }

    /**
     * Reached once loading is reported; dismisses the loading dialog and rebuilds the sheet, now
     * with displayedApps set.
     */
    private void onAppsLoadedSingle(LoadingDialog loadingDialog, BaseActivity activity, ResultCallback3<ApplicationInfo> appCallback, String s) {
        loadingDialog.dismiss();
        showSingleSelectDialog(activity, appCallback);
    }

    /**
     * Closes the single-select sheet without a result.
     */
    private void dismissSheet(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        dialogShowing = false;

    }

    /**
     * Reached after the first non-empty relay value; the same arguments are passed back so the
     * reopened sheet behaves as the first call asked.
     */
    private void onAppsLoaded(LoadingDialog loadingDialog, BaseActivity activity, @Nullable List<String> preSelectedPkgs, List<String> markedPkgs, Predicate2<ApplicationInfoWrap, String> markTagFilter, boolean mustMarkCategoried, ResultCallback3<List<ApplicationInfoWrap>> appCallback, String s) {
        loadingDialog.dismiss();
        showMultiSelectDialog(activity, preSelectedPkgs, markedPkgs, markTagFilter, mustMarkCategoried, appCallback);
    }

    /**
     * Turning it off makes onStart skip both the permission hint and the reload.
     */
    public void setAutoRefresh(boolean b) {
        autoRefresh = b;
    }

    /**
     * A single-choice dialog where index 0 means all installed apps and index 1 means launchable
     * apps only.
     */
    private void showShowFilterDialog(BaseActivity activity, TextView menuView, FastSettingAppListAdapter appListAdapter, View v) {
        DialogUtil.showSingleChoiceDialog(activity, new DialogUtil.SingleChoiceCallback() {
            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public CharSequence[] getItems() {
                return new CharSequence[]{
                        activity.getString(R.string.show_all_apps),
                        activity.getString(R.string.show_can_open_apps),
                };
            }

            @Override
            public void onItemChecked(int which, boolean isChecked) {

            }

            @Override
            public int getSelectedIndex() {
                // The check mark follows the current flag, so the dialog opens on the mode being
                // shown.
                return showAllApps ? 0 : 1;
            }

            @Override
            public boolean validateSelection(int selectedIndex) {
                // Any index other than 0 selects launchable apps only.
                boolean _showAllApps = selectedIndex == 0 ? true : false;
                // Picking the mode already shown closes the dialog without changes.
                if (showAllApps == _showAllApps)
                    return true;
                // The new mode is saved so the next helper starts in it.
                showAllApps = _showAllApps;
                PreferenceUtil.putBoolean("both_tag_last_select_app_helper_show_all_app", showAllApps);
                // Switches the shown list by reference; the identity checks in the search methods
                // rely on this.
                displayedApps = showAllApps ? allApps : launchableApps;
                menuView.setText(R.string.diy_uninstall_filter);
                // An extra hint is shown only when switching to all apps.
                if (showAllApps)
                    PunishWhiteListActivity.showVivoHint(activity, true);
                // Resets the search base so later filtering uses the new list.
                AppSelectHelper.this.baseApps = displayedApps;
                appListAdapter.setAppList(AppSelectHelper.this.displayedApps);
                appListAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    /**
     * Switches the sheet into search mode: list mode kept, filter cleared, sheet expanded, and the
     * field focused with the keyboard after a delay.
     */
    private void enterSearchModeWithFocus(SearchView.SearchAutoComplete searchAutoComplete, FastSettingAppListAdapter appListAdapter, View layout, RecyclerView appListView, BaseActivity activity, SearchView searchView, View exitSearchView, TextView title, View enterSearchView, View view) {
        boolean displayAll = true;
        // Compares references, not contents, to learn which list is shown.
        if (displayedApps == allApps)
            displayAll = true;
        else
            displayAll = false;
        // Search filters the complete list of the current mode, even if displayedApps was already
        // a filtered copy.
        baseApps = displayAll ? allApps : launchableApps;

        // Clearing the text fires the query listener, which also filters with an empty query.
        searchAutoComplete.setText("");
        // An empty keyword resets displayedApps to baseApps before search starts.
        filterApps("", appListAdapter);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) layout.getParent());
        // A list at least as tall as the screen keeps the expanded sheet full height while results
        // shrink; exitSearchMode sets it back to 0.
        appListView.setMinimumHeight(DensityUtil.getScreenHeight(activity));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        searchView.setVisibility(View.VISIBLE);
        exitSearchView.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        enterSearchView.setVisibility(View.GONE);
        // Focus and keyboard are deferred by 600 ms instead of happening in the same click.
        HandlerUtil.postDelayed(() -> focusSearchField(searchAutoComplete), 600L);
    }

    /**
     * Same steps as enterSearchModeWithFocus, used by the single-select sheet.
     */
    void enterSearchMode(SearchView.SearchAutoComplete searchAutoComplete, FastSettingAppListAdapter appListAdapter, View layout, RecyclerView appListView, BaseActivity activity, SearchView searchView, View exitSearchView, TextView title, View enterSearchView, View view) {

        boolean displayAll = true;
        if (displayedApps == allApps)
            displayAll = true;
        else
            displayAll = false;
        // Uses allApps only when it is exactly the shown list, otherwise launchableApps.
        baseApps = displayAll ? allApps : launchableApps;

        searchAutoComplete.setText("");
        filterApps("", appListAdapter);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) layout.getParent());
        appListView.setMinimumHeight(DensityUtil.getScreenHeight(activity));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        searchView.setVisibility(View.VISIBLE);
        exitSearchView.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        enterSearchView.setVisibility(View.GONE);
        // The field gets focus and the keyboard after 600 ms, as in the multi-select sheet.
        HandlerUtil.postDelayed(() -> focusSearchInput(searchAutoComplete), 600L);
    }

    /**
     * Leaves search mode: the full base list comes back, the minimum height is cleared and the
     * title row replaces the search row.
     */
    private void exitSearchMode(FastSettingAppListAdapter appListAdapter, RecyclerView appListView, SearchView searchView, TextView title, View enterSearchView, View exitSearchView, SearchView.SearchAutoComplete searchAutoComplete, View view) {
        // Restores displayedApps to baseApps; the typed text stays until search is entered again,
        // which clears it.
        filterApps("", appListAdapter);
        // Undoes the screen-height minimum set when search was entered.
        appListView.setMinimumHeight(0);
        searchView.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        enterSearchView.setVisibility(View.VISIBLE);

        exitSearchView.setVisibility(View.GONE);
        //隐藏键盘
        DensityUtil.hideKeyboard(searchAutoComplete);
    }

    /**
     * 显示应用列表显示设置  并且将两者的结果保存到SP
     */
    private void showListSettingsDialog(boolean mustMarkCategoried, BaseActivity activity, FastSettingAppListAdapter appListAdapter, View v) {
        // The second option exists only when mustMarkCategoried is set; indexes below follow this
        // order.
        final CharSequence[] items = mustMarkCategoried ? new CharSequence[]{activity.getString(R.string.select_app_helper_show_unlaunchable_apps), activity.getString(R.string.select_app_helper_mark_categorized_apps)} : new CharSequence[]{activity.getString(R.string.select_app_helper_show_unlaunchable_apps)};
        // Multi-choice: index 0 shows unlaunchable apps too, index 1 controls the category marking
        // that isSelectable reads.
        DialogUtil.showMultiChoiceDialog(activity, new DialogUtil.MultiChoiceCallback() {
            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.select_app_helper_app_list_settings);
            }

            @Override
            public CharSequence[] getItems() {
                return items;
            }

            @Override
            public int[] getSelectedIndexes() {
                // Builds the checked indexes from the two flags, e.g. both set gives [0, 1].
                List<Integer> list = new ArrayList<>();
                if (showAllApps) {
                    list.add(0);
                }
                if (showCategoryApps) {
                    list.add(1);
                }
                int[] ints = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    ints[i] = list.get(i);
                }
                return ints;
            }

            @Override
            public void onItemChecked(int which, boolean isChecked) {

            }

            @Override
            public boolean validateSelection(int[] selectedIndexes) {
                // Both flags start false and are set only from the checked indexes, so unchecking
                // an option clears it.
                showCategoryApps = false;
                showAllApps = false;
                // Example: checked [0] sets showAllApps true and leaves showCategoryApps false.
                for (int index : selectedIndexes) {
                    switch (index) {
                        case 0:
                            showAllApps = true;
                            break;
                        case 1:
                            showCategoryApps = true;
                            break;
                    }
                }
                // Both flags are saved so the next helper starts with them.
                PreferenceUtil.putBoolean("both_tag_last_select_app_helper_show_other_app_category", showCategoryApps);
                PreferenceUtil.putBoolean("both_tag_last_select_app_helper_show_all_app", showAllApps);
                // Picks the list by reference, as the search methods expect.
                displayedApps = showAllApps ? allApps : launchableApps;
                if (showAllApps)
                    PunishWhiteListActivity.showVivoHint(activity, true);
                // The new list also becomes the base for later searches.
                AppSelectHelper.this.baseApps = displayedApps;
                appListAdapter.setAppList(AppSelectHelper.this.displayedApps);
                appListAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    /**
     * Closes the sheet first, then orders the selection and hands it to the caller.
     */
    private void saveSelection(BottomSheetDialog dialog, final List<ApplicationInfoWrap> selectedApps, final ResultCallback3<List<ApplicationInfoWrap>> appCallback, View v) {
        dialogShowing = false;
        dialog.dismiss();
        // Sorts in the order of allApps; for allApps [A, B, C] and selection [C, A], indexes 2 and
        // 0 give [A, C].
        Collections.sort(selectedApps, new Comparator<ApplicationInfoWrap>() {
            @Override
            public int compare(ApplicationInfoWrap info1, ApplicationInfoWrap info2) {
                // A wrap not in allApps gets index -1 and so sorts first.
                int position1 = allApps.indexOf(info1);
                int position2 = allApps.indexOf(info2);
                // Indexes are list positions, so the difference cannot overflow.
                return position1 - position2;
            }
        });
        // The same list object that the sheet edited is passed on.
        appCallback.onResult(selectedApps);
    }

    /**
     * Static form of filterApps for the anonymous listeners, with the helper passed in.
     */
    private static void applyFilter(AppSelectHelper helper, String query, FastSettingAppListAdapter appListAdapter) {
        helper.filterApps(query, appListAdapter);
    }

    /**
     * Used as the relay filter so the empty value sent before a reload is ignored.
     */
    public static boolean isNotEmptyQuery(String s) throws Exception {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Same test as isNotEmptyQuery, used by the single-select sheet.
     */
    public static boolean isNotEmptyKeyword(String s) throws Exception {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Show listener for the single-select sheet; the dialog argument is not used.
     */
    public static void halfExpandSheetOnShow(BottomSheetBehavior behavior, DialogInterface dialogInterface) {
        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
    }

    /**
     * Show listener for the multi-select sheet, opening it fully.
     */
    public static void expandSheetOnShow(BottomSheetBehavior behavior, DialogInterface dialogInterface) {
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Run after the delay in enterSearchMode.
     */
    public static void focusSearchInput(SearchView.SearchAutoComplete searchAutoComplete) {
        // 给输入框设置焦点
        searchAutoComplete.requestFocus();
        // 弹出键盘
        DensityUtil.showKeyboard(searchAutoComplete);
    }

    /**
     * Run after the delay in enterSearchModeWithFocus.
     */
    public static void focusSearchField(SearchView.SearchAutoComplete searchAutoComplete) {
        // 给输入框设置焦点
        searchAutoComplete.requestFocus();
        // 弹出键盘
        DensityUtil.showKeyboard(searchAutoComplete);
    }

}
