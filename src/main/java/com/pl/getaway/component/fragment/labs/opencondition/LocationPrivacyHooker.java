/*
 * Wraps three platform calls so that, until GetAwayApplication.policyConfirmed is set, they return
 * null, do nothing or pass through depending on the call. getLastKnownLocation additionally keeps
 * each provider's result in PrivacyCache.
 */
package com.pl.getaway.component.fragment.labs.opencondition;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;
import app.core.PrivacyCache;

public class LocationPrivacyHooker {
    /**
     * Before confirmation it returns null without touching the manager. Afterwards it reads the
     * platform only when the first element of the cache pair is true, and stores that read under a
     * per-provider key. Otherwise it returns the stored second element, which may be null.
     */
    public static Location getLastKnownLocation(LocationManager locationManager, String provider) {
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.debug("PrivacyHooker", "getLastKnownLocation" + provider);
            return null;
        }
        String key = "getLastKnownLocation" + provider;
        Pair<Boolean, Location> cacheWithExpiry = PrivacyCache.getCacheWithExpiry(key);
        Location location = cacheWithExpiry.second;
        if (cacheWithExpiry.first) {
            location = locationManager.getLastKnownLocation(provider);
            PrivacyCache.putCache(key, location);
        }
        return location;
    }

    /**
     * Only the sensor service is withheld before confirmation; every other name, including the
     * location service, goes straight to the context.
     */
    public static Object getSystemService(Context context, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.debug("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);

    }

    /**
     * Before confirmation the call is skipped silently, so the listener never receives updates and
     * no exception is thrown.
     */
    public static void requestLocationUpdates(LocationManager manager, @NonNull String provider, long minTime, float minDistance, @NonNull LocationListener listener, @NonNull Looper looper) {
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.debug("PrivacyHooker", "requestLocationUpdates2");
            return;
        }
        manager.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
    }
}
