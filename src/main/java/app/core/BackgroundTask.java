/*
 * Runs TaskHelper.clean on the held task on AsyncTask's background thread and returns no result.
 */
package app.core;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<Void, Void, Void> {
    public final TaskHelper task;

    public BackgroundTask(TaskHelper task) {
        this.task = task;
    }

    @Override
    public Void doInBackground(Void... voids) {
        TaskHelper.clean(task);
        return null;
    }

}
