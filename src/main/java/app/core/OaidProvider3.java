/*
 * Lazily creates one OaidSdkHelper and returns its OAID only when init reported support and the
 * helper is ready.
 */
package app.core;

import android.content.Context;

public class OaidProvider3 implements StringProvider {
    public OaidSdkHelper helper;
    public boolean initialized = false;
    public boolean supported = false;

    @Override
    public String resolveString(Context context) {
        if (context == null)
            return null;
        if (!initialized) {
            helper = new OaidSdkHelper();
            // An init result of 1 means supported; the context passed on the first call is the one
            // used.
            supported = helper.init(context, null) == 1;
            initialized = true;
        }
        TraceLog.log("getOAID", "isSupported", supported);
        if (supported) {
            return helper.isReady() ? helper.getOaid() : null;
        }
        return null;
    }
}
