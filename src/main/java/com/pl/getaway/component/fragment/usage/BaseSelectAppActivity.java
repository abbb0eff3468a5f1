/*
 * Lets the user pick apps for a selection whose saved packages a subclass supplies. onStart calls
 * initViews and then loadAppsInBackground, which runs buildAppLists and buildSelectedList on a
 * worker thread and posts showAppList back through uiHandler. While that runs, loadingApps blocks
 * filtering and taps. Entries are shared objects across allApps, candidateApps, selectedApps and
 * displayedApps, so a check made through the displayed list shows in the others. The search view
 * and the show-all menu choice change which entries are displayed; the menu choice does it by
 * storing a preference and reloading.
 */
package com.pl.getaway.component.fragment.usage;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.monitorlist.AppListAdapter;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import common.AccessHelper;
import app.core.AppInfoUtil;
import app.core.PermissionChecker2;
import app.core.PrivacyActivityHooks;
import app.core.RxSchedulers;
import app.core.PermissionUtil;
import app.core.PinyinManager;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;
import app.core.StatusBarUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择限制白名单
 */
public abstract class BaseSelectAppActivity extends BaseActivity {

    /**
     * Created in initViews on the main thread, and the load thread posts its result through it, so
     * initViews must run before loadAppsInBackground.
     */
    public Handler uiHandler;

    // True from the start of a background load until its result is shown; touched on the main thread only.
    private boolean loadingApps;

    public RecyclerView appList;
    public AppListAdapter adapter;
    public TextView summaryText;
    public View completeNowButton;

    // 过滤后的App列表，用于展示
    public List<AppListAdapter.AppEntry> displayedApps;
    // 当前所有可选App
    public List<AppListAdapter.AppEntry> allApps;
    // 用于过滤的App列表
    public List<AppListAdapter.AppEntry> candidateApps;
    // 被选中的App
    public List<AppListAdapter.AppEntry> selectedApps;
    // 第一次选中的App
    public List<AppListAdapter.AppEntry> savedSelectedApps;

    public ContentLoadingProgressBar loadingBar;
    public Toolbar toolbar;

    /**
     * Only whether this is empty matters here: a non-empty key makes buildAppLists add the entries
     * of the statistics category.
     */
    public abstract @Nullable
    String getCategoryKey();

    /**
     * Packages that start out selected. Null counts as none, and duplicates collapse because
     * buildSelectedList puts them in a set.
     */
    public abstract List<String> getSelectedPackages();

    /**
     * The result is passed as is to AppInfoUtil.getAllInstalledApps, which uses it to choose which
     * installed apps are fetched.
     */
    public boolean shouldListAllApps() {
        return true;
    }

    /**
     * Returning true puts a listable app into candidateApps even when its package is not in the
     * offered set built in buildAppLists.
     */
    public boolean isForceIncluded(ApplicationInfo appInfo) {
        return false;
    }

    /**
     * Returning false drops an installed app from both lists. If its package was saved as
     * selected, buildSelectedList still adds a bare entry for it.
     */
    public boolean isListable(ApplicationInfo appInfo) {
        return true;
    }

    /**
     * Must be called on the main thread after initViews, since it touches loadingBar and
     * uiHandler. The two build steps run in this order because buildSelectedList reads the allApps
     * and candidateApps that buildAppLists assigns. The flag is cleared and the list shown only
     * when the posted runnable reaches the main thread.
     */
    public final void loadAppsInBackground() {
        loadingBar.show();
        loadingApps = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                buildAppLists();
                buildSelectedList();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingApps = false;
                        showAppList();
                    }
                });
            }
        }).start();
    }

    /**
     * Fills allApps with every listable installed app, and candidateApps with those whose package
     * is offered or force-included. Example: with the show-all preference off, an app that has no
     * entry from queryLauncherActivities lands in allApps only, unless isForceIncluded accepts it.
     */
    public final void buildAppLists() {
        getPackageManager();

        boolean shouldListAllApps = shouldListAllApps();
        List<ApplicationInfo> installedAppInfos = AppInfoUtil.getAllInstalledApps(shouldListAllApps);
        AppInfoUtil.scheduleLogoPreload(installedAppInfos);

        List<AppListAdapter.AppEntry> allList = new ArrayList<>();
        List<AppListAdapter.AppEntry> candidateList = new ArrayList<>();

        // 可供选择的App包名
        final Set<String> whitePackages = new HashSet<>();
        // With the show-all preference on, every installed package is offered; otherwise only the
        // packages of the ResolveInfo entries from AppInfoUtil.queryLauncherActivities are.
        if (PreferenceUtil.getBoolean("usage_white_list_show_all_apps", false)) {
            for (ApplicationInfo applicationInfo : installedAppInfos) {
                whitePackages.add(applicationInfo.packageName);
            }
        } else {
            List<ResolveInfo> tmpAppInfos;
            try {
                tmpAppInfos = AppInfoUtil.queryLauncherActivities();
            } catch (Throwable e) {
                e.printStackTrace();
                tmpAppInfos = new ArrayList<>();
                ToastUtil.show(getString(R.string.base_select_app_failed_to_get_app_list));
            }
            for (ResolveInfo resolveInfo : tmpAppInfos) {
                whitePackages.add(resolveInfo.activityInfo.packageName);
            }
        }

        // Category entries are added to both lists ahead of any installed app, and they are never
        // checked by isListable or against the offered set.
        if(!TextUtils.isEmpty(getCategoryKey())){
            final List<ApplicationInfo> statisticsCategoryApps = AppCategoryHelper.queryAppInfos("statistics");
            for(ApplicationInfo applicationInfo : statisticsCategoryApps){
                AppListAdapter.AppEntry entry = new AppListAdapter.AppEntry();
                entry.info = applicationInfo;
                allList.add(entry);
                candidateList.add(entry);
            }
        }

        for (ApplicationInfo applicationInfo : installedAppInfos) {
            if (!isListable(applicationInfo)) {
                continue;
            }

            AppListAdapter.AppEntry entry = new AppListAdapter.AppEntry();
            entry.info = applicationInfo;
            allList.add(entry);

            // The same entry object goes into both lists, so a selection flag set on it is seen
            // through either list.
            if (whitePackages.contains(applicationInfo.packageName) || isForceIncluded(applicationInfo)) {
                candidateList.add(entry);
            }
        }

        // The fields are assigned before sorting, but the sort works in place so they see the
        // sorted order. displayedApps then shares the candidateApps list, so later additions and
        // sorts through either name affect both.
        allApps = allList;
        candidateApps = candidateList;
        sortApps(allList);
        sortApps(candidateApps);
        displayedApps = candidateApps;
    }

    /**
     * Sorts in place, and Collections.sort uses only the sign of each comparator result. Example:
     * a selected entry against an unselected one gives a negative value whatever the names, so the
     * selected one goes first. Two non-category apps compare by the pinyin of their labels,
     * ignoring case. Any exception, such as one from a label lookup, is printed and swallowed, and
     * the caller goes on with the list as it stands.
     */
    public static void sortApps(List<AppListAdapter.AppEntry> apps){
        try {
            // selected first, then category entries, then by label
            Collections.sort(apps, new Comparator<AppListAdapter.AppEntry>() {
                @Override
                public int compare(AppListAdapter.AppEntry o1, AppListAdapter.AppEntry o2) {
                    if (o1.selected != o2.selected){
                        return o1.selected ? -8 * 1000 * 1000 : 8 * 1000 * 1000;
                    }
                    // Two category entries compare by the pinyin of their package names, not by
                    // their labels.
                    if (o1.info.packageName.startsWith(AppCategoryHelper.prefix) &&
                            o2.info.packageName.startsWith(AppCategoryHelper.prefix))
                        return PinyinManager.getInstance().getPinyin(o1.info.packageName).compareToIgnoreCase(PinyinManager.getInstance().getPinyin(o2.info.packageName));
                    if (o1.info.packageName.startsWith(AppCategoryHelper.prefix))
                        return -7000000;
                    if (o2.info.packageName.startsWith(AppCategoryHelper.prefix))
                        return 7000000;
                    return PinyinManager.getInstance().getPinyin(AppInfoUtil.getAppLabel(GetAwayApplication.getAppContext(), o1.info.packageName))
                            .compareToIgnoreCase(PinyinManager.getInstance().getPinyin(AppInfoUtil.getAppLabel(GetAwayApplication.getAppContext(), o2.info.packageName)));
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread once loading finishes. A new adapter is built each time, so it picks
     * up the current displayedApps list.
     */
    public void showAppList() {
        loadingBar.hide();
        resetAdapter();
        summaryText.setVisibility(View.VISIBLE);
        appList.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter is given displayedApps itself, so a position the listener reports indexes that
     * same list until filterApps swaps in a new list and hands it to the adapter.
     */
    public AppListAdapter createAdapter() {
        AppListAdapter adapter = new AppListAdapter(this);
        adapter.setItems(displayedApps);
        adapter.setSelectionListener(new AppListAdapter.SelectionListener() {
            @Override
            public void onItemBind(View itemView, AppListAdapter.AppEntry item, int position) {
            }

            @Override
            public void onSelectionChanged(View view, int position, boolean isChecked) {
                // Positions outside the current displayed list are ignored, as are taps during a load.
                if (loadingApps || position < 0 || position >= displayedApps.size()) {
                    return;
                }
                // selectedApps is kept in step with each entry's flag; the selected count in the
                // summary and the sort order both come from these.
                AppListAdapter.AppEntry entry = displayedApps.get(position);
                entry.selected = isChecked;
                if (isChecked) {
                    selectedApps.add(entry);
                } else {
                    selectedApps.remove(entry);
                }
                updateTotalText();
            }
        });
        return adapter;
    }

    /**
     * Requires buildAppLists to have run. It marks entries whose package was saved and removes
     * each name from the set as it matches, so only unmatched names remain. Example: saved
     * packages {a, b} with only a present gives a marked entry for a, plus a new bare entry for b
     * added to candidateApps, allApps and selectedApps.
     */
    public final void buildSelectedList() {
        selectedApps = new ArrayList<>();
        Set<String> leftPackages = new HashSet<>();

        List<String> preSavedSelectedPackages = getSelectedPackages();
        if (preSavedSelectedPackages != null) {
            leftPackages.addAll(preSavedSelectedPackages);
        }

        for (AppListAdapter.AppEntry entry : allApps) {
            String packageName = entry.info.packageName;
            if (leftPackages.contains(packageName)) {
                entry.selected = true;
                selectedApps.add(entry);
                leftPackages.remove(packageName);
            }
        }

        // Each unmatched saved package gets an ApplicationInfo holding only its package name, so
        // it stays selected and can be unchecked even though it is absent from allApps.
        for (String packageName : leftPackages) {
            AppListAdapter.AppEntry entry = new AppListAdapter.AppEntry();
            entry.info = new ApplicationInfo();
            entry.info.packageName = packageName;
            entry.selected = true;
            candidateApps.add(entry);
            allApps.add(entry);
            selectedApps.add(entry);
        }

        // Sorted again now that the selection flags are set, so saved selections appear first.
        sortApps(displayedApps);
        // A separate copy, so later check changes to selectedApps leave this record of the loaded
        // selection unchanged.
        savedSelectedApps = new ArrayList<>(selectedApps);
    }

    public void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            filterApps(query);
        }
    }

    /**
     * Ignored until the first load has built candidateApps, and while a reload runs. An empty
     * filter shows the source list itself. Any other filter builds a new list of the entries whose
     * label contains it, ignoring case. Example: the filter "ma" keeps an app labelled "Maps",
     * since "maps" contains "ma".
     */
    public void filterApps(String filter) {
        if (candidateApps == null || loadingApps) {
            return;
        }
        List<AppListAdapter.AppEntry> srcEntries = null;
        // The source list follows the same show-all preference that buildAppLists reads.
        if(PreferenceUtil.getBoolean("usage_white_list_show_all_apps", false)){
            srcEntries = allApps;
        }else {
            srcEntries = candidateApps;
        }
        if (TextUtils.isEmpty(filter)) {
            displayedApps = srcEntries;
        } else {
            displayedApps = new ArrayList<>();
            for (AppListAdapter.AppEntry entry : srcEntries) {
                if (AppInfoUtil.getAppLabel(GetAwayApplication.getAppContext(), entry.info.packageName).toLowerCase().contains(filter.toLowerCase())) {
                    displayedApps.add(entry);
                }
            }
        }

        if (adapter != null) {
            adapter.setItems(displayedApps);
            adapter.notifyDataSetChanged();
            updateTotalText();
        }
    }

    public void resetAdapter() {
        updateTotalText();
        adapter = createAdapter();
        appList.setAdapter(adapter);
    }

    public int getMenuResId() {
        return R.menu.white_list_activity_menu;
    }

    /**
     * Needs candidateApps and selectedApps to be built. The total shown is the number of
     * candidates, not the size of the filtered list.
     */
    public void updateTotalText() {
        summaryText.setText(String.format(getString(R.string.base_select_app_activity_total_prefix), getString(R.string.select_list), candidateApps.size(), selectedApps.size()));
    }

    /**
     * Sets up only the window and the toolbar; the list views are bound later, in onStart, through
     * initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_usage_white_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(getMenuResId(), menu);

        SearchManager searchManager = (SearchManager) PrivacyActivityHooks.getSystemService(this, Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.ab_search).getActionView();
        final SearchView.SearchAutoComplete searchEditText = searchView.findViewById(cn.leancloud.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.primary_text));
        searchView.setQueryHint("Search");
        searchView.setIconifiedByDefault(false);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Each change of the query text filters at once. Submitting is left to the default
        // handling, and closing the search restores the unfiltered list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filterApps(searchView.getQuery().toString());
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                filterApps("");
                return false;
            }
        });
        tintDrawable(this, ((ImageView) searchView.findViewById(cn.leancloud.R.id.search_mag_icon)).getDrawable());
        tintDrawable(this, ((ImageView) searchView.findViewById(cn.leancloud.R.id.search_close_btn)).getDrawable());
        MenuItem showAllAppsMenuItem = menu.findItem(R.id.show_all_apps);
        showAllAppsMenuItem.setTitle(R.string.diy_uninstall_filter);
        showAllAppsMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // selectedApps is null until the first load finishes, so the choice is refused
                // until then.
                if (selectedApps == null) {
                    SnackbarUtil.showShort(toolbar, R.string.wait_until_loaded);
                    return true;
                }

                // show dialog
                DialogUtil.showSingleChoiceDialog(BaseSelectAppActivity.this, new DialogUtil.SingleChoiceCallback() {
                    @Override
                    public String getPositiveText() {
                        return getString(R.string.confirm);
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }

                    @Override
                    public CharSequence[] getItems() {
                        return new CharSequence[]{getString(R.string.show_all_apps), getString(R.string.show_can_open_apps)};
                    }

                    @Override
                    public int getSelectedIndex() {
                        // Index 0 means show every installed app and index 1 the narrower default
                        // set; the current preference picks the preselected row.
                        return PreferenceUtil.getBoolean("usage_white_list_show_all_apps", false) ? 0 : 1;
                    }

                    @Override
                    public boolean validateSelection(int selectedIndex) {
                        boolean showAllApps = selectedIndex == 0;
                        // if not change
                        if (showAllApps == PreferenceUtil.getBoolean("usage_white_list_show_all_apps", false)) {
                            return true;
                        }
                        // A changed choice is stored before the reload because buildAppLists reads
                        // this preference. The menu is then rebuilt and a fresh background load
                        // starts.
                        PreferenceUtil.putBoolean("usage_white_list_show_all_apps", showAllApps);
                        invalidateOptionsMenu();
                        startLoadingApps(BaseSelectAppActivity.this);
                        SnackbarUtil.showLong(toolbar,getString(R.string.base_select_app_loading));
                        PunishWhiteListActivity.showVivoHint(BaseSelectAppActivity.this, showAllApps);
                        return true;
                    }

                    @Override
                    public void onItemChecked(int index, boolean isChecked) {

                    }
                });
                return true;
            }
        });
        BaseActivity.tintToolbar(BaseSelectAppActivity.this, toolbar);

        return true;
    }

    /**
     * Binds the list views and creates uiHandler on the main thread; both must exist before
     * loadAppsInBackground runs.
     */
    public void initViews() {
        loadingBar = (ContentLoadingProgressBar) findViewById(R.id.loading);
        appList = (RecyclerView) findViewById(R.id.app_list);
        summaryText = findViewById(R.id.toselectApp_tv);
        completeNowButton = findViewById(R.id.complete_now);

        appList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.situation_divider));
        appList.addItemDecoration(dividerItemDecoration);
        uiHandler = new Handler();
    }

    /**
     * These static entry points only forward to the instance methods or to PrivacyActivityHooks.
     */
    public static void startLoadingApps(BaseSelectAppActivity baseSelectAppActivity) {
        baseSelectAppActivity.loadAppsInBackground();
    }

    public static void buildAppListsFor(BaseSelectAppActivity baseSelectAppActivity) {
        baseSelectAppActivity.buildAppLists();
    }

    public static void buildSelectedListFor(BaseSelectAppActivity baseSelectAppActivity) {
        baseSelectAppActivity.buildSelectedList();
    }

    public static Object lookupServiceFor(BaseSelectAppActivity baseSelectAppActivity, String name) {
        return PrivacyActivityHooks.getSystemService(baseSelectAppActivity, name);
    }

    public static Object resolveServiceFor(BaseSelectAppActivity baseSelectAppActivity, String name) {
        return PrivacyActivityHooks.getSystemServiceWithFallback(baseSelectAppActivity, name);
    }

    /**
     * Clears AppInfoUtil's caches before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        AppInfoUtil.clearAllCaches();
        super.onDestroy();
    }

    /**
     * Search intents delivered to the running activity filter the list the same way typed queries
     * do.
     */
    @Override
    public void onNewIntent(Intent intent) {
        handleSearchIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        AccessHelper awesomeGuardLab = AccessHelper.getInstance();
        boolean isAccessOff = !MonitorTaskService.isAccessibilitySettingsOn(this);
        boolean appListPermissionMissing = PermissionUtil.isAppListPermissionMissing();
        // Operator precedence reads this as app-list permission missing OR (usage permission
        // missing AND accessibility off). Example: usage access missing with accessibility on
        // prompts nothing, while a missing app-list permission prompts regardless and uses the
        // app-list message.
        if (appListPermissionMissing || awesomeGuardLab.isUsagePermissionMissing() && isAccessOff) {
            PermissionChecker2.checkPermissionFull(this, true,
                    appListPermissionMissing ? getString(R.string.base_select_app_activity_missing_app_list_permission) : getString(R.string.base_select_app_activity_missing_usage_permission))
                    .subscribe(RxSchedulers.emptyObserver());
        }
        // An empty candidate list counts the same as no load, so it triggers initViews and a
        // reload on every start.
        if (candidateApps == null || candidateApps.size() == 0) {
            initViews();
            // Loads only while no candidates are loaded, so unsaved checks survive a restart.
            startLoadingApps(this);
        }
    }
}
