/*
 * Main-thread half of the app-list load. Once the lists are filled, it hides the loading bar,
 * builds the adapter through setupList, and then shows the count text and the list.
 */
package com.pl.getaway.component.Activity.monitorlist;

import android.view.View;

final class MonitorWhiteListActivity$5$1 implements Runnable {

    final MonitorWhiteListActivity$5 this$1;

    MonitorWhiteListActivity$5$1(MonitorWhiteListActivity$5 outer) {
        this.this$1 = outer;
    }

    @Override
    public final void run() {
        this.this$1.this$0.loadingBar.hide();
        this.this$1.this$0.setupList();
        this.this$1.this$0.selectionCountView.setVisibility(View.VISIBLE);
        this.this$1.this$0.appListView.setVisibility(View.VISIBLE);
    }
}
