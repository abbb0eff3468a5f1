/*
 * Reads bytes that the upstream source has already buffered without consuming them, by copying
 * from the shared buffer at a private offset. The constructor records the head segment and its
 * read position. Each read checks that record, asks upstream to buffer one byte past the offset,
 * then copies what is there.
 */
package app.core;

import java.io.IOException;

public final class PeekSource implements Source {
    public final BufferedByteSource upstream;
    public final Buffer buffer;
    public Segment expectedSegment;
    public int expectedSegmentSize;
    /**
     * Offset into the shared buffer of the next byte this peek returns; only this class advances
     * it, and upstream's read position is left alone.
     */
    public long position;
    public boolean closed;

    public PeekSource(BufferedByteSource upstream) {
        this.upstream = upstream;
        this.buffer = upstream.buffer();
        this.expectedSegment = buffer.head;
        // -1 marks that upstream held no segment yet, so the record is taken on the first read
        // that finds data.
        this.expectedSegmentSize = expectedSegment != null ? expectedSegment.pos : -1;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        if (closed) throw new IllegalStateException("closed");

        // Don't let peek() interact with other reads and skips
        Segment expectedSegment = this.expectedSegment;
        if (expectedSegment != null) {
            // A read or skip on upstream changes the head segment or its position, and this peek
            // would then copy from shifted offsets, so it fails instead.
            if (expectedSegment != buffer.head || expectedSegmentSize != buffer.head.pos) {
                throw new IllegalStateException(
                        "Peek source is invalid because upstream source was used");
            }
        }

        if (byteCount == 0) return 0L;
        // Requesting position + 1 bytes makes sure at least one byte past the offset is buffered;
        // if upstream cannot supply it, the peek is at end of stream and returns -1.
        if (!upstream.request(position + 1)) return -1L;

        if (expectedSegment == null && buffer.head != null) {
            this.expectedSegment = buffer.head;
            expectedSegmentSize = buffer.head.pos;
        }

        // Copies only what lies past the offset: with 10 bytes buffered, position 4 and byteCount
        // 100, toCopy is 6 and position becomes 10.
        long toCopy = Math.min(byteCount, buffer.size - position);
        buffer.copyTo(sink, position, toCopy);
        position += toCopy;
        return toCopy;
    }

    @Override
    public Timeout timeout() {
        return upstream.timeout();
    }

    @Override
    public void close() throws IOException {
        // Only this peek is marked closed; upstream stays open, and its buffer keeps the peeked
        // bytes.
        closed = true;
    }
}
