/*
 * Receives the app chosen in the picker that UsageTypeDialog opens for its fourth row, records the
 * app in the owner's usage limit, and refreshes the dialog so that row's label names the package.
 * The stored position is passed back so the same row stays checked after the items are replaced.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.content.pm.ApplicationInfo;

import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.deal.DealDesc;

import app.core.ResultCallback3;

public class AppPickCallback implements ResultCallback3<ApplicationInfo> {
    private final UsageTypeDialog owner;
    private final int position;

    public AppPickCallback(UsageTypeDialog usageTypeDialog, int which) {
        owner = usageTypeDialog;
        position = which;
    }

    @Override
    public void onResult(ApplicationInfo info) {
        owner.limit.limitUsageType = "type_app";
        owner.limit.limitedPackage = info.packageName;
        // Only the fourth label gets the package; all four labels are rebuilt in the order that
        // validateSelection maps by index.
        owner.dialog.items(
                new CharSequence[]{
                        DealDesc.UsageLimit.getUsageTypeDesc("type_pomo", null),
                        DealDesc.UsageLimit.getUsageTypeDesc("type_sleep", null),
                        DealDesc.UsageLimit.getUsageTypeDesc("type_monitor", null),
                        DealDesc.UsageLimit.getUsageTypeDesc("type_app", owner.limit.limitedPackage)
                },
                position);
        // some picked apps get a one-time warning
        if (AppCategoryHelper.isCategoryPrefixed(owner.limit.limitedPackage))
            owner.confirmOnce();
    }
}
