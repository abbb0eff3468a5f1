/*
 * Registers broadcast receivers and passes the flags argument only on API 26 and above, where the
 * three-argument registerReceiver exists. Below that level the flags are dropped.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.GetAwayApplication;

public class ReceiverRegistrar {

    /**
     * Uses the application-wide context, so the registration is not tied to any activity.
     */
    public static Intent registerReceiverDefault(@Nullable BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registerReceiver(GetAwayApplication.getAppContext(), receiver, filter, flags);
    }

    /**
     * Returns what registerReceiver returns: the sticky intent matching the filter, or null.
     */
    public static Intent registerReceiver(@NonNull Context context, @Nullable BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return context.registerReceiver(receiver, filter, flags);
        } else {
            return context.registerReceiver(receiver, filter);
        }
    }
}
