/*
 * Returns the digit strings of the given ICU decimal format symbols.
 */
package app.core;

import android.icu.text.DecimalFormatSymbols;

public final class DigitStringsHelper {
    public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }
}
