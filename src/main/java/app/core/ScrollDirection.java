package app.core;

/**
 * Which end of a chart wider than its view is shown first.
 */
public enum ScrollDirection {
    Start,
    End
}
