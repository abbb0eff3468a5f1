package app.core;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Put in front of a handler as its callback: the message goes to the callback the handler had
 * before, else to the handler itself, and whatever either throws goes to the delegate instead of
 * ending the looper.
 */
public class SafeHandlerCallback implements Handler.Callback {
    public final Handler handler;
    public final Handler.Callback previous;
    public final Thread.UncaughtExceptionHandler delegate;

    public SafeHandlerCallback(Handler handler, Handler.Callback previous, Thread.UncaughtExceptionHandler delegate) {
        this.handler = handler;
        this.previous = previous;
        this.delegate = delegate;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            if (previous == null || !previous.handleMessage(msg)) {
                handler.handleMessage(msg);
            }
        } catch (Throwable t) {
            delegate.uncaughtException(Thread.currentThread(), t);
        }
        return true;
    }
}
