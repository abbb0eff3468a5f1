/*
 * A Runnable that calls RefreshHelper.refresh on the target's source when run.
 */
package app.core;

public class RefreshRunnable implements Runnable {

    public final RefreshTarget target;

    public RefreshRunnable(RefreshTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        // target.source is read when run executes, not when the object is built, so later changes
        // to source are seen.
        RefreshHelper.refresh(target.source);
    }
}
