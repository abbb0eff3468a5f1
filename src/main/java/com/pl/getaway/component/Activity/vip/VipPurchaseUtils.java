/*
 * Returns a new list holding setting_browser_guardian when isPermanent is true, and an empty list
 * otherwise.
 */
package com.pl.getaway.component.Activity.vip;

import java.util.ArrayList;

public final class VipPurchaseUtils {

    public static ArrayList<VipDialogHelper.VipFunction> getBrowserGuardianTypes(boolean isPermanent) {
        ArrayList<VipDialogHelper.VipFunction> proTypes = new ArrayList<>();
        if (isPermanent) {
            proTypes.add(VipDialogHelper.VipFunction.setting_browser_guardian);
        }
        return proTypes;
    }
}
