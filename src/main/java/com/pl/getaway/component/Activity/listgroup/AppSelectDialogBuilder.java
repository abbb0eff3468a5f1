/*
 * Builds the dialog that lists configurable setting items for one app. It runs in two modes: in
 * select mode the user ticks the items to apply to the app, and otherwise it shows the items
 * already bound to that app. onBuildDone wires the dialog views, creates the adapter and fills it
 * through rebuildList. Clicks go to ItemClickListener and the select-all box goes to
 * SelectAllListener; both change the shared selectedItems list and then rebuild. The positive
 * button checks the selection, the VIP privilege and the batch-edit rules before handing the
 * choice to the activity's saveAdvancedSettings.
 */
package com.pl.getaway.component.Activity.listgroup;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pl.getaway.component.Activity.listgroup.item.GroupEmptyItem;
import com.pl.getaway.component.Activity.monitorlist.AppListAdapter;
import com.pl.getaway.component.Activity.monitorlist.ApplicationInfoWrap;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import app.core.CardRecyclerAdapter;
import app.core.CollectionUtils;
import app.core.ConfigurableSaver;
import app.core.VipManager;
import app.core.GroupHeaderItem;
import app.core.GroupWithDetailAdapter;
import app.core.ItemBinder;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AppSelectDialogBuilder extends SimpleDialog.Builder {
    public final SelectAppToSetBaseActivity activity;
    /**
     * When true, the options come from activity.items and can be ticked; when false, they come
     * from activity.appTasks for appItem.
     */
    public final boolean selectMode;
    public final AppListAdapter.AppEntry appItem;
    public List<ItemBinder> listItems;
    /**
     * Holds the configs ticked in select mode; createItem reads it to mark each row as checked.
     */
    public List selectedItems = new ArrayList<>();
    /**
     * SelectAllListener only runs its deselect logic while this is true; ItemClickListener lowers
     * it briefly so that unticking the box from code does not clear every selection.
     */
    public boolean allSelected = true;
    public GroupWithDetailAdapter.ItemListener itemListener = new ItemClickListener(this);
    public CheckBox selectAllBox;
    public CardRecyclerAdapter itemAdapter;
    public SwipeMenuRecyclerView recyclerView;
    public Dialog dialog;

    public AppSelectDialogBuilder(SelectAppToSetBaseActivity activity, int theme, boolean selectMode, AppListAdapter.AppEntry appItem) {
        super(theme);
        this.activity = activity;
        this.selectMode = selectMode;
        this.appItem = appItem;
    }

    @NonNull
    public GroupWithDetailAdapter createItem(ConfigurableSaver appConfig) {
        // Looks first for an advanced setting whose packageName equals this app's package, taking
        // the first match.
        List<MonitorBlackListSaver.AdvancedBlackSetting> advancedBlackSettings = appConfig.convertToAdvancedSetting();
        MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = null;
        if (!CollectionUtils.isEmpty(advancedBlackSettings)) {
            for(MonitorBlackListSaver.AdvancedBlackSetting item : advancedBlackSettings) {
                if (item != null && TextUtils.equals(item.packageName, appItem.info.packageName)) {
                    advancedBlackSetting = item;
                    break;
                }
            }
        }
        // 没有高级设置时，从列表中查找
        List<String> oldSettings = appConfig.convertToList();
        // Falls back to the plain package list; a match there becomes a new setting with whiteList
        // set to true, so the row still shows the app as included.
        if (advancedBlackSetting == null && !CollectionUtils.isEmpty(oldSettings)) {
            for(String item : oldSettings) {
                if (TextUtils.equals(item, appItem.info.packageName)) {
                    advancedBlackSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                    advancedBlackSetting.packageName = item;
                    advancedBlackSetting.whiteList = true;
                    break;
                }
            }
        }
        // The selected flag is worked out again on each rebuild from selectedItems.contains, so
        // rows stay in step with selection changes.
        return new GroupWithDetailAdapter<>(activity, appConfig,
                appItem.info, advancedBlackSetting, !selectMode, true, selectedItems.contains(appConfig), itemListener);
    }

    /**
     * Static wrapper that only calls rebuildList; the listeners call it after they change
     * selectedItems.
     */
    public static void refreshSelection(AppSelectDialogBuilder builder) {
        builder.rebuildList();
    }

    public static CardRecyclerAdapter getItemAdapter(AppSelectDialogBuilder cachedItem) {
        return cachedItem.itemAdapter;
    }

    public static Dialog getDialog(AppSelectDialogBuilder cachedItem) {
        return cachedItem.dialog;
    }

    public static List getSelectedItems(AppSelectDialogBuilder cachedItem) {
        return cachedItem.selectedItems;
    }

    /**
     * Replaces listItems on every call and pushes it into itemAdapter, so itemAdapter must exist
     * before this runs.
     */
    public final void rebuildList() {
        String typeName = activity.typeName;
        this.listItems = new ArrayList<>();
        List<ConfigurableSaver> optionItems;
        if (selectMode) {
            optionItems = activity.items;
        } else {
            optionItems = (List) activity.appTasks.get(appItem);
        }
        // Sorts the source list in place with NameComparator, which also changes the order of
        // activity.items or the appTasks list.
        Collections.sort(optionItems, new NameComparator(this));
        if (CollectionUtils.isEmpty(optionItems)) {
            listItems.add(new GroupEmptyItem(activity));
        } else {
            boolean basicAdded = false;
            boolean svipAdded = false;
            for (int i = 0; i < optionItems.size(); i++) {
                ConfigurableSaver item = optionItems.get(i);
                // Items whose create id is 1 form the basic group; all other items go in the SVIP
                // group.
                if (item.getCreateId() == 1) {
                    if (!basicAdded) {
                        basicAdded = true;
                        // The basic header always goes at index 0, ahead of an SVIP header that
                        // may already be there.
                        listItems.add(0, new GroupHeaderItem(activity, activity.getString(R.string.select_app_to_set_base_activity_basic, typeName), activity.getString(R.string.select_app_to_set_base_activity_basic_desc, typeName)));
                    }
                    // Each basic item is inserted at index 1, just under its header, so the basic
                    // items end up in reverse of the sorted order: sorted A then B gives header,
                    // B, A.
                    listItems.add(1, createItem(item));
                } else {
                    if (!svipAdded) {
                        svipAdded = true;
                        listItems.add(new GroupHeaderItem(activity, "SVIP" + typeName, String.format(activity.getString(R.string.select_app_to_set_base_svip_create_multiple), typeName, typeName)));
                    }
                    // SVIP items are appended, so they keep the sorted order after their header.
                    listItems.add(createItem(item));
                }
            }
        }
        itemAdapter.setItems(listItems);
    }

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper dialogHelper) {
        super.onNeutralActionClicked(dialogHelper);
        if(!activity.checkCanEdit()) return;
        activity.showAppOptions(appItem, true);
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialogHelper) {
        super.onNegativeActionClicked(dialogHelper);
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogHelper) {
        // In view mode the positive button only closes the dialog.
        if (!selectMode) {
            super.onPositiveActionClicked(dialogHelper);
            return;
        }
        if (CollectionUtils.isEmpty(selectedItems)) {
            ToastUtil.showText(activity.getString(R.string.select_app_to_set_base_at_least_select_one, activity.typeName));
            return;
        }
        // Blocks the save when the activity's batch rules reject any selected item; the activity
        // shows its own dialog in that case.
        if(!activity.checkBatchDelete(selectedItems)) {
            return;
        }

        // Without the advanced privilege, the first selected item that is not basic (create id
        // other than 1) opens the purchase dialog and stops the save.
        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance)) {
            // 有非普通的直接禁止
            for(Object item: selectedItems) {
                ConfigurableSaver saver = (ConfigurableSaver) item;
                if (saver.getCreateId() != 1) {
                    // The VIP function shown depends on whether the offending item is a
                    // PunishWhiteListSaver.
                    VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, item instanceof PunishWhiteListSaver ? VipDialogHelper.VipFunction.punish_view_white_list_unlimite : VipDialogHelper.VipFunction.punish_app_monitor_unlimite);
                    return;
                }
            }
        }

        // The dialog is closed only after every check has passed.
        super.onPositiveActionClicked(dialogHelper);
        ApplicationInfoWrap wrap = new ApplicationInfoWrap();
        wrap.applicationInfo = appItem.info;
        // The wrap is new, so its advancedSetting field is read as is; when it is null, a fresh
        // setting keyed by this app's package is used.
        MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = wrap.advancedSetting;
        if (advancedBlackSetting == null) {
            advancedBlackSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
            advancedBlackSetting.packageName = wrap.applicationInfo.packageName;
        }
        activity.saveAdvancedSettings(selectedItems, wrap, advancedBlackSetting);
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        // Kept so that ItemClickListener can dismiss the dialog after removing a task.
        this.dialog = dialog;
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.contentMargin(0);
        recyclerView = (SwipeMenuRecyclerView) dialog.findViewById(R.id.punish_white_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Must be created before rebuildList, which calls setItems on it.
        itemAdapter = new CardRecyclerAdapter();
        rebuildList();
        // Turns off swipe menus, swipe and drag, so the list only responds to plain clicks.
        recyclerView.setSwipeMenuCreator(null);
        recyclerView.setItemViewSwipeEnabled(false);
        recyclerView.setLongPressDragEnabled(false);
        recyclerView.setSwipeMenuItemClickListener(null);
        recyclerView.setAdapter(itemAdapter);
        recyclerView.setNestedScrollingEnabled(true);
        TextView hintText = (TextView) dialog.findViewById(R.id.hint_tv);
        hintText.setText(String.format(activity.getString(R.string.select_app_to_set_base_activity_click_to_view_task_prefix),
                activity.typeName));
        selectAllBox = (CheckBox) dialog.findViewById(R.id.select_all);
        // Select mode shows the select-all box and hides the hint; view mode does the reverse.
        if (selectMode) {
            hintText.setVisibility(View.GONE);
            selectAllBox.setVisibility(View.VISIBLE);
            selectAllBox.setOnCheckedChangeListener(new SelectAllListener(this));
        } else {
            hintText.setVisibility(View.VISIBLE);
            selectAllBox.setVisibility(View.GONE);
        }
    }
}
