package app.core;

import java.nio.ByteBuffer;

/**
 * One IP packet of the local VPN in a reusable buffer: read from the tun interface, or built as a
 * reply. {@link #setLength} places the write position; {@link #flip} makes the packet readable.
 */
public class Packet {

    public static final int BUFFER_SIZE = 16384;

    public final ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public ByteBuffer buffer() {
        return buffer;
    }

    public void clear() {
        buffer.clear();
    }

    public void flip() {
        buffer.flip();
    }

    public boolean hasRemaining() {
        return buffer.hasRemaining();
    }

    /** Sets the bytes written so far: the next read or write into the buffer starts there. */
    public void setLength(int length) {
        buffer.limit(buffer.capacity());
        buffer.position(length);
    }
}
