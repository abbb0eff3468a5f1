/*
 * Base screen for picking apps from a list: on start it loads installed apps on a background
 * thread, marks preset packages as selected, and shows them in a RecyclerView with a running
 * count. startLoading runs loadAppLists and then loadSelectedItems off the main thread, then posts
 * onDataLoaded back through uiHandler. onDataLoaded builds a fresh adapter and applies any search
 * typed during the load. The loading flag and the lists allItems, selectableItems, visibleItems
 * and selectedItems are shared by these steps, the search box and the scope menu item. Changing
 * the scope in the menu stores a preference and reloads everything.
 */
package app.core;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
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
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AppSelectActivity extends BaseActivity {
    public RecyclerView appList;
    public TextView totalText; //选取计数
    public ContentLoadingProgressBar loadingBar;
    /**
     * Entries currently ticked. loadSelectedItems fills it, and the adapter's selection listener
     * then keeps it in step with the checkboxes. Its size is the second number in the count text.
     */
    public List<AppListAdapter.AppEntry> selectedItems;
    public View completeButton;
    public AppListAdapter adapter;
    public Handler uiHandler;
    /**
     * True from startLoading until onDataLoaded runs. While it is set, selection changes are
     * ignored, searches are deferred and the scope menu refuses to open.
     */
    private boolean loading;
    /**
     * Last query received while loading or before any list existed. onDataLoaded applies it once
     * and clears it, so only the newest deferred query survives.
     */
    private String pendingQuery;
    public Toolbar toolbar;
    /**
     * Every installed app that passes isAppSelectable, plus category entries and bare entries for
     * preset packages that were not found, whether or not the app can be launched.
     */
    public List<AppListAdapter.AppEntry> allItems;
    /**
     * The list the adapter shows: either selectableItems or allItems itself, or a new filtered
     * list made by filterItems.
     */
    public List<AppListAdapter.AppEntry> visibleItems;
    /**
     * Copy of selectedItems taken at the end of loadSelectedItems, so later ticks do not change
     * it.
     */
    public List<AppListAdapter.AppEntry> initialSelected;
    /**
     * Entries from allItems whose package has a launcher activity (or every app when the show-all
     * preference is on), plus apps that isExtraAppAllowed accepts. Its size is the first number in
     * the count text.
     */
    public List<AppListAdapter.AppEntry> selectableItems;

    /**
     * Package names to show as already selected. It is called on the loading thread, and a null
     * result counts as none.
     */
    public abstract List<String> getPresetPackages();

    /**
     * A non-empty result places category entries at the top of both lists.
     */
    @Nullable
    public abstract String getCategoryKey();

    /**
     * Passed to AppInfoUtil.getAllInstalledApps to decide whether disabled apps are listed.
     */
    public boolean includeDisabledApps() {
        return true;
    }

    /**
     * Lets an app without a launcher activity still appear in selectableItems; by default none
     * does.
     */
    public boolean isExtraAppAllowed(ApplicationInfo info) {
        return false;
    }

    /**
     * Apps rejected here are left out of every list. A rejected preset package is still added back
     * as a bare entry by loadSelectedItems.
     */
    public boolean isAppSelectable(ApplicationInfo info) {
        return true;
    }

    // Selected items first, then category entries, then apps ordered by their label
    public static void sortItems(List<AppListAdapter.AppEntry> items) {
        // Any failure while sorting, such as from a label or pinyin lookup, is printed and
        // swallowed, so loading carries on.
        try {
            Collections.sort(items, new Comparator<AppListAdapter.AppEntry>() {
                @Override
                public int compare(AppListAdapter.AppEntry first, AppListAdapter.AppEntry second) {
                    // A selected item always sorts ahead of an unselected one. The magnitude of
                    // the returned value carries no meaning, only its
                    // sign does.
                    if (first.selected && !second.selected) {
                        return -8000000;
                    }
                    if (second.selected && !first.selected) {
                        return 8000000;
                    }
                    // Category entries are recognised by a package name that starts with
                    // AppCategoryHelper.prefix. Two such entries are ordered by the pinyin of
                    // their package names.
                    String packageName = first.info.packageName;
                    String prefix = AppCategoryHelper.prefix;
                    if (packageName.startsWith(prefix) && second.info.packageName.startsWith(prefix)) {
                        return PinyinManager.getInstance().getPinyin(first.info.packageName)
                                .compareToIgnoreCase(PinyinManager.getInstance().getPinyin(second.info.packageName));
                    }
                    // A category entry goes ahead of any ordinary app. Example: a category entry
                    // compared with an app returns -7000000, so the category sorts first.
                    if (first.info.packageName.startsWith(prefix)) {
                        return -7000000;
                    }
                    if (second.info.packageName.startsWith(prefix)) {
                        return 7000000;
                    }
                    // Two ordinary apps compare by the pinyin form of their labels, ignoring case.
                    // Each comparison looks both labels up again.
                    return PinyinManager.getInstance().getPinyin(
                                    AppInfoUtil.getAppLabel(GetAwayApplication.getContext(), first.info.packageName))
                            .compareToIgnoreCase(PinyinManager.getInstance().getPinyin(
                                    AppInfoUtil.getAppLabel(GetAwayApplication.getContext(), second.info.packageName)));
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Runs on the thread that created uiHandler once loading finishes. It clears loading first,
     * because filterItems would otherwise defer the query again. It builds the new adapter before
     * filtering so that the filter result reaches the screen.
     */
    public void onDataLoaded() {
        loading = false;
        loadingBar.hide();
        refreshAdapter();
        if (pendingQuery != null) {
            String query = pendingQuery;
            pendingQuery = null;
            filterItems(query);
        }
        totalText.setVisibility(View.VISIBLE);
        appList.setVisibility(View.VISIBLE);
    }

    /**
     * Builds an adapter over visibleItems whose listener writes each checkbox change back into the
     * entry and into selectedItems.
     */
    public AppListAdapter createAdapter() {
        AppListAdapter newAdapter = new AppListAdapter(this);
        newAdapter.setItems(visibleItems);
        newAdapter.setSelectionListener(new AppListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(View v, int position, boolean isSelected) {
                // Changes during a load, and positions outside the current visibleItems, are
                // dropped. Positions index the field visibleItems as it is at call time, which
                // filterItems also hands to the adapter.
                if (loading || position < 0 || position >= visibleItems.size()) {
                    return;
                }
                AppListAdapter.AppEntry item = visibleItems.get(position);
                item.selected = isSelected;
                if (isSelected) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
                updateTotalText();
            }

            @Override
            public void onItemClicked(View v, AppListAdapter.AppEntry appItem, int position) {

            }
        });
        return newAdapter;
    }

    /**
     * Handles an ACTION_SEARCH intent by filtering on its query extra; other actions are ignored.
     */
    public void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            filterItems(query);
        }
    }


    /**
     * Replaces the adapter instead of updating it, so the list is rebuilt from the current
     * visibleItems and the count is refreshed.
     */
    public void refreshAdapter() {
        updateTotalText();
        adapter = createAdapter();
        appList.setAdapter(adapter);
    }

    /**
     * The Handler created here is bound to the calling thread's looper. That is the main thread
     * when this is called from onStart, and startLoading needs it to post results back.
     */
    public void initViews() {
        loadingBar = findViewById(R.id.loading);
        appList = findViewById(R.id.app_list);
        totalText = findViewById(R.id.toselectApp_tv);
        completeButton = findViewById(R.id.complete_now);

        appList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ListDivider divider = new ListDivider(this, LinearLayoutManager.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.situation_divider));
        appList.addItemDecoration(divider);
        uiHandler = new Handler();
    }

    /**
     * loading is set before the worker starts, so filterItems and onStart see a load in progress
     * at once. The worker must run the two loads in this order, because loadSelectedItems reads
     * the lists that loadAppLists creates.
     */
    public void startLoading() {
        loadingBar.show();
        loading = true;
        final AppSelectActivity activity = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAppLists();
                loadSelectedItems();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.onDataLoaded();
                    }
                });
            }
        }).start();
    }

    /**
     * Builds allItems and selectableItems from the installed apps and points visibleItems at
     * selectableItems; it runs on the worker thread. Being final, it can be changed only through
     * the override hooks.
     */
    public final void loadAppLists() {
        getPackageManager();
        List<ApplicationInfo> packages = AppInfoUtil.getAllInstalledApps(includeDisabledApps());
        // Logos are preloaded only when shouldSortItems returns true.
        if (shouldSortItems()) {
            AppInfoUtil.scheduleLogoPreload(packages);
        }
        List<AppListAdapter.AppEntry> completeList = new ArrayList<>();
        List<AppListAdapter.AppEntry> filteredList = new ArrayList<>();
        Set<String> launchablePackages = new HashSet<>();
        // With the show-all preference on, every installed app counts as launchable, so
        // selectableItems holds the same entries as allItems.
        if (PreferenceUtil.getBoolean("usage_white_list_show_all_apps", false)) {
            for (ApplicationInfo info : packages) {
                launchablePackages.add(info.packageName);
            }
        } else {
            // Otherwise only packages with a launcher activity count. If that query fails, the set
            // stays empty and a toast is shown, so only category entries and apps accepted by
            // isExtraAppAllowed remain selectable.
            List<ResolveInfo> resolveInfos;
            try {
                resolveInfos = AppInfoUtil.queryLauncherActivities();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                resolveInfos = new ArrayList<>();
                ToastUtil.show(getString(R.string.base_select_app_failed_to_get_app_list));
            }
            for (ResolveInfo resolveInfo : resolveInfos) {
                launchablePackages.add(resolveInfo.activityInfo.packageName);
            }
        }
        if (!TextUtils.isEmpty(getCategoryKey())) {
            List<ApplicationInfo> categoryItems = AppCategoryHelper.queryAppInfos("statistics");
            for (ApplicationInfo info : categoryItems) {
                AppListAdapter.AppEntry item = new AppListAdapter.AppEntry();
                item.info = info;
                completeList.add(item);
                filteredList.add(item);
            }
        }
        for (ApplicationInfo info : packages) {
            if (!isAppSelectable(info)) {
                continue;
            }
            // One AppEntry object is shared by both lists, so its selected flag is the same
            // whichever list is shown.
            AppListAdapter.AppEntry item = new AppListAdapter.AppEntry();
            item.info = info;
            completeList.add(item);
            if (launchablePackages.contains(info.packageName) || isExtraAppAllowed(info)) {
                filteredList.add(item);
            }
        }
        // Both lists are sorted here, before any preset has been marked selected by
        // loadSelectedItems.
        allItems = completeList;
        selectableItems = filteredList;
        sortItems(completeList);
        sortItems(selectableItems);
        visibleItems = selectableItems;
    }

    /**
     * Marks each entry whose package is among the presets as selected and collects it into
     * selectedItems. A name is removed from the set once matched, so each preset is matched at
     * most once.
     */
    public final void loadSelectedItems() {
        selectedItems = new ArrayList<>();
        Set<String> requested = new HashSet<>();
        List<String> presets = getPresetPackages();
        if (presets != null) {
            requested.addAll(presets);
        }
        for (AppListAdapter.AppEntry item : allItems) {
            String packageName = item.info.packageName;
            if (requested.contains(packageName)) {
                item.selected = true;
                selectedItems.add(item);
                requested.remove(packageName);
            }
        }
        // A preset with no matching entry, for example a package that is not installed, gets a
        // bare entry that carries only the package name. It is added to selectableItems and
        // allItems so it stays visible and can be unticked.
        for (String packageName : requested) {
            AppListAdapter.AppEntry synthetic = new AppListAdapter.AppEntry();
            ApplicationInfo info = new ApplicationInfo();
            info.packageName = packageName;
            synthetic.info = info;
            synthetic.selected = true;
            selectableItems.add(synthetic);
            allItems.add(synthetic);
            selectedItems.add(synthetic);
        }
        // visibleItems is selectableItems at this point, so resorting moves the selected entries
        // to the top; allItems is not resorted here.
        sortItems(visibleItems);
        initialSelected = new ArrayList<>(selectedItems);
    }

    /**
     * Keeps the entries whose label contains the query, ignoring case. Example: the label "Photo
     * Editor" matches the query "EDIT", since both lower-case to contain "edit".
     */
    public void filterItems(String query) {
        // Queries that arrive while a load runs are kept and applied once it completes.
        if (selectableItems == null || loading) {
            pendingQuery = query;
            return;
        }
        // In show-all mode the search runs over allItems, otherwise over selectableItems. An empty
        // or null query shows the source list itself instead of a copy.
        List<AppListAdapter.AppEntry> source = PreferenceUtil.getBoolean("usage_white_list_show_all_apps", false)
                ? allItems
                : selectableItems;
        if (TextUtils.isEmpty(query)) {
            visibleItems = source;
        } else {
            visibleItems = new ArrayList<>();
            for (AppListAdapter.AppEntry item : source) {
                String label = AppInfoUtil.getAppLabel(GetAwayApplication.getContext(), item.info.packageName);
                if (label.toLowerCase().contains(query.toLowerCase())) {
                    visibleItems.add(item);
                }
            }
        }
        // The adapter is null until onDataLoaded has run, so it is checked before use.
        if (adapter != null) {
            adapter.setItems(visibleItems);
            adapter.notifyDataSetChanged();
            updateTotalText();
        }
    }

    public boolean shouldSortItems() {
        return true;
    }

    /**
     * Fills the count text with the list title, the number of selectable entries and the number
     * selected. Every caller here reaches it only after a load has set both lists.
     */
    public void updateTotalText() {
        totalText.setText(String.format(
                getString(R.string.base_select_app_activity_total_prefix),
                getString(R.string.select_list),
                selectableItems.size(),
                selectedItems.size()
        ));
    }

    /**
     * Sets the status bar style, inflates the layout and uses the toolbar as the action bar with
     * an up arrow. The list views are looked up later, in initViews.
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

    /**
     * The menu must contain the items ab_search and show_all_apps, which onCreateOptionsMenu looks
     * up.
     */
    public int getMenuResId() {
        return R.menu.white_list_activity_menu;
    }

    /**
     * Sets up the search box so that each text change filters the list and closing it shows
     * everything. It also turns the show_all_apps item into a scope chooser.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuResId(), menu);
        SearchManager searchManager = (SearchManager) PrivacyServiceHooker2.getSystemService(this, Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.ab_search).getActionView();
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(cn.leancloud.R.id.search_src_text);
        searchAutoComplete.setTextColor(getResources().getColor(R.color.primary_text));
        searchView.setQueryHint("Search");
        searchView.setIconifiedByDefault(false);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering on every keystroke means a query typed during a load is deferred by
                // filterItems rather than lost.
                filterItems(searchView.getQuery().toString());
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                filterItems("");
                return false;
            }
        });

        ImageView search = searchView.findViewById(cn.leancloud.R.id.search_mag_icon);
        BaseActivity.tintDrawable(this, search.getDrawable());
        ImageView ivClear = searchView.findViewById(cn.leancloud.R.id.search_close_btn);
        BaseActivity.tintDrawable(this, ivClear.getDrawable());

        // Opens a two-choice dialog: index 0 shows all apps and index 1 shows launchable apps. The
        // current preference is preselected.
        MenuItem item = menu.findItem(R.id.show_all_apps);
        item.setTitle(R.string.diy_uninstall_filter);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The choice is refused until the first load has produced a selection and while a
                // reload is running.
                if (selectedItems == null || loading) {
                    SnackbarUtil.showSnackbar(toolbar, R.string.wait_until_loaded);
                    return true;
                }
                final AppSelectActivity activity = AppSelectActivity.this;
                DialogUtil.showSingleChoiceDialog(activity, new DialogUtil.SingleChoiceCallback() {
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
                        return PreferenceUtil.getBoolean("usage_white_list_show_all_apps", false) ? 0 : 1;
                    }

                    @Override
                    public boolean validateSelection(int selected) {
                        // Picking the current setting closes the dialog with no change. Otherwise
                        // the preference is stored and a full reload starts, which rebuilds every
                        // list from the presets, so ticks made since the last load are not kept.
                        boolean showAll = selected == 0;
                        if (showAll == PreferenceUtil.getBoolean("usage_white_list_show_all_apps", false)) {
                            return true;
                        }
                        PreferenceUtil.putBoolean("usage_white_list_show_all_apps", showAll);
                        invalidateOptionsMenu();
                        startLoading();
                        SnackbarUtil.showSnackbarMessage(toolbar, getString(R.string.base_select_app_loading));
                        PunishWhiteListActivity.showVivoHint(activity, showAll);
                        return true;
                    }

                    @Override
                    public void onItemChecked(int index, boolean checked) {
                    }
                });
                return true;
            }
        });
        BaseActivity.tintToolbar(this, toolbar);
        return true;
    }

    @Override
    public void onDestroy() {
        AppInfoUtil.scheduleGc();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleSearchIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        RunningTaskUtil taskUtil = RunningTaskUtil.getInstance();
        boolean accessibilityServiceOff = !MonitorTaskService.isAccessibilitySettingsOn(this);
        boolean shouldCheckPermission = AppState.needsInstalledAppsPermission();
        // hasUsageAccess() is true when no usage stats can be read, so this reads as: the
        // permission is needed, OR usage access is missing while the accessibility service is off.
        if (shouldCheckPermission || taskUtil.hasUsageAccess() && accessibilityServiceOff) {
            // When both conditions hold, the app-list permission message is the one shown.
            String message = shouldCheckPermission
                    ? getString(R.string.base_select_app_activity_missing_app_list_permission)
                    : getString(R.string.base_select_app_activity_missing_usage_permission);
            // The result of the permission check is discarded through an empty observer.
            PermissionChecker2.checkPermissionFull(this, true, message).subscribe(RxSchedulers.emptyObserver());
        }
        // Views are initialised and the app lists loaded only while there is no loaded data yet
        // and no load is running, so selections made before a later start are kept.
        if (!loading && (selectableItems == null || selectableItems.size() == 0)) {
            initViews();
            startLoading();
        }
    }

}
