package com.pl.getaway.component.fragment.labs.opencondition;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

import java.lang.ref.WeakReference;

import app.core.HandlerUtil;
import core.NoGuideActivity;

/**
 * Transparent page, with a short note, held open while a location is read for an open condition: without the
 * background-location permission, the system gives a location only to an app in the foreground.
 * The location request closes it when done; it closes itself after a while in any case.
 */
public class LocationForegroundActivity extends BaseActivity implements NoGuideActivity {
    /**
     * Longest time the page stays open.
     */
    public static final long MAX_SHOW_MILLIS = 30_000L;

    private static WeakReference<LocationForegroundActivity> current = new WeakReference<>(null);
    private static boolean starting;

    private final Runnable finishTask = this::finish;

    /**
     * Opens the page when the location can only be read in the foreground; true when the page is
     * open or opening, so the caller closes it once the location arrives.
     */
    public static boolean startForegroundPage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        LocationForegroundActivity page = current.get();
        if (page != null && !page.isFinishing()) {
            return true;
        }
        starting = true;
        Intent intent = new Intent(context, LocationForegroundActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
        return true;
    }

    public static void finishForegroundPage(Context context) {
        close(context);
    }

    /**
     * Closes the page, also one still being opened.
     */
    public static void close(Context context) {
        starting = false;
        LocationForegroundActivity page = current.get();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!starting) {
            // Closed before it came up.
            finish();
            return;
        }
        starting = false;
        setContentView(R.layout.activity_location_foreground);
        current = new WeakReference<>(this);
        HandlerUtil.postDelayed(finishTask, MAX_SHOW_MILLIS);
    }

    @Override
    public void onDestroy() {
        HandlerUtil.getMainHandler().removeCallbacks(finishTask);
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
        super.onDestroy();
    }
}
