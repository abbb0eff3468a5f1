/*
 * One-method contract reporting whether the implementing object may be selected.
 */
package app.core;

public interface Selectable {
    boolean isSelectable();
}
