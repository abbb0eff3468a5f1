package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.pl.getaway.component.GetAwayApplication;

/**
 * The distribution channel this build was made for (the manifest's CHANNEL meta-data; empty for
 * the plain build), what the channel turns off, and whether the network is up.
 */
public final class ChannelNames {
    private static String channel;

    private ChannelNames() {
    }

    public static String getChannel(Context context) {
        if (channel == null) {
            Bundle meta = metaData(context);
            String value = meta == null ? null : meta.getString("CHANNEL");
            channel = value == null ? "" : value;
        }
        return channel;
    }

    /**
     * The channel's build skips the introduction pages (meta-data disable_introduction).
     */
    public static boolean isIntroductionDisabled() {
        Bundle meta = metaData(GetAwayApplication.getInstance());
        return meta != null && meta.getBoolean("disable_introduction", false);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
