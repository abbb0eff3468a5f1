/*
 * Reacts to taps on the single app icon in the status dialog built by FilterNoticeStatusView$4,
 * and click and long click behave the same. When the package name has a category prefix, a
 * category bubble is shown at the tapped view, using the builder's activity and the root of its
 * recycler view. Any other package gets no response.
 */
package com.pl.getaway.view;

import android.content.pm.ApplicationInfo;
import android.view.View;

import com.pl.getaway.component.Activity.monitorlist.SelectedListAdapter;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;

public class FilterNoticeStatusView$4$AppActionListener implements SelectedListAdapter.ItemActionListener {
    public final FilterNoticeStatusView$4 this$1;

    public FilterNoticeStatusView$4$AppActionListener(FilterNoticeStatusView$4 filterNoticeStatusView$4) {
        this.this$1 = filterNoticeStatusView$4;
    }

    @Override
    public void onItemClick(View v, int position, ApplicationInfo info) {
        if(AppCategoryHelper.isCategoryPrefixed(info.packageName))
            AppCategoryHelper.showCategoryBubble(this.this$1.val$activity, info.packageName, v, this.this$1.recyclerView.getRootView());
    }

    @Override
    public void onItemLongClick(View v, int position, ApplicationInfo info) {
        if(AppCategoryHelper.isCategoryPrefixed(info.packageName))
            AppCategoryHelper.showCategoryBubble(this.this$1.val$activity, info.packageName, v, this.this$1.recyclerView.getRootView());
    }
}
