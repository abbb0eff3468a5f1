/*
 * Drives the single-choice dialog that picks what a usage limit counts, with four fixed rows whose
 * index validateSelection maps to a type string. onShow must run before any item is checked,
 * because onItemChecked and AppPickCallback redraw the items through the stored dialog. Checking
 * the fourth row opens an app picker, and the picker's AppPickCallback stores the package and may
 * call confirmOnce. Confirming the dialog writes the type into the limit and refreshes the price
 * row text.
 */
package com.pl.getaway.component.Activity.user.deal;

import com.pl.getaway.db.deal.DealDesc;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;

import app.core.AppSelectHelper;
import core.PriceViewHolder;

public class UsageTypeDialog extends DialogUtil.SingleChoiceCallback {


    public final DealMakeActivity activity;
    public final DealDesc.UsageLimit limit;
    public final PriceViewHolder holder;
    public SimpleDialog dialog;
    public AppSelectHelper usageStore;

    /**
     * Set on the first confirmOnce call and never cleared, so the warning appears at most once per
     * instance.
     */
    public boolean confirming;

    public UsageTypeDialog(DealMakeActivity activity, DealDesc.UsageLimit usageLimit, PriceViewHolder holder) {
        this.activity = activity;
        this.limit = usageLimit;
        this.holder = holder;
        usageStore = new AppSelectHelper(activity, "dealUsageLimit");
        confirming = false;
    }

    @Override
    public String getPositiveText() {
        return activity.getString(R.string.confirm);
    }

    @Override
    public String getNegativeText() {
        return activity.getString(R.string.cancel);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.deal_make_select_usage_type);
    }

    @Override
    public void onShow(Dialog dialog) {
        super.onShow(dialog);
        this.dialog = (SimpleDialog) dialog;
    }

    @Override
    public CharSequence[] getItems() {
        return new CharSequence[]{
                DealDesc.UsageLimit.getUsageTypeDesc("type_pomo", null),
                DealDesc.UsageLimit.getUsageTypeDesc("type_sleep", null),
                DealDesc.UsageLimit.getUsageTypeDesc("type_monitor", null),
                DealDesc.UsageLimit.getUsageTypeDesc("type_app", null)
        };
    }

    @Override
    public int getSelectedIndex() {
        // The first row starts checked whatever type the limit already holds.
        return 0;
    }

    @Override
    public void onItemChecked(int which, boolean isChecked) {
        // Each check of the fourth row reopens the app picker; the row's label changes only once
        // an app is returned.
        if (which == 3 && isChecked)
            usageStore.showSingleSelectDialog(activity, new AppPickCallback(this, which));
        // Checking any other row rebuilds the list with no package in the fourth label, dropping
        // any app name shown before, and keeps that row checked.
        if (which != 3 && isChecked)
            dialog.items(
                    new CharSequence[]{
                            DealDesc.UsageLimit.getUsageTypeDesc("type_pomo", null),
                            DealDesc.UsageLimit.getUsageTypeDesc("type_sleep", null),
                            DealDesc.UsageLimit.getUsageTypeDesc("type_monitor", null),
                            DealDesc.UsageLimit.getUsageTypeDesc("type_app", null)
                    },
                    which);
    }

    @Override
    public boolean validateSelection(int checkedItem) {
        // Only the type is written here; limitedPackage changes only in AppPickCallback. An index
        // outside 0 to 3 leaves the type unchanged, and every selection is accepted by returning
        // true.
        switch (checkedItem) {
            case 0:
                limit.limitUsageType = "type_pomo";
                break;
            case 1:
                limit.limitUsageType = "type_sleep";
                break;
            case 2:
                limit.limitUsageType = "type_monitor";
                break;
            case 3:
                limit.limitUsageType = "type_app";
                break;
        }
        holder.usageTypeText.setText(limit.getUsageTypeDesc());
        return true;
    }

    public final void confirmOnce() {
        if (confirming)
            return;
        confirming = true;
        DialogUtil.showSimpleDialogFromActivity(activity, new DialogTextProvider(this));
    }
}
