package app.core;

import java.nio.channels.Selector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * UDP reply reader of {@link com.pl.getaway.vpn.ForbiddenConnectService}: the read loop of
 * {@link DatagramReadLoop} on the UDP selector. The VPN only drops the forbidden apps' packets and
 * opens no channel, so it waits on the empty selector until the service closes it.
 */
public class UdpInputWorker extends DatagramReadLoop {

    public UdpInputWorker(ConcurrentLinkedQueue<Packet> queue, Selector selector, ReentrantLock lock) {
        super(queue, selector, lock);
    }
}
