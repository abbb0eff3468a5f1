package app.core;

/** ENGINE-SKELETON */
public class WidgetUpdater {
}
