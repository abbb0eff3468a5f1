/*
 * Dismiss listener for an UpdateTipDialogActivity: when the dialog is dismissed it passes
 * UpdateTipDialogActivity.c(activity) to the PointOwner singleton's onTipDialogDismiss.
 */
package app.core;

import android.content.DialogInterface;

import com.qihoo.appstore.common.updatesdk.lib.UpdateTipDialogActivity;

public class UpdateTipDismissListener implements DialogInterface.OnDismissListener {
    public final UpdateTipDialogActivity activity;

    public UpdateTipDismissListener(UpdateTipDialogActivity updateTipDialogActivity) {
        this.activity = updateTipDialogActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PointOwner.getInstance().onTipDialogDismiss(UpdateTipDialogActivity.c(activity));
    }
}
