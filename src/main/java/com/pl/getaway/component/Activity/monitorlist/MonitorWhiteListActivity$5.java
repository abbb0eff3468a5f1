/*
 * Background job started from onStart. It reads the installed apps, then the saved selection,
 * which needs allApps filled first. It then posts the view setup to the handler made on the main
 * thread.
 */
package com.pl.getaway.component.Activity.monitorlist;

import android.os.Handler;

final class MonitorWhiteListActivity$5 implements Runnable {

    final MonitorWhiteListActivity this$0;
    final Handler val$handler;

    MonitorWhiteListActivity$5(MonitorWhiteListActivity activity, Handler handler) {
        this.this$0 = activity;
        this.val$handler = handler;
    }

    @Override
    public final void run() {
        this$0.loadInstalledApps();
        this$0.loadSelection();
        this.val$handler.post(new MonitorWhiteListActivity$5$1(this));
    }
}
