/*
 * Declares an empty public class that is not final and has no members of its own.
 */
package app.core;

public class UnusedMarkerB2 {
}
