/*
 * Click handler for the update tip dialog that starts a download only when none is recorded under
 * its key.
 */
package app.core;

import android.view.View;

import com.qihoo.appstore.common.updatesdk.lib.UpdateTipDialogActivity;

public class UpdateTipClickListener implements View.OnClickListener {

    public final UpdateTipDialogActivity activity;

    public UpdateTipClickListener(UpdateTipDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // If DownloadManager already has an entry for this key, the click does nothing, so
        // repeated clicks do not start the download again.
        if (DownloadManager.getInstance().find(KeyUtil.keyOf(UpdateTipDialogActivity.r(this.activity).b())) == null) {
            UpdateTipDialogActivity.j(this.activity, 0);
            DownloadStarter.start(UpdateTipDialogActivity.t(this.activity), UpdateTipDialogActivity.r(this.activity).c);
        }
    }
}
