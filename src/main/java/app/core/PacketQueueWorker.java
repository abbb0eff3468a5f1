package app.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Two tasks of {@link com.pl.getaway.vpn.ForbiddenConnectService} that empty its TCP and UDP
 * packet queues. The VPN only cuts the forbidden apps off the network, so every pending packet
 * is dropped; nothing is written to the outgoing queue.
 */
public class PacketQueueWorker {

    public static final String TAG = "ForbiddenConnectService" + PacketQueueWorker.class.getSimpleName();

    public final BlockingQueue<PendingPacket> tcpPacketQueue;
    public final BlockingQueue<PendingPacket> udpPacketQueue;
    public volatile boolean stopped = false;

    public PacketQueueWorker(ConcurrentLinkedQueue<Packet> outgoingQueue, BlockingQueue<PendingPacket> tcpPacketQueue,
                             BlockingQueue<PendingPacket> udpPacketQueue) {
        this.tcpPacketQueue = tcpPacketQueue;
        this.udpPacketQueue = udpPacketQueue;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public Runnable getTcpTask() {
        return () -> drain(tcpPacketQueue);
    }

    public Runnable getUdpTask() {
        return () -> drain(udpPacketQueue);
    }

    public void drain(BlockingQueue<PendingPacket> queue) {
        try {
            while (!stopped) {
                PendingPacket pending = queue.poll(1, TimeUnit.SECONDS);
                if (pending != null) {
                    PacketPool.recycle(pending.attachment.packet);
                }
            }
        } catch (InterruptedException e) {
            AppLog.info(TAG, "Stopping");
        }
    }
}
