/*
 * Activity that turns runtime permission requests into one callback. requestPermissions stores the
 * callback and reports onGranted at once when every permission is already held. Otherwise it asks
 * through EasyPermissions with request code 123. The system result is passed back to
 * EasyPermissions.dispatchPermissionResult with this activity as the listener. Only the latest
 * callback is kept, so a second request replaces the first one's listener.
 */
package com.pl.getaway.component.Activity;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.permission.EasyPermissions;

import java.util.List;

public class PermissionRequestActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set by requestPermissions and not cleared in this class. It may be null, and every call site
     * checks for that.
     */
    public PermissionCallback permissionCallback;

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If the helper shows a settings dialog (returns true), onDenied is not sent. The deny
        // callback fires only when no dialog is offered.
        if (!EasyPermissions.showSettingsDialogIfNeeded(this, getString(R.string.perm_tip), R.string.setting, R.string.cancel,
                null, perms)) {
            if (null != permissionCallback) {
                permissionCallback.onDenied();
            }
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        if (null != permissionCallback) {
            permissionCallback.onGranted();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then the same result is routed to EasyPermissions, which reports back
        // through this activity's callback methods.
        EasyPermissions.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    public void requestPermissions(PermissionCallback callback, @StringRes int tipId, String... permission) {
        permissionCallback = callback;
        // A null callback is allowed; the permissions are still checked or requested, only the
        // report is skipped.
        if(EasyPermissions.hasPermissions(this, permission)){
            if (null != permissionCallback) {
                permissionCallback.onGranted();
            }
        }else {
            EasyPermissions.requestPermissionsWithDefaultTip(this, getString(tipId), 123, permission);
        }
    }

    /**
     * Granted permissions are not reported one by one: a full grant reaches the callback through
     * onAllPermissionsGranted, a partial one through onPermissionsDenied.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * onGranted comes either at once from requestPermissions or through onAllPermissionsGranted.
     * onDenied comes only when no settings dialog is shown.
     */
    public interface PermissionCallback {
        public void onGranted();

        public void onDenied();
    }
}
