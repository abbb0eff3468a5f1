package com.pl.getaway.view;

import android.view.View;

/**
 * The "show all apps" button of the white-list dialog: switches the grid between the suggested
 * apps and every allowed app.
 */
class ShowAllAppsClickListener implements View.OnClickListener {
    public final PunishWhiteListDialog dialog;

    public ShowAllAppsClickListener(PunishWhiteListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The grid is built once the list data has loaded; before that there is nothing to switch.
        if (dialog.adapter == null) {
            return;
        }
        dialog.adapter.setFilterEnabled(!dialog.adapter.filterEnabled);
        v.setSelected(dialog.adapter.filterEnabled);
    }
}
