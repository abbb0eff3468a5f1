/*
 * Handles taps on the single app cell in PauseSupervisionDialog. A click and a long press both
 * show the category bubble for category-prefixed package names and do nothing for ordinary apps.
 */
package com.pl.getaway.view;

import android.content.pm.ApplicationInfo;
import android.view.View;

import com.pl.getaway.component.Activity.monitorlist.SelectedListAdapter;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;

public class PauseSupervisionItemListener implements SelectedListAdapter.ItemActionListener {
    private final PauseSupervisionDialog owner;

    public PauseSupervisionItemListener(PauseSupervisionDialog pauseSupervisionDialog) {
        owner = pauseSupervisionDialog;
    }

    @Override
    public void onItemClick(View itemView, int position, ApplicationInfo item) {
        if (AppCategoryHelper.isCategoryPrefixed(item.packageName)) {
            // The bubble is anchored to the tapped cell inside the root view of the dialog's grid.
            AppCategoryHelper.showCategoryBubble(owner.activity, item.packageName, itemView, owner.appsView.getRootView());
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position, ApplicationInfo item) {
        if (AppCategoryHelper.isCategoryPrefixed(item.packageName)) {
            AppCategoryHelper.showCategoryBubble(owner.activity, item.packageName, itemView, owner.appsView.getRootView());
        }
    }
}
