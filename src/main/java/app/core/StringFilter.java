package app.core;

/**
 * Declares a single-method contract that decides whether a given rule string matches.
 */
public interface StringFilter {
    boolean matches(String polishedRule);
}
