/*
 * Edits one app-monitor black list: installed apps and category entries are loaded on a worker
 * thread, matched against the saved package list and its per-app advanced settings, and shown in a
 * searchable RecyclerView. Tapping a row edits that app's setting, and long-pressing enters a
 * multi-select mode that applies one setting to many apps. Saving runs the exit dialog's chain of
 * checks (weaker settings than before, this app being forbidden, VIP limits, many unmonitored
 * apps) before writing the list into workingSaver and broadcasting a refresh. originalSaver is the
 * baseline as loaded, and workingSaver is either that same object or a new saver with a generated
 * id when saving as new. selectedApps stays null until the first load finishes, and several
 * handlers use that null as a "not loaded yet" check. A draft close-condition key is created
 * lazily, moved to the group on save and removed on finish.
 */
package com.pl.getaway.component.Activity.monitorlist;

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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.BaseAddISituationHandlerActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.OpenSwitchHintCard;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.AppLog;
import app.core.AppInfoUtil;
import app.core.ReserveKeys;
import app.core.TagCloseConditionStore;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.AppState;
import app.core.GuideCallback;
import app.core.GuideHelper;
import app.core.ListDivider;
import app.core.PermissionChecker2;
import app.core.PinyinManager;
import app.core.Predicate2;
import app.core.ResultCallback3;
import app.core.RunningTaskUtil;
import app.core.RxSchedulers;
import app.core.StatusBarUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;
import app.core.GuideFlags;
import app.core.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps several app lists that share wrapper objects: allApps holds every wrapper, installedApps
 * holds the subset listed by default, shownApps is the current search result over one of those,
 * selectedApps holds the entries that will be saved, and checkedApps only matters in multi-select
 * mode.
 */
public class MonitorBlackListActivity extends BaseActivity {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    /**
     * Holds packages with a launcher activity, or every package when the show-all preference is
     * set, plus category entries and placeholder wrappers for saved packages that were not found.
     */
    public List<ApplicationInfoWrap> installedApps; // 安装的应用
    public List<ApplicationInfoWrap> shownApps; // 显示在列表中的应用
    /**
     * Null until applyLoadedData first runs; an entry here is saved as part of the black list
     * whether or not its advancedSetting is null.
     */
    public List<ApplicationInfoWrap> selectedApps;
    /**
     * Holds one wrapper per installed package plus the category entries; the same objects also
     * appear in installedApps, so a setting attached through one list is seen through the other.
     */
    public List<ApplicationInfoWrap> allApps; // 全部应用
    /**
     * Entries ticked in multi-select mode; the list is cleared when select mode is left through
     * back, a batch edit or a show-all change.
     */
    public List<ApplicationInfoWrap> checkedApps = new ArrayList<>(); // 选中的应用

    public MonitorBlackAppListAdapter adapter;
    public TextView selectHintText;
    public TextView clickHelpText;
    public ContentLoadingProgressBar progressBar;
    public Handler handler;
    /**
     * The value -1 means the start extra was missing, and onCreate then finishes at once.
     */
    public long createId = -1;
    /**
     * When true, saving goes to a fresh saver with a generated id, so the list loaded from
     * createId is left as it was.
     */
    public boolean saveCreateId = false;
    public boolean selectMode = false;

    public MenuItem selectAllItem;
    public MenuItem selectionItem;
    public MenuItem helpItem;
    public MenuItem showAllItem;

    public MonitorBlackListSaver originalSaver; // 原始黑名单
    /**
     * Same object as originalSaver unless an existing list is being saved as new.
     */
    public MonitorBlackListSaver workingSaver; // 保存黑名单时保存在这里

    /**
     * Once set, checkSelfForbidden returns false, so the self-forbid warning blocks only the first
     * save attempt.
     */
    public boolean selfForbidden = false; // 提示用户是否禁止本app
    /**
     * Draft key for close-condition settings, created by getCloseConditionKey, then moved under
     * the group by flushCloseCondition or deleted by clearCloseCondition.
     */
    @Nullable
    public String closeConditionKey;

    /**
     * Derives the group key from workingSaver's create id; returns null before onCreate has set
     * workingSaver or when that saver has no id.
     */
    @Nullable
    public String getGroupName() {
        if (workingSaver == null || workingSaver.getCreateId() == null) {
            return null;
        } else {
            return MonitorBlackListGroupActivity.buildCloseConditionKey(workingSaver.getCreateId());
        }
    }

    /**
     * Deletes any unflushed draft close-condition settings before finishing; after a successful
     * save, flushCloseCondition has already nulled the key, so this does nothing and the moved
     * settings remain.
     */
    @Override
    public void finish() {
        clearCloseCondition();
        super.finish();
    }

    /**
     * When saving as new, a draft key tied to the new saver's group is returned; otherwise the key
     * the caller passed in the start intent, which may be null.
     */
    @Nullable
    @Override
    public String getCloseConditionTargetKey() {
        if (saveCreateId) {
            return getCloseConditionKey();
        }
        return getIntent().getStringExtra("extra_edit_close_condition_target_key");
    }

    public boolean isSaveAsNew() {
        return saveCreateId;
    }

    /**
     * Returns true after showing the purchase dialog when the user lacks the unlimited-items
     * privilege; the save handler aborts on true.
     */
    public final boolean checkVipLimit() {
        if (!VipManager.getInstance()
                .canUsePrivilege(VipDialogHelper.VipFunction.punish_app_monitor_item_unlimite)) {
            VipDialogHelper.showPurchaseDialog(this, VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                    VipDialogHelper.VipFunction.punish_app_monitor_item_unlimite);
            return true;
        }
        return false;
    }

    /**
     * 提示更强的惩罚设置，这个地方只当保存app黑名单的时候才起作用
     */
    public final boolean checkSaveConflicts(List<String> blackList,
            List<MonitorBlackListSaver.AdvancedBlackSetting> stingList) {
        // A throwaway saver is built from the pending lists so they can be compared with
        // originalSaver without touching workingSaver.
        MonitorBlackListSaver finalSaver = new MonitorBlackListSaver();
        finalSaver.setMonitorBlackList(blackList);
        finalSaver.setAdvancedSettingList(stingList);
        StrickCompareResult strickCompareResult = finalSaver.compareStrick(originalSaver, true, false);
        // The comparison's total-non-negative result is what gets passed to confirmSave as its
        // hasConflicts argument.
        boolean hasConflicts = strickCompareResult.isTotalNonNegative();
        String errMsg;
        // Without a time score the message uses the fixed cycle-limit text; otherwise it lists the
        // lose messages, and only when there are none does it fall back to listing the equal
        // messages.
        if (!strickCompareResult.hasTimeScore()) {
            errMsg = getString(R.string.monitor_black_list_activity_weaker_settings,
                    StrickCompareResult.cycleLimitMessage);
        } else {
            String stringBuilder = "";
            final List<String> infoList = strickCompareResult.getLoseMessages();
            if (!CollectionUtils.isEmpty(infoList)) {
                stringBuilder =
                        getString(R.string.monitor_black_list_activity_weaker_settings_list, StringUtil.join("\n\t\t - ",
                                infoList));
            }
            if (TextUtils.isEmpty(stringBuilder)) {
                final List<String> morethanOrEquals = strickCompareResult.getEqualMessages();
                if (!CollectionUtils.isEmpty(morethanOrEquals)) {
                    stringBuilder += getString(R.string.monitor_black_list_activity_weaker_reasons,
                            StringUtil.join("\n\t\t - ", morethanOrEquals));
                }
            }
            errMsg = stringBuilder;
        }
        // The result of confirmSave is returned to the positive handler, which stops without
        // saving on false; the last argument is a callback that reopens this exit dialog.
        return BaseAddISituationHandlerActivity.confirmSave(this, saveCreateId, hasConflicts,
                getString(R.string.monitor_black_list_activity_stronger_only, errMsg), true,
                () -> showExitDialog());
    }

    /**
     * 检查用户是否选择了自己，但是非强制，尊重用户选择
     */
    public final boolean checkSelfForbidden() {
        // After the warning has been shown once, later saves skip this check entirely.
        if (selfForbidden) {
            return false;
        }
        // Looks for this app's own package among the selection and stops at the first match,
        // whether or not that entry is forbidden.
        for (ApplicationInfoWrap selected : selectedApps) {
            if (TextUtils.equals(selected.applicationInfo.packageName, getPackageName())) {
                if (selected.advancedSetting != null && selected.advancedSetting.forbiden) {
                    selfForbidden = true;
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Builds the three-button save dialog; its anonymous builder holds its own state, so each call
     * to this method starts with the many-apps warning not yet shown.
     */
    public final void showExitDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            // Lets the 20-app warning block only the first positive click on this dialog; a second
            // click goes on to save.
            private boolean manyAppsWarningShown = false;
            private Dialog dialog;

            // Stores the entered name on workingSaver, which saveSelection later writes out
            // together with the list.
            @Override
            public void onNeutralActionClicked(DialogFragmentHelper rsDialog) {
                DialogUtil.showTextInputDialog(MonitorBlackListActivity.this,
                        getString(R.string.monitor_black_list_activity_input_name,
                                getString(R.string.float_monitor_black_list)),
                        workingSaver.getName(), 34, new ResultCallback3<String>() {
                            @Override
                            public void onResult(String result) {
                                workingSaver.setName(result);
                            }
                        });
            }

            // Discards the edits; finish also deletes any draft close-condition settings.
            @Override
            public void onNegativeActionClicked(DialogFragmentHelper rsDialog) {
                super.onNegativeActionClicked(rsDialog);
                finish();
            }

            // Runs the checks in order: weaker-settings confirmation, self-forbid warning,
            // category privilege, new-list privilege, advanced-setting count, many-apps warning.
            // Each check after the first that shows a dialog returns without calling super, so
            // nothing is saved and the user can try again.
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper rsDialog) {
                // Both lists are filled from selectedApps in its order, so they are sized to it up
                // front.
                final List<String> tempBlackList = new ArrayList<>(selectedApps.size());
                final List<MonitorBlackListSaver.AdvancedBlackSetting> tempAdvancedSetting =
                        new ArrayList<>(selectedApps.size());
                int advancedCount = countAdvancedSettings(tempBlackList, tempAdvancedSetting);
                boolean canSave = checkSaveConflicts(tempBlackList, tempAdvancedSetting); // 警告用户设置了更加弱的惩罚
                if (!canSave) {
                    // When confirmSave returns false, the default positive handling runs but
                    // nothing is saved.
                    super.onPositiveActionClicked(rsDialog);
                    return;
                }
                if (checkSelfForbidden()) {
                    DialogUtil.showSimpleDialog(MonitorBlackListActivity.this, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getMessage() {
                            return getString(R.string.monitor_black_list_activity_warning_set_forbidden,
                                    getString(R.string.app_name));
                        }

                        @Override
                        public String getPositiveText() {
                            return getString(R.string.confirm_known);
                        }
                    });
                    return;
                }

                // This privilege result is reused by the new-list check below.
                boolean vipCategoryCheck = VipManager.getInstance()
                        .canUsePrivilege(VipDialogHelper.VipFunction.setting_app_category);

                if (!vipCategoryCheck) {
                    // Any selected category entry, recognised by its prefixed package name, blocks
                    // saving for users without the category privilege.
                    for (int i = 0; i < selectedApps.size(); i++) {
                        if (AppCategoryHelper.isCategoryPrefixed(selectedApps.get(i).applicationInfo.packageName)) {
                            VipDialogHelper.showPurchaseDialog(MonitorBlackListActivity.this,
                                    VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_app_category);
                            return;
                        }
                    }
                }

                // When saving as new while at least one saver already exists, users without the
                // privilege computed above get the unlimited-monitor purchase dialog instead of a
                // save.
                if (saveCreateId) {
                    List<MonitorBlackListSaver> savers = MonitorBlackListSaver.getAllMonitorBlackListSavers();
                    if (CollectionUtils.size(savers) > 0) {
                        // 无限应用监听为VIP用户特权
                        if (!vipCategoryCheck) {
                            VipDialogHelper.showPurchaseDialog(MonitorBlackListActivity.this,
                                    VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                                    VipDialogHelper.VipFunction.punish_app_monitor_unlimite);
                            return;
                        }

                    }
                }

                // 无限应用监听为VIP用户特权
                if (advancedCount > 5) {
                    boolean needVip = checkVipLimit();
                    if (needVip) {
                        return;
                    }
                }

                // Collects the settings that have any of whiteList, whiteListRecoverTime or
                // doNotCostMonitorTime set.
                List<MonitorBlackListSaver.AdvancedBlackSetting> limitedAppList =
                        CollectionUtils.filter(tempAdvancedSetting,
                                new Predicate2<MonitorBlackListSaver.AdvancedBlackSetting, Boolean>() {
                                    @Override
                                    public Boolean apply(MonitorBlackListSaver.AdvancedBlackSetting advancedSetting) {
                                        return advancedSetting.whiteList || advancedSetting.whiteListRecoverTime
                                                || advancedSetting.doNotCostMonitorTime;
                                    }
                                });
                // With 20 or more such settings the first click only shows the warning; because
                // the flag is now set, the next click saves.
                if (limitedAppList.size() >= 20 && !manyAppsWarningShown) {
                    manyAppsWarningShown = true;
                    DialogUtil.showSimpleDialog(MonitorBlackListActivity.this, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getTitle() {
                            return getString(R.string.monitor_black_list_activity_attention);
                        }

                        @Override
                        public CharSequence getMessage() {
                            return getString(R.string.monitor_black_list_activity_many_apps_not_monitored);
                        }

                        @Override
                        public String getPositiveText() {
                            return getString(R.string.confirm_known);
                        }
                    });
                    return;
                }
                // Reached only after every check has passed; the lists built above are what gets
                // saved.
                super.onPositiveActionClicked(rsDialog);
                saveSelection(tempBlackList, tempAdvancedSetting);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                this.dialog = dialog;
                // Makes the dialog span the full width while its height follows the content.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder
                .message(getString(R.string.monitor_black_list_activity_app_monitor_hint))
                .title(getString(R.string.monitor_black_list_activity_save_setting));

        builder.positiveAction(getString(R.string.monitor_black_list_activity_save_and_exit))
                .negativeAction(getString(R.string.monitor_black_list_activity_do_not_save))
                .neutralAction(getString(R.string.monitor_black_list_activity_edit_name));
        DialogFragment fragment = DialogFragmentHelper.newInstance(builder);
        // Errors from showing the fragment are only printed, so the activity keeps running without
        // the dialog.
        try {
            fragment.show(getSupportFragmentManager(), null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Creates a fresh adapter on every load and refreshes the count text first, so the header
     * matches the newly loaded lists.
     */
    public final void setupAdapter() {
        updateCountText();
        adapter = new MonitorBlackAppListAdapter(this);
        adapter.setData(shownApps, checkedApps);
        adapter.setListener(new MonitorBlackAppListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int pos, ApplicationInfoWrap appInfo) {
                // Guards against positions outside shownApps, which filterApps can replace with a
                // shorter list.
                if (pos < 0 || pos >= getShownApps().size()) {
                    return;
                }
                // In select mode a tap toggles the app in checkedApps; otherwise it opens the
                // single-app editor.
                if (isSelectMode()) {
                    if (!getCheckedApps().contains(appInfo)) {
                        getCheckedApps().add(appInfo);
                    } else {
                        getCheckedApps().remove(appInfo);
                    }
                    getAdapter().notifyDataSetChanged();
                } else {
                    // For this app's own package a toast is shown before the editor opens.
                    if (getShownApps().get(pos).applicationInfo.packageName.equals(
                            MonitorBlackListActivity.this.getPackageName())) {
                        ToastUtil.showResToast(R.string.can_not_add_to_black_list);
                    }
                    editAppSetting(appInfo);
                }
            }

            // A long press adds the app to checkedApps without toggling it off, and enters select
            // mode if not already in it; in select mode it just refreshes the rows.
            @Override
            public void onItemLongClick(int pos, ApplicationInfoWrap appInfo) {
                if (!getCheckedApps().contains(appInfo)) {
                    getCheckedApps().add(appInfo);
                }
                if (!isSelectMode()) {
                    setSelectMode(true);
                    getAdapter().setCheckMode(isSelectMode());
                } else {
                    getAdapter().notifyDataSetChanged();
                }
                updateMenu(isSelectMode());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Switches the menu between two states: select mode shows select-all and the selection action
     * as toolbar buttons and hides help and show-all, while normal mode turns the select-all item
     * into a "select mode" entry in the overflow. The item fields must already be set by
     * onCreateOptionsMenu.
     */
    public final void updateMenu(boolean selectMode) {
        if (getCheckedApps() == null) {
            return;
        }
        if (selectMode) {
            helpItem.setVisible(false);
            showAllItem.setVisible(false);
            selectAllItem.setVisible(true);
            selectionItem.setVisible(true);
            selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            selectionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            selectAllItem.setIcon(R.drawable.select_all);
            selectAllItem.setTitle(R.string.select_all);
            selectAllItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (getShownApps() == null) {
                        return false;
                    }
                    // Toggles by size: with 10 shown and 10 checked every shown app is removed,
                    // while with 10 shown and 7 checked the remaining 3 are added.
                    boolean unselect = getCheckedApps().size() == getShownApps().size();
                    for (ApplicationInfoWrap info : getShownApps()) {
                        if (unselect) {
                            getCheckedApps().remove(info);
                        } else {
                            if (!getCheckedApps().contains(info)) {
                                getCheckedApps().add(info);
                            }
                        }
                    }
                    getAdapter().notifyDataSetChanged();
                    return true;
                }
            });
        } else {
            helpItem.setVisible(true);
            showAllItem.setVisible(true);
            selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            selectionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            selectAllItem.setVisible(true);
            selectionItem.setVisible(false);
            selectAllItem.setIcon(R.drawable.select_mode);
            selectAllItem.setTitle(R.string.select_mode);
            selectAllItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Select mode is entered only once the adapter exists, that is after the first
                    // load.
                    if (getAdapter() != null) {
                        setSelectMode(true);
                        getAdapter().setCheckMode(true);
                        updateMenu(true);
                    }
                    return true;
                }
            });
        }
        // Re-tints the toolbar because the icons and visibility of the items have just changed.
        tintToolbar(this, toolbar);
    }

    public final void updateCountText() {
        // Reads installedApps and selectedApps, so it must only run after loading has set both.
        selectHintText.setText(getString(R.string.select_list)
                + getString(R.string.monitor_black_list_activity_app_count, installedApps.size(), selectedApps.size()));
    }

    /**
     * Order matters: the draft close condition is moved under the group before finish, so finish's
     * clear finds no key and keeps the moved settings.
     */
    public final void saveSelection(List<String> blackList, List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettings) {
        if (selectedApps == null) {
            return;
        }
        workingSaver.setMonitorBlackList(blackList);
        workingSaver.setAdvancedSettingList(advancedSettings);
        workingSaver.saveToDbAndCloud();
        flushCloseCondition();
        sendBroadcast(new Intent("getawayrefresh_monitor_white_list_broadcast"));
        finish();
    }

    /**
     * Appends every selected package to blackListInfos and every non-null setting to
     * advancedBlackSettings, both in selectedApps order, and returns how many settings set
     * anything. For example, a setting with every numeric field negative, all flags false and
     * openCondition 0 is added but not counted, while secondsInARow 0 makes it count.
     */
    public final int countAdvancedSettings(List<String> blackListInfos, List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettings) {
        int advancedSettingCount = 0;
        for (int i = 0; i < selectedApps.size(); i++) {
            String packageName = selectedApps.get(i).applicationInfo.packageName;
            if (selectedApps.get(i).advancedSetting != null) {
                advancedBlackSettings.add(selectedApps.get(i).advancedSetting);
                if (selectedApps.get(i).advancedSetting.secondsInARow >= 0
                        || selectedApps.get(i).advancedSetting.thisMonitorUsageMin >= 0
                        || selectedApps.get(i).advancedSetting.thisMonitorStartTimes >= 0
                        || selectedApps.get(i).advancedSetting.todayStartTimes >= 0
                        || selectedApps.get(i).advancedSetting.allDayUsageMin >= 0
                        || selectedApps.get(i).advancedSetting.forbiden
                        || selectedApps.get(i).advancedSetting.effect_in_vpn
                        || selectedApps.get(i).advancedSetting.effect_in_filter_notice
                        || selectedApps.get(i).advancedSetting.openCondition > 0) {
                    advancedSettingCount++;
                }
            }
            blackListInfos.add(packageName);
        }
        return advancedSettingCount;
    }

    /**
     * Opens the editor with the app's current setting, or with a new setting carrying its package
     * name; the dialog can return a different app in apps, in which case the setting moves to that
     * app.
     */
    public final void editAppSetting(ApplicationInfoWrap editApp) {
        MonitorBlackListSaver.AdvancedBlackSetting tempAdvancedSetting = editApp.advancedSetting;
        if (tempAdvancedSetting == null) {
            tempAdvancedSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
            tempAdvancedSetting.packageName = editApp.applicationInfo.packageName;
        }

        ApplicationInfoWrap.showAdvancedSettingDialog(this, tempAdvancedSetting, true,
                Collections.singletonList(editApp), new ApplicationInfoWrap.AdvancedConfirmCallback() {

            @Override
            public void onConfirm(List<ApplicationInfoWrap> apps, MonitorBlackListSaver.AdvancedBlackSetting setting) {
                ApplicationInfoWrap finalApp = editApp;
                // True when the dialog returned the same package that was being edited.
                boolean need = TextUtils.equals(editApp.applicationInfo.packageName, apps.get(0).applicationInfo.packageName);
                if (!need) {
                    finalApp = null;
                }
                boolean removeOriginal = !need;
                String newPackageName = apps.get(0).applicationInfo.packageName;
                // The returned package is looked up in allApps; if the package changed and no
                // wrapper matches, finalApp stays null and nothing is changed.
                for (ApplicationInfoWrap app : getAllApps()) {
                    if (TextUtils.equals(app.applicationInfo.packageName, newPackageName)) {
                        finalApp = app;
                        break;
                    }
                }
                if (finalApp != null) {
                    // When the package changed, the original app loses its setting and its place
                    // in the selection, so the setting is moved rather than duplicated.
                    if (removeOriginal) {
                        String originalPackageName = editApp.applicationInfo.packageName;
                        for (ApplicationInfoWrap sApp : getAllApps()) {
                            if (TextUtils.equals(sApp.applicationInfo.packageName, originalPackageName)) {
                                sApp.advancedSetting = null;
                                getSelectedApps().remove(sApp);
                                break;
                            }
                        }
                    }
                    // A null setting from the dialog means the app is removed from the black list.
                    if (setting != null) {
                        finalApp.advancedSetting = setting;
                        // The package name is reset to the wrapper's own package so the saved
                        // setting matches its black-list entry.
                        finalApp.advancedSetting.packageName = finalApp.applicationInfo.packageName;
                        if (!getSelectedApps().contains(finalApp)) {
                            getSelectedApps().add(finalApp);
                        }
                    } else {
                        finalApp.advancedSetting = null;
                        getSelectedApps().remove(finalApp);
                    }
                }
                updateCountText();
                getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Applies one setting to every checked app; the editor starts from a new empty setting rather
     * than from any app's current one.
     */
    public final void editSelectedApps() {
        if (checkedApps.isEmpty()) {
            ToastUtil.showToast(getString(R.string.monitor_black_list_activity_select_one_app));
            return;
        }
        ApplicationInfoWrap.showAdvancedSettingDialog(this, new MonitorBlackListSaver.AdvancedBlackSetting(), false,
                checkedApps, new ApplicationInfoWrap.AdvancedConfirmCallback() {
            @Override
            public void onConfirm(List<ApplicationInfoWrap> apps, MonitorBlackListSaver.AdvancedBlackSetting setting) {
                for (ApplicationInfoWrap info : getCheckedApps()) {
                    if (!(setting == null)) {
                        // Each app gets its own setting object built from the confirmed one, so
                        // setting packageName per app does not overwrite a shared instance.
                        MonitorBlackListSaver.AdvancedBlackSetting tmpSetting =
                                new MonitorBlackListSaver.AdvancedBlackSetting(setting);
                        info.advancedSetting = tmpSetting;
                        info.advancedSetting.packageName = info.applicationInfo.packageName;
                        if (!getSelectedApps().contains(info)) {
                            getSelectedApps().add(info);
                        }
                    } else {
                        info.advancedSetting = null;
                        getSelectedApps().remove(info);
                    }
                }
                // After the batch edit the checks are cleared and select mode is left, so the next
                // tap edits a single app again.
                getCheckedApps().clear();
                setSelectMode(false);
                getAdapter().setCheckMode(false);
                updateCountText();
                updateMenu(isSelectMode());
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Binds the views and creates the main-thread Handler that loadData's worker thread posts back
     * to.
     */
    public final void initViews() {
        progressBar = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.app_list);
        selectHintText = findViewById(R.id.toselectApp_tv);
        clickHelpText = findViewById(R.id.click_to_help);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ListDivider listDivider = new ListDivider(this, DividerItemDecoration.VERTICAL);
        listDivider.setDrawable(getResources().getDrawable(R.drawable.situation_divider));
        recyclerView.addItemDecoration(listDivider);
        handler = new Handler();
        clickHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideUtil.showGuideDialogWithLinks(MonitorBlackListActivity.this, getString(R.string.monitor_black_list_activity_app_monitor_desc),
                        getString(R.string.running_punish_black_list_activity_hint),
                        getString(R.string.query_word_monitor_app));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The permission prompt appears when installed apps need a permission to be queried, or
        // when usage access is granted but accessibility is off (acc is true when the
        // accessibility setting is not on).
        RunningTaskUtil rutil = RunningTaskUtil.getInstance();
        boolean acc = !MonitorTaskService.isAccessibilitySettingsOn(this);
        boolean queryInstalledApp = AppState.needsInstalledAppsPermission();
        if (queryInstalledApp || (rutil.hasUsageAccess() && acc)) {
            PermissionChecker2.checkPermissionFull(this, true,
                            queryInstalledApp ? getString(R.string.monitor_black_list_activity_missing_permission) :
                                    getString(R.string.monitor_black_list_activity_usage_permission_missing))
                    .subscribe(RxSchedulers.emptyObserver());
        }
        // Views are bound only before the first load, so a later onStart does not add a second
        // divider decoration to the list.
        if (installedApps == null || installedApps.size() == 0) {
            initViews();
        }
        // Reloads on every start; loadData keeps the current unsaved selection once one exists.
        loadData();
    }

    @Override
    public void onDestroy() {
        AppInfoUtil.scheduleGc();
        super.onDestroy();
    }

    /**
     * Reads the start extras and picks the two savers. For example, createId 42 with saveCreateId
     * true loads list 42 as the baseline and saves into a new saver with a generated id, while
     * saveCreateId false edits list 42 in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setupStatusBar(this, (ViewGroup) getWindow().getDecorView(), true,
                R.color.new_ui_status_bar);
        setContentView(R.layout.activity_monitor_black_list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_done_black_cn);
        actionBar.setTitle(R.string.title_monitor_black_list);
        createId = getIntent().getLongExtra("punish_white_list_create_id", -1);
        saveCreateId = getIntent().getBooleanExtra("punish_white_list_save_create_id", false);
        if (createId == -1) {
            ToastUtil.showResToast(R.string.monitor_black_list_activity_param_error);
            finish();
            return;
        }
        // For this createId nothing is loaded: a new empty saver with a generated id becomes the
        // baseline, and it is also the working saver.
        if (createId == -2001L) {
            originalSaver = new MonitorBlackListSaver();
            originalSaver.setCreateId(MonitorBlackListSaver.generateProperCreateId());
        } else {
            originalSaver = MonitorBlackListSaver.loadMonitorBlackList(createId);
        }
        if (createId == -2001L || !saveCreateId) {
            workingSaver = originalSaver;
        } else {
            workingSaver = new MonitorBlackListSaver();
            workingSaver.setCreateId(MonitorBlackListSaver.generateProperCreateId());
        }
        ((OpenSwitchHintCard) findViewById(R.id.open_switch_hint_card))
                .setSwitchDatas(OpenSwitchHintCard.getAppListSwitches(this));
    }

    private List<ApplicationInfoWrap> getAllApps() {
        return allApps;
    }

    /**
     * Shows two steps anchored on the first row's icon, or with no anchor when the list has no
     * rows; when the second step appears, select mode is entered and the multi-select guide
     * follows.
     */
    public final void showGuide() {
        List<View> guideViews = new ArrayList<>(4);
        guideViews.add(recyclerView != null && recyclerView.getChildCount() != 0
                ? recyclerView.getChildAt(0).findViewById(R.id.app_icon) : null);
        guideViews.add(recyclerView != null && recyclerView.getChildCount() != 0
                ? recyclerView.getChildAt(0).findViewById(R.id.app_icon) : null);
        List<String> contents = new ArrayList<>(4);
        contents.add(getString(R.string.monitor_black_list_activity_click_to_edit));
        contents.add(getString(R.string.monitor_black_list_activity_long_press_multi_select));
        GuideHelper.showShowcaseSequence(this, guideViews, contents, "guide_tag_monitor_black_guide", new GuideCallback.Listener() {
            // 第一段引导结束后接着展示多选引导
            private void continueWithMultiSelectGuide() {
                // Removes the flag for the shared guide tag so the second sequence, which uses the
                // same tag, can be shown.
                GuideFlags.remove("guide_tag_monitor_black_guide");
                showMultiSelectGuide();
            }

            @Override
            public void onStepShown(View view, int pos) {
                if (pos == 1 && getAdapter() != null) {
                    setSelectMode(true);
                    getAdapter().setCheckMode(true);
                    updateMenu(true);
                    // Posted to the toolbar so the selection item made visible by updateMenu can
                    // be laid out before showMultiSelectGuide looks it up.
                    getToolbar().post(() -> continueWithMultiSelectGuide());
                }
            }
        }, false);
    }

    /**
     * The first step points at the selection action; reaching the second step, which has no
     * anchor, leaves select mode again. On vivo devices a third step is added.
     */
    public final void showMultiSelectGuide() {
        final String key = "guide_tag_monitor_black_guide";
        List<View> guideViews = new ArrayList<>(4);
        guideViews.add(toolbar.findViewById(R.id.setSelection));
        guideViews.add(null);
        List<String> contents = new ArrayList<>(4);
        contents.add(getString(R.string.monitor_black_list_activity_multi_select_done_hint));
        contents.add(String.format(getString(R.string.monitor_black_list_complex_tips),
                getString(R.string.introduction)));
        if (AppState.isVivo) {
            guideViews.add(null);
            contents.add(getString(R.string.show_case_punish_white_load_app_in_vivo));
        }
        GuideHelper.showShowcaseSequence(MonitorBlackListActivity.this, guideViews, contents, key, new GuideCallback.Listener() {
            @Override
            public void onStepShown(View view, int pos) {
                if (pos == 1) {
                    setSelectMode(false);
                    getAdapter().setCheckMode(false);
                    updateMenu(false);
                }
            }
        }, false);
    }

    /**
     * Loads the app list and matches the selection on a worker thread, then posts back to the main
     * thread to hide the progress bar, build the adapter, show the views and, after 100 ms so rows
     * exist as anchors, the guide.
     */
    public final void loadData() {
        progressBar.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAppList();
                List<String> blackList;
                List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettingList;
                // When reloading, for example after toggling show-all, the current unsaved
                // selection is carried over instead of reloading it from originalSaver.
                if (getSelectedApps() != null) {
                    blackList = new ArrayList<>();
                    advancedSettingList = new ArrayList<>();
                    // 重新加载时沿用当前已选的应用
                    for (int i = 0; i < getSelectedApps().size(); i++) {
                        blackList.add(getSelectedApps().get(i).applicationInfo.packageName);
                        if (getSelectedApps().get(i).advancedSetting != null) {
                            advancedSettingList.add(getSelectedApps().get(i).advancedSetting);
                        }
                    }
                } else {
                    blackList = getOriginalSaver().convertToList();
                    advancedSettingList = getOriginalSaver().convertToAdvancedSetting();
                }
                applyLoadedData(blackList, advancedSettingList);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getProgressBar().hide();
                        setupAdapter();
                        getSelectHintText().setVisibility(View.VISIBLE);
                        getClickHelpText().setVisibility(View.VISIBLE);
                        getRecyclerView().setVisibility(View.VISIBLE);
                        getRecyclerView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MonitorBlackListActivity.this.showGuide();
                            }
                        }, 100);
                    }
                });
            }
        }).start();
    }

    /**
     * Builds installedApps and allApps from the installed packages: in show-all mode every package
     * qualifies, otherwise only packages with a launcher activity, and a failed launcher query
     * leaves none qualifying. Category entries are added to both lists.
     */
    public final void loadAppList() {
        getPackageManager();

        List<ApplicationInfo> packages = AppInfoUtil.getAllInstalledApps(true);

        AppInfoUtil.scheduleLogoPreload(packages);
        List<ApplicationInfoWrap> tmp1 = new ArrayList<>();
        List<ApplicationInfoWrap> tmpAll = new ArrayList<>();
        Set<String> validApps = new HashSet<>();

        if (PreferenceUtil.getBoolean("monitor_black_list_show_all_apps", false)) {
            for (ApplicationInfo packageInfo : packages) {
                validApps.add(packageInfo.packageName);
            }
        } else {
            List<ResolveInfo> resolveInfoList;
            try {
                resolveInfoList = AppInfoUtil.queryLauncherActivities();
            } catch (Throwable e) {
                e.printStackTrace();
                resolveInfoList = new ArrayList<>();
                ToastUtil.showToast(getString(R.string.monitor_black_list_activity_app_list_failed));
            }
            for (ResolveInfo info : resolveInfoList) {
                validApps.add(info.activityInfo.packageName);
            }
        }

        // Each package gets a single wrapper that goes into tmpAll and, when it qualifies, also
        // into tmp1, so both lists share it.
        for (ApplicationInfo app : packages) {
            ApplicationInfoWrap temp = new ApplicationInfoWrap();
            temp.applicationInfo = app;
            tmpAll.add(temp);
            if (validApps.contains(app.packageName)) {
                tmp1.add(temp);
            }
        }

        List<ApplicationInfo> iApp = AppCategoryHelper.queryAppInfos("appMonitor");
        for (ApplicationInfo app : iApp) {
            ApplicationInfoWrap temp = new ApplicationInfoWrap();
            temp.applicationInfo = app;
            tmpAll.add(temp);
            tmp1.add(temp);
        }

        // Both fields are assigned at the end, so readers see either the old pair of lists or the
        // new one.
        this.installedApps = tmp1;
        this.allApps = tmpAll;
    }

    /**
     * Rebuilds selectedApps by matching saved package names against allApps and attaching each
     * package's setting. A package that appears twice in blackList is matched once, and when
     * several settings name the same package the last one wins. Saved packages not found get
     * placeholder wrappers holding only a package name; these go into all three lists so they stay
     * in the saved list.
     */
    public final void applyLoadedData(List<String> blackList, List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettings) {
        selectedApps = new ArrayList<>();
        Set<String> selectedPackages = new HashSet<>();
        selectedPackages.addAll(blackList);
        Map<String, MonitorBlackListSaver.AdvancedBlackSetting> advancedSettingMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(advancedSettings)) {
            for (MonitorBlackListSaver.AdvancedBlackSetting setting : advancedSettings) {
                advancedSettingMap.put(setting.packageName, setting);
            }
        }
        for (ApplicationInfoWrap info : allApps) {
            String packageName = info.applicationInfo.packageName;
            if (selectedPackages.contains(packageName)) {
                info.advancedSetting = advancedSettingMap.get(packageName);
                selectedApps.add(info);
                selectedPackages.remove(packageName);
            }
        }
        if (!CollectionUtils.isEmpty(selectedPackages)) {
            for (String packageName : selectedPackages) {
                ApplicationInfoWrap info = new ApplicationInfoWrap();
                ApplicationInfo appInfo = new ApplicationInfo();
                appInfo.packageName = packageName;
                info.applicationInfo = appInfo;
                info.advancedSetting = advancedSettingMap.get(packageName);
                installedApps.add(info);
                allApps.add(info);
                selectedApps.add(info);
            }
        }
        // Sorting happens after settings are attached, so apps that have a setting move to the
        // front.
        sortApplications(installedApps);
        sortApplications(allApps);
        // Any previous search result is dropped and the default list is shown again.
        shownApps = installedApps;
    }

    /**
     * The first back press leaves select mode and clears the checks; otherwise back exits directly
     * before loading has finished, and after that it opens the save dialog.
     */
    @Override
    public void onBackPressed() {
        if (isSelectMode()) {
            selectMode = false;
            getCheckedApps().clear();
            updateMenu(selectMode);
            getAdapter().setCheckMode(selectMode);
        } else {
            if (selectedApps == null) {
                super.onBackPressed();
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * Wires up the search field, the selection, help and show-all items, then sets the normal-mode
     * menu through updateMenu(false).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.monitor_black_activity_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView search = (SearchView) menu.findItem(R.id.ab_search).getActionView();
        SearchView.SearchAutoComplete searchEditText = search.findViewById(androidx.appcompat.R.id.search_src_text);
        selectAllItem = menu.findItem(R.id.select_all);
        selectionItem = menu.findItem(R.id.setSelection);
        searchEditText.setTextColor(getResources().getColor(R.color.primary_text));
        search.setQueryHint("Search");
        search.setIconifiedByDefault(false);
        search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every text change using the current query, so the list follows each
                // keystroke.
                filterApps(search.getQuery().toString());
                return true;
            }
        });
        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search view restores the unfiltered list.
                filterApps("");
                return false;
            }
        });
        tintDrawable(this, ((ImageView) search.findViewById(androidx.appcompat.R.id.search_mag_icon)).getDrawable());
        tintDrawable(this, ((ImageView) search.findViewById(androidx.appcompat.R.id.search_close_btn)).getDrawable());

        selectionItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                editSelectedApps();
                return true;
            }
        });
        helpItem = menu.findItem(R.id.action_help);
        helpItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Clears the guide's flag so the help item can replay a guide that was already
                // shown.
                GuideFlags.remove("guide_tag_monitor_black_guide");
                showGuide();
                return true;
            }
        });
        showAllItem = menu.findItem(R.id.show_all_apps);
        showAllItem.setTitle(R.string.diy_uninstall_filter);
        showAllItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Until the first load has finished, the dialog is not offered and only a snackbar
                // is shown.
                if (getSelectedApps() == null) {
                    SnackbarUtil.showRes(getToolbar(), R.string.wait_until_loaded);
                    return true;
                }
                DialogUtil.showSingleChoiceDialog(MonitorBlackListActivity.this, new DialogUtil.SingleChoiceCallback() {
                    @Override
                    public CharSequence[] getItems() {
                        return new CharSequence[]{getString(R.string.show_all_apps), getString(R.string.show_can_open_apps)};
                    }

                    @Override
                    public int getSelectedIndex() {
                        // Index 0 means show all apps and index 1 means only apps that can be
                        // opened.
                        return !PreferenceUtil.getBoolean("monitor_black_list_show_all_apps", false) ? 1 : 0;
                    }

                    @Override
                    public boolean validateSelection(int which) {
                        boolean showAll;
                        showAll = which == 0;
                        // Choosing the current mode again changes nothing and does not reload.
                        if (showAll == PreferenceUtil.getBoolean("monitor_black_list_show_all_apps", false)) {
                            return true;
                        }
                        // Stores the new mode, leaves select mode and reloads; loadData keeps the
                        // current selection across the reload.
                        PreferenceUtil.putBoolean("monitor_black_list_show_all_apps", showAll);
                        invalidateOptionsMenu();
                        if (getCheckedApps() != null) {
                            getCheckedApps().clear();
                        }
                        setSelectMode(false);
                        updateMenu(false);
                        loadData();
                        SnackbarUtil.show(getToolbar(), getString(R.string.monitor_black_list_activity_loading));
                        PunishWhiteListActivity.showVivoHint(MonitorBlackListActivity.this, showAll);
                        return true;
                    }

                    @Override
                    public void onItemChecked(int which, boolean isChecked) {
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
        updateMenu(false);
        super.onCreateOptionsMenu(menu);
        tintToolbar(this, toolbar);

        return true;
    }

    /**
     * Search intents delivered to this running activity filter the list.
     */
    @Override
    public void onNewIntent(Intent intent) {
        handleSearchIntent(intent);
    }

    public final void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String searchFor = intent.getStringExtra(SearchManager.QUERY);
            filterApps(searchFor);
        }
    }

    /**
     * Picks the source list from the show-all preference; an empty key shows the whole source,
     * otherwise the match is a case-insensitive substring test on the app label. For example, the
     * key "Ma" matches both "Maps" and "Gmail".
     */
    public final void filterApps(String key) {
        if (installedApps == null) {
            return;
        }
        List<ApplicationInfoWrap> srcApps = PreferenceUtil.getBoolean("monitor_black_list_show_all_apps", false) ?
                getAllApps() : installedApps;
        if (TextUtils.isEmpty(key)) {
            shownApps = srcApps;
        } else {
            shownApps = new ArrayList<>();
            for (ApplicationInfoWrap wrap : srcApps) {
                String lab = AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), wrap.applicationInfo.packageName);
                if (lab.toLowerCase().contains(key.toLowerCase())) {
                    shownApps.add(wrap);
                }
            }
        }
        // Before the first load the adapter is null and only shownApps is updated.
        if (adapter != null) {
            adapter.setData(shownApps, checkedApps);
            adapter.notifyDataSetChanged();
            updateCountText();
        }
    }

    private boolean isSelectMode() {
        return selectMode;
    }

    private void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public static void start(Context context, long createId, boolean saveCreateId) {
        startWithExtras(context, createId, saveCreateId, null);
    }

    /**
     * The close-condition key may be null; getCloseConditionTargetKey reads it back when not
     * saving as new.
     */
    public static void startWithExtras(Context context, long createId, boolean saveCreateId,
                                       @Nullable String closeConditionTargetKey) {
        Intent intent = new Intent(context, MonitorBlackListActivity.class);
        intent.putExtra("punish_white_list_create_id", createId);
        intent.putExtra("punish_white_list_save_create_id", saveCreateId);
        intent.putExtra("extra_edit_close_condition_target_key", closeConditionTargetKey);
        context.startActivity(intent);
    }

    /**
     * Deletes the draft settings stored under the key and forgets the key; does nothing when no
     * draft key exists.
     */
    public final void clearCloseCondition() {
        if (!TextUtils.isEmpty(closeConditionKey)) {
            TagCloseConditionStore.removeSettings(closeConditionKey);
            closeConditionKey = null;
        }
    }

    /**
     * Creates the draft key on first call and returns the same key until it is flushed or cleared;
     * returns null while there is no group name.
     */
    @Nullable
    public final String getCloseConditionKey() {
        String groupName = getGroupName();
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        if (closeConditionKey == null) {
            closeConditionKey = ReserveKeys.newEditDraftKey(groupName);
        }
        return closeConditionKey;
    }

    /**
     * Moves the draft settings under the group's key and forgets the draft key; needs both a draft
     * key and a group name, otherwise it does nothing.
     */
    public final void flushCloseCondition() {
        String groupName = getGroupName();
        if (TextUtils.isEmpty(closeConditionKey) || TextUtils.isEmpty(groupName)) {
            return;
        }
        TagCloseConditionStore.moveSettings(closeConditionKey, groupName);
        closeConditionKey = null;
    }

    private MonitorBlackListSaver getOriginalSaver() {
        return originalSaver;
    }

    private List<ApplicationInfoWrap> getCheckedApps() {
        return checkedApps;
    }

    private List<ApplicationInfoWrap> getSelectedApps() {
        return selectedApps;
    }

    private MonitorBlackAppListAdapter getAdapter() {
        return adapter;
    }

    private List<ApplicationInfoWrap> getShownApps() {
        return shownApps;
    }

    private Toolbar getToolbar() {
        return toolbar;
    }

    private Handler getHandler() {
        return handler;
    }

    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private ContentLoadingProgressBar getProgressBar() {
        return progressBar;
    }

    private TextView getSelectHintText() {
        return selectHintText;
    }

    private TextView getClickHelpText() {
        return clickHelpText;
    }

    /**
     * Adds to the incoming result: two category entries compare by pinyin scaled by 1000, each
     * category side adds another term scaled by 1000, and the last term, added unscaled, compares
     * the pinyin of the app labels.
     */
    public static int compareApps(int result, String o1, String o2) {
        if (o1.startsWith(AppCategoryHelper.prefix) && o2.startsWith(AppCategoryHelper.prefix)) {
            result += PinyinManager.getInstance().getPinyin(o1)
                    .compareToIgnoreCase(PinyinManager.getInstance().getPinyin(o2)) * 1000;
        }
        if (o1.startsWith(AppCategoryHelper.prefix)) {
            // 把分类标签都放在开头
            result -= PinyinManager.getInstance().getPinyin(o1)
                    .compareToIgnoreCase(PinyinManager.getInstance().getPinyin("")) * 1000;
        }
        if (o2.startsWith(AppCategoryHelper.prefix)) {
            // 把分类标签都放在开头
            result -= PinyinManager.getInstance().getPinyin("")
                    .compareToIgnoreCase(PinyinManager.getInstance().getPinyin(o2)) * 1000;
        }
        // The unscaled label comparison decides the order between entries the earlier terms leave
        // equal.
        result += PinyinManager.getInstance().getPinyin(
                AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), o1))
                .compareToIgnoreCase(PinyinManager.getInstance().getPinyin(
                        AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), o2)));
        return result;
    }

    /**
     * 排序应用列表，已有高级设置的应用放在前面
     */
    public static void sortApplications(List<ApplicationInfoWrap> applications) {
        // Any exception from sorting is printed, so loading goes on with the list in whatever
        // order it is in.
        AppLog.debug("sortApplicationInfo start");
        try {
            Collections.sort(applications,
                    new Comparator<ApplicationInfoWrap>() {
                        // For example, lhs with a setting and rhs without starts at -8000000, so
                        // lhs sorts first; when both have one, the two weights cancel to 0 and
                        // compareApps decides.
                        @Override
                        public int compare(ApplicationInfoWrap lhs, ApplicationInfoWrap rhs) {
                            int result = 0;
                            if (lhs.advancedSetting != null) {
                                result -= 8000000;
                            }
                            if (rhs.advancedSetting != null) {
                                result += 8000000;
                            }
                            return compareApps(result, lhs.applicationInfo.packageName,
                                    rhs.applicationInfo.packageName);
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AppLog.debug("sortApplicationInfo end");
    }
}
