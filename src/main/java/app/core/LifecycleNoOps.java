/*
 * Static counterparts of each DefaultLifecycleObserver callback, from create to destroy. Each
 * takes an observer and an owner and ignores both, so calling them in any order has no effect.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Empty lifecycle callbacks.
 */
@SuppressWarnings({"unused", "CanBeFinal"})
public final class LifecycleNoOps {

    // Both parameters are unused; the owner is marked non-null only by annotation.
    public static void dispatchOnCreate(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) { }
    public static void dispatchOnStart(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) { }
    public static void dispatchOnResume(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) { }
    public static void dispatchOnPause(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) { }
    public static void dispatchOnStop(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) { }
    public static void dispatchOnDestroy(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) { }

}
