package com.pl.getaway.component.Activity.monitorlist;

import android.content.pm.ApplicationInfo;
import android.view.View;

import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.view.Dialog;

/**
 * Taps on the apps of the TryDialogBuilder's advanced setting dialog: a category shows its apps in a
 * bubble; an app or the add tile asks the caller to pick another app, and the dialog closes when it does.
 */
class TryAppPickListener implements SelectedListAdapter.ItemActionListener {
    private final TryDialogBuilder builder;
    private final Dialog dialog;

    TryAppPickListener(TryDialogBuilder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View view, int position, ApplicationInfo applicationInfo) {
        if (applicationInfo != null && AppCategoryHelper.isCategoryPrefixed(applicationInfo.packageName)) {
            AppCategoryHelper.showCategoryBubble(builder.activity, applicationInfo.packageName, view, view.getRootView());
            return;
        }
        if (builder.callback.onReselect()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemLongClick(View view, int position, ApplicationInfo applicationInfo) {
        onItemClick(view, position, applicationInfo);
    }
}
