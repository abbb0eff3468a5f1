/*
 * Handles a row's checkbox change, keeping the entry's selected flag and selectedApps in step and
 * refreshing the count text.
 */
package com.pl.getaway.component.Activity.monitorlist;

import android.view.View;

import com.pl.getaway.getaway.R;
import app.core.ToastUtil;

final class MonitorWhiteListActivity$7 implements AppListAdapter.SelectionListener {

    final MonitorWhiteListActivity this$0;

    MonitorWhiteListActivity$7(MonitorWhiteListActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void onSelectionChanged(View v, int position, boolean checked) {
        // position indexes visibleApps, the possibly filtered list the adapter shows, not allApps;
        // out-of-range positions are ignored.
        if(position >= 0 && position < this.this$0.visibleApps.size()) {
            AppListAdapter.AppEntry entry = this.this$0.visibleApps.get(position);
            // the app itself cannot be added to the list
            if (entry.info.packageName.equals(this.this$0.getPackageName())){
                // Undoes the tick on the screen's own app and redraws just that row, so it never
                // stays selected.
                ToastUtil.show(R.string.can_not_add_to_black_list);
                entry.selected = false;
                this.this$0.selectedApps.remove(entry);
                this.this$0.adapter.notifyItemChanged(position);
                return;
            }
            entry.selected = checked;
            if(checked) {
                this.this$0.selectedApps.add(entry);
            } else {
                this.this$0.selectedApps.remove(entry);
            }

            this.this$0.updateCountText();
        }
    }
}
