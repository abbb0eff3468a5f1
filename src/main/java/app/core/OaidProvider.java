/*
 * Returns the OAID from OaidHelper. It gives null for a null context, or when support is reported
 * missing after the logged check.
 */
package app.core;

import android.content.Context;

public class OaidProvider implements OaidSource {
    @Override
    public String getOaid(Context context) {
        if (context == null)
            return null;

        boolean isSupported = OaidHelper.isSupported();
        AppLog.log("getOAID", "isSupported", isSupported);
        if (!isSupported)
            return null;

        return OaidHelper.getOaid(context);
    }
}
