package com.pl.getaway.component.Activity.antiuninstall;

import com.pl.getaway.getaway.R;

/**
 * What the anti-uninstall guide pages share: the Morandi colours their cards are painted in (by
 * page position) and where the anti-uninstall launcher app is downloaded from.
 */
public final class GuidePagerAdapter {
    /** Card colours by page position. */
    public static final int[] MOLANDI_COLORS = {R.color.molandi_1, R.color.molandi_2, R.color.molandi_4};

    private static final String ANTI_UNINSTALL_LAUNCHER_URL = "https://downloads.example/antiuninstall-launcher.apk";

    private GuidePagerAdapter() {
    }

    /** The download address of the anti-uninstall launcher. */
    public static String getAntiUninstallLauncherUrl() {
        return ANTI_UNINSTALL_LAUNCHER_URL;
    }
}
