/*
 * Builds a simple dialog whose positive action opens the overlay-permission guide, anchored on the
 * activity's toolbar, before the base positive handling runs. The built dialog spans the full
 * width.
 */
package com.pl.getaway.component.Activity.settingfloat;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

class PunishDialogBuilder extends SimpleDialog.Builder
{
    /**
     * Must be set before the positive action fires, because its toolbar anchors the guide.
     */
    public SettingFloatViewInExpandUIActivity activity;

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper fragment)
    {
        SettingGuideHelper.openSettingFromView(activity.toolbar, SettingGuideHelper.getOverlayGuide());
        super.onPositiveActionClicked(fragment);
    }

    @Override
    public void onBuildDone(Dialog dialog)
    {
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onBuildDone(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onCancel(dialog);
    }
}
