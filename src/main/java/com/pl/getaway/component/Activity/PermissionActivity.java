package com.pl.getaway.component.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.pl.getaway.util.permission.EasyPermissions;

import java.util.List;

/**
 * Base of screens that need a runtime permission before they can work: requestPermission asks for
 * it (with the reason shown first) unless it is granted already, and tells the callback the
 * outcome.
 */
public class PermissionActivity extends BaseActivity {
    public static final int REQUEST_PERMISSION = 1717;

    /**
     * Told whether the permissions asked for were granted.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private PermissionCallback pendingCallback;

    public void requestPermission(@NonNull PermissionCallback callback, @StringRes int rationaleRes, String... permissions) {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        EasyPermissions.requestPermissionsWithDefaultTip(this, getString(rationaleRes), REQUEST_PERMISSION, permissions);
    }

    @Override
    public void onAllPermissionsGranted() {
        super.onAllPermissionsGranted();
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onGranted();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        PermissionCallback callback = pendingCallback;
        if (requestCode == REQUEST_PERMISSION && callback != null) {
            pendingCallback = null;
            callback.onDenied();
        }
    }
}
