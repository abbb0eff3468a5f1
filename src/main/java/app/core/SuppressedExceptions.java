package app.core;

import java.lang.reflect.Method;

public final class SuppressedExceptions {

    // Calls Throwable.getSuppressed reflectively; falls back to an empty array if the call fails
    public static Throwable[] getSuppressed(Throwable t) {
        Throwable[] arr;
        try {
            // Reflection is used, so if the method is missing or the call throws, the result is an
            // empty array rather than an error.
            Method getSupp = Throwable.class.getDeclaredMethod("getSuppressed");
            arr = (Throwable[]) getSupp.invoke(t);
        } catch (Exception e1) {
            arr = new Throwable[0];
        }
        return arr;
    }
}
