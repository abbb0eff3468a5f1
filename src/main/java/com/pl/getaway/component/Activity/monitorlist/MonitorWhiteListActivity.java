/*
 * Lets the user tick launcher-visible installed apps for the monitor white list and saves the
 * choice when the screen stops. onStart first checks usage access. Once access is present and
 * nothing is loaded, a background thread builds allApps and the saved selection, and the main
 * thread then wires up the RecyclerView. allApps, visibleApps and selectedApps share the same
 * AppEntry objects, so a selected flag set by the row listener, the reset item or the load shows
 * in every list. Search narrows visibleApps, and onStop writes selectedApps to preferences and to
 * MonitorWhiteListSaver.
 */
package com.pl.getaway.component.Activity.monitorlist;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.component.Activity.BaseActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.core.PreferenceUtil;
import com.pl.getaway.db.setting.MonitorWhiteListSaver;
import app.core.RunningTaskUtil;
import app.core.SnackbarUtil;
import app.core.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonitorWhiteListActivity extends BaseActivity {
    ContentLoadingProgressBar loadingBar;
    RecyclerView appListView;
    TextView selectionCountView;
    AppListAdapter adapter;
    /**
     * All launcher apps, sorted once by loadSelection.
     */
    List<AppListAdapter.AppEntry> allApps;
    /**
     * Either allApps itself or a filtered copy. It must stay the same list as adapter.items,
     * because the row listener indexes it by adapter position.
     */
    List<AppListAdapter.AppEntry> visibleApps;
    /**
     * Ticked entries in the order they were added. It is null until loadSelection runs, which
     * onStop and the reset item check for.
     */
    List<AppListAdapter.AppEntry> selectedApps;
    private Toolbar toolbar;

    /**
     * Runs on the background thread. Keeps only installed packages that own an
     * ACTION_MAIN/CATEGORY_LAUNCHER activity, so a package with only services or receivers never
     * appears. Both list fields then point to the same new list.
     */
    void loadInstalledApps() {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<AppListAdapter.AppEntry> entries = new ArrayList<>();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
        // A set gives one lookup per installed app, and an app with several launcher activities is
        // counted once.
        Set<String> launcherPkgs = new HashSet<>();
        for (ResolveInfo resolveInfo : pkgAppsList) {
            launcherPkgs.add(resolveInfo.activityInfo.packageName);
        }

        for (ApplicationInfo info : installedApps) {
            if (launcherPkgs.contains(info.packageName)) {
                AppListAdapter.AppEntry entry = new AppListAdapter.AppEntry();
                entry.info = info;
                entries.add(entry);
            }
        }
        allApps = entries;
        visibleApps = allApps;
    }
    
    /**
     * Reads the saved white list as a count plus one preference per index (keys ending _0, _1, and
     * so on), flags the matching entries, then sorts allApps. It must run after loadInstalledApps
     * because it walks allApps.
     */
    void loadSelection() {
        selectedApps = new ArrayList<>();

        Set<String> monitorWhiteList = new HashSet<>();
        int count = PreferenceUtil.getInt("both_tag_monitor_white_list_count", 0);
        for (int i = 0; i < count; i++) {
            String pkgName = PreferenceUtil.getString("both_tag_monitor_white_list_" + i, "");
            monitorWhiteList.add(pkgName);
        }

        for (AppListAdapter.AppEntry entry : allApps) {
            if (monitorWhiteList.contains(entry.info.packageName)) {
                entry.selected = true;
                selectedApps.add(entry);
            }
        }
        final PackageManager packageManager = getPackageManager();
        try {

            // Sorting after the flags are set puts selected apps first. visibleApps is the same
            // list at this point, so it is sorted too. A failure is only printed, so the screen
            // still opens.
            Collections.sort(allApps, new MonitorWhiteListActivity$6(this, packageManager));
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Called on the main thread after loading, since updateCountText needs allApps and
     * selectedApps already set. The adapter is given visibleApps, so a search typed during loading
     * still applies.
     */
    void setupList() {
        updateCountText();
        appListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.situation_divider));
        appListView.addItemDecoration(itemDecoration);

        adapter = new AppListAdapter(this);
        adapter.items = visibleApps;
        adapter.listener = new MonitorWhiteListActivity$7(this);
        appListView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, (ViewGroup) getWindow().getDecorView());
        setContentView(R.layout.activity_monitor_white_list);
        toolbar = findViewById(com.pl.getaway.getaway.R.id.toolbar);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The whole menu, search and reset alike, is built only on API 11 and later; below that
        // the activity shows no options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getMenuInflater().inflate(R.menu.white_list_activity_menu, menu);

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchItem = menu.findItem(R.id.ab_search);
            final SearchView searchView = (SearchView) searchItem.getActionView();
            SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
            textView.setTextColor(getResources().getColor(R.color.white));//这是用于查询的文本
            searchView.setQueryHint("Search");
            searchView.setIconifiedByDefault(false);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submission to the SearchView's own handling, which,
                    // with the searchable info set above, can send an ACTION_SEARCH intent.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters on every keystroke, so the list follows the query as it is typed.
                    filterApps(searchView.getQuery().toString());
                    return true;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search shows the full list again.
                    filterApps("");
                    return false;
                }
            });
            MenuItem resetItem = menu.add(getString(R.string.all_reset_default));
            resetItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            resetItem.setIcon(R.drawable.ic_delete_black_36dp);
            resetItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The list is not ready until setupList has created the adapter.
                    if (selectedApps == null || adapter == null) {
                        SnackbarUtil.show(toolbar, R.string.wait_until_loaded);
                    } else {
                        // Clears the flag on every selected entry before emptying the list, so the
                        // shared AppEntry objects show unticked everywhere after the full rebind.
                        for (AppListAdapter.AppEntry entry : selectedApps) {
                            entry.selected = false;
                        }
                        selectedApps.clear();
                        adapter.notifyDataSetChanged();
                        updateCountText();
                        SnackbarUtil.show(toolbar, R.string.reset_done);
                    }
                    return true;
                }
            });

        }

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A submitted search that arrives as a new intent filters the same way as typing; other
        // intents are ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            this.filterApps(query);
            return;
        }
    }

    /**
     * Does nothing before allApps is loaded. An empty or null query restores allApps itself.
     * Otherwise a new list keeps the entries whose label contains the query, ignoring case, so
     * "cal" matches "Calendar". With no adapter yet, only visibleApps changes, and setupList picks
     * it up later.
     */
    private void filterApps(String query) {
        if (allApps == null) {
            return;
        }
        if (TextUtils.isEmpty(query)) {
            visibleApps = allApps;
        } else {
            visibleApps = new ArrayList<>();
            for (AppListAdapter.AppEntry entry : allApps) {
                if (entry.info.loadLabel(getPackageManager()).toString().toLowerCase().contains(query.toLowerCase())) {
                    visibleApps.add(entry);
                }
            }
        }

        if (adapter != null) {
            adapter.items = visibleApps;
            adapter.notifyDataSetChanged();
            updateCountText();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        RunningTaskUtil taskUtil = new RunningTaskUtil(getApplicationContext());
        // hasUsageAccess() is true when no usage stats can be read, i.e. when access is missing.
        if (taskUtil.hasUsageAccess()) {
            // Without usage access the list is not loaded. Cancelling the dialog closes the
            // screen, while confirming leaves it open so that a later onStart checks again.
            taskUtil.showUsageAccessDialog(toolbar, true, this, new RunningTaskUtil.UsageCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }else {
            // Loads only while no apps are held, so coming back to this screen keeps the current
            // list and its ticks instead of reloading.
            if (allApps == null || allApps.size() == 0) {
                loadingBar = findViewById(R.id.loading);
                appListView = findViewById(R.id.app_list);
                selectionCountView = findViewById(R.id.toselectApp_tv);
                loadingBar.show();
                // Created in onStart on the main thread, so runnables posted to it run there and
                // may touch the views.
                final Handler handler = new Handler();
                // load the app list off the main thread, then show it through the handler
                new Thread(new MonitorWhiteListActivity$5(this, handler)).start();
            }

        }
    }

    @Override
    public void onStop() {
        // Saves only after setupList has run; before that no selection could have been changed.
        if (selectedApps != null && adapter != null) {
            // Keys past the new count left over from an earlier, longer list stay behind but are
            // ignored, because loadSelection reads only indexes below the count.
            PreferenceUtil.putInt("both_tag_monitor_white_list_count", selectedApps.size());
            List<String> savePkg = new ArrayList<>(selectedApps.size());
            for (int i = 0; i < selectedApps.size(); i++) {
                String packageName = selectedApps.get(i).info.packageName;
                PreferenceUtil.putString("both_tag_monitor_white_list_" + i, packageName);
                savePkg.add(packageName);
            }
            // The preferences are all written before this broadcast goes out.
            sendBroadcast(new Intent("refresh_monitor_white_list_broadcast"));
            MonitorWhiteListSaver saver = MonitorWhiteListSaver.loadMonitorWhiteList(1L);
            saver.setMonitorWhiteList(savePkg);
            saver.saveToDbAndCloud();
        }
        super.onStop();
    }

    /**
     * The total comes from allApps, not the filtered view, so searching never changes the numbers.
     * It needs the load to have finished.
     */
    final void updateCountText() {
        selectionCountView.setText((getString(R.string.select_list) + "(共" + allApps.size() + "个,已选" + selectedApps.size() + "个)"));
    }
}
