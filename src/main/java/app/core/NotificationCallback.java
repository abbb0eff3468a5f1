/*
 * Callback pair called with a context and two strings when registration and unregistration happen.
 */
package app.core;

import android.content.Context;

public interface NotificationCallback {
    void onRegister(final Context context, final String value, final String extra);

    void onUnRegister(final Context context, final String value, final String extra);
}
