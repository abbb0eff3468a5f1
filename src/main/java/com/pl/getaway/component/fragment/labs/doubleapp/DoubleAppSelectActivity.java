/*
 * Lets the user choose which installed apps form the double-app list and stores the choice as a
 * set of package names. It works on lists held by AppSelectActivity: visibleItems backs the
 * adapter, selectedItems collects checked entries, allItems and selectableItems are re-sorted
 * after a reset, and initialSelected is compared against on save. The preset selection is the
 * stored list, topped up with defaults until that list's preference key exists. Leaving by back
 * opens a save dialog whose positive action runs tag, delay and VIP checks before saveSelectedApps
 * writes the set and broadcasts a settings refresh.
 */
package com.pl.getaway.component.fragment.labs.doubleapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.monitorlist.AppListAdapter;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.db.setting.DoubleAppListSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.AlarmHelper;
import app.core.AppInfoUtil;
import app.core.AppSelectActivity;
import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;
import app.core.VipManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DoubleAppSelectActivity extends AppSelectActivity {
    /**
     * Starts the screen with a plain explicit intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DoubleAppSelectActivity.class);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public String getCategoryKey() {
        return null;
    }

    @Nullable
    @Override
    public String getCloseConditionTargetKey() {
        // showSaveDialog checks this same key for disabled and monitored tags, so edits to this
        // list follow the state of the double-app check switch.
        return "close_condition:switch:both_tag_check_double_apps";
    }

    @Override
    public boolean includeDisabledApps() {
        // Disabled apps are left out of the candidate list.
        return false;
    }

    @Override
    public List<String> getPresetPackages() {
        // Defaults are merged only while the key "both_tag_double_app_list" is absent; once it
        // exists, only the stored list is preset. Because both sources go into one Set, a package
        // found in both appears once.
        Set<String> presetPackages = DoubleAppListSaver.getLocalDoubleAppList();
        if (!PreferenceUtil.contains("both_tag_double_app_list")){
            presetPackages.addAll(DoubleAppListSaver.getDefaultDoubleAppList());
        }
        // Copied into a list for the base class; its order follows set iteration.
        return new ArrayList<>(presetPackages);
    }

    @Override
    public AppListAdapter createAdapter() {
        AppListAdapter appListAdapter = new AppListAdapter(this);
        appListAdapter.setLayoutRes(R.layout.item_select_app_list);
        // The adapter shares visibleItems, so callback positions index straight into that list.
        appListAdapter.setItems(visibleItems);
        appListAdapter.setSelectionListener(new AppListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(View view, int position, boolean isChecked) {
                // Out-of-range positions are ignored. For example, with five visible items a
                // callback for position 5 changes nothing.
                if (position >= 0 && position < visibleItems.size()) {
                    AppListAdapter.AppEntry selectedApp = visibleItems.get(position);
                    if (isChecked) {
                        selectedItems.add(selectedApp);
                    } else {
                        selectedItems.remove(selectedApp);
                    }
                    // The entry's selected flag is kept in step with list membership so a redraw
                    // shows the same state, and the counter text is then refreshed.
                    selectedApp.selected = isChecked;
                    updateTotalText();
                }
            }

            @Override
            public void onItemLongClick(View view, AppListAdapter.AppEntry item, int position) {
                // 不对长按进行处理
            }
        });
        return appListAdapter;
    }

    @Override
    public void initViews() {
        super.initViews();
        // 引导
        GuideUtil.showGuideDialog(this, getString(R.string.set_double_app_hint));
    }

    @Override
    public void onBackPressed() {
        // A null selectedItems is treated as still loading, so back exits without asking. Once the
        // list is loaded, every back press opens the save dialog, even when nothing changed.
        if (selectedItems == null) {
            super.onBackPressed();
        } else {
            showSaveDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保存并退出按钮
        getSupportActionBar().setTitle(R.string.set_double_app);
        // Replaces the up arrow with a done icon, so the toolbar button reads as save and exit.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_black_cn);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu comes from super; this only hides help and attaches the reset-to-default
        // handler.
        menu.findItem(R.id.action_help).setVisible(false);
        menu.findItem(R.id.set_to_default).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Until loading finishes there is nothing to reset, so the click is consumed after
                // a wait message.
                if (selectedItems == null) {
                    SnackbarUtil.show(toolbar, R.string.wait_until_loaded);
                    return true;
                }
                Set<String> defaultDoubleAppList = DoubleAppListSaver.getDefaultDoubleAppList();
                // Walks allItems rather than only visible ones, so filtered-out apps are reset
                // too. With defaults {A, B} and selection {B, C}, the result is A and B selected
                // and C removed.
                for (AppListAdapter.AppEntry appItem : allItems) {
                    if (defaultDoubleAppList.contains(appItem.info.packageName)) {
                        appItem.selected = true;
                        //防止重复添加
                        if (!selectedItems.contains(appItem)) {
                            selectedItems.add(appItem);
                        }
                    } else {
                        appItem.selected = false;
                        if (selectedItems.contains(appItem)) {
                            selectedItems.remove(appItem);
                        }
                    }
                }

                // Both lists are re-sorted after the flags change, and then the adapter redraws
                // every row.
                sortItems(allItems);
                sortItems(selectableItems);
                adapter.notifyDataSetChanged();
                updateTotalText();
                SnackbarUtil.show(toolbar, R.string.reset_done);
                return true;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        // The GC request is scheduled before super.onDestroy.
        AppInfoUtil.scheduleGc();
        super.onDestroy();
    }

    public void saveSelectedApps() {
        // A null list means the screen never loaded, so nothing is written and no broadcast is
        // sent.
        if (selectedItems != null) {
            // A HashSet collapses repeated entries for one package into a single name.
            Set<String> chooseDoubleAppList = new HashSet<>(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                chooseDoubleAppList.add(selectedItems.get(i).info.packageName);
            }
            DoubleAppListSaver.saveDoubleAppList(chooseDoubleAppList);
            // Sent after the save so that receivers of the refresh see the new list.
            sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
        }
    }

    //显示保存并退出对话框
    public final void showSaveDialog() {
        // The negative action finishes without saving. The positive action can return early at
        // several checks and then leaves the screen open without saving.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public Dialog dialog;

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragment) {
                super.onNegativeActionClicked(dialogFragment);
                DoubleAppSelectActivity.this.finish();
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragment) {
                // A disabled tag blocks every save, including one that only adds apps.
                if (AlarmHelper.isTagDisabled(getCloseConditionTargetKey())) {
                    SnackbarUtil.show(toolbar, R.string.detail_set_edit_in_punish_not_allow_modify);
                    return;
                }

                // 在原有基础上只增加，则不限制，否则限制
                if (!selectedItems.containsAll(initialSelected)) {
                    if (AlarmHelper.isTagMonitored(getCloseConditionTargetKey())) {
                        SnackbarUtil.show(toolbar, R.string.detail_set_set_in_punish_can_not_modify);
                        return;
                    }

                    // 检查是否延迟修改
                    if (!DelaySettingUtil.checkModify(toolbar)) {
                        return;
                    }
                }
                // The guide step is marked complete here, before the VIP check, so it counts even
                // when the purchase dialog then stops the save.
                LearnToUseGuide.completeCanGetKey("learn_to_use_set_double_app");

                // vip 检查
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_double_app_setting)) {
                    // Without the privilege, this returns before super, the save and finish.
                    VipDialogHelper.showPurchaseDialog((BaseActivity) DensityUtil.findActivity(DoubleAppSelectActivity.this), VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_double_app_setting);
                    return;
                }

                // Order is super, then the save, then finish, so the list is written before the
                // activity closes.
                super.onPositiveActionClicked(dialogFragment);
                saveSelectedApps();
                DoubleAppSelectActivity.this.finish();
            }

            @Override
            public void onBuildDone(Dialog dimpleDialog) {
                dialog = dimpleDialog;
                // Widens the dialog to full width while its height wraps the content.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.message(getString(R.string.double_app_select_activity_save_selected_apps));
        builder.positiveAction(getString(R.string.double_app_select_activity_save_and_exit))
                .negativeAction(getString(R.string.cancel_and_back))
                .title(getString(R.string.modified));
        DialogFragment dialog = DialogFragmentHelper.newInstance(builder);
        // Any Throwable raised while showing the dialog is only printed, and the user stays on the
        // screen.
        try {
            dialog.show(getSupportFragmentManager(), null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
