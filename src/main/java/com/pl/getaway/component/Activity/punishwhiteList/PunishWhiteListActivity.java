/*
 * Lets the user build or edit a punishment whitelist: a list of apps, each carrying a
 * MonitorBlackListSaver.AdvancedBlackSetting, plus two list-wide defaults for VPN connection and
 * notification filtering. Installed apps are read off the main thread by loadAppLists.
 * loadAppListsWithSettings then splits them into selectedApps (the user's choices), forcedApps
 * (detected phone, SMS and intent-handler apps, shown in the horizontal strip) and filteredApps
 * (what the main list shows). The adapters, the dialogs, toggleApp and configureAppSetting all
 * change these shared lists in place and then notify the adapters. On back, showSaveDialog runs
 * strictness, size and VIP checks before saveWhiteList writes into editSaver and finishes.
 */
package com.pl.getaway.component.Activity.punishwhiteList;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.BaseAddISituationHandlerActivity;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipFunction;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.PunishView;
import com.pl.getaway.view.SimpleDialog;

import app.core.PrivacyActivityHooks;
import app.core.PrivacyPackageHooker;
import app.core.AppInfoUtil;
import app.core.AppListAdapter2;
import app.core.Observable;
import common.BiCallback;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.AppState;
import app.core.DensityUtil;
import app.core.GuideCallback;
import app.core.GuideHelper;
import app.core.HandlerUtil;
import app.core.ListDivider;
import app.core.PermissionChecker2;
import app.core.PointsManager;
import app.core.Predicate2;
import app.core.ResultCallback3;
import app.core.RunningTaskUtil;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.TagCloseConditionStore;
import common.PendingKeyGenerator;
import app.core.Disposable;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import io.reactivex.functions.Function;

/**
 * Besides the editor screen, the class has static entry points: startAddWhiteList creates a new
 * list when allowed, and startWhiteListEditor and launchWhiteListEditor open a list by create id.
 */
public class PunishWhiteListActivity extends BaseActivity {
    /**
     * Index 0 means the list-wide default forbids VPN connection and index 1 allows it, matching
     * the vpnDefault ? 1 : 0 lookups in refreshVpnHint and onVpnSettingClick. The labels are
     * resolved once, when the class is first loaded.
     */
    public static final String[] VPN_OPTIONS = new String[]{
            GetAwayApplication.getInstance().getString(R.string.punish_white_list_activity_app_default_vpn_forbidden),
            GetAwayApplication.getInstance().getString(R.string.punish_white_list_activity_app_default_vpn_allowed)
    };
    /**
     * Same index rule as VPN_OPTIONS, keyed by filterNoticeDefault: 0 for forbidden, 1 for
     * allowed.
     */
    public static final String[] FILTER_NOTICE_OPTIONS = new String[]{
            GetAwayApplication.getInstance().getString(R.string.punish_white_list_activity_app_default_filter_notice_forbidden),
            GetAwayApplication.getInstance().getString(R.string.punish_white_list_activity_app_default_filter_notice_allowed)
    };

    /**
     * Shows the help dialog only when show-all mode has just been turned on and the AppState
     * device flag is set; the show-all menu handler calls it after switching modes. The negative
     * action opens a help page in WebActivity.
     */
    public static void showVivoHint(BaseActivity activity, boolean isShowALl) {
        if (!isShowALl)
            return;

        if (!AppState.isVivo)
            return;

        DialogUtil.showSimpleDialogFromActivity(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return activity.getString(R.string.punish_white_list_activity_vivo_not_show_apps);
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.punish_white_list_activity_vivo_permission_desc);
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.punish_white_list_activity_watch_video);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public void onNegative() {
                WebActivity.openUrl(activity, "https://www.yuque.com/example-team/help/vivo-apps");
            }
        });
    }

    /**
     * Every installed app plus category entries, plus wrappers built for packages that are saved
     * or detected but not listed. filterAppList searches it in show-all mode, and the apply*ToAll
     * methods walk it.
     */
    private List<ApplicationInfoWrap> allApps;
    /**
     * Horizontal strip that shows forcedApps through selectedAdapter.
     */
    private RecyclerView autoAddAppView;
    private RecyclerView appListView;
    /**
     * What the main list shows: a copy of selectableApps (or of allApps in show-all mode) with
     * forcedApps removed, or the keyword matches while searching. Positions passed to toggleApp
     * index into this list.
     */
    private List<ApplicationInfoWrap> filteredApps;
    /**
     * Phone, SMS and intent-handler apps that belong to the whitelist. They are not counted
     * against maxCount and are saved after selectedApps by hasAdvancedChanges.
     */
    private List<ApplicationInfoWrap> forcedApps;
    private Handler handler;
    private View autoAddLayout;
    private View dividerPhone;
    private View toSelectedAppLayout;
    private TextView selectedCountText;
    private ContentLoadingProgressBar loadingBar;
    private SelectedListAdapter selectedAdapter;
    private PunishWhiteAppListAdapter appListAdapter;
    /**
     * Every detected phone, SMS or intent-handler app found in allApps, whether or not it is in
     * forcedApps; toggleApp uses it to send such apps to forcedApps.
     */
    private List<ApplicationInfoWrap> matchedApps;
    /**
     * -1 means the intent carried no id, and onCreate finishes. -2001 means a brand-new list. Id 1
     * takes its limit from PointsManager in onCreate and onStart.
     */
    private long createId = -1L;
    /**
     * The list as loaded, or a fresh saver for -2001. It is the baseline for checkStrictCompare
     * and the source of saved packages on a full load.
     */
    private PunishWhiteListSaver saver;
    /**
     * Where the save is written. It is the same object as saver, unless an existing list is opened
     * with saveCreateId set; then it is a fresh saver with its own create id, so the edit is
     * stored as a new list.
     */
    private PunishWhiteListSaver editSaver;
    /**
     * Upper bound on selectedApps; forcedApps is not counted against it.
     */
    private int maxCount = 0;
    private View defaultSettingLayout;
    private View defaultVpnSetting;
    private TextView defaultVpnSettingText;
    private View defaultFilterNoticeSetting;
    private TextView defaultFilterNoticeSettingText;
    /**
     * Entries of the form package/className for apps the user removed from the forced strip.
     * toggleApp warns before re-adding them, and persistPendingBlackList stores them under indexed
     * preference keys.
     */
    private List<String> pendingBlackList;
    /**
     * When true, apps connect by default and effect_in_vpn_white_list_forbidden_connect marks the
     * blocked exceptions. When false, apps are blocked by default and effect_in_vpn marks the
     * allowed ones.
     */
    public boolean vpnDefault = false;
    /**
     * Same encoding as vpnDefault, applied to the effect_in_filter_notice flags.
     */
    public boolean filterNoticeDefault = true;
    private Toolbar toolbar;
    /**
     * Stays null until the first load finishes, which is how onBackPressed and the menu handlers
     * tell that loading is still running.
     */
    private List<ApplicationInfoWrap> selectedApps;
    /**
     * Pending close-condition key, created lazily by getCloseTargetKeyForEdit. It is moved to the
     * group key on save or discarded in finish.
     */
    @Nullable private String cachedTargetKey;
    /**
     * Subscription of the running load, kept so that a newer loadAppLists call can dispose it.
     */
    private Disposable loadDisposable;
    /**
     * Set when the advanced-setting dialog opens, so the next onStart (for example after the
     * dialog's try action launches another app) skips the reload that would rebuild the lists.
     * loadAppLists clears it.
     */
    private boolean reloadPending;
    /**
     * Launchable apps, or every installed one in show-all mode, plus category entries. Null or
     * empty means onStart still has to build the views and do a full load.
     */
    private List<ApplicationInfoWrap> selectableApps;
    /**
     * Makes checkWhiteListLimit warn once per screen, so a second save press gets past it.
     */
    private boolean limitWarned;
    /**
     * Set by the try action; it switches the save dialog to the binding hint.
     */
    private boolean openingApp = false;
    /**
     * Read from the intent. When true, the edit is saved as a new list and close conditions use
     * the key from getCloseTargetKeyForEdit.
     */
    private boolean saveCreateId = false;

    public static void startAddWhiteList(final Context context) {
        // A new list may be created when the strict-compare preference allows it or
        // DelaySettingUtil.checkModify(null) passes; otherwise only an explanatory dialog appears.
        boolean can = PreferenceUtil.getBoolean("strick_compare_allow_add_punish_white_list", false) || DelaySettingUtil.checkModify(null);
        if (can) {
            // -2001 makes onCreate build a fresh saver; saveCreateId true routes close conditions
            // through a generated pending key.
            PunishWhiteListActivity.startWhiteListEditor(DensityUtil.findActivity(context), -2001L, true);
        } else {
            DialogUtil.showSimpleDialog((AppCompatActivity) DensityUtil.findActivity(context), new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getMessage() {
                    return context.getString(R.string.punish_white_list_activity_delay_setting)
                            + context.getString(R.string.punish_white_list_activity_cannot_create_new);
                }

                @Override
                public String getPositiveText() {
                    return context.getString(R.string.confirm);
                }
            });
        }
    }

    public static void startWhiteListEditor(Context context, long createId, boolean saveCreateId) {
        launchWhiteListEditor(context, createId, saveCreateId, null);
    }

    /**
     * Every editor launch goes through here. The three extras are read back in onCreate and
     * getCloseConditionTargetKey; the target-key extra is used only when saveCreateId is false.
     */
    public static void launchWhiteListEditor(Context context, long createId, boolean saveCreateId, @Nullable String editCloseConditionTargetKey) {
        Intent intent = new Intent(context, PunishWhiteListActivity.class);
        intent.putExtra("punish_white_list_create_id", createId);
        intent.putExtra("punish_white_list_save_create_id", saveCreateId);
        intent.putExtra("extra_edit_close_condition_target_key", editCloseConditionTargetKey);
        context.startActivity(intent);
    }

    /**
     * Called on every finished load, so a new adapter replaces the old one over the same
     * forcedApps list. The long-click handler edits that list directly.
     */
    private void setupSelectedAdapter() {
        selectedAdapter = new SelectedListAdapter(this);
        selectedAdapter.setOverrideCount(forcedApps.size());
        selectedAdapter.setApps(forcedApps);
        selectedAdapter.setListener(new SelectedListAdapter.ItemListener() {
            @Override
            public void onItemCountChanged(int size) {
            }

            @Override
            public void onItemClick(int position, ApplicationInfoWrap appInfo) {
                if (appInfo == null) return;
                // Clicking a forced app opens its advanced settings; configureAppSetting accepts
                // it because it is in forcedApps.
                configureAppSetting(appInfo);
            }

            @Override
            public void onItemLongClick(View view, int position, ApplicationInfoWrap appInfo) {
                if (appInfo == null) return;
                if (forcedApps.contains(appInfo)) {
                    // The index is taken before removal, so notifyItemRemoved points at the row
                    // that vanished. The package/className key is kept in memory here; it reaches
                    // preferences only when toggleApp or the reset action next calls
                    // persistPendingBlackList.
                    int index = forcedApps.indexOf(appInfo);
                    forcedApps.remove(appInfo);
                    pendingBlackList.add(appInfo.applicationInfo.packageName + "/" + appInfo.applicationInfo.className);
                    selectedAdapter.notifyItemRemoved(index);
                    return;
                }
            }
        });
        autoAddAppView.setAdapter(selectedAdapter);
    }

    /**
     * Called from onStart whenever selectableApps is null or empty, before loadAppLists hides
     * these views.
     */
    private void initViews() {
        loadingBar = findViewById(R.id.loading);
        appListView = findViewById(R.id.app_list);
        selectedCountText = findViewById(R.id.toselectApp_tv);
        defaultSettingLayout = findViewById(R.id.default_setting_layout);
        defaultVpnSetting = findViewById(R.id.default_vpn_setting);
        defaultVpnSettingText = findViewById(R.id.default_vpn_setting_tv);
        defaultFilterNoticeSetting = findViewById(R.id.default_filter_notice_setting);
        defaultFilterNoticeSettingText = findViewById(R.id.default_filter_notice_setting_tv);

        toSelectedAppLayout = findViewById(R.id.toSelectedApp_layout);
        dividerPhone = findViewById(R.id.divider_phone);
        toSelectedAppLayout.setOnClickListener(this::onSelectedAppsClick);
        autoAddAppView = findViewById(R.id.auto_add_App);
        autoAddLayout = findViewById(R.id.auto_add_App_layout);
        findViewById(R.id.refresh_auto_add_phone).setOnClickListener(this::onAutoAddClick);
        // The first label shows maxCount on both sides; setupAppListAdapter and the adapter
        // callback replace it once apps are loaded.
        selectedCountText.setText(getString(R.string.select_list_with_long, maxCount + "/" + maxCount));

        // Setup RecyclerView for AppListView.
        appListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Setup ListDivider for app list.
        ListDivider listDivider = new ListDivider(this, RecyclerView.VERTICAL);
        listDivider.setDrawable(getResources().getDrawable(R.drawable.situation_divider));
        appListView.addItemDecoration(listDivider);

        autoAddAppView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        defaultVpnSetting.setOnClickListener(this::onVpnSettingClick);
        defaultFilterNoticeSetting.setOnClickListener(this::onFilterNoticeSettingClick);

        handler = new Handler();

        // Labels the default rows from vpnDefault and filterNoticeDefault, which onCreate already
        // set from the saver.
        refreshVpnHint();
        refreshFilterNoticeHint();
    }

    private void onSelectedAppsClick(View view) {
        showSelectedAppsDialog();
    }

    private void onAutoAddClick(View view) {
        refreshAutoAddList();
    }

    private void onVpnSettingClick(View view) {
        // The dialog opens preselected on the current default, index 1 for allowed.
        int selected = vpnDefault ? 1 : 0;
        DialogUtil.showSingleChoiceDialog(this, new DialogUtil.SingleChoiceCallback() {
            @Override
            public CharSequence[] getItems() {
                return VPN_OPTIONS;
            }

            @Override
            public int getSelectedIndex() {
                return selected;
            }

            @Override
            public String getTitle() {
                return getString(R.string.default_app_vpn_setting_title);
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }

            @Override
            public boolean validateSelection(int which) {
                final boolean oldDefault = vpnDefault;
                // Any index other than 0 means allowed. applyVpnToAll re-encodes every app's
                // setting before the adapters redraw, so each app keeps the same effective VPN
                // outcome under the new default. Returning true closes the dialog.
                vpnDefault = which != 0;
                applyVpnToAll(oldDefault, vpnDefault);
                refreshVpnHint();
                appListAdapter.setVpnWhiteMode(vpnDefault);
                selectedAdapter.notifyDataSetChanged();
                appListAdapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public void onItemChecked(int which, boolean checked) {
            }
        });
    }

    private void onFilterNoticeSettingClick(View view) {
        int selected = filterNoticeDefault ? 1 : 0;
        DialogUtil.showSingleChoiceDialog(this, new DialogUtil.SingleChoiceCallback() {
            @Override
            public CharSequence[] getItems() {
                return FILTER_NOTICE_OPTIONS;
            }

            @Override
            public int getSelectedIndex() {
                return selected;
            }

            @Override
            public String getTitle() {
                return getString(R.string.default_app_filter_notice_setting_title);
            }

            @Override
            public String getPositiveText() {
                return getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }

            @Override
            public boolean validateSelection(int which) {
                final boolean oldDefault = filterNoticeDefault;
                // Same flow as the VPN dialog: flip the default, re-encode every app through
                // applyFilterNoticeToAll, then relabel and redraw.
                filterNoticeDefault = which != 0;
                applyFilterNoticeToAll(oldDefault, filterNoticeDefault);
                refreshFilterNoticeHint();
                appListAdapter.setFilterNoticeWhiteMode(filterNoticeDefault);
                selectedAdapter.notifyDataSetChanged();
                appListAdapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public void onItemChecked(int which, boolean checked) {
            }
        });
    }

    /**
     * Runs on the main thread after the lists are filled. A default-setting row appears only when
     * its global feature runs in custom-whitelist mode, and the container appears only when at
     * least one row does.
     */
    private void onAppListLoaded(Object o) {
        loadingBar.hide();
        selectedCountText.setVisibility(View.VISIBLE);
        appListView.setVisibility(View.VISIBLE);
        toSelectedAppLayout.setVisibility(View.VISIBLE);
        autoAddAppView.setVisibility(View.VISIBLE);
        autoAddLayout.setVisibility(View.VISIBLE);
        dividerPhone.setVisibility(View.VISIBLE);

        // Load default settings on when the list is loaded.
        boolean vpnCheck = VPNGlobalSettingCard.isManualWhitelistBlocking();
        if (vpnCheck) {
            defaultVpnSetting.setVisibility(View.VISIBLE);
        }
        boolean filterCheck = FilterNoticeGlobalSettingCard.isCustomWhitelistOn();
        if (filterCheck) {
            defaultFilterNoticeSetting.setVisibility(View.VISIBLE);
        }
        if (vpnCheck || filterCheck) {
            defaultSettingLayout.setVisibility(View.VISIBLE);
        }

        // The list adapter is set up first, then the strip adapter; both are rebuilt on each load
        // over the current shared lists.
        setupAppListAdapter();
        setupSelectedAdapter();

        // The 100 ms delay gives the list a chance to lay out rows before showGuide looks up its
        // children.
        appListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToTopAndRefresh();
            }
        }, 100);
    }

    private void onAppListLoadError(Throwable throwable) {
        ToastUtil.showToast(getString(R.string.punish_white_list_activity_load_app_list_error));
    }

    /**
     * Binds the main list to filteredApps, selectedApps and forcedApps by reference. Later
     * in-place changes need only a notify, but reassigning filteredApps needs setAppLists again.
     */
    private void setupAppListAdapter() {
        selectedCountText.setText(getString(R.string.select_list_with_long) +
                getString(R.string.punish_white_list_selected_count, selectableApps.size()));
        appListAdapter = new PunishWhiteAppListAdapter(PunishWhiteListActivity.this);
        appListAdapter.setAppLists(filteredApps, selectedApps, forcedApps);
        appListAdapter.setVpnWhiteMode(vpnDefault);
        appListAdapter.setFilterNoticeWhiteMode(filterNoticeDefault);
        // Add listener for the adapter.
        appListAdapter.setListener(new PunishWhiteAppListAdapter.AdapterCallback() {
            @Override
            public void onItemCountChanged(int size) {
                // The counter shows selectedApps against maxCount; forced apps are not counted.
                selectedCountText.setText(getString(R.string.select_list_with_long,
                        (selectedApps.size()) + "/" + maxCount));
            }

            @Override
            public void onItemClick(int position) {
                if (position < 0 || position >= filteredApps.size()) return;
                ApplicationInfoWrap appInfo = filteredApps.get(position);
                // Clicking an unselected row first selects it through toggleApp, with its limit
                // and warning checks, then opens its settings. configureAppSetting returns without
                // a dialog if the toggle did not add the app.
                if (!selectedApps.contains(appInfo) && !forcedApps.contains(appInfo)) {
                    toggleApp(position, true);
                }
                configureAppSetting(appInfo);
            }

            @Override
            public void onItemCheckedChanged(int position, boolean checked) {
                toggleApp(position, checked);
            }
        });
        appListView.setAdapter(appListAdapter);
    }


    private void scrollToTopAndRefresh() {
        // Scrolling to 1 and then to 0 leaves the list at the top; showGuide runs 10 ms later
        // through HandlerUtil.
        appListView.scrollToPosition(1);
        appListView.scrollToPosition(0);
        HandlerUtil.postDelayed(this::showGuideDelayed, 10);
    }

    // 显示引导
    private void showGuideDelayed() {
        showGuide();
    }


    @Override
    public void onBackPressed() {
        // Null means the first load has not finished, so there is nothing to save and back closes
        // the screen directly. After that, every back press goes through the save dialog.
        if (selectedApps == null) {
            super.onBackPressed();
            return;
        }
        showSaveDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean needGrantUsage = false;
        RunningTaskUtil runningTaskUtil = RunningTaskUtil.getInstance();
        // addWhite is true when the accessibility service is off.
        boolean addWhite = !MonitorTaskService.isAccessibilitySettingsOn(this);
        boolean appList = AppState.needsInstalledAppsPermission();
        // A permission request is made when the installed-app list needs a permission, or
        // otherwise when usage access is granted but accessibility is off. The message names the
        // app-list permission in the first case and usage access in the second.
        if (appList)
            needGrantUsage = true;
        else
            needGrantUsage = runningTaskUtil.hasUsageAccess() && addWhite;

        if (needGrantUsage) {
            //申请无障碍服务和权限
            PermissionChecker2
                    .checkPermissionFull(this, true, appList ? getString(R.string.punish_white_list_activity_missing_app_list_permission) :
                            getString(R.string.punish_white_list_activity_missing_usage_permission))
                    .subscribe(RxSchedulers.emptyObserver());
        }

        // The first start builds the views and does a full load from the saver. Later starts
        // reload with loading false, which keeps the current selections, unless reloadPending
        // marks a return from the settings dialog.
        if (selectableApps == null || selectableApps.size() == 0) {
            initViews();

            //加载所有可选择应用
            loadAppLists(true);
        } else if (!reloadPending) {
            loadAppLists(false);
        }

        // Create id 1 takes its limit from PointsManager again on each start; other lists keep the
        // 1024 set in onCreate.
        if (editSaver.getCreateId() == 1) {
            maxCount = PointsManager.getMaxWhiteListSize();
        }
    }

    // Code to refresh appLayout and autoAddLayout.
    private void refreshAutoAddList() {
        // saveAll true adds every detected phone and SMS app to forcedApps, and loading false
        // keeps the current selections and their settings. loadAppListsWithSettings replaces
        // filteredApps, so the adapter must be handed the lists again.
        loadAppListsWithSettings(true, false);
        appListAdapter.setAppLists(filteredApps, selectedApps, forcedApps);
        selectedAdapter.setOverrideCount(forcedApps.size());
        appListAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        SnackbarUtil.showToast(toolbar, R.string.auto_add_phone_done);
    }

    private void refreshFilterNoticeHint() {
        int selected = filterNoticeDefault ? 1 : 0;
        defaultFilterNoticeSettingText.setText(FILTER_NOTICE_OPTIONS[selected]);
    }

    private void refreshVpnHint() {
        int selected = vpnDefault ? 1 : 0;
        defaultVpnSettingText.setText(VPN_OPTIONS[selected]);
    }

    private void filterAppList(String keyword) {
        // Does nothing until the first load has filled selectableApps.
        if (selectableApps == null) return;
        boolean showAllApp = PreferenceUtil.getBoolean("punish_white_list_show_all_apps", false);
        // Show-all mode searches allApps, which also holds apps without a launcher entry.
        List<ApplicationInfoWrap> src = showAllApp ? allApps : selectableApps;
        // An empty keyword restores the full source, minus forced apps and re-sorted. A keyword
        // keeps matches in source order and does not drop forced apps.
        if (TextUtils.isEmpty(keyword)) {
            filteredApps = new ArrayList<>(src);
            removeSelectedFromFiltered();
        } else {
            filteredApps = new ArrayList<>();
            for (ApplicationInfoWrap item : src) {
                // Case-insensitive substring match on the app label, which is looked up for each
                // item on every query change. Example: the keyword "map" matches the label "City
                // Maps".
                if (AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), item.applicationInfo.packageName)
                        .toLowerCase().contains(keyword.toLowerCase())) {
                    filteredApps.add(item);
                }
            }
        }
        if (appListAdapter != null)
            appListAdapter.setAppLists(filteredApps, selectedApps, forcedApps);
        if (appListAdapter != null) {
            appListAdapter.notifyDataSetChanged();
            // Here the counter shows how many apps the current filter lists.
            selectedCountText.setText(getString(R.string.select_list_with_long)
                    + getString(R.string.punish_white_list_activity_select_list_with_long, filteredApps.size()));
        }
    }

    /**
     * 切换应用选中状态。
     *
     * @param position 应用在列表中的索引。
     * @param selected 是否选中。
     */
    private void toggleApp(int position, boolean selected) {
        // Positions index into filteredApps. Selecting takes one of three paths: detected phone
        // and SMS apps go to forcedApps with no limit check; apps the user earlier removed from
        // the strip need confirmation through a snackbar action; all others go to selectedApps up
        // to maxCount. Deselecting touches only selectedApps.
        if (position < 0 || position >= filteredApps.size()) return;

        ApplicationInfoWrap appInfo = filteredApps.get(position);
        if (selected) {
            // 如果选中的是电话或短信应用，直接添加
            if (matchedApps.contains(appInfo)) {
                // Both branches show the same message. Only the second builds a fresh setting with
                // the current defaults, replacing any setting the app had, and appends the app to
                // the strip.
                if (forcedApps.contains(appInfo)) {
                    // 已经添加过了
                    SnackbarUtil.showToast(appListView, R.string.punish_white_list_activity_phone_sms_added);
                } else {
                    SnackbarUtil.showToast(appListView, R.string.punish_white_list_activity_phone_sms_added);
                    MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    appInfo.advancedSetting = advancedBlackSetting;
                    advancedBlackSetting.whiteList = true;
                    // effect_in_vpn = !vpnDefault makes the app connectable under either default.
                    // Under a forbidding default it is an allowed exception; under an allowing
                    // default it carries no exception.
                    advancedBlackSetting.effect_in_vpn = !vpnDefault;
                    advancedBlackSetting.effect_in_vpn_white_list_forbidden_connect = false;
                    advancedBlackSetting.effect_in_filter_notice = !filterNoticeDefault;
                    advancedBlackSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                    advancedBlackSetting.packageName = appInfo.applicationInfo.packageName;
                    forcedApps.add(appInfo);
                    selectedAdapter.notifyDataSetChanged();
                    // Scrolls the strip to the entry just appended.
                    autoAddAppView.smoothScrollToPosition(forcedApps.size() - 1);
                }
                // Adding a phone or SMS app cancels any earlier removal of it and persists the
                // shortened list.
                pendingBlackList.remove(appInfo.applicationInfo.packageName + "/" + appInfo.applicationInfo.className);
                persistPendingBlackList();
                return;
            }

            // The app was removed from the forced strip before, so nothing is added unless the
            // user taps the snackbar action.
            if (pendingBlackList.contains(appInfo.applicationInfo.packageName + "/" + appInfo.applicationInfo.className)) {
                SnackbarUtil.showToastAction(appListView,
                        getString(R.string.punish_white_list_activity_app_may_not_open),
                        getString(R.string.punish_white_list_activity_still_add),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The action runs later, so the duplicate and limit checks are
                                // repeated when it is tapped.
                                if (selectedApps.contains(appInfo)) {
                                    SnackbarUtil.showToastText(appListView, getString(R.string.punish_white_list_activity_app_added));
                                    return;
                                }
                                if (selectedApps.size() >= maxCount) {
                                    showWhiteListLimitHint();
                                    return;
                                }
                                // Unlike the normal path, this replaces any setting the app had
                                // with a fresh one built from the current defaults.
                                appInfo.advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                                appInfo.advancedSetting.whiteList = true;
                                appInfo.advancedSetting.effect_in_vpn = !vpnDefault;
                                appInfo.advancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                                appInfo.advancedSetting.effect_in_filter_notice = !filterNoticeDefault;
                                appInfo.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                                appInfo.advancedSetting.packageName = appInfo.applicationInfo.packageName;
                                selectedApps.add(appInfo);
                                pendingBlackList.remove(appInfo.applicationInfo.packageName + "/" + appInfo.applicationInfo.className);
                                appListAdapter.notifyDataSetChanged();
                                persistPendingBlackList();
                            }
                        });
                return;
            }

            // 判断是否可以直接启动应用
            if (!isLaunchable(appInfo)&&!AppCategoryHelper.isCategoryPrefixed(appInfo.applicationInfo.packageName)) {
                // This is only a warning and selection continues; category-prefixed package names
                // skip it.
                SnackbarUtil.showToastText(appListView, getString(R.string.punish_white_list_activity_cannot_start_directly));
            }

            if (!selectedApps.contains(appInfo)) {
                // The refresh redraws the row from selectedApps, which still lacks the app.
                if (selectedApps.size() >= maxCount) {
                    showWhiteListLimitHint();
                    appListAdapter.notifyDataSetChanged();
                    return;
                }
                // An existing setting, for example one restored by loadAppListsWithSettings, is
                // kept.
                if (appInfo.advancedSetting == null) {
                    appInfo.advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    appInfo.advancedSetting.whiteList = true;
                    appInfo.advancedSetting.effect_in_vpn = !vpnDefault;
                    appInfo.advancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                    appInfo.advancedSetting.effect_in_filter_notice = !filterNoticeDefault;
                    appInfo.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                    appInfo.advancedSetting.packageName = appInfo.applicationInfo.packageName;
                }
                selectedApps.add(appInfo);
                appListAdapter.notifyDataSetChanged();
            } else {
                SnackbarUtil.showToast(appListView, R.string.punish_white_list_activity_app_added);
            }
        } else if (selectedApps.contains(appInfo)) {
            // Removal leaves appInfo.advancedSetting in place, so selecting the app again brings
            // back the same setting.
            selectedApps.remove(appInfo);
            appListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载应用列表。
     */
    private void loadAppLists(boolean loading) {
        // Hides the content and shows the loading bar, then reads installed apps on the io
        // scheduler; the map step and the callbacks run on the main thread. loading true rebuilds
        // selections from the saver, while false carries the current ones over.
        reloadPending = false;
        selectedCountText.setVisibility(View.GONE);
        appListView.setVisibility(View.GONE);
        toSelectedAppLayout.setVisibility(View.GONE);
        autoAddAppView.setVisibility(View.GONE);
        autoAddLayout.setVisibility(View.GONE);
        dividerPhone.setVisibility(View.GONE);
        defaultSettingLayout.setVisibility(View.GONE);
        loadingBar.show();

        // A newer load replaces a running one, so two loads do not both rewrite the shared lists:
        // only the installed apps are read in the background, and the shared lists are set on the
        // main thread, which a disposed load no longer reaches.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        Observable
                .fromCallable(this::loadInstalledApps)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .map(new Function<Pair<List<ApplicationInfoWrap>, List<ApplicationInfoWrap>>, Object>() {
                    @Override
                    public Object apply(Pair<List<ApplicationInfoWrap>, List<ApplicationInfoWrap>> installed) {
                        // Both lists are replaced here on the main thread;
                        // loadAppListsWithSettings then appends package-only wrappers to them.
                        allApps = installed.first;
                        selectableApps = installed.second;
                        // pendingBlackList is read before the lists are built, so later toggles
                        // can consult it.
                        loadPendingBlackList();

                        // Decide whether to set all to default mode.
                        boolean setAllToDefault = createId == 1
                                && saver.getId() == null
                                || -2001L == createId;

                        // setAllToDefault is true for create id 1 when its saver has never been
                        // stored (getId() null) and for new lists (-2001); then every detected
                        // phone and SMS app is put in forcedApps. Example: createId 5 gives false,
                        // so only saved packages are restored.
                        loadAppListsWithSettings(setAllToDefault, loading);

                        // Decide whether to manual block the non-whitelist but also non-external whitelist.
                        if (loading && createId != -2001L) {
                            // Only on a full load of an existing list: vpnManualBlock ends up true
                            // when the saver forbids VPN by default and no selected or forced app
                            // carries any VPN flag, meaning the list has no VPN exceptions at all.
                            boolean vpnManualBlock = !saver.getAppDefaultVpnConnectable(); // 系统默认值
                            // Check whether we need to show hint and set all for vpn manual block mode.
                            if (vpnManualBlock) {
                                for (ApplicationInfoWrap info : selectedApps) {
                                    if (info.advancedSetting.effect_in_vpn
                                            || info.advancedSetting.effect_in_vpn_follow_forbidden
                                            || info.advancedSetting.effect_in_vpn_white_list_forbidden_connect) {
                                        vpnManualBlock = false;
                                        break;
                                    }
                                }
                                // The forced list is checked only when no selected app carried a
                                // VPN flag.
                                if (vpnManualBlock) {
                                    for (ApplicationInfoWrap info : forcedApps) {
                                        if (info.advancedSetting.effect_in_vpn
                                                || info.advancedSetting.effect_in_vpn_follow_forbidden
                                                || info.advancedSetting.effect_in_vpn_white_list_forbidden_connect) {
                                            vpnManualBlock = false;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (vpnManualBlock) {
                                // With the global VPN in manual-whitelist blocking, the user is
                                // asked in a dialog. The negative-button callback switches the
                                // default to allowed and re-encodes every app through
                                // applyVpnToAll.
                                if (VPNGlobalSettingCard.isManualWhitelistBlocking()) {
                                    final String title = getString(R.string.punish_white_list_activity_notice);
                                    final String message = getString(R.string.punish_white_list_activity_vpn_not_set);
                                    DialogUtil.showSimpleDialogFromActivity(
                                            PunishWhiteListActivity.this,
                                            new DialogUtil.EmptyDialogCallback() {

                                                @Override
                                                public String getTitle() {
                                                    return title;
                                                }

                                                @Override
                                                public String getMessage() {
                                                    return message;
                                                }

                                                @Override
                                                public String getPositiveText() {
                                                    return getString(R.string.punish_white_list_activity_set_all);
                                                }

                                                @Override
                                                public String getNegativeText() {
                                                    return getString(R.string.cancel);
                                                }

                                                @Override
                                                public void onNegative() {
                                                    boolean oldDefault = vpnDefault;
                                                    vpnDefault = true;
                                                    applyVpnToAll(oldDefault, vpnDefault);
                                                    refreshVpnHint();
                                                    refreshFilterNoticeHint();
                                                    appListAdapter.setVpnWhiteMode(vpnDefault);
                                                    appListAdapter.notifyDataSetChanged();
                                                    selectedAdapter.notifyDataSetChanged();
                                                }
                                            });
                                } else {
                                    // Without that global mode, each app's VPN flag is copied from
                                    // its whiteList flag, so whitelisted apps become allowed
                                    // exceptions under the forbidding default.
                                    for (ApplicationInfoWrap info : selectedApps) {
                                        info.advancedSetting.effect_in_vpn = info.advancedSetting.whiteList;
                                    }
                                    for (ApplicationInfoWrap info : forcedApps) {
                                        info.advancedSetting.effect_in_vpn = info.advancedSetting.whiteList;
                                    }
                                }
                            }
                        }
                        // The value is ignored; onAppListLoaded only needs the signal.
                        return "";
                    }
                })
                .subscribe(
                        RxSchedulers.subscribeWithCallback(
                                obj -> onAppListLoaded(obj),
                                error -> onAppListLoadError(error),
                                new BiCallback<Disposable, String>() {
                                    @Override
                                    public void onCall(Disposable disposable, String value) {
                                        // Keeps the subscription so that the next loadAppLists can
                                        // dispose this one.
                                        loadDisposable = disposable;
                                    }
                                }));
    }

    /**
     * 从 PackageManager 加载已安装的应用列表。 Returns all apps and the selectable ones, each sorted;
     * the caller sets allApps and selectableApps from them on the main thread.
     */
    private Pair<List<ApplicationInfoWrap>, List<ApplicationInfoWrap>> loadInstalledApps() {
        // Runs on the io scheduler and touches no activity fields; the caller assigns the result.
        // A package is selectable when it has a launcher activity, or in show-all mode, where
        // every installed package is.
        getApplication().getPackageManager();
        List<ApplicationInfo> packages = AppInfoUtil.getAllInstalledApps(true);
        AppInfoUtil.scheduleLogoPreload(packages);
        List<ApplicationInfoWrap> appLists = new ArrayList<>();
        List<ApplicationInfoWrap> allAppList = new ArrayList<>();
        Set<String> canLaunchPackages = new HashSet<>();

        boolean showAllMode = PreferenceUtil.getBoolean("punish_white_list_show_all_apps", false);

        if (showAllMode) {
            for (ApplicationInfo info : packages) {
                canLaunchPackages.add(info.packageName);
            }
            ToastUtil.showToastResDuration(R.string.punish_white_list_maybe_cannot_launch, Toast.LENGTH_LONG);
        } else {
            List<ResolveInfo> resolveInfoList = null;
            try {
                // If the launcher query throws, the set stays empty and a toast reports it; the
                // selectable list then holds only the category entries.
                resolveInfoList = AppInfoUtil.queryLauncherActivities();
            } catch (Throwable e) {
                e.printStackTrace();
                resolveInfoList = new ArrayList<>();
                ToastUtil.showToastRes(R.string.punish_white_list_activity_failed_get_app_list);
            }
            for (ResolveInfo app : resolveInfoList) {
                canLaunchPackages.add(app.activityInfo.packageName);
            }
        }

        // Every installed package goes into allAppList; only those in canLaunchPackages also go
        // into the selectable list.
        for (ApplicationInfo app : packages) {
            ApplicationInfoWrap info = new ApplicationInfoWrap();
            info.applicationInfo = app;
            allAppList.add(info);
            if (canLaunchPackages.contains(app.packageName)) {
                appLists.add(info);
            }
        }

        // Entries of the whiteList category go into both lists, whatever the show-all mode.
        List<ApplicationInfo> whiteListCategoryApps = AppCategoryHelper.queryAppInfos("whiteList");
        for (ApplicationInfo app : whiteListCategoryApps) {
            ApplicationInfoWrap info = new ApplicationInfoWrap();
            info.applicationInfo = app;
            allAppList.add(info);
            appLists.add(info);
        }

        // Both lists are sorted separately with MonitorBlackListActivity's ordering.
        MonitorBlackListActivity.sortApplications(allAppList);
        MonitorBlackListActivity.sortApplications(appLists);
        return Pair.create(allAppList, appLists);
    }

    /**
     * 加载应用列表，并根据保存的设置进行分类。
     */
    private void loadAppListsWithSettings(boolean saveAll, boolean loading) {
        // 重置应用列表状态
        if (loading) {
            // loading true clears selectedApps and forcedApps in place, because the adapters hold
            // these same list objects, and restores packages and settings from saver. loading
            // false snapshots the current selections with their settings and rebuilds from that
            // snapshot. matchedApps is rebuilt on every call.
            if (selectedApps == null) {
                selectedApps = new ArrayList<>();
            } else {
                selectedApps.clear();
            }
            if (forcedApps == null) {
                forcedApps = new ArrayList<>();
            } else {
                forcedApps.clear();
            }
        } else {
            if (selectedApps == null) selectedApps = new ArrayList<>();
            if (forcedApps == null) forcedApps = new ArrayList<>();
        }
        if (matchedApps == null) {
            matchedApps = new ArrayList<>();
        } else {
            matchedApps.clear();
        }

        Set<String> packagesToAdd = new HashSet<>(); // 需要添加到白名单的包名集合
        Set<String> phoneAndSmsApps = new HashSet<>(); // 电话和短信应用包名集合
        Set<String> notMatchedApps = new HashSet<>(); // 未匹配的应用包名集合
        List<MonitorBlackListSaver.AdvancedBlackSetting> savedSettings;

        if (loading || selectedApps == null) {
            // 从保存的白名单中读取应用及设定
            packagesToAdd.addAll(saver.convertToList());
            // Settings come from the saver; packages are collected into a set, so duplicates
            // collapse.
            savedSettings = saver.convertToAdvancedSetting();
        } else {
            // 沿用当前已选应用及其设定
            savedSettings = new ArrayList<>();
            // Collects the package names and settings of the current selections. Apps whose
            // setting is null are skipped here, so they get fresh defaults below.
            for (int index = 0; index < selectedApps.size(); index++) {
                packagesToAdd.add(selectedApps.get(index).applicationInfo.packageName);
                if (selectedApps.get(index).advancedSetting != null)
                    savedSettings.add(selectedApps.get(index).advancedSetting);
            }
            selectedApps.clear();

            // 同时加载 forcedApps
            for (int index = 0; index < forcedApps.size(); index++) {
                packagesToAdd.add(forcedApps.get(index).applicationInfo.packageName);
                if (forcedApps.get(index).advancedSetting != null)
                    savedSettings.add(forcedApps.get(index).advancedSetting);
            }
            forcedApps.clear();
        }

        // 创建高级设置的映射表
        Map<String, MonitorBlackListSaver.AdvancedBlackSetting> pkgToSetting = new HashMap<>();
        // Settings are looked up by package; when two share a package, the later one wins.
        if (!CollectionUtils.isEmpty(savedSettings)) {
            for (MonitorBlackListSaver.AdvancedBlackSetting advance : savedSettings) {
                if (advance != null) pkgToSetting.put(advance.packageName, advance);
            }
        }

        // Each detector runs on its own, so a failure in one keeps the packages the others found.
        try {
            AppInfoUtil.addDialerPackages(this, phoneAndSmsApps);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            AppInfoUtil.addSmsPackages(this, phoneAndSmsApps);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            AppInfoUtil.addIntentHandlerPackages(this, phoneAndSmsApps);
        } catch (Throwable e) {
            e.printStackTrace();
        }


        // With saveAll every detected phone and SMS app is wanted; otherwise such apps are wanted
        // only if they were saved or already selected.
        if (saveAll)
            packagesToAdd.addAll(phoneAndSmsApps);
        // Starts as all detected packages; each is struck off when found in allApps, leaving the
        // ones that need a wrapper.
        notMatchedApps.addAll(phoneAndSmsApps);
        // 遍历所有应用，进行分类
        for (ApplicationInfoWrap item : allApps) {
            String pkg = item.applicationInfo.packageName;

            // 处理电话和短信应用
            if (phoneAndSmsApps.contains(pkg)) {
                // A matched app takes its saved setting or a fresh one with the current defaults;
                // matchedApps gets every detected app, whether wanted or not.
                if ((item.advancedSetting = pkgToSetting.get(pkg)) == null) {
                    item.advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    item.advancedSetting.whiteList = true;
                    item.advancedSetting.effect_in_vpn = !vpnDefault;
                    item.advancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                    item.advancedSetting.effect_in_filter_notice = !filterNoticeDefault;
                    item.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                    item.advancedSetting.packageName = pkg;
                }
                matchedApps.add(item);
                notMatchedApps.remove(pkg);
            }

            // 处理需要添加到选择列表或已选列表的应用
            if (packagesToAdd.contains(pkg)) {
                // Detected apps among the wanted ones go to forcedApps, the others to
                // selectedApps. Removing pkg from packagesToAdd stops a later allApps entry with
                // the same package from being added twice, and what remains afterwards are wanted
                // packages that are not in allApps.
                if ((item.advancedSetting = pkgToSetting.get(pkg)) == null) {
                    item.advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    item.advancedSetting.whiteList = true;
                    item.advancedSetting.effect_in_vpn = !vpnDefault;
                    item.advancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                    item.advancedSetting.effect_in_filter_notice = !filterNoticeDefault;
                    item.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                    item.advancedSetting.packageName = pkg;
                }

                if (phoneAndSmsApps.contains(pkg)) {
                    // 如果是强制添加的应用
                    forcedApps.add(item);
                    notMatchedApps.remove(pkg);
                } else {
                    selectedApps.add(item);
                }
                packagesToAdd.remove(pkg);
            }
        }

        // 未在已安装应用中找到的电话短信应用，直接添加到自动添加列表
        if (!CollectionUtils.isEmpty(notMatchedApps)) {
            // Detected packages with no allApps entry get a wrapper holding only the package name,
            // and they go into the strip even when saveAll is false.
            for (String pkg : notMatchedApps) {
                ApplicationInfoWrap item = new ApplicationInfoWrap();
                ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.packageName = pkg;
                item.applicationInfo = applicationInfo;
                if ((item.advancedSetting = pkgToSetting.get(pkg)) == null) {
                    item.advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    item.advancedSetting.whiteList = true;
                    item.advancedSetting.effect_in_vpn = !vpnDefault;
                    item.advancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                    item.advancedSetting.effect_in_filter_notice = !filterNoticeDefault;
                    item.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                    item.advancedSetting.packageName = pkg;
                }
                selectableApps.add(item);
                allApps.add(item);
                forcedApps.add(item);
            }
        }

        // Wanted packages still left, such as a saved app since uninstalled, also get a
        // package-only wrapper and stay selected, so saving does not drop them. Example: saved {A,
        // B} with only A installed gives A from allApps plus a built B, both in selectedApps.
        if (!CollectionUtils.isEmpty(packagesToAdd)) {
            for (String pkg : packagesToAdd) {
                ApplicationInfoWrap item = new ApplicationInfoWrap();
                ApplicationInfo applicationInfo = new ApplicationInfo();
                applicationInfo.packageName = pkg;
                item.applicationInfo = applicationInfo;
                // 是否有高级设置
                if ((item.advancedSetting = pkgToSetting.get(pkg)) == null) {
                    item.advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    item.advancedSetting.whiteList = true;
                    item.advancedSetting.effect_in_vpn = !vpnDefault;
                    item.advancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                    item.advancedSetting.effect_in_filter_notice = !filterNoticeDefault;
                    item.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                    item.advancedSetting.packageName = pkg;
                }
                selectableApps.add(item);
                allApps.add(item);
                selectedApps.add(item);
            }
        }

        // 从可选列表中移除自动添加的应用
        filteredApps = new ArrayList<>(selectableApps);
        // filteredApps restarts from selectableApps, whatever the show-all mode or any active
        // search.
        removeSelectedFromFiltered();
    }

    /**
     * 从过滤列表中移除自动添加的应用，并排序。
     */
    private void removeSelectedFromFiltered() {
        // Nothing can be removed before forcedApps exists. List.remove matches by the wrapper's
        // equals, and filteredApps is re-sorted afterwards.
        if (forcedApps == null) return;
        for (ApplicationInfoWrap item : forcedApps) {
            filteredApps.remove(item);
        }
        MonitorBlackListActivity.sortApplications(filteredApps);
    }

    /**
     * 检查应用是否可以直接启动。
     *
     * @param appInfo 应用信息。
     * @return 是否可以直接启动。
     */
    private boolean isLaunchable(ApplicationInfoWrap appInfo) {
        // First the package's launch intent is checked; failing that, an explicit component built
        // from className must resolve to at least one activity.
        if (getPackageManager().getLaunchIntentForPackage(appInfo.applicationInfo.packageName) != null) {
            return true;
        }
        Intent intent = new Intent();
        if (appInfo.applicationInfo.className != null) {
            intent.setComponent(new ComponentName(appInfo.applicationInfo.packageName, appInfo.applicationInfo.className));
            List<ResolveInfo> resolveInfos = null;
            try {
                resolveInfos = PrivacyPackageHooker.queryActivitiesSafely(getPackageManager(), intent, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed query leaves resolveInfos null, which counts as not launchable.
            return !CollectionUtils.isEmpty(resolveInfos);
        }
        return false;
    }

    /**
     * 显示新手引导。
     */
    private void showGuide() {
        // The four steps anchor on the first row's checkbox, the strip, and the first row's icon
        // twice; when no rows are laid out, the lists themselves are used.
        List<View> targets = new ArrayList<>(4);
        targets.add(appListView.getChildCount() == 0 ? appListView : appListView.getChildAt(0).findViewById(R.id.is_selected));
        targets.add(autoAddAppView.getChildCount() == 0 ? autoAddAppView : autoAddAppView.getChildAt(0));
        // 列表中第1个
        targets.add(appListView.getChildCount() == 0 ? appListView : appListView.getChildAt(0).findViewById(R.id.app_icon));
        targets.add(appListView.getChildCount() == 0 ? appListView : appListView.getChildAt(0).findViewById(R.id.app_icon));

        List<String> messages = new ArrayList<>(4);
        messages.add(getString(R.string.punish_white_list_activity_click_to_add));
        messages.add(getString(R.string.show_case_punish_white));
        messages.add(getString(R.string.show_case_punish_white_open));
        messages.add(getString(R.string.punish_white_list_activity_first_selected_app_hint));

        // A fifth step with no anchor is added when the AppState device flag is set.
        if (AppState.isVivo) {
            targets.add(null);
            messages.add(getString(R.string.show_case_punish_white_load_app_in_vivo));
        }

        // The tag is the preference key that records whether the sequence was shown; the help menu
        // item clears it to replay the guide.
        GuideHelper.showShowcaseSequence(this, targets, messages,
                "guide_tag_punish_white_list_guide",
                new GuideCallback.StepListener() {
                    @Override
                    public void onStep(View view, int position) {
                        // Step index 3 is the fourth message, the first-selected-app hint. It
                        // selects the first listed app when needed and opens the settings dialog
                        // so the hint has something to point at.
                        if (position == 3) {
                            // With no listed apps, the step has nothing to select.
                            if (CollectionUtils.isEmpty(filteredApps)) return;
                            ApplicationInfoWrap item = filteredApps.get(0);
                            if (!selectedApps.contains(item)) {
                                item.advancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                                item.advancedSetting.whiteList = true;
                                item.advancedSetting.effect_in_vpn = !vpnDefault;
                                item.advancedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                                item.advancedSetting.effect_in_filter_notice = !filterNoticeDefault;
                                item.advancedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                                selectedApps.add(item);
                                appListAdapter.notifyDataSetChanged();
                            }
                            // Opens the settings of selectedApps' first entry, which may differ
                            // from the app just added.
                            if (selectedApps.size() > 0) {
                                ApplicationInfoWrap first = selectedApps.get(0);
                                configureAppSetting(first);
                            }
                        }
                    }
                },
                false);
    }

    /**
     * 显示保存对话框，确认返回或保存白名单。
     */
    private void showSaveDialog() {
        // Positive saves, negative leaves without saving, neutral renames. Positive runs its
        // checks in order and stops at the first that fails, leaving the screen open: strict
        // comparison, the 30-entry warning, category entries without VIP, creating an extra list
        // without VIP, and advanced settings without VIP.
        PunishWhiteListActivity activity = this;
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            Dialog dialog;
            @Override
            public void onBuildDone(Dialog dialog) {
                this.dialog = dialog;
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onNeutralActionClicked(DialogFragmentHelper dialog) {
                DialogUtil.showTextInputDialog(
                        PunishWhiteListActivity.this,
                        getString(R.string.punish_white_list_activity_input_name_hint) + getString(R.string.float_punish_white_list) + getString(R.string.punish_white_list_activity_input_name_suffix),
                        editSaver.getName(),
                        34,
                        new ResultCallback3<String>() {
                            @Override
                            public void onResult(String result) {
                                // The new name goes into editSaver only; it is stored when
                                // saveWhiteList saves.
                                editSaver.setName(result);
                            }
                        }
                );
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialog) {
                // Leaving without saving still runs finish, which discards a pending
                // close-condition key.
                super.onNegativeActionClicked(dialog);
                activity.finish();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                // hasAdvancedChanges fills packages and settings in the same order, selected apps
                // before forced ones, so index i in each list belongs to the same app.
                List<String> packages = new ArrayList<>();
                List<MonitorBlackListSaver.AdvancedBlackSetting> settings = new ArrayList<>(selectedApps.size());
                boolean hasAdvanced = hasAdvancedChanges(packages, settings);

                // When the comparison asks for confirmation, the dialog's default positive
                // handling runs and the save stops here; confirmSave was handed showSaveDialog to
                // reopen it.
                if (!checkStrictCompare(packages, settings)) {
                    super.onPositiveActionClicked(dialog);
                    return;
                }

                // 检查规则数量限制（>30条时提示）
                if (checkWhiteListLimit()) return;

                // 未开通会员功能提升
                boolean canUse = VipManager.getInstance().canUsePrivilege(VipFunction.vip_punish_white_app_monitor_list_advance);
                // Without the privilege, any selected category-prefixed entry blocks saving with a
                // purchase dialog.
                if (!canUse) {
                    for (int i = 0; i < selectedApps.size(); i++) {
                        if (AppCategoryHelper.isCategoryPrefixed(selectedApps.get(i).applicationInfo.packageName)) {
                            VipDialogHelper.showPurchaseDialog(PunishWhiteListActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipFunction.setting_app_category);
                            return;
                        }
                    }
                }

                if (saveCreateId) {
                    // 新增加了惩罚白名单
                    List<PunishWhiteListSaver> existedSavers = PunishWhiteListSaver.getAllPunishWhiteListSavers();
                    // When saving as a new list, the existence of any other list requires the
                    // privilege.
                    if (CollectionUtils.size(existedSavers) > 0 && !canUse) {
                        VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipFunction.vip_punish_white_app_monitor_list_advance);
                        return;
                    }
                }

                // Per-app advanced settings also need the privilege.
                if (hasAdvanced) {
                    if (!canUse) {
                        VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipFunction.vip_punish_white_app_monitor_list_advance);
                        return;
                    }
                }
                super.onPositiveActionClicked(dialog);
                // Saving create id 1 completes the learning step for the global list.
                if (editSaver.getCreateId() == 1)
                    LearnToUseGuide.completeCanGetKey("learn_to_use_global_punish_white_list");
                saveWhiteList(packages, settings);
            }
        };
        builder.title(getString(R.string.punish_white_list_activity_save_setting_title));
        // The message depends on whether an app was tried from the settings dialog and on the
        // AppState device flag.
        builder.message(openingApp ? getString(R.string.punish_white_list_activity_bind_hint) :
                AppState.isXiaomi ? getString(R.string.punish_white_list_activity_save_hint_xiaomi)
                        : getString(R.string.punish_white_list_activity_save_hint));
        builder.positiveAction(getString(R.string.punish_white_list_activity_save_and_exit))
                .negativeAction(getString(R.string.punish_white_list_activity_not_save))
                .neutralAction(getString(R.string.punish_white_list_activity_edit_name));
        DialogUtil.showDialogAsync(this, builder);
        DialogFragmentHelper.newInstance(builder);
    }

    /**
     * Re-encodes every app's filter-notice flags when the default flips, keeping each app's
     * effective outcome. Towards forbidden: blocked exceptions become plain (false,false) and all
     * others become allowed exceptions (true,false). Towards allowed: allowed exceptions become
     * plain and all others become blocked exceptions (false,true). Equal defaults, or no apps
     * loaded yet, change nothing.
     */
    private void applyFilterNoticeToAll(boolean oldDefaultAllow, boolean newDefaultAllow) {
        if (oldDefaultAllow == newDefaultAllow || allApps == null) {
            return;
        }
        if (!newDefaultAllow) {
            for (ApplicationInfoWrap app : allApps) {
                if (app == null) continue;
                MonitorBlackListSaver.AdvancedBlackSetting setting = app.advancedSetting;
                if (setting == null) continue;
                if (setting.effect_in_filter_notice_white_list_forbidden_connect) {
                    setting.effect_in_filter_notice = false;
                    setting.effect_in_filter_notice_white_list_forbidden_connect = false;
                } else {
                    setting.effect_in_filter_notice = true;
                    setting.effect_in_filter_notice_white_list_forbidden_connect = false;
                }
            }
        } else {
            for (ApplicationInfoWrap app : allApps) {
                if (app == null) continue;
                MonitorBlackListSaver.AdvancedBlackSetting setting = app.advancedSetting;
                if (setting == null) continue;
                if (setting.effect_in_filter_notice) {
                    setting.effect_in_filter_notice = false;
                    setting.effect_in_filter_notice_white_list_forbidden_connect = false;
                } else {
                    setting.effect_in_filter_notice = false;
                    setting.effect_in_filter_notice_white_list_forbidden_connect = true;
                }
            }
        }
    }

    /**
     * Same re-encoding for the VPN flags. Example: under a forbidding default, app A has
     * effect_in_vpn true (may connect) and B has false. Switching to allowed leaves A as
     * (false,false), connecting by default, and B as (false,true), a blocked exception.
     */
    private void applyVpnToAll(boolean oldDefaultAllow, boolean newDefaultAllow) {
        if (oldDefaultAllow == newDefaultAllow || allApps == null) {
            return;
        }
        if (!newDefaultAllow) {
            for (ApplicationInfoWrap app : allApps) {
                if (app == null) continue;
                MonitorBlackListSaver.AdvancedBlackSetting setting = app.advancedSetting;
                if (setting == null) continue;
                if (setting.effect_in_vpn_white_list_forbidden_connect) {
                    setting.effect_in_vpn = false;
                    setting.effect_in_vpn_white_list_forbidden_connect = false;
                } else {
                    setting.effect_in_vpn = true;
                    setting.effect_in_vpn_white_list_forbidden_connect = false;
                }
            }
        } else {
            for (ApplicationInfoWrap app : allApps) {
                if (app == null) continue;
                MonitorBlackListSaver.AdvancedBlackSetting setting = app.advancedSetting;
                if (setting == null) continue;
                if (setting.effect_in_vpn) {
                    setting.effect_in_vpn = false;
                    setting.effect_in_vpn_white_list_forbidden_connect = false;
                } else {
                    setting.effect_in_vpn = false;
                    setting.effect_in_vpn_white_list_forbidden_connect = true;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.white_list_activity_menu, menu);
        // The search field filters on every text change, and closing it restores the unfiltered
        // list.
        SearchManager searchManager = (SearchManager) PrivacyActivityHooks.getSystemService(PunishWhiteListActivity.this, Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.ab_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();

        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(cn.leancloud.R.id.search_src_text);
        searchAutoComplete.setTextColor(getResources().getColor(R.color.primary_text));

        searchView.setQueryHint("Search");
        searchView.setIconifiedByDefault(false);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterAppList(searchView.getQuery().toString());
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                filterAppList("");
                return false;
            }
        });

        // The add-phones item reruns detection with saveAll, putting every detected phone and SMS
        // app into the strip without losing current selections.
        MenuItem add = menu.add(getString(R.string.add_phones));
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        add.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (selectedApps == null || appListAdapter == null) {
                    SnackbarUtil.showToast(toolbar, R.string.wait_until_loaded);
                    return true;
                }
                refreshAutoAddList();
                return true;
            }
        });

        BaseActivity.tintDrawable(this, ((ImageView) searchView.findViewById(cn.leancloud.R.id.search_mag_icon)).getDrawable());
        BaseActivity.tintDrawable(this, ((ImageView) searchView.findViewById(cn.leancloud.R.id.search_close_btn)).getDrawable());
        BaseActivity.tintToolbar(this, toolbar);

        // Add listener for diy uninstall filter.
        MenuItem showAllApps = menu.findItem(R.id.show_all_apps);
        showAllApps.setTitle(R.string.diy_uninstall_filter);
        showAllApps.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Choosing a mode needs loaded lists, because switching reloads with the current
                // selections carried over.
                if (selectedApps == null) {
                    SnackbarUtil.showToast(toolbar, R.string.wait_until_loaded);
                    return true;
                }
                // 显示模式选择对话框
                DialogUtil.showSingleChoiceDialog(PunishWhiteListActivity.this, new DialogUtil.SingleChoiceCallback() {
                    @Override
                    public CharSequence[] getItems() {
                        return new CharSequence[]{
                                getString(R.string.show_all_apps),
                                getString(R.string.show_can_open_apps)
                        };
                    }

                    @Override
                    public int getSelectedIndex() {
                        boolean currentShowAllMode = PreferenceUtil.getBoolean("punish_white_list_show_all_apps", false);
                        // Index 0 is show all and index 1 is launchable apps only.
                        return currentShowAllMode ? 0 : 1;
                    }

                    @Override
                    public String getPositiveText() {
                        return getString(R.string.confirm);
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.cancel);
                    }

                    @Override
                    public boolean validateSelection(int which) {
                        boolean newShowAllMode = which == 0;
                        boolean currentShowAllMode = PreferenceUtil.getBoolean("punish_white_list_show_all_apps", false);

                        // Choosing the current mode closes the dialog without reloading.
                        if (newShowAllMode == currentShowAllMode) {
                            return true;
                        }

                        // The mode is stored before reloading, because loadInstalledApps and
                        // filterAppList read it from preferences. loading false keeps the current
                        // selections.
                        PreferenceUtil.putBoolean("punish_white_list_show_all_apps", newShowAllMode);
                        invalidateOptionsMenu();
                        loadAppLists(false);

                        SnackbarUtil.showToastText(toolbar, getString(R.string.punish_white_list_activity_loading));
                        showVivoHint(PunishWhiteListActivity.this, newShowAllMode);
                        return true;
                    }

                    @Override
                    public void onItemChecked(int which, boolean isChecked) {
                    }
                });
                return true;
            }
        });

        // Add listener for guide. 显示引导
        MenuItem helpItem = menu.findItem(R.id.action_help);
        helpItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Clears the flag under the same key that showGuide passes, so the sequence plays
                // again.
                PreferenceUtil.putBoolean("guide_tag_punish_white_list_guide", false);
                scrollToTopAndRefresh();
                return true;
            }
        });

        // Add listener for reset.
        MenuItem setDefaultItem = menu.findItem(R.id.set_to_default);
        setDefaultItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (selectedApps == null) {
                    SnackbarUtil.showToast(toolbar, R.string.wait_until_loaded);
                    return true;
                }
                // Reset empties the selections and the removed-phone list, persisting the latter,
                // then blanks the saver's list. It rebuilds with saveAll and loading both true, so
                // the rebuild starts from the blanked saver and re-adds every detected phone and
                // SMS app.
                selectedApps.clear();
                pendingBlackList.clear();
                appListAdapter.notifyDataSetChanged();
                persistPendingBlackList();

                // Do the reset and reload again.
                saver.setPunishWhiteList("");
                loadAppListsWithSettings(true, true);
                appListAdapter.setAppLists(filteredApps, selectedApps, forcedApps);
                appListAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                SnackbarUtil.showToast(toolbar, R.string.reset_done);
                return true;
            }
        });

        super.onCreateOptionsMenu(menu);
        BaseActivity.tintToolbar(this, toolbar);
        return true;
    }

    private void loadPendingBlackList() {
        // Reads the count, then that many indexed entries; entries past the count, left over after
        // the list shrank, are ignored.
        int blackCount = PreferenceUtil.getInt("both_tag_black_list_activity_count", 0);
        List<String> blackList = new ArrayList<>();
        for (int i = 0; i < blackCount; i++) {
            String info = PreferenceUtil.getString("both_tag_black_list_activity_" + i, "");
            blackList.add(info);
        }
        pendingBlackList = blackList;
    }

    /**
     * 配置应用的高级设置。
     *
     * @param app 应用信息。
     */
    private void configureAppSetting(ApplicationInfoWrap app) {
        // Only selected or forced apps get the dialog. The dialog edits a clone, so cancelling
        // leaves the app's own setting untouched.
        if (!selectedApps.contains(app) && !forcedApps.contains(app)) {
            return;
        }

        MonitorBlackListSaver.AdvancedBlackSetting setting;
        if (app.advancedSetting == null) {
            setting = new MonitorBlackListSaver.AdvancedBlackSetting();
            setting.packageName = app.applicationInfo.packageName;
            setting.whiteList = true;
        } else {
            setting = app.advancedSetting.clone();
        }

        // 根据当前默认设置调整高级设置
        if (vpnDefault) {
            // Under an allowing default the stored form keeps the effect flag false and marks
            // blocks with the forbidden_connect flag, while the dialog expects effect true to mean
            // allowed. Example: a blocked exception (false,true) is shown with effect_in_vpn
            // false, and an unmarked app with true.
            setting.effect_in_vpn = !setting.effect_in_vpn_white_list_forbidden_connect;
        }
        if (filterNoticeDefault) {
            setting.effect_in_filter_notice = !setting.effect_in_filter_notice_white_list_forbidden_connect;
        }

        // Keeps the next onStart from reloading, for example after onTry launches the app and the
        // user comes back.
        reloadPending = true;
        ApplicationInfoWrap.showAdvancedSettingDialogWithTry(
                PunishWhiteListActivity.this,
                setting,
                true,
                Collections.singletonList(app),
                new ApplicationInfoWrap.AdvancedTryCallback() {
                    @Override
                    public void onConfirm(List<ApplicationInfoWrap> apps, MonitorBlackListSaver.AdvancedBlackSetting resolvedSetting) {
                        // 根据默认设置过滤冲突的高级规则
                        boolean vpnFiltered = false;
                        // Converts the dialog's answer back to the allowing-default form: allowed
                        // becomes (false,false), and not allowed becomes (false,true) and sets
                        // vpnFiltered. A follow-forbidden setting clears both flags.
                        if (vpnDefault && resolvedSetting != null) {
                            if (resolvedSetting.effect_in_vpn) {
                                resolvedSetting.effect_in_vpn = false;
                                resolvedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                            } else {
                                resolvedSetting.effect_in_vpn = false;
                                resolvedSetting.effect_in_vpn_white_list_forbidden_connect = true;
                                vpnFiltered = true;
                            }
                            if (resolvedSetting.effect_in_vpn_follow_forbidden) {
                                resolvedSetting.effect_in_vpn = false;
                                resolvedSetting.effect_in_vpn_white_list_forbidden_connect = false;
                            }
                        }

                        boolean filterNoticeFiltered = false;
                        // Same conversion for the filter-notice flags, recording blocked answers
                        // in filterNoticeFiltered.
                        if (filterNoticeDefault && resolvedSetting != null) {
                            if (resolvedSetting.effect_in_filter_notice) {
                                resolvedSetting.effect_in_filter_notice = false;
                                resolvedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                            } else {
                                resolvedSetting.effect_in_filter_notice = false;
                                resolvedSetting.effect_in_filter_notice_white_list_forbidden_connect = true;
                                filterNoticeFiltered = true;
                            }
                            if (resolvedSetting.effect_in_filter_notice_follow_forbidden) {
                                resolvedSetting.effect_in_filter_notice = false;
                                resolvedSetting.effect_in_filter_notice_white_list_forbidden_connect = false;
                            }
                        }

                        ApplicationInfoWrap target = app;
                        // The dialog may return a different app than the one it opened with; then
                        // the returned app takes the setting and the original app is dropped.
                        boolean needsReplace = !TextUtils.equals(target.applicationInfo.packageName, apps.get(0).applicationInfo.packageName);
                        if (needsReplace) {
                            target = null;
                        }
                        String packageName = apps.get(0).applicationInfo.packageName;
                        // The returned app is looked up in filteredApps by package and selected
                        // through toggleApp when needed, so it passes the same checks. If it is
                        // not found and differs from app, target stays null and nothing is stored.
                        for (int i = 0; i < filteredApps.size(); i++) {
                            if (TextUtils.equals(filteredApps.get(i).applicationInfo.packageName, packageName)) {
                                target = filteredApps.get(i);
                                if (!selectedApps.contains(target) && !forcedApps.contains(target)) {
                                    toggleApp(i, true);
                                }
                                break;
                            }
                        }

                        if (target != null) {
                            // Drops the original app by clearing its setting and removing it from
                            // both selection lists.
                            if (needsReplace) {
                                String targetPackage = app.applicationInfo.packageName;
                                for (ApplicationInfoWrap candidate : filteredApps) {
                                    if (TextUtils.equals(candidate.applicationInfo.packageName, targetPackage)) {
                                        candidate.advancedSetting = null;
                                        selectedApps.remove(candidate);
                                        forcedApps.remove(candidate);
                                        appListAdapter.notifyDataSetChanged();
                                        selectedAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }

                            // The setting is kept when it marks the app as whitelisted or carries
                            // any VPN or filter effect, time limit or open condition; negative
                            // limits count as unset. Otherwise the app is deselected, so an answer
                            // with nothing set removes the app.
                            if (resolvedSetting != null && (resolvedSetting.whiteList
                                    || resolvedSetting.effect_in_vpn
                                    || vpnFiltered
                                    || resolvedSetting.effect_in_filter_notice
                                    || filterNoticeFiltered
                                    || resolvedSetting.secondsInARow >= 0L
                                    || resolvedSetting.thisMonitorUsageMin >= 0L
                                    || resolvedSetting.allDayUsageMin >= 0L
                                    || resolvedSetting.allDayUsageMinIncludeNonWhite >= 0L
                                    || resolvedSetting.openCondition > 0L)) {
                                target.advancedSetting = resolvedSetting;
                                resolvedSetting.packageName = target.applicationInfo.packageName;
                            } else {
                                target.advancedSetting = null;
                                selectedApps.remove(target);
                                forcedApps.remove(target);
                                appListAdapter.notifyDataSetChanged();
                                selectedAdapter.notifyDataSetChanged();
                            }
                        }
                        appListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onTry() {
                        // Remembered so that the save dialog shows the binding hint.
                        openingApp = true;
                        Intent intent = getPackageManager().getLaunchIntentForPackage(app.applicationInfo.packageName);
                        // With no launch intent, the hint gains a note when the app label contains
                        // one of the phone, dial or call strings.
                        if (intent == null) {
                            String failedHint = getString(R.string.punish_white_list_try_open_failed_not_openable);
                            String launchName = AppInfoUtil.getAppLabel(PunishWhiteListActivity.this, app.applicationInfo.packageName);
                            if (launchName.contains(getString(R.string.punish_white_list_activity_phone))
                                    || launchName.contains(getString(R.string.punish_white_list_activity_dial))
                                    || launchName.contains(getString(R.string.punish_white_list_activity_call))) {
                                failedHint += getString(R.string.punish_white_list_activity_phone_app_note, launchName);
                            }
                            ToastUtil.showToast(failedHint);
                        } else {
                            // NEW_TASK starts the app in its own task; a failed start produces the
                            // same labelled hint.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (Throwable e) {
                                String failedHint = getString(R.string.punish_white_list_try_open_failed);
                                String launchName = AppInfoUtil.getAppLabel(PunishWhiteListActivity.this, app.applicationInfo.packageName);
                                if (launchName.contains(getString(R.string.punish_white_list_activity_phone))
                                        || launchName.contains(getString(R.string.punish_white_list_activity_dial))
                                        || launchName.contains(getString(R.string.punish_white_list_activity_call))) {
                                    failedHint += getString(R.string.punish_white_list_activity_phone_app_note, launchName);
                                }
                                ToastUtil.showToast(failedHint);
                            }
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarColor(PunishWhiteListActivity.this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_punish_white_list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_black_cn);

        // Both extras come from launchWhiteListEditor.
        createId = getIntent().getLongExtra("punish_white_list_create_id", -1L);
        saveCreateId = getIntent().getBooleanExtra("punish_white_list_save_create_id", false);
        // -1 means no id was passed, so the screen closes before any saver is set up.
        if (createId == -1L) {
            ToastUtil.showToast(getString(R.string.punish_white_list_activity_param_error));
            finish();
            return;
        } else if (createId == -2001L) {
            saver = new PunishWhiteListSaver();
            saver.setCreateId(PunishWhiteListSaver.generateProperCreateId());
            vpnDefault = true;
            filterNoticeDefault = true;
        } else {
            saver = PunishWhiteListSaver.loadPunishWhiteList(createId);
            // Existing lists take both defaults from the stored saver.
            vpnDefault = saver.getAppDefaultVpnConnectable();
            filterNoticeDefault = saver.getAppDefaultFilterNotice();
        }
        // Opening an existing list with saveCreateId writes the result under a new create id,
        // while saver remains the comparison baseline.
        if (createId != -2001L && saveCreateId) {
            editSaver = new PunishWhiteListSaver();
            editSaver.setCreateId(PunishWhiteListSaver.generateProperCreateId());
        } else {
            editSaver = saver;
        }
        // Create id 1 takes its size limit from PointsManager; every other list allows up to 1024
        // selected apps.
        if (editSaver.getCreateId() == 1) {
            maxCount = PointsManager.getMaxWhiteListSize();
        } else {
            maxCount = 1024;
        }

        ((OpenSwitchHintCard) findViewById(R.id.open_switch_hint_card)).setSwitchDatas(OpenSwitchHintCard.getAppListSwitches(this));
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Search submits arrive as new intents for this activity and are filtered like typed
        // queries.
        onSearchIntent(intent);
    }

    private void onSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            filterAppList(query);
        }
    }

    @Override
    public void onDestroy() {
        AppInfoUtil.scheduleGc();
        super.onDestroy();
    }

    /**
     * 显示已选择应用的对话框。
     */
    private void showSelectedAppsDialog() {
        // Works on a copy of the selected apps' ApplicationInfo, sorted for display; forced apps
        // are not shown. Taps remove entries from the copy only, and selectedApps changes only on
        // confirm.
        List<ApplicationInfo> allSelected = CollectionUtils.map(
                new ArrayList<>(selectedApps),
                new Predicate2<ApplicationInfoWrap, ApplicationInfo>() {
                    @Override
                    public ApplicationInfo apply(ApplicationInfoWrap wrap) {
                        return wrap.applicationInfo;
                    }
                });
        PunishView.sortAppList(allSelected);
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            TextView selectedTitleText;
            TextView outOfDateHintText;
            RecyclerView selectedRecyclerView;
            Dialog dialog;
            AppListAdapter2 appAdapter;

            @Override
            public void onBuildDone(Dialog dialog) {
                this.dialog = dialog;
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setWindowAnimations(0);
                selectedTitleText = dialog.findViewById(R.id.selectedApp_tv);
                outOfDateHintText = dialog.findViewById(R.id.members_outof_date_hint);
                selectedTitleText.setText(getString(R.string.punish_white_list_activity_selected_whitelist));

                selectedRecyclerView = dialog.findViewById(R.id.selectedApp);
                selectedRecyclerView.setLayoutManager(new GridLayoutManager(PunishWhiteListActivity.this, 5, RecyclerView.VERTICAL, false));
                ListDivider divider = new ListDivider(PunishWhiteListActivity.this, RecyclerView.VERTICAL);
                divider.setDrawable(getResources().getDrawable(R.drawable.situation_divider));
                selectedRecyclerView.addItemDecoration(divider);
                int windowHeight = DensityUtil.getScreenHeight(PunishWhiteListActivity.this);
                boolean loadInVip = false;
                // Switches to a denser 6-column grid when a screen under 640 px holds more than 36
                // apps, or when the apps outnumber five per row times the 54 dp rows that fit
                // after reserving 200 dp. Example: a 1920 px screen at 3 px per dp fits
                // (1920-600)/162, about 8 rows, so more than about 40 apps switch.
                if (windowHeight < 640 && CollectionUtils.size(allSelected) > 36
                        || (windowHeight - DensityUtil.dpToPx(200.0F)) / DensityUtil.dpToPx(54.0F) * 5.0F < CollectionUtils.size(allSelected))
                    loadInVip = true;
                selectedRecyclerView.setLayoutManager(new GridLayoutManager(
                        PunishWhiteListActivity.this,
                        loadInVip ? 6 : 5,
                        RecyclerView.VERTICAL,
                        false));
                appAdapter = new AppListAdapter2(PunishWhiteListActivity.this, loadInVip);
                appAdapter.setFilterEnabled(true);
                appAdapter.setAppLists(allSelected, null);
                selectedRecyclerView.setAdapter(appAdapter);

                appAdapter.setListener(new AppListAdapter2.AppItemListener() {
                    @Override
                    public void onItemClick(View view, int position, ApplicationInfo appInfo) {
                        allSelected.remove(appInfo);
                        appAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemLongClick(View view, int position, ApplicationInfo appInfo) {
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialog) {
                // Removes each selected wrapper whose ApplicationInfo was tapped away in the
                // dialog; the iterator allows removal during the walk.
                Iterator<ApplicationInfoWrap> iterator = selectedApps.iterator();
                while (iterator.hasNext()) {
                    ApplicationInfoWrap item = iterator.next();
                    if (!allSelected.contains(item.applicationInfo)) {
                        iterator.remove();
                    }
                }
                appListAdapter.notifyDataSetChanged();
                super.onPositiveActionClicked(dialog);
            }
        };
        builder.positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel))
                .contentView(R.layout.dialog_situation_add_activity_white_list);
        DialogFragmentHelper.newInstance(builder).show(getSupportFragmentManager(), null);
    }

    /**
     * Fills packages and settings for saving and reports whether any app has more than a plain
     * whitelist entry: a usage limit of 0 or more, an open condition above 0, or a VPN or filter
     * setting that departs from the default while that global feature is in custom-whitelist mode.
     * Departing means a blocked exception under an allowing default, or whiteList differing from
     * the effect flag under a forbidding default.
     */
    private boolean hasAdvancedChanges(List<String> packages, List<MonitorBlackListSaver.AdvancedBlackSetting> settings) {
        boolean vpnManualConfig = false;
        boolean filterNoticeManualConfig = false;
        boolean manualCreate = false;
        boolean vpnIsCustomWhiteList = VPNGlobalSettingCard.isManualWhitelistBlocking();
        boolean notificationFilterIsCustomWhiteList = FilterNoticeGlobalSettingCard.isCustomWhitelistOn();
        if (this.selectedApps != null) {
            // Walks indexes up to maxCount, so at most maxCount selected apps are written; null
            // entries are skipped.
            for (int i = 0; i < maxCount; i++) {
                if (i < this.selectedApps.size() && this.selectedApps.get(i) != null) {
                    packages.add(this.selectedApps.get(i).applicationInfo.packageName);
                    settings.add(this.selectedApps.get(i).advancedSetting);
                    if (this.selectedApps.get(i).advancedSetting != null) {
                        if (this.selectedApps.get(i).advancedSetting.secondsInARow >= 0
                                || this.selectedApps.get(i).advancedSetting.thisMonitorUsageMin >= 0
                                || this.selectedApps.get(i).advancedSetting.allDayUsageMin >= 0
                                || this.selectedApps.get(i).advancedSetting.allDayUsageMinIncludeNonWhite >= 0
                                || this.selectedApps.get(i).advancedSetting.openCondition > 0
                                || (vpnIsCustomWhiteList && (this.vpnDefault && this.selectedApps.get(i).advancedSetting.effect_in_vpn_white_list_forbidden_connect
                                || !this.vpnDefault && this.selectedApps.get(i).advancedSetting.whiteList != this.selectedApps.get(i).advancedSetting.effect_in_vpn))
                                || (notificationFilterIsCustomWhiteList && (this.filterNoticeDefault && this.selectedApps.get(i).advancedSetting.effect_in_filter_notice_white_list_forbidden_connect
                                || !this.filterNoticeDefault && this.selectedApps.get(i).advancedSetting.whiteList != this.selectedApps.get(i).advancedSetting.effect_in_filter_notice))) {
                            manualCreate = true;
                        }
                    }
                    // These checks are tracked apart from manualCreate, to complete the learning
                    // steps below when the related feature is switched on.
                    if (vpnIsCustomWhiteList && (this.vpnDefault && this.selectedApps.get(i).advancedSetting.effect_in_vpn_white_list_forbidden_connect
                            || !this.vpnDefault && this.selectedApps.get(i).advancedSetting.whiteList != this.selectedApps.get(i).advancedSetting.effect_in_vpn)) {
                        vpnManualConfig = true;
                    }
                    if (notificationFilterIsCustomWhiteList && (this.filterNoticeDefault && this.selectedApps.get(i).advancedSetting.effect_in_filter_notice_white_list_forbidden_connect
                            || !this.filterNoticeDefault && this.selectedApps.get(i).advancedSetting.whiteList != this.selectedApps.get(i).advancedSetting.effect_in_filter_notice)) {
                        filterNoticeManualConfig = true;
                    }
                }
            }
        }
        // Forced apps are appended after the selected ones and are not capped by maxCount.
        if (this.forcedApps != null) {
            for (int i = 0; i < this.forcedApps.size(); i++) {
                packages.add(this.forcedApps.get(i).applicationInfo.packageName);
                settings.add(this.forcedApps.get(i).advancedSetting);
                if (this.forcedApps.get(i).advancedSetting != null) {
                    if (this.forcedApps.get(i).advancedSetting.secondsInARow >= 0
                            || this.forcedApps.get(i).advancedSetting.thisMonitorUsageMin >= 0
                            || this.forcedApps.get(i).advancedSetting.allDayUsageMin >= 0
                            || this.forcedApps.get(i).advancedSetting.allDayUsageMinIncludeNonWhite >= 0
                            || this.forcedApps.get(i).advancedSetting.openCondition > 0
                            || (vpnIsCustomWhiteList && (this.vpnDefault && this.forcedApps.get(i).advancedSetting.effect_in_vpn_white_list_forbidden_connect
                            || !this.vpnDefault && this.forcedApps.get(i).advancedSetting.whiteList != this.forcedApps.get(i).advancedSetting.effect_in_vpn))
                            || (notificationFilterIsCustomWhiteList && (this.filterNoticeDefault && this.forcedApps.get(i).advancedSetting.effect_in_filter_notice_white_list_forbidden_connect
                            || !this.filterNoticeDefault && this.forcedApps.get(i).advancedSetting.whiteList != this.forcedApps.get(i).advancedSetting.effect_in_filter_notice))) {
                        manualCreate = true;
                    }
                }
            }
        }
        if (vpnManualConfig && VPNGlobalSettingCard.isVpnSwitchOn()) {
            LearnToUseGuide.completeCanGetKey("learn_to_use_vpn_manual_in_white_list");
        }
        if (filterNoticeManualConfig && FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
            LearnToUseGuide.completeCanGetKey("learn_to_use_filter_notice_manual_in_white_list");
        }
        // Only the advanced flag is returned; the two learning flags are used up here.
        return manualCreate;
    }

    private boolean checkStrictCompare(List<String> packages, List<MonitorBlackListSaver.AdvancedBlackSetting> settings) {
        // Builds an unsaved saver holding the proposed packages, settings and defaults, and
        // compares it with the loaded saver.
        PunishWhiteListSaver tempSaver = new PunishWhiteListSaver();
        tempSaver.setPunishWhiteList(packages);
        tempSaver.setAdvancedSettingList(settings);
        tempSaver.setAppDefaultVpnConnectable(vpnDefault);
        tempSaver.setAppDefaultFilterNotice(filterNoticeDefault);

        StrickCompareResult compareResult = tempSaver.compareStrick(saver, false, true);
        boolean timeScore = compareResult.isTotalNonNegative();
        String weakerSettingMsg = "";
        // With no time score, a fixed cycle-limit message is used. Otherwise the weaker items are
        // listed, or, when there are none, the equal items as possibly weaker.
        if (!compareResult.hasTimeScore()) {
            weakerSettingMsg = getString(R.string.punish_white_list_activity_may_weaker_setting) + StrickCompareResult.cycleLimitMessage;
        } else {
            List<String> weakerSettings = compareResult.getLoseMessages();
            if (!CollectionUtils.isEmpty(weakerSettings)) {
                weakerSettingMsg = getString(R.string.punish_white_list_activity_weaker_setting)
                        + StringUtil.join("\n\t\t - ", weakerSettings);
            }
            if (TextUtils.isEmpty(weakerSettingMsg)) {
                List<String> equalSettings = compareResult.getEqualMessages();
                if (!CollectionUtils.isEmpty(equalSettings)) {
                    weakerSettingMsg = getString(R.string.punish_white_list_activity_may_weaker_setting)
                            + StringUtil.join("\n\t\t - ", equalSettings);
                }
            }
        }
        weakerSettingMsg = getString(R.string.punish_white_list_activity_strick_compare_hint) + weakerSettingMsg;
        // confirmSave decides whether saving may go on; showSaveDialog is passed along so that the
        // dialog can be reopened.
        return BaseAddISituationHandlerActivity.confirmSave(this, saveCreateId, timeScore, weakerSettingMsg,
                true,
                this::showSaveDialog);
    }

    private void saveWhiteList(List<String> packages, List<MonitorBlackListSaver.AdvancedBlackSetting> settings) {
        // The defaults are written first, then packages and settings, which hasAdvancedChanges
        // produced in matching order.
        editSaver.setAppDefaultVpnConnectable(vpnDefault);
        editSaver.setAppDefaultFilterNotice(filterNoticeDefault);
        editSaver.setPunishWhiteList(packages);
        editSaver.setAdvancedSettingList(settings);
        editSaver.saveToDbAndCloud();
        // After storing, the pending close-condition key is moved to the group key; saveEditedName
        // clears cachedTargetKey, so the discard in finish does nothing.
        saveEditedName();
        sendBroadcast(new Intent("getawayrefresh_punish_white_list_broadcast"));
        finish();
    }

    public void showWhiteListLimitHint() {
        // Users without the privilege get a purchase dialog instead of the plain limit message.
        if (!VipManager.getInstance().canUsePrivilege(VipFunction.vip_punish_white_app_monitor_list_advance)) {
            VipDialogHelper.showPurchaseDialog(
                    PunishWhiteListActivity.this,
                    VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                    VipFunction.punish_view_white_list_item_unlimite);
            return;
        }
        DialogUtil.showSimpleDialogFromActivity(
                PunishWhiteListActivity.this,
                new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getMessage() {
                        return PunishWhiteListActivity.this.getString(R.string.no_more_white_list_hint);
                    }

                    @Override
                    public String getPositiveText() {
                        return getString(R.string.confirm_known);
                    }
                });
    }

    private boolean checkWhiteListLimit() {
        // Warns once per screen: the first save over 30 entries stops with a dialog, and the next
        // save passes.
        if (limitWarned) return false;
        int ruleCount = countWhiteListEntries();
        if (ruleCount <= 30) return false;

        String message = PunishWhiteListActivity.this.getString(
                R.string.punish_white_list_activity_whitelist_exceeds, ruleCount)
                + PunishWhiteListActivity.this.getString(R.string.punish_white_list_activity_lock_whitelist_note);
        DialogUtil.showSimpleDialogFromActivity(
                PunishWhiteListActivity.this,
                new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getMessage() {
                        return message;
                    }

                    @Override
                    public String getTitle() {
                        return PunishWhiteListActivity.this.getString(R.string.attention_title);
                    }

                    @Override
                    public String getPositiveText() {
                        return PunishWhiteListActivity.this.getString(R.string.confirm_known);
                    }
                });
        limitWarned = true;
        return true;
    }

    /**
     * Counts a category entry as the number of apps its category holds. Example: 10 selected
     * entries, one of them a category of 5 apps, give 10 + 5 - 1 = 14; each null entry subtracts
     * one.
     */
    private int countWhiteListEntries() {
        int size = selectedApps.size();
        Map<String, Set<String>> categoryApps = AppCategorySaver.queryAllAppCategoryMap();
        int count = size;
        for (int i = 0; i < size; i++) {
            if (selectedApps.get(i) == null) {
                count--;
                continue;
            }
            String packageName = selectedApps.get(i).applicationInfo.packageName;
            if (categoryApps.containsKey(packageName)) {
                Set<String> entries = categoryApps.get(packageName);
                count += entries.size() - 1;
            }
        }
        return count;
    }

    @Nullable
    private String getCloseTargetKeyForEdit() {
        String groupName = getGroupName();
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        // Generated once per screen from the group name, so every caller in this session gets the
        // same pending key.
        if (cachedTargetKey == null) {
            cachedTargetKey = PendingKeyGenerator.generate(groupName);
        }
        return cachedTargetKey;
    }

    @Nullable
    public String getGroupName() {
        // With no saver or no create id, there is no group key.
        if (editSaver == null || editSaver.getCreateId() == null) {
            return null;
        }
        return PunishWhiteListGroupActivity.buildClosePageKey(editSaver.getCreateId());
    }

    @Nullable
    @Override
    public String getCloseConditionTargetKey() {
        // When saving as new, close conditions go under the pending key; otherwise the key from
        // the intent is used.
        if (saveCreateId) {
            return getCloseTargetKeyForEdit();
        }
        return getIntent().getStringExtra("extra_edit_close_condition_target_key");
    }

    public boolean isCreateIdSave() {
        return saveCreateId;
    }

    private void saveEditedName() {
        String groupName = getGroupName();
        if (TextUtils.isEmpty(cachedTargetKey) || TextUtils.isEmpty(groupName)) {
            return;
        }
        TagCloseConditionStore.moveSettings(cachedTargetKey, groupName);
        cachedTargetKey = null;
    }

    private void discardEditedName() {
        if (TextUtils.isEmpty(cachedTargetKey)) {
            return;
        }
        TagCloseConditionStore.removeSettings(cachedTargetKey);
        cachedTargetKey = null;
    }

    @Override
    public void finish() {
        // Discards pending close-condition settings unless saveEditedName already moved them; this
        // runs on every finish, including leaving without saving.
        discardEditedName();
        super.finish();
    }

    private void persistPendingBlackList() {
        // Nothing is written until BaseAddISituationHandlerActivity.isSituationReady returns true;
        // until then the list stays in memory only.
        if (!BaseAddISituationHandlerActivity.isSituationReady(this))
            return;
        List<String> newList = pendingBlackList;
        int count = newList.size();
        // Writes entries 0 to count-1 and then the count. Older entries beyond the new count stay
        // stored, but loadPendingBlackList does not read them.
        for (int i = 0; i < count; i++) {
            PreferenceUtil.putString("both_tag_black_list_activity_" + i, newList.get(i));
        }
        PreferenceUtil.putInt("both_tag_black_list_activity_count", count);
    }
}
