package com.pl.getaway.component;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.pl.getaway.getaway.R;

import app.core.PreferenceUtil;

/**
 * The device admin of the app. Being admin lets the app lock the screen when neither the
 * accessibility service runs, and keeps it from being uninstalled while admin stays on. The
 * monitor re-reads its state whenever admin is switched on or off.
 */
public class AntiUninstallReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        notifyMonitor(context);
    }

    /**
     * While anti-uninstall guards the device admin, the user is told what switching it off gives
     * up.
     */
    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        if (PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false) && PreferenceUtil.getBoolean("protect_device_admin", true)) {
            return context.getString(R.string.page_uninstall_helper_block_close_device_admin);
        }
        return super.onDisableRequested(context, intent);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        notifyMonitor(context);
    }

    public static void notifyMonitor(Context context) {
        context.sendBroadcast(new Intent("getawaycom.pl.getaway.refresh_without_wake").setPackage(context.getPackageName()));
        GetAwayService.sendRefreshServiceBroadcast();
    }
}
