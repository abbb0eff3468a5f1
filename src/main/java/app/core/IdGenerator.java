/*
 * Produces ids made of a prefix from StringGenerator.generate(4), created on first use, followed
 * by a counter that starts at 0 and rises by one per call.
 */
package app.core;

import android.text.TextUtils;

public class IdGenerator
{
    public static long counter = 0;
    public static String prefix = "";
    
    public static String nextId() {
        if (TextUtils.isEmpty(prefix)) {
            prefix = StringGenerator.generate(4);
        }
        return prefix + counter++;
    }
}
