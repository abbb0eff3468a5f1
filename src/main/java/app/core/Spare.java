package app.core;

/**
 * Final class with an empty body, holding nothing and doing nothing.
 */
public final class Spare {
}
