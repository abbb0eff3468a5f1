/*
 * App picker for the usage statistics screen, built on AppSelectActivity. launch passes the
 * preselected packages, the isShowLength flag and a data-source mode as extras; onCreate reads the
 * preselection, and getPresetPackages hands it back to the base class. Choosing a second app needs
 * the multi-app VIP privilege. The complete button, visible once data has loaded, collects the
 * chosen package names, finishes this screen and opens UsageStatisticsOfAPPActivity with the
 * extras forwarded.
 */
package com.pl.getaway.component.Activity.statistics.usage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pl.getaway.component.Activity.monitorlist.AppListAdapter;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.getaway.R;

import app.core.AppSelectActivity;
import app.core.VipManager;

import java.util.ArrayList;
import java.util.List;

public class SelectAppToShowActivity extends AppSelectActivity {
    /**
     * Holds the preselected names from the intent until confirmSelection replaces them with the
     * current selection.
     */
    public ArrayList<String> selectedPackageNames;


    public static void launch(Context context, boolean isShowLength, int selectAppsMode, ArrayList<String> selectedApps) {
        Intent intent = new Intent(context, SelectAppToShowActivity.class);
        intent.putStringArrayListExtra("extra_selected_app_list", selectedApps);
        intent.putExtra("isShowLength", isShowLength);
        intent.putExtra("extra_use_system_data_source", selectAppsMode);
        context.startActivity(intent);
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        completeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public AppListAdapter createAdapter() {
        AppListAdapter adapter = new AppListAdapter(this);
        adapter.setLayoutRes(R.layout.item_select_app_list);
        adapter.setItems(visibleItems);
        adapter.setSelectionListener(new AppListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(View v, int position, boolean isChecked) {
                // Positions outside visibleItems are ignored.
                if (position < 0 || position >= visibleItems.size()) {
                    return;
                }
                final AppListAdapter.AppEntry item = visibleItems.get(position);
                if (isChecked) {
                    // The privilege check applies only when adding a new item while at least one
                    // is already selected, so the first pick is always allowed.
                    if (!selectedItems.contains(item)) {
                        if(selectedItems.size()>0) {
                            if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.usage_select_multi_apps)) {
                                VipDialogHelper.showPurchaseDialog(SelectAppToShowActivity.this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.usage_select_multi_apps);
                                // On refusal, the selection and item.selected stay unchanged and
                                // the rows are rebound from that state.
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
                item.selected = isChecked;
                updateTotalText();
            }

            @Override
            public void onItemLongClick(View anchorView, AppListAdapter.AppEntry item, int position) {
                // A long press reacts only to category-prefixed entries, for which it shows the
                // category bubble.
                if (AppCategoryHelper.isCategoryPrefixed(item.info.packageName)) {
                    AppCategoryHelper.showCategoryBubble(SelectAppToShowActivity.this, item.info.packageName, anchorView, anchorView.getRootView());
                }
            }
        });
        return adapter;
    }

    @Override
    public List<String> getPresetPackages() {
        if (selectedPackageNames != null)
            return selectedPackageNames;
        return null;
    }

    @Override
    public void initViews() {
        super.initViews();
        /*保存选择的app，选择结束*/
        completeButton.setOnClickListener(v -> {
            confirmSelection();
        });
    }


    /**
     * Collects the names before finishing so the forwarded list is current; missing extras default
     * to true and 3. The method always returns true.
     */
    public final boolean confirmSelection() {
        collectSelectedPackageNames();
        finish();
        UsageStatisticsOfAPPActivity.start(this, getIntent().getBooleanExtra("isShowLength", true), getIntent().getIntExtra("extra_use_system_data_source", 3), selectedPackageNames, null, -1);
        return true;
    }

    /**
     * Builds a fresh list that keeps the order of selectedItems.
     */
    public void collectSelectedPackageNames() {
        // If selectedItems is null, selectedPackageNames keeps the preset list read in onCreate.
        if (selectedItems != null) {
            selectedPackageNames = new ArrayList<>(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                String name = selectedItems.get(i).info.packageName;
                selectedPackageNames.add(name);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.title_select_app_to_show);

        // 获取传递过来的已选择应用包名
        selectedPackageNames = getIntent().getStringArrayListExtra("extra_selected_app_list");
    }

    @Override
    public int getMenuResId() {
        return R.menu.select_app_to_show_activity_menu;
    }

    @Override
    public String getCategoryKey() {
        // The category key handed to the base class.
        return "statistics";
    }

}
