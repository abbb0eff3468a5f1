package app.core;

/**
 * Takes four values at once, such as a switch row, its position, its setting key and its new
 * state.
 */
public interface Consumer4<A, B, C, D> {
    void accept(A first, B second, C third, D fourth);
}
