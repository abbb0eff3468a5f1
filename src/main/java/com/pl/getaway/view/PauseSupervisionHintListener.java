/*
 * Opens the guide dialog that explains the app monitor status, with its title, text and a query
 * word for further help all taken from string resources.
 */
package com.pl.getaway.view;

import android.view.View;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

public class PauseSupervisionHintListener implements View.OnClickListener {
    private final PauseSupervisionDialog owner;

    public PauseSupervisionHintListener(PauseSupervisionDialog pauseSupervisionDialog) {
        owner = pauseSupervisionDialog;
    }

    @Override
    public void onClick(View v) {
        // The title string comes from the status view's context, and the rest from the activity.
        GuideUtil.showGuideDialogWithLinks(owner.activity, owner.statusView.getContext().getString(R.string.app_monitor_status_app_monitor_status_description), owner.activity.getString(R.string.running_punish_black_list_status_hint), owner.activity.getString(R.string.query_word_monitor_app));
    }
}
