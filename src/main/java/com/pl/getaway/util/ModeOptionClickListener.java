/*
 * Handles clicks on the strength options of a PunishStrickDialogBuilder, choosing the branch by
 * the clicked view's id and writing straight into that builder's levelState and checkboxes. Every
 * click sets the builder's editing flag. Only saveStrengthSetting clears it, after the easy
 * setting dialog reports a level.
 */
package com.pl.getaway.util;

import android.view.View;

import com.pl.getaway.getaway.R;

public class ModeOptionClickListener implements View.OnClickListener {
    public final PunishStrickDialogBuilder outer;

    public ModeOptionClickListener(PunishStrickDialogBuilder outer) {
        this.outer = outer;
    }

    /**
     * Stores the level picked in the easy setting dialog on levelState, then redraws the builder's
     * views with editing already cleared.
     */
    private void saveStrengthSetting(Integer level) {
        outer.setLevel(outer.levelState, level);
        outer.editing = false;
        outer.updateViews(outer.dialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        outer.editing = true;
        if (id == R.id.easy_punish_strick_setting) {
            DialogUtil.showEasySettingDialog(outer.activity, outer.level, level -> saveStrengthSetting(level));
        } else if (id == R.id.strick_mode_layout) {
            // The tertiaryType values 1, 2 and 0 go with strickModeCb, superStrickModeCb and
            // normalModeCb. Checking followGlobalCb leaves tertiaryType unchanged.
            outer.levelState.tertiaryType = 1;
            outer.strickModeCb.setChecked(true);
        } else if (id == R.id.super_strick_mode_layout) {
            outer.levelState.tertiaryType = 2;
            outer.superStrickModeCb.setChecked(true);
        } else if (id == R.id.follow_global_layout) {
            outer.followGlobalCb.setChecked(true);
        } else if (id == R.id.normal_mode_layout) {
            outer.levelState.tertiaryType = 0;
            outer.normalModeCb.setChecked(true);
        } else if (id == R.id.pause_layout) {
            // Pause and skip toggle their box on each click, unlike the mode rows, which only
            // check theirs.
            outer.pauseCb.setChecked(!outer.pauseCb.isChecked());
        } else if (id == R.id.skip_layout) {
            outer.skipCb.setChecked(!outer.skipCb.isChecked());
        } else if (id == R.id.icon_hint) {
            DialogUtil.showSimpleDialogFromActivity(outer.activity, new HelpDialogItem(this));
        }
    }
}
