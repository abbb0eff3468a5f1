/*
 * Runs when the ScreenReceiver registered in PunishUnlockDialog.onNegative calls back. It cancels
 * the pending 30-second timeout and runs the same cleanup at once. After 500 ms it asks PunishView
 * to retry opening the app, with the retry count raised by one and the dialog's other saved
 * arguments.
 */
package com.pl.getaway.view;

import android.content.pm.ApplicationInfo;

import app.core.Callback2;
import app.core.HandlerUtil;

public class PunishUnlockCallback implements Callback2 {
    public final PunishUnlockDialog dialog;
    public final Runnable runnable;

    public PunishUnlockCallback(PunishUnlockDialog dialog, Runnable runnable) {
        this.dialog = dialog;
        this.runnable = runnable;
    }

    @Override
    public void call() {
        // The posted timeout is removed before the cleanup runs here, so the cleanup does not run
        // a second time.
        HandlerUtil.removeCallbacks(runnable);
        runnable.run();
        HandlerUtil.postDelayed(() -> retryOpen(dialog.appInfo, dialog.retryCount, dialog.keepOpen, dialog.fromChooser, dialog.callback), 500);
    }

    private void retryOpen(ApplicationInfo appInfo, int retryCount, boolean keepOpen, boolean fromChooser, Callback2 callback) {
        PunishView.runWhiteListRetry(dialog.punishView, appInfo, retryCount + 1, keepOpen, fromChooser, callback);
    }
}
