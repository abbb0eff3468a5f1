package com.andrognito.pinlockview;

/**
 * Stand-in for pinlockview's PinLockListener (not served by any registry): told when the PIN is
 * complete, becomes empty, or changes.
 */
public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
