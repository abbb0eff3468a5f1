package app.core;

/**
 * Makes one value out of two, without a checked exception (for example an order between two
 * usage records, as a Comparator gives it).
 */
public interface BiMapper<A, B, R> {
    R apply(A first, B second);
}
