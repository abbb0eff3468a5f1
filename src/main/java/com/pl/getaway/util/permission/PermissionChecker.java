package com.pl.getaway.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pl.getaway.component.GetAwayApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.Callback2;
import app.core.PermissionResultCallback;
import app.core.PreferenceUtil;
import app.core.ResultCallback3;

/**
 * Whether the app holds runtime permissions, and a check-then-request flow: check(activity) looks
 * at the permissions, tells the listeners what it found, and either reports them granted, asks
 * for them (the first time), or reports them denied (for good when Android will not ask again).
 */
public final class PermissionChecker {
    public static final int REQUEST_CODE = 0x5E51;
    private static final String ASKED_PREFIX = "permission_asked_";

    private final List<String> permissions = new ArrayList<>();
    private Callback2 onAllGranted;
    private ResultCallback3<CheckResult> onChecked;
    private PermissionResultCallback resultCallback;

    private PermissionChecker() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(String permission) {
        return hasPermission(GetAwayApplication.getInstance(), permission);
    }

    public static PermissionChecker create() {
        return new PermissionChecker();
    }

    public PermissionChecker permissions(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * onAllGranted hears that nothing is missing; onChecked gets the whole result.
     */
    public PermissionChecker listeners(Callback2 onAllGranted, ResultCallback3<CheckResult> onChecked) {
        this.onAllGranted = onAllGranted;
        this.onChecked = onChecked;
        return this;
    }

    public PermissionChecker resultCallback(PermissionResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public CheckResult check(Activity activity) {
        List<String> missing = new ArrayList<>();
        boolean askedBefore = false;
        boolean mayAskAgain = false;
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
                askedBefore |= PreferenceUtil.getBoolean(ASKED_PREFIX + permission, false);
                mayAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        CheckResult result = new CheckResult(missing, askedBefore && !mayAskAgain);
        if (onChecked != null) {
            onChecked.onResult(result);
        }
        if (missing.isEmpty()) {
            if (onAllGranted != null) {
                onAllGranted.call();
            }
            if (resultCallback != null) {
                resultCallback.onAlreadyGranted();
            }
        } else if (!askedBefore) {
            for (String permission : missing) {
                PreferenceUtil.putBoolean(ASKED_PREFIX + permission, true);
            }
            if (resultCallback != null) {
                resultCallback.onFirstRequest();
            }
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        } else if (resultCallback != null) {
            resultCallback.onDenied(result.alwaysDenied);
        }
        return result;
    }

    /**
     * What a check found: the permissions still missing, and whether Android will no longer ask
     * for them.
     */
    public static final class CheckResult {
        public final List<String> missing;
        public final boolean alwaysDenied;

        CheckResult(List<String> missing, boolean alwaysDenied) {
            this.missing = Collections.unmodifiableList(missing);
            this.alwaysDenied = alwaysDenied;
        }

        public boolean isAllGranted() {
            return missing.isEmpty();
        }
    }
}
