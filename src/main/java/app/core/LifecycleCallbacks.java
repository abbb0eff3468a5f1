/*
 * Declares four lifecycle hooks (setup, start, stop, destroy) for implementers to fill.
 */
package app.core;

public interface LifecycleCallbacks {
    void onDestroy();

    void onStart();

    void onStop();

    void setup();
}
