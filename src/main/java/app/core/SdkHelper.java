/*
 * init asks OpenIdProvider whether the application context is supported and records the answer and
 * an initialized flag in GlobalFlags. getOuid and isInitialized both throw a RuntimeException
 * until init has run.
 */
package app.core;

import android.content.Context;

public class SdkHelper {

    public static void init(Context context)
    {
        boolean sdkEnabled = OpenIdProvider.Holder.INSTANCE.isSupported(context.getApplicationContext());
        GlobalFlags.sdkEnabled = sdkEnabled;
        GlobalFlags.initialized = true;
    }

    public static String getOuid(Context context)
    {
        if (!GlobalFlags.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            // Requests the id stored under the key "OUID" from the provider.
            return OpenIdProvider.Holder.INSTANCE.getId(context.getApplicationContext(), "OUID");
        }
    }

    public static boolean isInitialized()
    {
        if (!GlobalFlags.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            // Returns the support flag stored by init, not the initialized flag. Before init it
            // throws instead of returning false.
            return GlobalFlags.sdkEnabled;
        }
    }
}
