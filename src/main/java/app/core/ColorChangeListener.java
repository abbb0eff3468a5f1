/*
 * Callback interface with a single method taking three float values.
 */
package app.core;

public interface ColorChangeListener {
    void onColorChanged(float f, float f2, float f3);
}
