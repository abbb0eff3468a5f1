package app.core;

import android.content.Context;

import com.pl.getaway.component.BaseBroadcastReceiver;

/**
 * Watches app installs and removals through the given receiver, but only while enabled: on
 * channels that forbid it until the user allows, the receiver ignores package broadcasts while the
 * monitor is off. The listener hears each switch of the monitor, so caches can be rebuilt.
 */
public class PackageMonitor {
    /** Told whether package changes are watched now. */
    public interface Listener {
        void onChange(boolean available);
    }

    public final Context context;
    public final BaseBroadcastReceiver receiver;
    public final Listener listener;
    private volatile boolean enabled;
    private boolean registered;

    public PackageMonitor(Context context, BaseBroadcastReceiver receiver, Listener listener) {
        this.context = context;
        this.receiver = receiver;
        this.listener = listener;
    }

    /**
     * Registers the receiver (once) and switches watching on or off.
     */
    public synchronized void register(boolean enable) {
        if (!registered) {
            receiver.register(context);
            registered = true;
        }
        boolean changed = enabled != enable;
        enabled = enable;
        if (changed && listener != null) {
            listener.onChange(enable);
        }
    }

    public synchronized void unregister() {
        if (registered) {
            receiver.unregister(context);
            registered = false;
        }
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
