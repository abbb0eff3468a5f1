/*
 * Orders the AppEntry items for the white-list screen and is used by loadSelection after the
 * selection flags are set. For example, a ticked "Zoo" sorts ahead of an unticked "Atlas".
 */
package com.pl.getaway.component.Activity.monitorlist;

import android.content.pm.PackageManager;

import java.util.Comparator;

final class MonitorWhiteListActivity$6 implements Comparator<AppListAdapter.AppEntry> {

    final MonitorWhiteListActivity this$0;
    final PackageManager val$packageManager;

    MonitorWhiteListActivity$6(MonitorWhiteListActivity activity, PackageManager packageManager) {
        this.this$0 = activity;
        this.val$packageManager = packageManager;
    }

    // selected apps first, then by label
    @Override
    public final int compare(AppListAdapter.AppEntry e1, AppListAdapter.AppEntry e2) {
        // Only the sign of the ±8000000 result matters. Both labels are loaded from the
        // PackageManager again on every comparison.
        return e1.selected != e2.selected?(e1.selected?-8000000:8000000):e1.info.loadLabel(this.val$packageManager).toString().compareToIgnoreCase(e2.info.loadLabel(this.val$packageManager).toString());
    }
}
