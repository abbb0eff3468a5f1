package app.core;

import android.content.Context;

/**
 * Reads the device's OAID; may return null when it cannot be read.
 */
public interface OaidSource {
    String getOaid(Context context);
}
