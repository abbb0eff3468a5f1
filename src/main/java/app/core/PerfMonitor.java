package app.core;

import android.os.SystemClock;

/**
 * Times the steps of a long piece of work (the app's start): each record logs how long the step
 * since the previous record took and the total so far, when file logging is on or when logAlways
 * was asked for.
 */
public class PerfMonitor {
    public final String tag;
    public final String name;
    public final boolean logAlways;
    private final long startMillis;
    private long lastMillis;

    public PerfMonitor(String tag, String name, boolean logAlways) {
        this.tag = tag;
        this.name = name;
        this.logAlways = logAlways;
        this.startMillis = this.lastMillis = SystemClock.elapsedRealtime();
    }

    public synchronized void record(String step) {
        long now = SystemClock.elapsedRealtime();
        if (logAlways || AppLog.isFileLogEnabled()) {
            AppLog.info(tag, name + " " + step + " +" + (now - lastMillis) + "ms total " + (now - startMillis) + "ms");
        }
        lastMillis = now;
    }
}
