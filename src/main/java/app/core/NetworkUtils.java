/*
 * Network status helpers that read the active network from the connectivity service, fetched
 * through a privacy hook wrapper. isWifiConnected builds on getActiveNetworkInfo.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static NetworkInfo getActiveNetworkInfo(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) PrivacyServiceHooker2.getSystemService(context,
                "connectivity");
        //noinspection MissingPermission
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isWifiConnected(final Context context) {
        final NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        // Returns false when there is no active network (null info) or it is not connected.
        // Otherwise it requires the network type to be Wi-Fi.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() &&
                activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
