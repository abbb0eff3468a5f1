/*
 * Runnable that defers ConfigNotifier.runCallback, using the saver and callback captured at
 * construction.
 */
package app.core;

public class SaveTask implements Runnable {
    public final ConfigNotifier saver;
    public final ConfigCallback callback;

    public SaveTask(ConfigNotifier saver, ConfigCallback callback) {
        this.saver = saver;
        this.callback = callback;
    }

    @Override
    public void run() {
        ConfigNotifier.runCallback(saver, callback);
    }
}
