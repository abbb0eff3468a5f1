package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler whose messages cannot take its thread down: a throwable from a message or posted
 * task goes to the reporter, and the looper goes on with the next one.
 */
public class ErrorHandler extends Handler {
    public final ResultCallback3<Throwable> errorReporter;

    public ErrorHandler(Looper looper, ResultCallback3<Throwable> errorReporter) {
        super(looper);
        this.errorReporter = errorReporter;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Throwable e) {
            if (errorReporter != null) {
                errorReporter.onResult(e);
            }
        }
    }
}
