package app.core;

import java.nio.ByteBuffer;

/**
 * The parsed IP and TCP/UDP headers of a packet read from the local VPN's tun interface, kept
 * with the packet. {@link #writeHeader} builds the matching reply header of a UDP answer.
 */
public class Attachment {

    public static final int TCP = 6;
    public static final int UDP = 17;

    public final Packet packet;
    public final int ipVersion;
    public final int protocol;
    public final int ipHeaderSize;
    /** IP header plus TCP or UDP header. */
    public final int headerSize;
    public final byte[] header;

    /** @throws IllegalArgumentException when the packet is no IPv4/IPv6 packet with a whole header */
    public Attachment(Packet packet) {
        this.packet = packet;
        ByteBuffer b = packet.getBuffer();
        int length = b.limit();
        if (length < 20) {
            throw new IllegalArgumentException("short packet");
        }
        ipVersion = (b.get(0) >> 4) & 0xF;
        if (ipVersion == 4) {
            ipHeaderSize = (b.get(0) & 0xF) * 4;
            protocol = b.get(9) & 0xFF;
        } else if (ipVersion == 6) {
            ipHeaderSize = 40;
            protocol = b.get(6) & 0xFF;
        } else {
            throw new IllegalArgumentException("not an IP packet");
        }
        int transportSize = 0;
        if (protocol == TCP && length >= ipHeaderSize + 20) {
            transportSize = ((b.get(ipHeaderSize + 12) >> 4) & 0xF) * 4;
        } else if (protocol == UDP) {
            transportSize = 8;
        }
        headerSize = ipHeaderSize + transportSize;
        if (headerSize > length) {
            throw new IllegalArgumentException("truncated header");
        }
        header = new byte[headerSize];
        for (int i = 0; i < headerSize; i++) {
            header[i] = b.get(i);
        }
    }

    public boolean isTcp() {
        return protocol == TCP;
    }

    public boolean isUdp() {
        return protocol == UDP;
    }

    /**
     * Writes, at the start of {@code reply}, the IP and UDP header of an answer with
     * {@code payloadSize} bytes to this packet: addresses and ports swapped, lengths and checksums
     * set. The payload must already stand after the header.
     */
    public void writeHeader(Packet reply, int payloadSize) {
        ByteBuffer b = reply.getBuffer();
        int addrSize = ipVersion == 4 ? 4 : 16;
        int srcAt = ipVersion == 4 ? 12 : 8;
        for (int i = 0; i < ipHeaderSize; i++) {
            b.put(i, header[i]);
        }
        for (int i = 0; i < addrSize; i++) {
            b.put(srcAt + i, header[srcAt + addrSize + i]);
            b.put(srcAt + addrSize + i, header[srcAt + i]);
        }
        int udpLength = 8 + payloadSize;
        b.putShort(ipHeaderSize, (short) (((header[ipHeaderSize + 2] & 0xFF) << 8) | (header[ipHeaderSize + 3] & 0xFF)));
        b.putShort(ipHeaderSize + 2, (short) (((header[ipHeaderSize] & 0xFF) << 8) | (header[ipHeaderSize + 1] & 0xFF)));
        b.putShort(ipHeaderSize + 4, (short) udpLength);
        b.putShort(ipHeaderSize + 6, (short) 0);
        if (ipVersion == 4) {
            b.putShort(2, (short) (ipHeaderSize + udpLength));
            b.putShort(10, (short) 0);
            b.putShort(10, (short) ~fold(sum(b, 0, ipHeaderSize)));
        } else {
            b.putShort(4, (short) udpLength);
        }
        // pseudo header: both addresses, protocol, UDP length; then UDP header and payload
        long sum = sum(b, srcAt, 2 * addrSize) + UDP + udpLength + sum(b, ipHeaderSize, udpLength);
        int checksum = ~fold(sum) & 0xFFFF;
        b.putShort(ipHeaderSize + 6, (short) (checksum == 0 ? 0xFFFF : checksum));
    }

    private static long sum(ByteBuffer b, int from, int count) {
        long sum = 0;
        for (int i = 0; i < count; i += 2) {
            int hi = b.get(from + i) & 0xFF;
            int lo = i + 1 < count ? b.get(from + i + 1) & 0xFF : 0;
            sum += (hi << 8) | lo;
        }
        return sum;
    }

    private static int fold(long sum) {
        while ((sum >> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return (int) sum;
    }
}
