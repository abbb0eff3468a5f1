/*
 * Dialog builder for choosing the punish type of a list of selected uninstall items. The positive
 * button maps the selected index to a value and asks the activity's checkPunishTypeChange to
 * approve it. If approved, applyPunishType writes the value to the items. For the lock option it
 * opens a wheel picker instead, and that picker's listener runs the same check and apply once a
 * duration is picked.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.view.ViewGroup;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.UninstallItemEditor;

import java.util.List;

class DiyUninstallListActivity$10 extends SimpleDialog.Builder {
        public final DiyUninstallListActivity listActivity;
        public final List items;
        /**
         * Sets the value on each item's originalItem, skipping items already marked isChanged. It
         * then leaves selection mode and refreshes the list.
         */
        public final void applyPunishType(int punishType){
            for (UninstallItemEditor item : (List<UninstallItemEditor>) items) {
                if (item.isChanged) continue;
                item.originalItem.setPunishType(punishType);
            }
            listActivity.updateSelectionMenu(false);
            listActivity.adapter.setSelectionMode(false);
            listActivity.adapter.notifyDataSetChanged();
        }

        @Override
        public void onNegativeActionClicked(DialogFragmentHelper helper) {
            super.onNegativeActionClicked(helper);
        }

        @Override
        public void onPositiveActionClicked(DialogFragmentHelper helper) {
            // Index 0 applies -1, index 2 applies 0, and any other index opens the duration
            // picker. A rejected check returns before super.onPositiveActionClicked, so the parent
            // handling is skipped.
            int type = getSelectedIndex();
            if (type == 0) {
                if (! listActivity.checkPunishTypeChange(listActivity.toolbar, items, -1))
                    return;
                applyPunishType(-1);
            }else if(type == 2) {
                if (! listActivity.checkPunishTypeChange(listActivity.toolbar, items, 0))
                    return;
                applyPunishType(0);
            } else {
                //lock
                WheelViewDialogUtil.showHourMinSecDialog(listActivity, listActivity.getString(R.string.diy_uninstall_please_select_lock_duration), listActivity.getString(R.string.diy_uninstall_page_uninstall_lock_description), 0, 0, 30, new DiyUninstallListActivity$10$LockDurationListener(this));
            }
            super.onPositiveActionClicked(helper);
        }

        @Override
        public void onBuildDone(Dialog dialog) {
            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public DiyUninstallListActivity$10(DiyUninstallListActivity listActivity, int selectedBtn, List items) {
            super(selectedBtn);
            this.listActivity = listActivity;
            this.items = items;
        }

}
