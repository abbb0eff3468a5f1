package app.core;

/**
 * Posted after the points changed.
 */
public class PointsEvent {
}
