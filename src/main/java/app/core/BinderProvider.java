package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.BundleCompat;

/**
 * Finds the binder a bind intent carries for the service to hand out in place of its own.
 */
public class BinderProvider {
    public static final String EXTRA_BINDER = "extra_binder";

    /**
     * Null when the intent carries no binder.
     */
    public static IBinder resolve(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null ? null : BundleCompat.getBinder(extras, EXTRA_BINDER);
    }
}
