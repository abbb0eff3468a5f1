/*
 * Runs runInBackground on AsyncTask's worker thread and turns any Throwable into a null result, so
 * a failure looks the same as a genuine null result.
 */
package app.core;

import android.os.AsyncTask;

public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    @Override
    public final Result doInBackground(Params... params) {
        try {
            return runInBackground(params);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public abstract Result runInBackground(Params... params);
}
