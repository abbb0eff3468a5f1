package app.core;

/**
 * Told how a runtime-permission request ended: denied (for good when Android will not ask again),
 * already granted, asked for the first time, granted, or the request flow closed.
 */
public interface PermissionResultCallback {
    void onDenied(boolean alwaysDenied);

    default void onAlreadyGranted() {
    }

    default void onFirstRequest() {
    }

    default void onGranted() {
    }

    default void onDismissed() {
    }
}
