/*
 * Confirms one row's effect-type dialog: checkSettingChange decides whether the new flags are
 * allowed, and only then does applyUninstallSetting copy them into the item. Returning FALSE keeps
 * the dialog open.
 */
package com.pl.getaway.component.fragment.labs.page;

import app.core.Predicate2;

public class CheckTypeResultPredicate implements Predicate2<PageUninstallList, Boolean> {
    public final CheckViewClickListener clickListener;

    public CheckTypeResultPredicate(CheckViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Boolean apply(PageUninstallList pageUninstallList) {
        CheckViewClickListener listener = this.clickListener;
        if (!DiyUninstallAdapter.checkSettingChangeOf(listener.adapter, listener.holder.itemView, listener.item, pageUninstallList)) {
            return Boolean.FALSE;
        }
        // Returning TRUE closes the dialog even when applyUninstallSetting itself declines the
        // change, for example when the VIP privilege is missing.
        this.clickListener.adapter.applyUninstallSetting(this.clickListener.holder.itemView, this.clickListener.item, pageUninstallList);
        return Boolean.TRUE;
    }
}
