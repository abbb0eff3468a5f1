/*
 * Tracks one VPN start attempt. tryMarkStarted succeeds once, and the first transition after it
 * returns a final result and sets finished. Before the start or after the finish, every call
 * returns NONE.
 */
package com.pl.getaway.vpn;

public final class VpnStartState {
    public boolean started;
    public boolean finished;

    public VpnStartResult getResult(boolean serviceRunning) {
        return serviceRunning ? transition(true, false) : VpnStartResult.NONE;
    }

    public VpnStartResult transition(boolean startConfirmed, boolean startFailed) {
        if (!started || finished) return VpnStartResult.NONE;

        finished = true;

        if (startConfirmed) return VpnStartResult.STARTED;
        if (startFailed) return VpnStartResult.FAILED;
        return VpnStartResult.STOPPED;
    }

    public VpnStartResult transitionOnStop(boolean startConfirmed) {
        // A confirmed start gives STARTED and anything else gives FAILED, so this path never
        // yields STOPPED.
        return transition(startConfirmed, !startConfirmed);
    }

    public boolean tryMarkStarted() {
        if (started) return false;
        started = true;
        return true;
    }

    public enum VpnStartResult {
        NONE,
        STARTED,
        FAILED,
        STOPPED,
    }
}
