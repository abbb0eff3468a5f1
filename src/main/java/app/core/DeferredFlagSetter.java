/*
 * Runnable that, each time it runs, sets the flag named by key to true in FlagRegistry's shared
 * instance.
 */
package app.core;

public class DeferredFlagSetter implements Runnable {
    public final FlagStore store;

    public final String key;

    public DeferredFlagSetter(FlagStore store, String key) {
        this.store = store;
        this.key = key;
    }

    @Override
    public void run() {
        FlagRegistry.getInstance().setFlag(key, true);
    }
}
