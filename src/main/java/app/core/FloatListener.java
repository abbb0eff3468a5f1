/*
 * Callback interface with one method that receives a single float value.
 */
package app.core;

public interface FloatListener {
    void onValue(float f);
}
