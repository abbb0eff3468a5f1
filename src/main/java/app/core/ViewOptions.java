package app.core;

/**
 * The display options of a highlighted guide view; none are set yet.
 */
public class ViewOptions {
}
