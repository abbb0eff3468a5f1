package app.core;

import com.pl.getaway.vpn.ForbiddenConnectService;

import java.nio.channels.Selector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * UDP worker of {@link ForbiddenConnectService}. The VPN routes only the forbidden apps
 * (addAllowedApplication), and its job is to cut them off the network, so this worker sends
 * nothing out: it takes their UDP packets (DNS included) off the queue and drops them. The other
 * queues, selector and lock are kept for a forwarder and stay unused.
 */
public class UdpOutputWorker implements Runnable {

    public static final String TAG = ForbiddenConnectService.TAG + UdpOutputWorker.class.getSimpleName();

    public final BlockingQueue<Attachment> inputQueue;
    public volatile boolean stopped = false;

    public UdpOutputWorker(BlockingQueue<Attachment> inputQueue, ConcurrentLinkedQueue<Packet> outgoingQueue,
                           BlockingQueue<PendingPacket> tcpPacketQueue, BlockingQueue<PendingPacket> udpPacketQueue,
                           Selector selector, ReentrantLock lock, ForbiddenConnectService service) {
        this.inputQueue = inputQueue;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {
        AppLog.info(TAG, "Started");
        try {
            while (!stopped) {
                Attachment attachment = inputQueue.poll(1, TimeUnit.SECONDS);
                if (attachment != null) {
                    PacketPool.recycle(attachment.packet);
                }
            }
        } catch (InterruptedException e) {
            AppLog.info(TAG, "Stopping");
        }
    }
}
