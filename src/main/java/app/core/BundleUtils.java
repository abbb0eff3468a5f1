/*
 * Reads a boolean by key from a PersistableBundle; a key that is absent yields false.
 */
package app.core;

import android.os.PersistableBundle;

public final class BundleUtils {
    public static boolean getBooleanValue(PersistableBundle bundle, String string) {
        return bundle.getBoolean(string);
    }
}
