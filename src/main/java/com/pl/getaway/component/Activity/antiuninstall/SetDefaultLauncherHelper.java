package com.pl.getaway.component.Activity.antiuninstall;

import android.content.Context;
import android.text.TextUtils;

import app.core.LauncherAuthorityHelper;

/**
 * Tells whether the self-control uninstall launcher is the phone's default home app.
 */
public class SetDefaultLauncherHelper {
    public static final String LAUNCHER_PACKAGE = "com.pl.antiuninstall.launcher";

    private final Context context;

    public SetDefaultLauncherHelper(Context context) {
        this.context = context;
    }

    public boolean isDefaultLauncher() {
        return TextUtils.equals(LauncherAuthorityHelper.getHomePackageName(context), LAUNCHER_PACKAGE);
    }
}
