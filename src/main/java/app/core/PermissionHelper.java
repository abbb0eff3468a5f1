package app.core;

import android.app.Activity;
import android.content.Context;

import com.pl.getaway.util.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from an activity: the permissions wanted, the callback told the
 * outcome and an action run once they are all held. Android's own dialog is shown the first time;
 * after a refusal the callback hears that they were denied.
 */
public final class PermissionHelper {
    private final List<String> permissions = new ArrayList<>();
    private PermissionResultCallback callback;
    private Runnable grantedAction;

    private PermissionHelper() {
    }

    /**
     * A new request each time.
     */
    public static PermissionHelper getInstance() {
        return new PermissionHelper();
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionChecker.hasPermission(context, permission);
    }

    public PermissionHelper addPermission(String... permissions) {
        for (String permission : permissions) {
            this.permissions.add(permission);
        }
        return this;
    }

    public PermissionHelper setCallback(PermissionResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionHelper setGrantedAction(Runnable grantedAction) {
        this.grantedAction = grantedAction;
        return this;
    }

    /**
     * Runs the granted action at once when nothing is missing; otherwise asks Android for the
     * missing permissions (first time) or reports them denied.
     */
    public void request(Activity activity) {
        if (activity == null) {
            return;
        }
        PermissionChecker.create()
                .permissions(permissions.toArray(new String[0]))
                .listeners(this::onAllGranted, null)
                .resultCallback(new PermissionResultCallback() {
                    @Override
                    public void onDenied(boolean alwaysDenied) {
                        if (callback != null) {
                            callback.onDenied(alwaysDenied);
                            callback.onDismissed();
                        }
                    }

                    @Override
                    public void onFirstRequest() {
                        if (callback != null) {
                            callback.onFirstRequest();
                        }
                    }
                })
                .check(activity);
    }

    private void onAllGranted() {
        if (callback != null) {
            callback.onGranted();
        }
        if (grantedAction != null) {
            grantedAction.run();
        }
    }
}
