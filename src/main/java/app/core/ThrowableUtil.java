package app.core;

import androidx.core.util.Pair;

/**
 * Looks through a throwable's chain of causes.
 */
public class ThrowableUtil {

    /**
     * Whether the throwable or one of its causes is of the given type, and that throwable.
     */
    public static Pair<Boolean, Throwable> findCause(Throwable throwable, Class<? extends Throwable> type) {
        Throwable current = throwable;
        while (current != null) {
            if (type.isInstance(current)) {
                return Pair.create(true, current);
            }
            if (current.getCause() == current) {
                break;
            }
            current = current.getCause();
        }
        return Pair.create(false, null);
    }
}
