/*
 * Static helper that reads the duplex mode straight from a PrintAttributes object.
 */
package app.core;

import android.print.PrintAttributes;

public final class PrintAttributesCompat {
    public static int getDuplexMode(PrintAttributes attributes) {
        return attributes.getDuplexMode();
    }
}
