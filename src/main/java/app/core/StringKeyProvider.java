/*
 * Returns a key made from a fixed Base64 string without its first two characters.
 */
package app.core;

import android.util.Base64;

public final class StringKeyProvider {
    public static String getKey() {
        String t = new String(Base64.decode("YXFiMDQ1OGMyYjI2Mjk0OWI4", Base64.DEFAULT));
        return t.substring(2);
    }
}
