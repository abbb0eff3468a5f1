package app.core;

/**
 * Handles an action told by three values (for the purchase screens: the entry type, where it came from
 * and the function or note).
 */
@FunctionalInterface
public interface ActionHandler<A, B, C> {
    void handle(A first, B second, C third);
}
