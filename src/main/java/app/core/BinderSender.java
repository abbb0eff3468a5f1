/*
 * create picks a subclass by Android SDK level. send drives each subclass in two steps:
 * obtainBinder builds an IBinder from a code and a Message, then deliver receives that binder.
 */
package app.core;

import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

public abstract class BinderSender {

    @Nullable
    public static BinderSender create() {
        if (Build.VERSION.SDK_INT >= 28) {
            return new BinderApi28();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return new FinishActivityHook();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            return new ActivityTokenHandler();
        }
        // No sender exists below SDK 21, so callers of create must handle null.
        return null;
    }

    public final void send(int code, Message message) {
        try {
            deliver(obtainBinder(code, message));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public abstract IBinder obtainBinder(int code, Message message);

    public abstract void deliver(IBinder binder);
}
