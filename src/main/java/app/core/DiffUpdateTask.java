/*
 * A Runnable that passes its stored update's context and file path to UpdateInstaller.install when
 * it runs.
 */
package app.core;

public class DiffUpdateTask implements Runnable{

    public final UpdateInfo info;

    public DiffUpdateTask(UpdateInfo update) {
        this.info = update;
    }

    @Override
    public void run() {
        Logger2.log("DiffUpdate","InstallMissionRunable() install 3");
        UpdateInstaller.install(info.context, info.path);
    }
}
