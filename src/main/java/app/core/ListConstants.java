/*
 * An empty final class; it declares no constants or methods.
 */
package app.core;

public final class ListConstants {
}
