/*
 * Loads a value via Logger2.readValue into its shared reference, then sets the initialized flag
 * and calls onInitialized, in that order.
 */
package app.core;

import android.content.Context;

public final class StartupTask implements Runnable {
    public final Context context;

    public StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Logger2.getValueRef().set(Logger2.readValue(context));
        Logger2.getInitializedFlag().set(true);
        Logger2.onInitialized();
    }
}
