/*
 * Single-choice dialog builder that lists DIY uninstall presets. Picking a saver row hands that
 * saver to the callback, and picking the final row opens FeedbackActivity instead. The caller sets
 * the public fields before the dialog is shown, and onBuildDone captures the dialog so that a
 * selection can dismiss it.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.content.Intent;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.FeedbackActivity;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;

import app.core.ResultCallback3;

import java.util.List;

class DiyPresetUninstallHelper$1 extends SimpleDialog.Builder {
        public List<DiyUninstallSaver> savers;
        public Dialog dialog;
        public BaseActivity activity;
        public ResultCallback3<DiyUninstallSaver> handler;
        public CharSequence []items;

        @Override
        public void onItemSelected(int position, boolean isChecked) {
            // Only a checked selection acts. Positions below items.length-1 index savers directly,
            // so savers needs an entry for each of those rows.
            if (isChecked) {
                // The last entry opens the feedback page
                if(position==items.length-1) {
                    Intent intent = new Intent();
                    intent.setClass(activity, FeedbackActivity.class);
                    activity.startActivity(intent);
                }else {
                    DiyUninstallSaver diyUninstallSaver = savers.get(position);
                    handler.onResult(diyUninstallSaver);
                }
                dialog.dismiss();
            }
        }

        @Override
        public void onBuildDone(Dialog dialog) {
            super.onBuildDone(dialog);
            this.dialog = dialog;
            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
