/*
 * Base screen that lists installed apps and lets the user bind setting items of type T to each
 * app. onStart sets up the views once and then, on every start, loads on a worker thread:
 * loadSourceData and loadApps fill the app lists and the appTasks map, and then the adapter is
 * built back on the main thread. Tapping an app opens AppSelectDialogBuilder, either to view the
 * items already bound to the app or to pick items to apply. Subclasses supply the data through the
 * abstract hooks, and the check* methods gate every edit behind the punishment state, the delay
 * rules and the tag close conditions.
 */
package com.pl.getaway.component.Activity.listgroup;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.monitorlist.AppListAdapter;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;

import app.core.AppInfoUtil;
import app.core.AppState;
import app.core.CollectionUtils;
import app.core.ConfigurableSaver;
import app.core.PreferenceUtil;
import app.core.GuideUtil2;
import app.core.ListDivider;
import app.core.AlarmHelper;
import app.core.PermissionChecker2;
import app.core.PinyinManager;
import app.core.RunningTaskUtil;
import app.core.RxSchedulers;
import app.core.SituationHandler;
import app.core.SnackbarUtil;
import app.core.StatusBarUtil;
import app.core.TagCloseConditionStore;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * T is the kind of setting item being bound; the dialog and its listeners use items and appTasks
 * as their lists of T.
 */
public abstract class SelectAppToSetBaseActivity<T extends ConfigurableSaver> extends BaseActivity {
    public Toolbar toolbar;
    /**
     * Label for the setting type; it is put into most dialog strings.
     */
    public String typeName = GetAwayApplication.getInstance().getString(R.string.app_category_type_white_list);
    public ContentLoadingProgressBar loadingGroup;
    public RecyclerView appList;
    public TextView countText;
    public Handler handler;
    public GroupAppListAdapter adapter;
    /**
     * shownApps is the filtered list shown by the adapter, allApps includes apps that cannot be
     * opened, and candidateApps is the sorted list of apps that pass the visibility rule.
     */
    public List<AppListAdapter.AppEntry> shownApps;
    public List<AppListAdapter.AppEntry> allApps;
    public List<AppListAdapter.AppEntry> candidateApps;
    // 应用，对应它一次操作选择的结果
    public HashMap<AppListAdapter.AppEntry, List<T>> appTasks;
    public List<T> items;

    /**
     * Editing is refused while a tag is blocked; otherwise the decision is left to the
     * delay-setting check.
     */
    public boolean checkCanEdit() {
        if (isPunishing()) {
            ToastUtil.showRes(R.string.detail_set_set_in_punish);
            return false;
        }
        return DelaySettingUtil.checkModify(toolbar);
    }

    public boolean checkBatchEdit(@NonNull List<T> selectedItems) {
        if (!DelaySettingUtil.checkModifyByTarget(toolbar)) {
            return false;
        }
        // Even when the delay rules allow it, a batch change is blocked when any selected item is
        // tied to a close condition in the blocking state.
        if (hasInvalidApps(selectedItems)) {
            DialogUtil.showSimpleDialogFromActivity(SelectAppToSetBaseActivity.this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getTitle() {
                    return getString(R.string.attention_title);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.select_app_to_set_base_close_condition_block_batch_modify, typeName);
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.confirm_known);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Deleting uses the same rule as editing, unless a subclass overrides it.
     */
    public boolean checkBatchDelete(@NonNull List<T> targets) {
        return checkBatchEdit(targets);
    }

    public boolean checkDeleteApp(@NonNull List<T> targets, @NonNull ApplicationInfoWrap applicationInfoWrap) {
        return checkBatchEdit(targets);
    }

    public void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            filterApps(query);
        }
    }

    /**
     * Returns false at once when the guide feature is off or nothing is selected.
     */
    public final boolean hasInvalidApps(@Nullable List<T> selectedItems) {
        if (!GuideUtil2.isEnabled() || CollectionUtils.isEmpty(selectedItems)) {
            return false;
        }
        for (T item : selectedItems) {
            // Items with no create id or no name are skipped; with the default getItemName, which
            // returns null, every item is skipped and the result is false.
            if (item == null || item.getCreateId() == null) {
                continue;
            }
            String name = getItemName(item);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // An item counts as invalid only when it has a relation mode and its loaded
            // close-condition state is 2.
            if (TagCloseConditionStore.getRelationMode(name) != 0) {
                if (TagCloseConditionStore.loadSettings(name).getState() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setupAdapter() {
        updateCountText();
        adapter = new GroupAppListAdapter(this, typeName);
        adapter.setAppList(shownApps);
        // The callback works out how many items each app already has from appTasks, and counts
        // zero before loading finishes.
        adapter.setGroupCallback(new GroupAppListAdapter.GroupCallback() {
            @Override
            public int getBelongCount(AppListAdapter.AppEntry appItem) {
                if (appTasks == null) return 0;
                return CollectionUtils.size(appTasks.get(appItem));
            }

            @Override
            public void onItemAction(int pos) {
                AppListAdapter.AppEntry appItem = shownApps.get(pos);
                int count = getBelongCount(appItem);
                // An app that already has items opens the read-only list; an app with none gets a
                // hint dialog whose neutral button goes straight to select mode.
                if (count > 0) {
                    showAppOptions(appItem, false);
                } else {
                    DialogUtil.showSimpleDialogFromActivity(SelectAppToSetBaseActivity.this, new DialogUtil.EmptyDialogCallback() {

                        // The neutral button shows up here as a cancel, so editing is checked
                        // again before the selection dialog opens.
                        @Override
                        public void onCancel() {
                            if (!checkCanEdit()) {
                                return;
                            }

                            showAppOptions(appItem, true);
                        }

                        @Override
                        public String getPositiveText() {
                            return getString(R.string.confirm_known);
                        }

                        @Override
                        public String getNeutralText() {
                            return getString(R.string.select_app_to_set_base_one_click_modify);
                        }

                        @Override
                        public String getMessage() {
                            return getString(R.string.select_app_to_set_base_belonging_hint,
                                    AppInfoUtil.getAppLabel(SelectAppToSetBaseActivity.this, appItem.info.packageName),
                                    typeName);
                        }
                    });
                }
            }
        });
        appList.setAdapter(adapter);
    }

    public void initViews() {
        loadingGroup = (ContentLoadingProgressBar) findViewById(R.id.loading);
        appList = (RecyclerView) findViewById(R.id.app_list);
        countText = (TextView) findViewById(R.id.toselectApp_tv);
        appList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ListDivider itemDecoration = new ListDivider(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(this.getResources().getDrawable(R.drawable.situation_divider));
        appList.addItemDecoration(itemDecoration);
        // The Handler is created on the main thread here; loadAppsInBackground posts its UI work
        // through it, so initViews must run first.
        handler = new Handler();
    }

    public boolean isPunishing() {
        return AlarmHelper.isCurrentTagBlocked();
    }

    /**
     * Each call starts a new thread; the thread fills the data fields and then posts the adapter
     * setup back to the main thread.
     */
    public void loadAppsInBackground() {
        loadingGroup.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadSourceData();
                loadApps();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingGroup.hide();
                        // 初始化GroupAppListAdapter
                        setupAdapter();
                        countText.setVisibility(View.VISIBLE);
                        appList.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    public void loadApps() {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = AppInfoUtil.getAllInstalledApps(true);
        AppInfoUtil.scheduleLogoPreload(packages);
        //初始化数据
        final List<AppListAdapter.AppEntry> allAppItems = new ArrayList<>();
        final List<AppListAdapter.AppEntry> shownAppItems = new ArrayList<>();
        Set<String> canOpenPackages = new HashSet<>();
        final HashMap<AppListAdapter.AppEntry, List<T>> resultTasks = new HashMap<>();
        // With the show-all preference on, every installed app counts as openable; otherwise only
        // packages with a launcher activity count.
        if (PreferenceUtil.getBoolean("select_app_to_show_all_apps", false)) {
            for (ApplicationInfo info : packages) {
                canOpenPackages.add(info.packageName);
            }
        } else {
            List<ResolveInfo> resolveInfos = new ArrayList<>();
            // If the launcher query fails, a toast is shown and the set stays empty, so no
            // installed app passes the filter.
            try {
                resolveInfos = AppInfoUtil.queryLauncherActivities();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                ToastUtil.showRes(R.string.select_app_to_set_base_activity_failed_get_app_list);
            }
            for (ResolveInfo info : resolveInfos) {
                canOpenPackages.add(info.activityInfo.packageName);
            }
        }
        // Apps from the category helper are always shown and come first, whatever the openable set
        // says.
        List<ApplicationInfo> prefixedApps = AppCategoryHelper.queryAppInfos(getCategoryKey());
        for (ApplicationInfo info : prefixedApps) {
            AppListAdapter.AppEntry item = new AppListAdapter.AppEntry();
            item.info = info;
            allAppItems.add(item);
            shownAppItems.add(item);
            List<T> appTasksList = new ArrayList<>();
            collectAppTasks(info, appTasksList);
            resultTasks.put(item, appTasksList);
        }
        // Every installed app goes into allAppItems, but only openable ones are shown and have
        // their tasks collected.
        for (ApplicationInfo info : packages) {
            AppListAdapter.AppEntry item = new AppListAdapter.AppEntry();
            item.info = info;
            allAppItems.add(item);
            if (!canOpenPackages.contains(info.packageName)) {
                continue;
            }
            shownAppItems.add(item);
            List<T> appTasks = new ArrayList<>();
            collectAppTasks(info, appTasks);
            resultTasks.put(item, appTasks);
        }
        try {
            Collections.sort(shownAppItems, new Comparator<AppListAdapter.AppEntry>() {
                @Override
                public int compare(AppListAdapter.AppEntry o1, AppListAdapter.AppEntry o2) {
                    // 优先排序有设置的
                    int res1 = CollectionUtils.size(resultTasks.get(o1)) - CollectionUtils.size(resultTasks.get(o2));
                    int res2 = 0;
                    boolean prefixed1 = AppCategoryHelper.isCategoryPrefixed(o1.info.packageName);
                    boolean prefixed2 = AppCategoryHelper.isCategoryPrefixed(o2.info.packageName);
                    if (prefixed1 && !prefixed2) {
                        res2 -= 100000;
                    } else if (!prefixed1 && prefixed2) {
                        res2 += 100000;
                    }
                    int res3 = PinyinManager.getInstance().getPinyin(AppInfoUtil.getAppLabel(SelectAppToSetBaseActivity.this, o1.info.packageName))
                            .compareToIgnoreCase(PinyinManager.getInstance().getPinyin(AppInfoUtil.getAppLabel(SelectAppToSetBaseActivity.this, o2.info.packageName)));
                    // Task count counts most, then category prefix, then label: o1 with 2 tasks
                    // and o2 with 1 gives res1 = 1 and a result near -1000000, so o1 comes first;
                    // with equal counts, a prefixed app gets -100000 and comes before the label
                    // comparison.
                    return -res1 * 1000000 + res2 + res3;
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // 非线程安全
        this.candidateApps = shownAppItems;
        this.allApps = allAppItems;
        this.shownApps = shownAppItems;
        this.appTasks = resultTasks;
    }

    public void filterApps(String constraint) {
        // Nothing is filtered before the first load has finished.
        if (candidateApps == null) {
            return;
        }
        List<AppListAdapter.AppEntry> sourceApp;
        if (PreferenceUtil.getBoolean("select_app_to_show_all_apps", false)) {
            sourceApp = allApps;
        } else {
            sourceApp = candidateApps;
        }
        // An empty query restores the full source list; otherwise apps whose label contains the
        // query, ignoring case, are kept.
        if (TextUtils.isEmpty(constraint)) {
            shownApps = sourceApp;
        } else {
            shownApps = new ArrayList<>();
            for (AppListAdapter.AppEntry appItem : sourceApp) {
                String appName = AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), appItem.info.packageName).toLowerCase();
                if (appName.contains(constraint.toLowerCase())) {
                    shownApps.add(appItem);
                }
            }
        }

        if (adapter != null) {
            // 刷新适配器
            adapter.setAppList(shownApps);
            adapter.notifyDataSetChanged();
            // 更新应用数量显示
            updateCountText();
        }
    }

    public void updateCountText() {
        // The count shows the size of candidateApps, not the size of the filtered list.
        countText.setText(String.format(getString(R.string.select_app_to_set_base_activity_apps_count_prefix1), getString(R.string.select_list), candidateApps.size()));
    }

    public void showAppOptions(final AppListAdapter.AppEntry appItem, boolean selectMode) {
        // Select mode picks items to apply to the app, and view mode lists the items already bound
        // to it.
        Dialog.Builder builder = new AppSelectDialogBuilder(this, R.style.SimpleDialogLight, selectMode, appItem);


        String title = "", positiveText = "", negativeText = "", neutralText = "";

        // Select mode has confirm and cancel buttons; view mode has confirm and a one-click edit
        // button, which AppSelectDialogBuilder uses to reopen in select mode.
        if (selectMode) {
            title = getString(R.string.select_app_to_set_base_activity_select_to_modify, typeName);
            positiveText = getString(R.string.confirm_next);
            negativeText = getString(R.string.cancel);
        } else {
            title = String.format(getString(R.string.select_app_to_set_base_belonging_suffix),
                    AppInfoUtil.getAppLabel(this, appItem.info.packageName), typeName);
            positiveText = getString(R.string.confirm_known);
            neutralText = getString(R.string.select_app_to_set_base_activity_one_click_modify);
        }

        builder.title(title).contentView(R.layout.dialog_app_belonging_white_list).positiveAction(positiveText).negativeAction(negativeText).neutralAction(neutralText);
        DialogUtil.showDialogAsync(this, builder);
    }

    public void confirmDeleteApps(final List<T> selectedItems, final ApplicationInfoWrap appItem) {
        DialogUtil.showSimpleDialogFromActivity(SelectAppToSetBaseActivity.this, new DialogUtil.EmptyDialogCallback() {

            // The destructive action is on the negative button; it checks again before removing
            // and then reloads the whole list.
            @Override
            public void onNegative() {
                if (!checkDeleteApp(selectedItems, appItem)) {
                    return;
                }
                removeAppSettings(selectedItems, appItem);
                loadAppsInBackground();
            }

            @Override
            public String getTitle() {
                return getString(R.string.select_app_to_set_base_delete_app_title, typeName);
            }

            @Override
            public String getMessage() {
                return String.format(getString(R.string.select_app_to_set_base_delete_app_confirm_prefix),
                        selectedItems.size(), typeName,
                        AppInfoUtil.getAppLabel(SelectAppToSetBaseActivity.this, appItem.applicationInfo.packageName));
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }
        });
    }

    public void confirmModifySettings(final List<T> selectedItems, final ApplicationInfoWrap appItem) {
        DialogUtil.showSimpleDialogFromActivity(SelectAppToSetBaseActivity.this, new DialogUtil.EmptyDialogCallback() {

            // As with deletion, the negative button applies the change after checkBatchEdit and
            // then reloads.
            @Override
            public void onNegative() {
                if (!checkBatchEdit(selectedItems)) {
                    return;
                }
                applyAppSettings(selectedItems, appItem);
                loadAppsInBackground();
            }

            @Override
            public String getTitle() {
                return getString(R.string.select_app_to_set_base_modify_setting_title, typeName);
            }

            @Override
            public String getMessage() {
                // The message ends with the subclass's summary of the setting.
                return String.format(getString(R.string.select_app_to_set_base_modify_setting_confirm_prefix),
                        selectedItems.size(), typeName,
                        AppInfoUtil.getAppLabel(SelectAppToSetBaseActivity.this, appItem.applicationInfo.packageName)) + getSettingSummary(appItem);
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_usage_white_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_select_app_to_show);
        OpenSwitchHintCard openSwitchHintCard = (OpenSwitchHintCard) findViewById(R.id.open_switch_hint_card);
        openSwitchHintCard.setSwitchDatas(OpenSwitchHintCard.getAppListSwitches(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_app_to_show_activity_menu, menu);
        // Associate searchable configuration with the SearchView
        final SearchManager searchManager =
                (SearchManager) SystemServiceHooker.hookGetSystemServiceDerived(
                        SelectAppToSetBaseActivity.this, Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.ab_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        SearchView.SearchAutoComplete searchSrcText = (SearchView.SearchAutoComplete) searchView.findViewById(cn.leancloud.R.id.search_src_text);
        searchSrcText.setTextColor(getResources().getColor(R.color.primary_text));
        searchView.setQueryHint("Search");
        searchView.setIconifiedByDefault(false);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Filters on every change of the text, using the search view's current query.
            public boolean onQueryTextChange(String newText) {
                SelectAppToSetBaseActivity.this.filterApps(searchView.getQuery().toString());
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // 显示所有app
                filterApps("");
                return false;
            }
        });
        MenuItem showAll = menu.findItem(R.id.show_all_apps);
        showAll.setTitle(R.string.diy_uninstall_filter);
        showAll.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Before the first load there is nothing to filter, so the user is asked to wait.
                if (candidateApps == null) {
                    SnackbarUtil.show(toolbar, R.string.wait_until_loaded);
                    return true;
                }
                DialogUtil.showSingleChoiceDialog(SelectAppToSetBaseActivity.this, new DialogUtil.SingleChoiceCallback() {

                    @Override
                    public void onItemChecked(int position, boolean isChecked) {

                    }

                    @Override
                    public boolean validateSelection(int choice) {
                        // Choice 0 means show all apps; picking the current value changes nothing.
                        boolean newValue = choice == 0;
                        if (newValue == PreferenceUtil.getBoolean("select_app_to_show_all_apps", false)) {
                            // 保持原样
                            return true;
                        }
                        // Saves the new choice, rebuilds the menu and reloads the apps under the
                        // new visibility rule.
                        PreferenceUtil.putBoolean("select_app_to_show_all_apps", newValue);
                        invalidateOptionsMenu();
                        loadAppsInBackground();
                        SnackbarUtil.show(toolbar, R.string.select_app_to_set_base_activity_loading);
                        PunishWhiteListActivity.showVivoHint(SelectAppToSetBaseActivity.this, newValue);
                        return true;
                    }

                    @Override
                    public CharSequence[] getItems() {
                        return new CharSequence[]{
                                getString(R.string.show_all_apps),
                                getString(R.string.show_can_open_apps),
                        };
                    }

                    @Override
                    public int getSelectedIndex() {
                        return PreferenceUtil.getBoolean("select_app_to_show_all_apps", false) ? 0 : 1;
                    }

                    @Override
                    public String getPositiveText() {
                        return getString(R.string.confirm);
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }
                });
                return true;
            }
        });
        Drawable magIcon = ((ImageView) searchView.findViewById(cn.leancloud.R.id.search_mag_icon)).getDrawable();
        BaseActivity.tintDrawable(this, magIcon);
        Drawable closeBtn = ((ImageView) searchView.findViewById(cn.leancloud.R.id.search_close_btn)).getDrawable();
        BaseActivity.tintDrawable(this, closeBtn);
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

        RunningTaskUtil runningTaskUtil = RunningTaskUtil.getInstance();
        boolean showAccessHint = !MonitorTaskService.isAccessibilitySettingsOn(this);
        boolean showAppListHint = AppState.needsInstalledAppsPermission();

        // Asks for the permission when the app-list permission is needed, or when usage access is
        // granted but the accessibility service is off.
        if (showAppListHint || runningTaskUtil.hasUsageAccess() && showAccessHint) {
            PermissionChecker2.checkPermissionFull(this, true,
                    showAppListHint ? getString(R.string.select_app_to_set_base_missing_app_list_permission)
                            : getString(R.string.select_app_to_set_base_missing_usage_permission))
                    .subscribe(RxSchedulers.emptyObserver());
        }

        // Views are set up only while no apps have been loaded yet, but apps are reloaded on every
        // start.
        if (candidateApps == null || candidateApps.size() == 0) {
            initViews();
        }
        loadAppsInBackground();
    }

    public static Object readActivityField(SelectAppToSetBaseActivity activity, String serviceName) {
        return SystemServiceHooker.hookGetSystemService(activity, serviceName);
    }

    public static Object readActivityMethod(SelectAppToSetBaseActivity activity, String serviceName) {
        return SystemServiceHooker.hookGetSystemServiceBase(activity, serviceName);
    }

    /**
     * Fills appTasks with the items of T that already apply to the given app.
     */
    public abstract void collectAppTasks(ApplicationInfo info, List<T> appTasks);

    public abstract void applyAppSettings(List<T> selectedItems, ApplicationInfoWrap appItem);

    public abstract void saveAdvancedSettings(List<T> selectedItems, ApplicationInfoWrap appItem, MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting);

    public abstract void removeAppSettings(List<T> selectedItems, ApplicationInfoWrap appItem);

    /**
     * Runs on the worker thread before loadApps and should prepare items.
     */
    public abstract void loadSourceData();

    public abstract void removeTask(T item);

    public abstract List<SituationHandler> getTaskItems(T item);

    public abstract String getSettingSummary(ApplicationInfoWrap appItem);

    public abstract String getCategoryKey();

    @Nullable
    public String getItemName(@NonNull T item) {
        return null;
    };
}
