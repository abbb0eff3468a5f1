package app.core;

import com.pl.getaway.vpn.ForbiddenConnectService;

import java.nio.channels.Selector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * TCP worker of {@link ForbiddenConnectService}. The VPN routes only the forbidden apps
 * (addAllowedApplication), and its job is to cut them off the network, so this worker forwards
 * nothing: it takes their TCP packets off the queue and drops them, which no user-space TCP
 * forwarder is needed for. The outgoing queue, selector and lock are kept for that forwarding
 * and stay unused.
 */
public class TcpOutputWorker implements Runnable {

    public static final String TAG = ForbiddenConnectService.TAG + TcpOutputWorker.class.getSimpleName();

    public final BlockingQueue<Attachment> inputQueue;
    public volatile boolean stopped = false;

    public TcpOutputWorker(BlockingQueue<Attachment> inputQueue, ConcurrentLinkedQueue<Packet> outgoingQueue,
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
