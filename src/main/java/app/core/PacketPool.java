package app.core;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Pool of {@link Packet} buffers of the local VPN, so the pump and the workers do not allocate one
 * per packet.
 */
public class PacketPool {

    public static final int MAX_POOLED = 64;

    public static final ConcurrentLinkedQueue<Packet> pool = new ConcurrentLinkedQueue<>();

    public static Packet obtain() {
        Packet packet = pool.poll();
        if (packet == null) {
            packet = new Packet();
        }
        packet.clear();
        return packet;
    }

    public static void recycle(Packet packet) {
        if (packet != null && pool.size() < MAX_POOLED) {
            pool.offer(packet);
        }
    }

    public static void clear() {
        pool.clear();
    }
}
