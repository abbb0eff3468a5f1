/*
 * Static helpers that forward location events to a LocationListenerCompat. Only dispatchLocations
 * does anything: it calls onLocationChanged once for each list entry, in list order. The status
 * and provider methods have empty bodies and ignore their arguments.
 */
package app.core;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationListenerCompat;

import java.util.List;

public final class LocationDispatcher {
    public static void dispatchLocations(LocationListenerCompat locationListenerCompat, @NonNull List<Location> locations) {
        // The size is read once before the loop; an empty list produces no callbacks.
        int size = locations.size();
        for (int i = 0; i < size; i++) {
            locationListenerCompat.onLocationChanged(locations.get(i));
        }
    }

    public static void dispatchStatusChanged(LocationListenerCompat locationListenerCompat, int i) {
    }

    public static void dispatchProviderEnabled(LocationListenerCompat locationListenerCompat, @NonNull String str) {
    }

    public static void dispatchProviderDisabled(LocationListenerCompat locationListenerCompat, @NonNull String str) {
    }

    public static void dispatchStatusChangedWithExtras(LocationListenerCompat locationListenerCompat, @NonNull String str, int i, @Nullable Bundle bundle) {
    }

}
