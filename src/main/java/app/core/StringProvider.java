/*
 * Supplies a string that is resolved on demand from a given Context.
 */
package app.core;

import android.content.Context;

public interface StringProvider {
    String resolveString(Context context);
}
