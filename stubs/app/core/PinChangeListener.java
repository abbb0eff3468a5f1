package app.core;

import com.andrognito.pinlockview.PinLockListener;

/**
 * Stand-in for pinlockview's PinLockListener under the name and method names LockWrapperView uses
 * (moved into app.core by the app's build): onPinChanged and onPinEmpty answer the library's
 * onPinChange and onEmpty.
 */
public interface PinChangeListener extends PinLockListener {
    void onPinChanged(int pinLength, String intermediatePin);

    void onPinEmpty();

    @Override
    default void onEmpty() {
        onPinEmpty();
    }

    @Override
    default void onPinChange(int pinLength, String intermediatePin) {
        onPinChanged(pinLength, intermediatePin);
    }
}
