/*
 * Provides one static resolver that ignores its binder argument and always returns null.
 */
package app.core;

public final class NullResolver {

    public static Object resolveNull(ItemBinder binder) {
        return null;
    }
}
