package com.pl.getaway.component.Activity.vip;

import java.util.ArrayList;

public final class VipPurchaseUtils {

    /**
     * Non-permanent requests return an empty list, not null.
     */
    public static ArrayList<VipTypes.VipProduct> getBrowserGuardianTypes(boolean isPermanent) {
        ArrayList<VipTypes.VipProduct> proTypes = new ArrayList<>();
        if (isPermanent) {
            proTypes.add(VipTypes.VipProduct.setting_browser_guardian);
        }
        return proTypes;
    }
}
