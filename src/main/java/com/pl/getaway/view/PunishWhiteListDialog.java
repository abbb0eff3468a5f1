/*
 * Builds the white-list dialog of the punish screen. onBuildDone wires the fixed views, loads the
 * app lists on the monitor's worker looper, and fills the grid on the main thread in
 * populateDialog. Loaded lists are cached in PunishView as a softly referenced PunishData. The
 * cache is reused while its motto equals the monitor's current package and its start time equals
 * the current remaining value; otherwise everything is rebuilt and cached again.
 * PunishWhiteListClickListener reads the loaded fields when an item is tapped, so populateDialog
 * attaches the listener only after the lists are in place.
 */
package com.pl.getaway.view;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

import app.core.AppInfoUtil;
import app.core.AppListAdapter2;
import app.core.AppLog;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.ListDivider;
import app.core.Observable;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.TimeUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dialog for show white list.
 */
class PunishWhiteListDialog extends SimpleDialog.Builder {
    public final PunishView punishView;

    public PunishWhiteListDialog(PunishView punishView, int layoutResId) {
        super(layoutResId);
        this.punishView = punishView;
    }

    public AppListAdapter2 adapter;
    public RecyclerView appListView;

    /**
     * Every app shown in the grid: installed apps merged with the apps of both blocked lists,
     * without duplicates and sorted.
     */
    public List<ApplicationInfo> allApps;
    /**
     * Starts empty on a fresh load and is passed to filterCategoryApps. The click listener uses it
     * to decide whether to show the cannot-open toast.
     */
    public List<ApplicationInfo> selectedApps;
    /**
     * The result of filterCategoryApps. It is given to the adapter with allApps, and its size
     * chooses the grid's compact mode.
     */
    public List<ApplicationInfo> suggestedApps;
    /**
     * Defaults to false, and while false the saver name text stays hidden.
     */
    public boolean showSaverName;
    public String saverName;
    public TextView saverNameText;
    public ImageButton editButton;
    public ImageView showAllButton;
    /**
     * The monitor's current remaining value, which is half of the cache key together with
     * saverName.
     */
    public long cacheVersion;
    public TextView selectedAppText;
    /**
     * Package names the click listener will not open, each list giving its own reason text.
     */
    public List<String> networkBlockedPackages;
    public List<String> notificationBlockedPackages;

    public View.OnClickListener showAllClickListener = new ShowAllAppsClickListener(this);

    /**
     * Loads the white list data, reusing the cached data when it still matches.
     *
     * @return always true once the data is loaded.
     */
    private Boolean loadWhiteListData() throws Exception {
        cacheVersion = MonitorHandler.instance().getCurrentRemaining();
        saverName = MonitorHandler.instance().getCurrentPackage();
        // The cache is a SoftReference, so it can be cleared under memory pressure. Both a missing
        // reference and a cleared one give null here and force a fresh load.
        PunishView.PunishData punishData = PunishView.getCachedPunishData() == null ? null : PunishView.getCachedPunishData().get();
        // A cache hit needs both parts of the key to match the values just read from the monitor.
        if (punishData != null && TextUtils.equals(PunishView.PunishData.getMotto(punishData), saverName)
                && PunishView.PunishData.getStartTime(punishData) == cacheVersion) {
            AppLog.debug("PunishView", "showWhiteListAppDialog cached");
            allApps = punishData.installedApps;
            selectedApps = punishData.systemApps;
            suggestedApps = punishData.blackApps;
            networkBlockedPackages = PunishView.PunishData.getPackageNames(punishData);
            notificationBlockedPackages = PunishView.PunishData.getExtraPackageNames(punishData);
            saverName = PunishView.PunishData.getMotto(punishData);
            cacheVersion =  PunishView.PunishData.getStartTime(punishData);
            return true;
        } else {
            AppLog.debug("PunishView", "showWhiteListAppDialog not cached");
            // The monitor's list is copied, so sorting below does not reorder it.
            List<ApplicationInfo> installedApps = new ArrayList<>(MonitorHandler.instance().getInstalledApps());
            networkBlockedPackages = MonitorHandler.instance().getAllowList();
            notificationBlockedPackages = MonitorHandler.instance().getBlockList();
            // Only the first element of each returned pair is used.
            List<ApplicationInfo> networkBlockedApps = AppInfoUtil.getWhitelistAppInfos(networkBlockedPackages, false, true).first;
            List<ApplicationInfo> notificationBlockedApps = AppInfoUtil.getWhitelistAppInfos(notificationBlockedPackages,  false, true).first;

            PunishView.sortAppList(installedApps);
            selectedApps = new ArrayList<>();
            suggestedApps = AppInfoUtil.filterCategoryApps(punishView.context, installedApps, selectedApps);
            // A HashSet merges the three lists, so an app present in more than one list appears
            // once, judged by ApplicationInfo equality. The set loses order, so the merged list is
            // sorted again.
            Set<ApplicationInfo> appSet = new HashSet<>(installedApps);
            appSet.addAll(networkBlockedApps);
            appSet.addAll(notificationBlockedApps);
            List<ApplicationInfo> fullList = new ArrayList<>(appSet);
            PunishView.sortAppList(fullList);
            allApps = fullList;
            // Stores the key pair read at the top, so that the next open with unchanged monitor
            // values takes the cached path.
            punishData = new PunishView.PunishData(fullList, selectedApps, suggestedApps, networkBlockedPackages, notificationBlockedPackages, saverName, cacheVersion, TimeUtil.now());
            PunishView.setCachedPunishData(new SoftReference<>(punishData));
        }

        // Returns true on both paths; an exception thrown by the load leaves the callable instead.
        return true;
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        punishView.dismissHost();
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        punishView.dismissHost();
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        // Full width, wrapped height and no content margin.
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.contentMargin(0);
        selectedAppText = dialog.findViewById(R.id.selectedApp_tv);
        saverNameText = dialog.findViewById(R.id.punish_white_list_saver_name);
        editButton = dialog.findViewById(R.id.edit_button);
        showAllButton = dialog.findViewById(R.id.show_all_apps);
        showAllButton.setOnClickListener(showAllClickListener);
        editButton.setVisibility(View.GONE);
        showAllButton.setVisibility(View.VISIBLE);

        // Load data in a background thread and then update UI on the main thread
        Observable.fromCallable(this::loadWhiteListData)
                .subscribeOn(AndroidSchedulers.from(MonitorHandler.instance().getWorkerLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxSchedulers.toObserver((ResultCallback3<Boolean>) flag -> populateDialog(dialog, flag)));
    }

    private void populateDialog( Dialog dialog, Boolean flag) {

        // Runs on the main thread once loadWhiteListData has set the list fields.
        dialog.findViewById(R.id.loading_white_list).setVisibility(View.GONE);
        appListView = dialog.findViewById(R.id.selectedApp);
        appListView.setVisibility(View.VISIBLE);
        PunishView.runAppLockerHint(punishView, dialog);

        // 尝试减少 app 的显示个数
        int measuredHeight = punishView.getMeasuredHeight();
        // 如果弹窗高度和默认app个数不匹配，使用自定义view的 layout 参数，压缩 app 显示。
        boolean appNumberAdvance = measuredHeight < 640 && CollectionUtils.size(suggestedApps) > 36 ||( measuredHeight - DensityUtil.dpToPx(200f)) / DensityUtil.dpToPx(54f) * 5.0F < CollectionUtils.size(suggestedApps);
        // Horizontal views use 10 columns, and other views use 6 in compact mode or 5 otherwise.
        // The arguments 1 and false are vertical orientation and no reversed layout.
        appListView.setLayoutManager(new GridLayoutManager(punishView.context, punishView.isHorizontal()?10:(appNumberAdvance?6:5), 1, false));
        ListDivider listDivider = new ListDivider(punishView.context, 1);
        listDivider.setDrawable(punishView.context.getResources().getDrawable(R.drawable.situation_divider));
        appListView.addItemDecoration(listDivider);
        // The adapter is also told whether compact mode is on.
        adapter = new AppListAdapter2(punishView.context, appNumberAdvance);
        adapter.setAppLists(allApps, suggestedApps);
        saverNameText.setText(saverName);
        // Hidden when there is no name or when showSaverName is false.
        if (TextUtils.isEmpty(saverName) || !showSaverName) {
            saverNameText.setVisibility(View.GONE);
        } else {
            saverNameText.setVisibility(View.VISIBLE);
        }
        // The listener is attached last, because its clicks read allApps, selectedApps and the
        // blocked lists from this builder.
        adapter.setListener(new PunishWhiteListClickListener(this));
        appListView.setAdapter(adapter);
    }
}
