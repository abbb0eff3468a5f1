package app.core;

/** @noinspection unused*/
public class PlaceholderBase {
}
