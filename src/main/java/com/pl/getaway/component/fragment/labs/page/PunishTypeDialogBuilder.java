/*
 * Handles the single-choice punish-type dialog opened by openPunishTypeDialog. On confirm, smart
 * lock stores -1 and exit page only stores 0, each only after checkPunishType allows it. The
 * timed-lock row instead opens an hours-minutes-seconds picker, and PunishDurationListener checks
 * and stores its result.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.UninstallItemEditor;

class PunishTypeDialogBuilder extends SimpleDialog.Builder {
    public final DiyUninstallAdapter adapter;
    public final View anchorView;
    public final UninstallItemEditor item;
    /**
     * Same object as item.originalItem, so writing punishType here changes the row's item
     * directly.
     */
    public final PageUninstallList list;

    public PunishTypeDialogBuilder(DiyUninstallAdapter diyUninstallAdapter, int i, View view, UninstallItemEditor uninstallItemEditor, PageUninstallList pageUninstallList) {
        super(i);
        this.adapter = diyUninstallAdapter;
        this.anchorView = view;
        this.item = uninstallItemEditor;
        this.list = pageUninstallList;
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        super.onNegativeActionClicked(dialogFragmentHelper);
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        // The index follows the punishTypes order.
        int selectIndex = getSelectedIndex();
        if (selectIndex == 0) {
            if (!DiyUninstallAdapter.checkPunishTypeOf(this.adapter, this.anchorView, this.item, -1)) {
                // A refused change returns before the super call, so the dialog stays open.
                return;
            }
            this.list.setPunishType(-1);
            this.adapter.notifyDataSetChanged();
        } else if (selectIndex == 2) {
            if (!DiyUninstallAdapter.checkPunishTypeOf(this.adapter, this.anchorView, this.item, 0)) {
                return;
            }
            this.list.setPunishType(0);
            this.adapter.notifyDataSetChanged();
        } else {
            // The picker starts at 0 h 0 min 30 s, and its result goes to PunishDurationListener,
            // not to this builder.
            WheelViewDialogUtil.showHourMinSecDialog((BaseActivity) DiyUninstallAdapter.getContextOf(this.adapter), DiyUninstallAdapter.getContextOf(this.adapter).getString(R.string.diy_uninstall_adapter_select_lock_duration), DiyUninstallAdapter.getContextOf(this.adapter).getString(R.string.diy_uninstall_adapter_lock_all_operations), 0, 0, 30, new PunishDurationListener(this));
        }
        // Also reached for the timed-lock row, so this dialog closes while the picker takes over.
        super.onPositiveActionClicked(dialogFragmentHelper);
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
