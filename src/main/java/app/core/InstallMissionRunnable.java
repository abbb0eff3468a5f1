/*
 * Runnable that writes a log line, promotes the held DownloadTask to pending and then enqueues it
 * on the DownloadManager singleton. The InstallMission is stored but not read in run.
 */
package app.core;

public class InstallMissionRunnable implements Runnable {
    public final DownloadTask installTask;
    public final InstallMission downloadMission;

    public InstallMissionRunnable(InstallMission installMission, DownloadTask dMTask) {
        this.downloadMission = installMission;
        this.installTask = dMTask;
    }

    @Override
    public void run() {
        Logger2.log("DiffUpdate", "InstallMissionRunable() download 1");
        this.installTask.promotePending();
        DownloadManager.getInstance().enqueue(this.installTask);
    }
}
