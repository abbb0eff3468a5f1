/*
 * Holds the values for one post-check reminder about a foreground app, and when called hands them
 * to ToastRunnable on the UI thread. checkCurrentApp sets the enabling flag only when the
 * foreground package changed since its previous check.
 */
package app.core;

public class DelayedNotifyTask implements Callback2 {
    public final boolean notifyEnabled;
    public final long remainSeconds;
    public final String packageName;
    public final WhiteListManager owner;

    public DelayedNotifyTask(WhiteListManager owner, boolean notifyEnabled, long remainSeconds, String packageName) {
        this.owner = owner;
        this.notifyEnabled = notifyEnabled;
        this.remainSeconds = remainSeconds;
        this.packageName = packageName;
    }

    /**
     * Runs only from checkCurrentApp after every limit check has let the app through. A false flag
     * means nothing is posted at all.
     */
    @Override
    public void call() {
        // 通知延迟
        if (notifyEnabled)
            HandlerUtil.runOnUiThread(new ToastRunnable(this));
    }
}
