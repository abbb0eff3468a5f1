/*
 * Collects statistics messages in a shared log buffer and packs them into a size-limited bulk
 * message for the push connection, but only while a timed "dot" window is open. init sets the
 * connection and host, and it must run before any packet or batch is built, because both read
 * connection. enableDot opens the window and expireDot closes it once the time has run out.
 * flushStats checks the window through hasPendingStats before draining the buffer into a batch.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class DotStatsManager {
    // connection of push service
    public XmConnection connection;
    // host of push service
    public String host;
    // stats
    public LogBuffer stats = LogBuffer.getInstance();
    // whether dot stats are currently enabled
    public boolean enabled = false;

    /**
     * Length of the enabled window in milliseconds, set by enableDot and never above 604800000
     * (seven days).
     */
    public int durationMs;
    /**
     * System time in milliseconds when the window opened; reset to 0 when the window expires.
     */
    public long startTime;

    public static DotStatsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Locks the singleton, which is the same monitor its synchronized methods hold, so this read
     * cannot overlap a running init.
     */
    public static XmConnection getConnection() {
        synchronized (InstanceHolder.instance) {
            return InstanceHolder.instance.connection;
        }
    }

    /**
     * Reads connection, so init must have run first; the timestamp is in whole seconds.
     */
    public synchronized StatsMessage newStatsPacket() {
        StatsMessage sm = new StatsMessage();
        sm.setAppId(ConnectionUtils.getAppId(this.connection.packageName));
        sm.kind = 0;
        sm.priority = 1;
        sm.setTimestamp((int) (System.currentTimeMillis() / 1000));
        return sm;
    }

    public final StatsMessage toStatsPacket(LogBuffer.LogEntry entry) {
        StatsMessage packet = null;
        // Level 0 entries carry a ready message as their payload, and any other payload type gives
        // null, which the batch loop skips. Any other level becomes a counter packet whose value
        // is the level and whose name is the tag.
        if (entry.level == 0) {
            packet = entry.payload instanceof StatsMessage ? (StatsMessage) entry.payload : null;
        } else {
            packet = newStatsPacket();
            packet.setChannel(StatsChannel.CHANNEL_STATS_COUNTER.getValue());
            packet.setValue(entry.level);
            packet.setName(entry.tag);
        }
        return packet;
    }

    public synchronized BulkMessage flushStats() {
        // Returns null when the window has lapsed or the buffer is empty.
        if (hasPendingStats()) {
            int sizeLimit = ConnectionUtils.isEmpty(this.connection.packageName) ? 750 : 375;

            return buildStatsBatch(sizeLimit);
        }
        return null;
    }

    public final BulkMessage buildStatsBatch(int sizeLimit) {
        final List<StatsMessage> packets = new ArrayList<>();
        BulkMessage message = new BulkMessage(this.host, packets);
        if (!ConnectionUtils.isEmpty(this.connection.packageName)) {
            message.setPushId(com.xiaomi.push.h0.J(this.connection.packageName));
        }

        // The header is written to a byte counter first, so its size counts against the limit
        // before any packet is added.
        ByteCounter ac = new ByteCounter(sizeLimit);
        StreamWriter codec = new TransportFactory.Builder().wrap(ac);

        try {
            message.write(codec);
        } catch (WriteException e) {
            // ignore
        }

        LinkedList<LogBuffer.LogEntry> src = stats.drainEntries();

        try {
            // Takes entries from the end of the drained list. Each packet is written to the
            // counter before the size check, so the packet that pushes the total over the limit is
            // neither added nor removed from src. Null packets are removed without being added.
            while (src.size() > 0) {
                LogBuffer.LogEntry entry = src.getLast();
                StatsMessage m = toStatsPacket(entry);
                if (m != null) {
                    m.write(codec);
                }
                if (ac.getSize() > sizeLimit) {
                    break;
                }
                if (m != null) {
                    packets.add(m);
                }
                src.removeLast();
            }
        } catch (NoSuchElementException e) {
            // ignore
        } catch (WriteException e) {
            // ignore
        }
        return message;
    }

    public final void expireDot() {
        if (!enabled) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: with durationMs 60000 and startTime t, the window is still enabled at t + 60000
        // and is disabled at t + 60001.
        if ((now - startTime) <= durationMs) {
            return;
        }
        enabled = false;
        startTime = 0;
    }

    public void enableDot(int seconds) {
        if (seconds <= 0) {
            return;
        }
        // For example, 700000 seconds gives 700000000 ms, which the cap below lowers to 604800000.
        int ms = seconds * 1000;

        if (ms > 604800000) {
            ms = 604800000;
        }

        // Asking for the same duration while already enabled keeps the original startTime, so the
        // window is not extended.
        if (durationMs == ms && enabled) {
            return;
        }

        enabled = true;
        startTime = System.currentTimeMillis();
        durationMs = ms;

        AppLog.log("enable dot duration = " + durationMs + " start = " + startTime);
    }

    public synchronized void init(final XMPushService pushService) {
        this.connection = new XmConnection(pushService);
        this.host = "";

        ResultDispatcher.getInstance().addListener(new DotStatsConnectionListener(this));
    }

    public synchronized void addPacket(StatsMessage sm) {
        stats.log(sm);
    }

    public boolean isDotEnabled() {
        return enabled;
    }

    public boolean hasPendingStats() {
        // Expiring first means a lapsed window reports no pending stats even when the buffer still
        // holds entries.
        expireDot();
        return (enabled && stats.size() > 0);
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, by getInstance or getConnection; class
         * initialization runs only once, even with concurrent callers.
         */
        public static final DotStatsManager instance = new DotStatsManager();
    }
}
