package app.core;

/**
 * Makes a label out of two values, such as a highlighted entry and the index of its series.
 */
public interface LabelFormatter<A, B, R> {
    R invoke(A first, B second);
}
