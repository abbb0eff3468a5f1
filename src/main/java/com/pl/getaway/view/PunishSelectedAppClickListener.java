/*
 * Handles taps in the list of activities that PunishSelectedAppDialog shows for one app. A tap
 * closes the punish host first, then passes the chosen ResolveInfo and the dialog's
 * ApplicationInfo to PunishView.runResolveStart, with 0 and false as fixed extra arguments. A long
 * press does nothing.
 */
package com.pl.getaway.view;

import android.content.pm.ResolveInfo;

import com.pl.getaway.component.Activity.punish.SelectedListAdcanceSettingAdapterInPunish;

public class PunishSelectedAppClickListener implements SelectedListAdcanceSettingAdapterInPunish.OnItemActionListener {
    public final PunishSelectedAppDialog dialog;

    public PunishSelectedAppClickListener(PunishSelectedAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position, ResolveInfo resolveInfo) {
        dialog.punishView.dismissHost();
        PunishView.runResolveStart(dialog.punishView, dialog.appInfo, resolveInfo, 0, false);

    }

    @Override
    public void onItemLongClick(int position, ResolveInfo resolveInfo) {

    }
}
