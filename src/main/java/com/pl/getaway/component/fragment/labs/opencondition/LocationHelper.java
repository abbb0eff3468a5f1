/*
 * Obtains a device location through one of two paths and records the outcome in static fields that
 * both paths share. refreshLocationFused asks the Play services fused client for its last
 * location. refreshLocationManager first tries a recent cached fix from the platform
 * LocationManager, and otherwise registers live listeners on the network and GPS providers until a
 * fix within 300 m arrives or a timeout fires. Each path clears the refreshing flag, stores the
 * result in the static fields and then invokes the caller's callback. The remaining methods
 * convert coordinates between WGS84, GCJ02 and BD09 and format locations for logging.
 */
package com.pl.getaway.component.fragment.labs.opencondition;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import app.core.AppConfig;
import app.core.AppLog;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
    /**
     * Upper bound for live listener updates. When it passes, the best fix seen so far is
     * delivered, or an error if none arrived.
     */
    private static final long LOCATION_REQUEST_TIMEOUT_MILLIS = 30_000L;
    /**
     * A callback-less refresh is dropped while a refresh that started less than this long ago is
     * still flagged as refreshing.
     */
    private static final long LOCATION_REFRESH_DEBOUNCE_MILLIS = 10_000L;
    /**
     * A callback-less refresh is dropped when the last success was less than this long ago. For
     * example, a success 15 s ago skips the refresh, while one 25 s ago lets it run.
     */
    private static final long LOCATION_CACHE_VALID_MILLIS = 20_000L;
    /**
     * Maximum age of a cached platform fix. It is checked once on the elapsed-realtime clock and
     * again on the wall clock before the fix is used.
     */
    private static final long LAST_KNOWN_LOCATION_MAX_AGE_MILLIS = 60_000L;

    /**
     * Scale constant used in wgs84ToGcj02, together with ee, to turn the outputs of
     * transformLatitude and transformLongitude into degrees.
     */
    private static final double a = 6378245.0;
    /**
     * Used by wgs84ToGcj02 in the term 1 - ee*sin²(lat), which makes the degree scaling vary with
     * latitude.
     */
    private static final double ee = 0.00669342162296594323;
    /**
     * Multiplier applied to the coordinates inside the sine and cosine corrections of gcj02ToBd09.
     */
    private static final double BD_X_PI = 52.35987755982988;

    /**
     * Receives the result of a refresh: onLocation with a non-null fix, or onError with a readable
     * reason.
     */
    public interface LocationCallback {
        void onLocation(Location location);

        void onError(String errorMessage);
    }

    /**
     * The most recent successful fix from either refresh path, returned by getCurrentLocation. A
     * failure does not clear it, so it can outlive a failed refresh.
     */
    public static Location lastLocation;
    /**
     * Wall-clock time of the last success, compared against LOCATION_CACHE_VALID_MILLIS. It starts
     * at 0, so the first refresh is never skipped by the cache check.
     */
    public static long lastSuccessMillis;
    /**
     * Wall-clock start time of the last refresh that passed the skip checks, used only for the
     * debounce. It is assigned directly rather than through a setter.
     */
    public static long lastRefreshMillis;
    /**
     * True from the start of a refresh until a finish helper or a fused listener clears it. The
     * debounce skip relies on it.
     */
    public static boolean refreshing;
    /**
     * False after any failure, including a null fused result, which turns off the success-cache
     * skip until the next success.
     */
    public static boolean lastRefreshSuccess;

    public static void logDebug(String message) {
        AppLog.debug("LocationHelper", message);
    }

    public static void logError(String message, Throwable throwable) {
        AppLog.error("LocationHelper", message, throwable);
    }

    /**
     * Refreshes from the fused client's last known location rather than requesting a new fix. Only
     * callback-less calls are debounced or served from the cache, so a call with a callback always
     * proceeds and gets an answer. Task listeners added without an executor run on the main
     * thread.
     */
    public static void refreshLocationFused(Context context, LocationCallback callback) {
        long now = System.currentTimeMillis();
        logDebug("refreshLocation(Fused) start callbackNull=" + (callback == null)
                + ", isRefreshing=" + refreshing
                + ", lastRefreshSuccess=" + lastRefreshSuccess
                + ", lastRefreshAgeMillis=" + (now - lastRefreshMillis)
                + ", lastSuccessAgeMillis=" + (now - lastSuccessMillis)
                + ", cachedLocation=" + describeLocation(lastLocation));

        // Example: a refresh started 4 s ago and is still flagged as refreshing, so a background
        // call returns here. At 12 s the same call would start a new refresh even if the flag were
        // still set.
        if (callback == null && refreshing && now - lastRefreshMillis < LOCATION_REFRESH_DEBOUNCE_MILLIS) {
            logDebug("refreshLocation(Fused) skip refreshing debounce elapsedMillis=" + (now - lastRefreshMillis));
            return;
        }
        if (callback == null && lastRefreshSuccess && now - lastSuccessMillis < LOCATION_CACHE_VALID_MILLIS) {
            logDebug("refreshLocation(Fused) skip success cache elapsedMillis=" + (now - lastSuccessMillis));
            return;
        }

        // Set before any asynchronous work, so that a callback-less call arriving meanwhile sees
        // this refresh as in progress.
        lastRefreshMillis = now;
        setRefreshing(true);

        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Only fine permission is accepted here, whereas refreshLocationManager also works with
        // coarse permission alone.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            setRefreshing(false);
            logDebug("refreshLocation(Fused) failed fine location permission missing");
            if (callback != null) {
                callback.onError("Location permission missing");
            }
            return;
        }

        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        client.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        setRefreshing(false);
                        logMessage("refreshLocation(Fused) getLastLocation success location=" + formatLocation(location));
                        if (location != null) {
                            setLastLocation(location);
                            setLastSuccessMillis(System.currentTimeMillis());
                            setLastRefreshSuccess(true);
                            if (callback != null) {
                                callback.onLocation(location);
                            }
                            return;
                        }
                        // A null result counts as a failure. lastLocation keeps its old value, but
                        // lastRefreshSuccess turns false, which disables the success-cache skip.
                        setLastRefreshSuccess(false);
                        logMessage("refreshLocation(Fused) getLastLocation returned null");
                        if (callback != null) {
                            callback.onError("Unable to get current location");
                        }
                    }
                })
                .addOnFailureListener(e -> onFusedLocationFailure(callback, e));
    }

    /**
     * Refreshes through the platform LocationManager in stages: a permission check, then a fresh
     * cached fix, then live updates from the enabled providers. Each early exit goes through
     * finishLocationError or finishLocationSuccess, so the refreshing flag is cleared and the
     * callback is informed.
     */
    public static void refreshLocationManager(Context context, LocationCallback callback) {
        long now = System.currentTimeMillis();
        logDebug("refreshLocation(LocationManager) start callbackNull=" + (callback == null)
                + ", isRefreshing=" + refreshing
                + ", lastRefreshSuccess=" + lastRefreshSuccess
                + ", lastRefreshAgeMillis=" + (now - lastRefreshMillis)
                + ", lastSuccessAgeMillis=" + (now - lastSuccessMillis)
                + ", cachedLocation=" + describeLocation(lastLocation));

        if (callback == null && refreshing && now - lastRefreshMillis < LOCATION_REFRESH_DEBOUNCE_MILLIS) {
            logDebug("refreshLocation(LocationManager) skip refreshing debounce elapsedMillis=" + (now - lastRefreshMillis));
            return;
        }
        if (callback == null && lastRefreshSuccess && now - lastSuccessMillis < LOCATION_CACHE_VALID_MILLIS) {
            logDebug("refreshLocation(LocationManager) skip success cache elapsedMillis=" + (now - lastSuccessMillis));
            return;
        }

        lastRefreshMillis = now;
        setRefreshing(true);

        // The application context is passed to everything below, including the foreground page
        // helpers that the wrapped callback keeps.
        Context appContext = context.getApplicationContext();
        boolean hasFinePermission = ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED;
        boolean hasCoarsePermission = ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED;
        logDebug("refreshLocation(LocationManager) permission fineGranted=" + hasFinePermission
                + ", coarseGranted=" + hasCoarsePermission);

        // Either permission is enough to continue; getActiveLocationProviders later decides which
        // provider each grant unlocks.
        if (!hasFinePermission && !hasCoarsePermission) {
            finishLocationError(callback, "Location permission missing");
            return;
        }

        // Obtained through LocationPrivacyHooker, which withholds only the sensor service, so for
        // this name the call reaches the context directly.
        LocationManager locationManager = (LocationManager) LocationPrivacyHooker.getSystemService(appContext,Context.LOCATION_SERVICE);
        if (locationManager == null) {
            finishLocationError(callback, "Location manager unavailable");
            return;
        }

        // Accepts a cached fix no older than 60 s and no coarser than 300 m, the same accuracy
        // limit that isAccurateEnough applies to live fixes.
        Location lastKnownLocation = getBestFreshLastKnownLocation(
                locationManager,
                LAST_KNOWN_LOCATION_MAX_AGE_MILLIS,
                300f
        );
        logDebug("refreshLocation(LocationManager) best lastKnown=" + describeLocation(lastKnownLocation));
        // A second age test on the wall clock; getBestFreshLastKnownLocation measured age with
        // elapsed realtime, so a fix must pass both tests. Example: a fix 20 s old on both clocks
        // is delivered immediately, while one whose time field is 90 s behind now is rejected and
        // live updates start.
        if (lastKnownLocation != null
                && Math.abs(TimeUtil.systemMillis() - lastKnownLocation.getTime()) < LAST_KNOWN_LOCATION_MAX_AGE_MILLIS) {
            logDebug("refreshLocation(LocationManager) use fresh lastKnown location");
            finishLocationSuccess(callback, lastKnownLocation);
            return;
        } else if (lastKnownLocation != null) {
            logDebug("refreshLocation(LocationManager) reject lastKnown by wallClockAgeMillis="
                    + Math.abs(TimeUtil.systemMillis() - lastKnownLocation.getTime()));
        }

        // The network provider needs coarse permission and GPS needs fine permission; an enabled
        // provider without the matching grant is left out.
        List<String> providers = getActiveLocationProviders(locationManager, hasFinePermission, hasCoarsePermission);
        logDebug("refreshLocation(LocationManager) active providers=" + providers);
        if (providers.isEmpty()) {
            finishLocationError(callback, "Location provider unavailable");
            return;
        }

        // When a foreground page is shown, the callback is wrapped so the page closes after the
        // first result. Otherwise the caller's callback is used as is.
        boolean foregroundPageStarted = LocationForegroundActivity.startForegroundPage(appContext);
        logDebug("refreshLocation(LocationManager) foregroundPageStarted=" + foregroundPageStarted);
        LocationCallback realCallback = foregroundPageStarted
                ? wrapForegroundCallback(appContext, callback)
                : callback;
        requestActiveLocationUpdates(locationManager, providers, LOCATION_REQUEST_TIMEOUT_MILLIS, realCallback);
    }

    /**
     * Works like refreshLocationManager, except that a delivered fix passes through
     * toOpenConditionLocation first. The stored lastLocation stays unconverted, because
     * finishLocationSuccess stores it before this wrapper converts it.
     */
    public static void refreshOpenConditionLocation(Context context,
                                                    LocationCallback callback) {
        logDebug("refreshOpenConditionLocationByLocationManager start callbackNull=" + (callback == null));
        // Without a callback there is nothing to convert, so the plain refresh runs, including its
        // debounce and cache skips.
        if (callback == null) {
            refreshLocationManager(context, null);
            return;
        }

        refreshLocationManager(context, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                callback.onLocation(toOpenConditionLocation(location));
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * Returns the input unchanged when it is null, when AppConfig.googleFlavor is set, or, via
     * wgs84ToGcj02, when it lies outside the box checked by isOutOfChina. Otherwise it returns a
     * shifted copy and leaves the input object untouched.
     */
    public static Location toOpenConditionLocation(Location wgs84Location) {
        if (wgs84Location == null || AppConfig.googleFlavor) {
            logDebug("toOpenConditionLocation skip convert location=" + describeLocation(wgs84Location)
                    + ", googleFlavor=" + AppConfig.googleFlavor);
            return wgs84Location;
        }

        double[] gcj02 = wgs84ToGcj02(wgs84Location.getLatitude(), wgs84Location.getLongitude());
        // The copy constructor keeps the provider, time, accuracy and other fields; only the two
        // coordinates are replaced afterwards.
        Location openConditionLocation = new Location(wgs84Location);
        openConditionLocation.setLatitude(gcj02[0]);
        openConditionLocation.setLongitude(gcj02[1]);
        logDebug("toOpenConditionLocation converted WGS84 to GCJ02 location=" + describeLocation(wgs84Location));
        return openConditionLocation;
    }

    /**
     * Decorates a callback so that the first onLocation or onError closes the foreground page
     * started for the request. The finally blocks close the page even if the inner callback
     * throws, and the finished flag stops a second result from closing it again.
     */
    public static LocationCallback wrapForegroundCallback(Context context,
                                                          LocationCallback callback) {
        return new LocationCallback() {
            private boolean finished;

            @Override
            public void onLocation(Location location) {
                try {
                    logMessage("foreground wrapper success location=" + formatLocation(location));
                    if (callback != null) {
                        callback.onLocation(location);
                    }
                } finally {
                    finishForeground();
                }
            }

            @Override
            public void onError(String errorMessage) {
                try {
                    logMessage("foreground wrapper error=" + errorMessage);
                    if (callback != null) {
                        callback.onError(errorMessage);
                    }
                } finally {
                    finishForeground();
                }
            }

            private void finishForeground() {
                if (finished) {
                    return;
                }
                finished = true;
                logMessage("foreground wrapper finish foreground page");
                LocationForegroundActivity.finishForegroundPage(context);
            }
        };
    }

    /**
     * Each setter assigns its shared static field and returns the new value. Every write to this
     * state goes through these setters, except lastRefreshMillis.
     */
    public static boolean setRefreshing(boolean value) {
        return refreshing = value;
    }

    public static boolean setLastRefreshSuccess(boolean value) {
        return lastRefreshSuccess = value;
    }

    public static long setLastSuccessMillis(long value) {
        return lastSuccessMillis = value;
    }

    public static Location setLastLocation(Location location) {
        return lastLocation = location;
    }

    /**
     * Handles a fused failure: it clears the refreshing and success flags, leaves lastLocation as
     * it was, and appends the exception message to the error text.
     */
    public static void onFusedLocationFailure(LocationCallback callback, Exception e) {
        setRefreshing(false);
        setLastRefreshSuccess(false);
        logError("refreshLocation(Fused) getLastLocation failed", e);
        if (callback != null) {
            callback.onError("Unable to get current location: " + e.getMessage());
        }
    }

    /**
     * Common failure exit. It leaves lastLocation and lastSuccessMillis untouched, so
     * getCurrentLocation still returns the previous fix.
     */
    public static void finishLocationError(LocationCallback callback, String message) {
        setRefreshing(false);
        setLastRefreshSuccess(false);
        logDebug("finishLocationError errorMessage=" + message);
        if (callback != null) {
            callback.onError(message);
        }
    }

    /**
     * State is updated before the callback runs, so a callback that reads getCurrentLocation or
     * starts another refresh already sees this result.
     */
    public static void finishLocationSuccess(LocationCallback callback, Location location) {
        setRefreshing(false);
        setLastLocation(location);
        setLastSuccessMillis(System.currentTimeMillis());
        setLastRefreshSuccess(true);
        logDebug("finishLocationSuccess location=" + describeLocation(location));
        if (callback != null) {
            callback.onLocation(location);
        }
    }

    public static void logMessage(String message) {
        logDebug(message);
    }

    public static String formatLocation(Location location) {
        return describeLocation(location);
    }

    /**
     * Builds a one-line summary for logs. The age comes from getLocationAgeMillis against elapsed
     * realtime, and the mock flag is included only on API 18 and up.
     */
    public static String describeLocation(Location location) {
        if (location == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{provider=").append(location.getProvider());
        builder.append(", hasAccuracy=").append(location.hasAccuracy());
        if (location.hasAccuracy()) {
            builder.append(", accuracy=").append(location.getAccuracy());
        }
        builder.append(", time=").append(location.getTime());
        builder.append(", elapsedAgeMillis=").append(getLocationAgeMillis(location, SystemClock.elapsedRealtime()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.append(", mock=").append(location.isFromMockProvider());
        }
        builder.append(", outOfChina=").append(isOutOfChina(location.getLatitude(), location.getLongitude()));
        builder.append("}");
        return builder.toString();
    }

    // Rough bounding box of China; outside it no GCJ02 offset applies.
    public static boolean isOutOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Latitude offset for inputs that wgs84ToGcj02 has already shifted by (-105, -35), with
     * parameters in (lng, lat) order. The result is in raw units that wgs84ToGcj02 scales into
     * degrees.
     */
    public static double transformLatitude(double lng, double lat) {
        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat
                + 0.2 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320.0 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Longitude counterpart of transformLatitude, with the same (lng, lat) parameter order and the
     * same shifted inputs.
     */
    public static double transformLongitude(double lng, double lat) {
        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat
                + 0.1 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lng * Math.PI) + 40.0 * Math.sin(lng / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lng / 12.0 * Math.PI) + 300.0 * Math.sin(lng / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Returns {lat, lng}, unchanged outside the box. Otherwise it computes offsets around the (35,
     * 105) reference point and divides them by the latitude-dependent radius terms. Because of the
     * cos(lat) factor, a given raw longitude offset yields more degrees at higher latitudes.
     */
    public static double[] wgs84ToGcj02(double lat, double lng) {
        if (isOutOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double dLat = transformLatitude(lng - 105.0, lat - 35.0);
        double dLng = transformLongitude(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    // Inverts wgs84ToGcj02 by bisection within 0.01 degrees.
    public static double[] gcj02ToWgs84(double lat, double lng) {
        if (isOutOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        // The search window is ±0.01° around the GCJ02 input. If the true point lies outside it,
        // the search ends at the window edge.
        double startLat = lat - 0.01;
        double endLat = lat + 0.01;
        double startLng = lng - 0.01;
        double endLng = lng + 0.01;
        double midLat = lat;
        double midLng = lng;
        // Each step halves both ranges, so 30 steps shrink the 0.02° width to about 1.9e-11°. The
        // loop exits early once both forward errors are below 1e-7°.
        for (int i = 0; i < 30; i++) {
            midLat = (startLat + endLat) / 2;
            midLng = (startLng + endLng) / 2;
            double[] estimate = wgs84ToGcj02(midLat, midLng);
            double latDiff = estimate[0] - lat;
            double lngDiff = estimate[1] - lng;
            if (Math.abs(latDiff) < 1e-7 && Math.abs(lngDiff) < 1e-7) {
                return new double[]{midLat, midLng};
            }
            // A forward result above the target means the midpoint is too far north or east, so
            // the upper bound moves down. Latitude and longitude are bisected independently of
            // each other.
            if (latDiff > 0) {
                endLat = midLat;
            } else {
                startLat = midLat;
            }
            if (lngDiff > 0) {
                endLng = midLng;
            } else {
                startLng = midLng;
            }
        }
        // If 30 steps pass without meeting the tolerance, the last midpoint is returned as it is.
        return new double[]{midLat, midLng};
    }

    /**
     * Goes through toGcj02IfNeeded, so when googleFlavor is false the input reaches gcj02ToBd09
     * without the GCJ02 shift.
     */
    public static double[] wgs84ToBd09(double lat, double lng) {
        double[] gcj02 = toGcj02IfNeeded(lat, lng);
        return gcj02ToBd09(gcj02[0], gcj02[1]);
    }

    /**
     * Applies wgs84ToGcj02 only when AppConfig.googleFlavor is true; otherwise it returns a new
     * array holding the input.
     */
    public static double[] toGcj02IfNeeded(double wgs84Lat, double wgs84Lng) {
        return AppConfig.googleFlavor ? wgs84ToGcj02(wgs84Lat, wgs84Lng) : new double[]{wgs84Lat, wgs84Lng};
    }

    /**
     * Runs gcj02ToWgs84 only when googleFlavor is false, and returns the input unchanged when the
     * flag is true.
     */
    public static double[] toWgs84IfNeeded(double gcj02Lat, double gcj02Lng) {
        return AppConfig.googleFlavor ? new double[]{gcj02Lat, gcj02Lng} : gcj02ToWgs84(gcj02Lat, gcj02Lng);
    }

    /**
     * Converts the point in polar form. The radius gets a small sine term and the angle a small
     * cosine term, both driven by BD_X_PI, and then a fixed shift of 0.006 latitude and 0.0065
     * longitude is added. No out-of-box check applies here.
     */
    public static double[] gcj02ToBd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * BD_X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * BD_X_PI);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLng};
    }

    /**
     * Returns the last fix stored by a successful refresh without starting a new one. It is null
     * until the first success and may be older than any cache window.
     */
    public static Location getCurrentLocation() {
        logDebug("getCurrentLocation cachedLocation=" + describeLocation(lastLocation));
        return lastLocation;
    }

    /**
     * Registers one listener per provider on the main looper and races them against a timeout
     * posted to the same looper. The one-element arrays let the listeners and the timeout share a
     * finished flag and the best fix. Since all of them run on one looper, whichever sets finished
     * first wins and the others return early.
     */
    public static void requestActiveLocationUpdates(LocationManager locationManager,
                                                    List<String> providers,
                                                    long timeoutMillis,
                                                    LocationCallback callback) {
        Handler locationHandler = new Handler(Looper.getMainLooper());
        final boolean[] finished = {false};
        final List<LocationListener> listeners = new ArrayList<>();
        final Location[] bestLocation = {null};
        logDebug("requestActiveLocationUpdates start providers=" + providers + ", timeoutMillis=" + timeoutMillis);

        Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (finished[0]) {
                    return;
                }
                finished[0] = true;
                stopLocationUpdates(locationManager, listeners);
                Location location = bestLocation[0];
                logMessage("requestActiveLocationUpdates timeout bestLocation=" + formatLocation(location));
                if (location != null) {
                    deliverLocation(callback, location);
                } else {
                    deliverError(callback, "Unable to get current location");
                }
            }
        };
        // Posted before any listener is registered, so a fix that arrives during registration can
        // still cancel it.
        locationHandler.postDelayed(timeoutTask, timeoutMillis);

        for (String provider : providers) {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (finished[0]) {
                        logMessage("onLocationChanged ignored because finished location=" + formatLocation(location));
                        return;
                    }
                    if (location == null) {
                        logMessage("onLocationChanged location null");
                        return;
                    }
                    logMessage("onLocationChanged location=" + formatLocation(location));
                    // The best fix is tracked even when it is not good enough, so the timeout can
                    // still deliver the most accurate one seen.
                    if (bestLocation[0] == null || isBetterThan(location, bestLocation[0])) {
                        bestLocation[0] = location;
                        logMessage("onLocationChanged update best location=" + formatLocation(location));
                    }
                    // Example: a 50 m fix finishes the request at once, while a 500 m fix only
                    // becomes the best candidate and waiting continues.
                    if (isGoodEnough(location)) {
                        logMessage("onLocationChanged good enough, finish location=" + formatLocation(location));
                        // The steps run in this order: mark finished, cancel the timeout,
                        // unregister the listeners, then deliver. That way no later update and not
                        // the timeout can report a second result.
                        finished[0] = true;
                        locationHandler.removeCallbacks(timeoutTask);
                        stopLocationUpdates(locationManager, listeners);
                        deliverLocation(callback, location);
                    } else {
                        logMessage("onLocationChanged not good enough location=" + formatLocation(location));
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Added before registration, so a listener whose registration throws a non-security
            // exception is still in the list and gets removed later.
            listeners.add(listener);
            try {
                LocationPrivacyHooker.requestLocationUpdates(
                        locationManager,
                        provider,
                        0L,
                        0f,
                        listener,
                        Looper.getMainLooper()
                );
                logDebug("requestLocationUpdates success provider=" + provider);
            } catch (SecurityException securityException) {
                finished[0] = true;
                locationHandler.removeCallbacks(timeoutTask);
                removeLocationListeners(locationManager, listeners);
                logError("requestLocationUpdates failed provider=" + provider, securityException);
                finishLocationError(callback, "Location permission missing");
                return;
            } catch (IllegalArgumentException illegalArgumentException) {
                logError("requestLocationUpdates failed provider=" + provider + " by IllegalArgumentException", illegalArgumentException);
            } catch (RuntimeException runtimeException) {
                logError("requestLocationUpdates failed provider=" + provider + " by RuntimeException", runtimeException);
            }
        }

        if (listeners.isEmpty()) {
            finished[0] = true;
            locationHandler.removeCallbacks(timeoutTask);
            finishLocationError(callback, "Location provider unavailable");
        }
    }

    public static void stopLocationUpdates(LocationManager locationManager,
                                           List<LocationListener> listeners) {
        removeLocationListeners(locationManager, listeners);
    }

    /**
     * Removes every listener in the list, logging and moving past any failure so that one failed
     * removal does not leave the others registered.
     */
    public static void removeLocationListeners(LocationManager locationManager,
                                               List<LocationListener> listeners) {
        for (LocationListener listener : listeners) {
            try {
                locationManager.removeUpdates(listener);
            } catch (SecurityException securityException) {
                logError("removeLocationListeners failed by SecurityException", securityException);
            } catch (RuntimeException runtimeException) {
                logError("removeLocationListeners failed by RuntimeException", runtimeException);
            }
        }
    }

    public static boolean isGoodEnough(Location location) {
        return isAccurateEnough(location);
    }

    /**
     * Null is never good enough. A fix without an accuracy value is accepted; otherwise the fix
     * must be 300 m or better.
     */
    public static boolean isAccurateEnough(Location location) {
        if (location == null) {
            return false;
        }
        if (!location.hasAccuracy()) {
            return true;
        }
        return location.getAccuracy() <= 300f;
    }

    public static boolean isBetterThan(Location candidate, Location currentBest) {
        return isBetterLocation(candidate, currentBest);
    }

    /**
     * Routes through the shared finish helpers, so live-update results change the static state
     * just like the other exits.
     */
    public static void deliverLocation(LocationCallback callback, Location location) {
        finishLocationSuccess(callback, location);
    }

    public static void deliverError(LocationCallback callback, String message) {
        finishLocationError(callback, message);
    }

    /**
     * Scans every enabled provider's cached fix through LocationPrivacyHooker and keeps the best
     * one that passes the age and accuracy limits; it returns null when none qualify. A provider
     * that throws a security or argument exception is logged and skipped.
     */
    public static Location getBestFreshLastKnownLocation(LocationManager locationManager,
                                                         long maxAgeMillis,
                                                         float maxAccuracyMeters) {
        Location bestLocation = null;
        List<String> providers = locationManager.getProviders(true);
        logDebug("getBestFreshLastKnownLocation providers=" + providers
                + ", maxAgeMillis=" + maxAgeMillis
                + ", maxAccuracyMeters=" + maxAccuracyMeters);
        // Read once, so every provider's fix is aged against the same instant.
        long nowMillis = SystemClock.elapsedRealtime();
        for (String provider : providers) {
            try {
                Location location = LocationPrivacyHooker.getLastKnownLocation(locationManager, provider);
                if (location == null) {
                    logDebug("lastKnown provider=" + provider + " returned null");
                    continue;
                }
                long ageMillis = getLocationAgeMillis(location, nowMillis);
                // A negative age means the fix's timestamp is ahead of now; such fixes are
                // rejected along with stale ones.
                if (ageMillis < 0 || ageMillis > maxAgeMillis) {
                    logDebug("lastKnown provider=" + provider + " rejected by ageMillis=" + ageMillis
                            + ", location=" + describeLocation(location));
                    continue;
                }
                // A fix without an accuracy value passes this filter.
                if (location.hasAccuracy() && location.getAccuracy() > maxAccuracyMeters) {
                    logDebug("lastKnown provider=" + provider + " rejected by accuracy location=" + describeLocation(location));
                    continue;
                }
                if (bestLocation == null || isBetterLocation(location, bestLocation)) {
                    bestLocation = location;
                    logDebug("lastKnown provider=" + provider + " accepted as best location=" + describeLocation(location));
                }
            } catch (SecurityException securityException) {
                logError("lastKnown provider=" + provider + " failed by SecurityException", securityException);
            } catch (IllegalArgumentException illegalArgumentException) {
                logError("lastKnown provider=" + provider + " failed by IllegalArgumentException", illegalArgumentException);
            }
        }
        return bestLocation;
    }

    /**
     * On API 17 and up, the age is nowMillis minus the fix's elapsed-realtime stamp, so nowMillis
     * must come from SystemClock.elapsedRealtime. Older versions ignore nowMillis and use the
     * absolute wall-clock difference, which is never negative.
     */
    public static long getLocationAgeMillis(Location location, long nowMillis) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return nowMillis - (location.getElapsedRealtimeNanos() / 1000000L);
        }
        return Math.abs(TimeUtil.systemMillis() - location.getTime());
    }

    /**
     * Returns network before GPS when both qualify, and an empty list when neither provider is
     * enabled with its matching permission.
     */
    public static List<String> getActiveLocationProviders(LocationManager locationManager,
                                                          boolean hasFinePermission,
                                                          boolean hasCoarsePermission) {
        List<String> providers = new ArrayList<>();
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        logDebug("getActiveLocationProviders networkEnabled=" + networkEnabled
                + ", gpsEnabled=" + gpsEnabled
                + ", fineGranted=" + hasFinePermission
                + ", coarseGranted=" + hasCoarsePermission);
        if (hasCoarsePermission && networkEnabled) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (hasFinePermission && gpsEnabled) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        return providers;
    }

    /**
     * Ranks fixes by accuracy first and recency second. Example: 20 m beats 50 m regardless of
     * age, and a fix with an accuracy value beats one without. When accuracies are equal or both
     * missing, the newer timestamp wins, and a tie returns false so the current best is kept.
     */
    public static boolean isBetterLocation(Location candidate, Location currentBest) {
        boolean candidateHasAccuracy = candidate.hasAccuracy();
        boolean bestHasAccuracy = currentBest.hasAccuracy();
        if (candidateHasAccuracy && bestHasAccuracy) {
            if (candidate.getAccuracy() != currentBest.getAccuracy()) {
                return candidate.getAccuracy() < currentBest.getAccuracy();
            }
        } else if (candidateHasAccuracy) {
            return true;
        } else if (bestHasAccuracy) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return candidate.getElapsedRealtimeNanos() > currentBest.getElapsedRealtimeNanos();
        }
        return candidate.getTime() > currentBest.getTime();
    }

}
