/*
 * Attaches a secondary throwable to a primary one as suppressed via a reflective lookup of
 * Throwable.addSuppressed, swallowing any lookup or invocation failure.
 */
package app.core;

import java.lang.reflect.Method;

public final class ThrowableUtils {
    public static void addSuppressed(Throwable prinErr, Throwable closeErr) {
        try {
            Method addSuppressedMethod = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
            addSuppressedMethod.invoke(prinErr, closeErr);
        } catch (Exception e) {
            // Ignored.
        }
    }
}
