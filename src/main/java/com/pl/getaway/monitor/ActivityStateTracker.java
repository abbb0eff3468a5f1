/*
 * Reports whether a call to enter repeats the previous start for the same owner, token and flag,
 * so a caller can tell a fresh start from a re-entry. resume marks the current start as resumed,
 * and reset forgets it. All three methods synchronize on the instance.
 */
package com.pl.getaway.monitor;

public final class ActivityStateTracker {
    public enum LaunchState {NONE, STARTED, RESUMED}

    public boolean started;
    public boolean resumed;
    public Object owner;
    public long token;
    public boolean flagged;

    /**
     * Trace with identical arguments: the first enter returns STARTED. If resume runs in between,
     * the second enter returns RESUMED; otherwise it returns NONE. Every call also clears resumed.
     */
    public synchronized LaunchState enter(Object owner, long token, boolean flagged) {
        boolean sameInstance =
                started && this.owner == owner && this.token == token && this.flagged == flagged;
        LaunchState state = !sameInstance ? LaunchState.STARTED :
                (resumed ? LaunchState.RESUMED : LaunchState.NONE);
        started = true;
        resumed = false;
        this.owner = owner;
        this.token = token;
        this.flagged = flagged;
        return state;
    }

    public synchronized void resume() {
        resumed = started;
    }

    public synchronized void reset() {
        started = false;
        resumed = false;
        owner = null;
    }
}
