/*
 * Handles clicks on a row's effect-type button. It keeps the adapter, the row's item and its
 * holder so that the dialog and its CheckTypeResultPredicate can reach them later.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.view.View;

import com.pl.getaway.getaway.R;

import app.core.CollectionUtils;
import app.core.UninstallItemEditor;

public class CheckViewClickListener implements View.OnClickListener {
    public final DiyUninstallAdapter adapter;
    public final UninstallItemEditor item;
    public final DiyUninstallAdapter.ItemViewHolder holder;

    public CheckViewClickListener(DiyUninstallAdapter diyUninstallAdapter, UninstallItemEditor uninstallItemEditor, DiyUninstallAdapter.ItemViewHolder itemViewHolder) {
        this.adapter = diyUninstallAdapter;
        this.item = uninstallItemEditor;
        this.holder = itemViewHolder;
    }

    @Override
    public void onClick(View view) {
        // The click is ignored only when all three hold: punish level 2, the listener's
        // canEditItem and the listener's canToggleItem.
        if (DiyUninstallAdapter.isPunishLockedOf(this.adapter, this.item) && DiyUninstallAdapter.isInterceptedBy(this.adapter, this.item)
                && DiyUninstallAdapter.canTogglePunish(this.adapter, this.item)) {
            return;
        }
        // In selection mode a tap selects rows, so no dialog opens.
        if (!DiyUninstallAdapter.isSelectionModeOf(this.adapter)) {
            // The dialog is anchored to the whole row view and gets a one-item list, so its boxes
            // are preselected from this item.
            DiyUninstallAdapter.showCheckTypeDialog(DiyUninstallAdapter.getContextOf(this.adapter).getString(R.string.diy_anti_uninstall_effect_type),
                    this.holder.itemView, CollectionUtils.asList(this.item), new CheckTypeResultPredicate(this));
        }
    }
}
