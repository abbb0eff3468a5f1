package app.core;

import com.pl.getaway.monitor.MonitorHandler;

/**
 * The pause between two passes of the monitor loop.
 */
public class LoopDelayConfig {

    /**
     * The loop period of this system: 1500 ms from OS version 14 on, 1000 ms before.
     */
    public static long getDelayMillis() {
        return MonitorHandler.LOOP_INTERVAL;
    }
}
