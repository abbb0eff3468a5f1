/*
 * Exposes the first bytes of a Buffer's segment chain as an immutable byte string without copying
 * them: the constructor keeps a reference to each segment's data array and records offsets. For n
 * segments, segmentOffsets has two halves. Entries 0 to n-1 hold the cumulative end position of
 * each segment within this string, and entries n to 2n-1 hold where each segment's bytes start
 * inside its own array. byteAt, both rangeEquals methods and hashCode read the segments directly;
 * most other operations first flatten everything into a plain ByteString2 through toByteArray.
 */
package app.core;

import java.util.Arrays;

/** A byte string made of segments. */
final public class SegmentedByteString extends ByteString2 {
    public final transient byte[][] segments;
    public final transient int[] segmentOffsets;

    /**
     * Makes two passes: the first counts how many segments are needed to cover byteCount bytes,
     * and the second fills both arrays. For example, two segments with pos 0, limit 5 and pos 3,
     * limit 10, and a byteCount of 9, give segmentOffsets {5, 9, 0, 3}. The running total of 12 is
     * capped at 9, so size() returns 9.
     */
    public SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        ByteUtils.checkBounds(buffer.size, 0, byteCount);

        Segment head = buffer.head;
        int segmentCount = 0;
        for (int i = 0; i < byteCount; ) {
            if (head.limit == head.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            i += (head.limit - head.pos);
            segmentCount++;
            head = head.next;
        }

        segments = new byte[segmentCount][];
        segmentOffsets = new int[segmentCount * 2];
        int pos = 0;
        int byteCountSoFar = 0;
        head = buffer.head;
        for (int i = 0; i < byteCount; ) {
            segments[pos] = head.data;
            byteCountSoFar += head.limit - head.pos;
            // Despite sharing more bytes, only report having up to byteCount.
            if (byteCountSoFar > byteCount) byteCountSoFar = byteCount;
            segmentOffsets[pos] = byteCountSoFar;
            segmentOffsets[pos + segments.length] = head.pos;
            // The buffer's segment is flagged as shared because this object now also references
            // its data array.
            head.shared = true;
            i = byteCountSoFar;
            head = head.next;
            pos++;
        }
    }

    /**
     * Java serialization hook. Both arrays are transient, so a flattened ByteString2 copy is
     * written in place of this object.
     */
    private Object writeReplace() {
        // Serialize as a plain ByteString2.
        return toByteString();
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    @Override
    public String hex() {
        return toByteString().hex();
    }

    @Override
    public ByteString2 toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override
    public ByteString2 toAsciiUppercase() {
        return toByteString().toAsciiUppercase();
    }

    @Override public ByteString2 toAsciiNormalized() {
        return toByteString().toAsciiNormalized();
    }

    @Override
    public byte[] toByteArray() {
        // Copies each segment's slice in order. A slice's length is that segment's end offset
        // minus the previous segment's end offset, and both are read from the first half of
        // segmentOffsets.
        byte[] result = new byte[segmentOffsets[segments.length - 1]];
        int pos = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int segmentOffset = segmentOffsets[segmentCount + s];
            int nextSegmentOffset = segmentOffsets[s];
            System.arraycopy(segments[s], segmentOffset, result, pos, nextSegmentOffset - pos);
            pos = nextSegmentOffset;
        }
        return result;
    }

    @Override
    public void write(Buffer buffer) {
        int pos = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int segmentPos = segmentOffsets[segmentCount + s];
            int nextSegmentOffset = segmentOffsets[s];
            // Shares the segment data with the buffer instead of copying it.
            Segment segment = new Segment(segments[s], segmentPos, segmentPos + nextSegmentOffset - pos, true, false);
            // An empty buffer receives the first segment as a one-element circular list. Every
            // later segment is pushed after the current tail, buffer.head.prev.
            if (buffer.head == null) {
                segment.prev = segment;
                segment.next = segment;
                buffer.head = segment;
            } else {
                buffer.head.prev.push(segment);
            }
            pos = nextSegmentOffset;
        }
        // After the loop, pos equals the total byte count, so the buffer's size grows by exactly
        // that amount.
        buffer.size += (long) pos;
    }

    @Override
    public byte byteAt(int pos) {
        // With offsets {5, 9, 0, 3}, position 6 falls in segment 1, which starts at string offset
        // 5 and array position 3. The byte read is therefore at array index 6 - 5 + 3 = 4.
        ByteUtils.checkBounds(segmentOffsets[segments.length - 1], pos, 1L);
        int segment = segmentIndex(pos);
        int segmentPos = segment == 0 ? 0 : segmentOffsets[segment - 1];
        int segmentIndex = segmentOffsets[segments.length + segment];
        return segments[segment][pos - segmentPos + segmentIndex];
    }

    @Override
    public int size() {
        return segmentOffsets[segments.length - 1];
    }

    @Override
    public String utf8() {
        return toByteString().utf8();
    }

    @Override
    public ByteString2 substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override
    public ByteString2 toPlainCopy() {
        return toByteString().toPlainCopy();
    }

    @Override
    public boolean rangeEquals(int offset, ByteString2 other, int otherOffset, int byteCount) {
        // Walks segment by segment, starting from the segment that holds offset. segmentSize is
        // the smaller of byteCount and the bytes left in the current segment after offset, which
        // is segmentOffsets[segment] - offset. Each piece is checked by the other string against
        // this segment's array at the matching array position.
        if (offset < 0 || offset > size() - byteCount) return false;
        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = segment == 0 ? 0 : segmentOffsets[segment - 1];
            int segmentSize = Math.min(byteCount, segmentOffset + (segmentOffsets[segment] - segmentOffset) - offset);
            int segmentPos = segmentOffsets[segments.length + segment];

            if (!other.rangeEquals(otherOffset, segments[segment],
                offset - segmentOffset + segmentPos, segmentSize)) {
                return false;
            }

            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
            segment++;
        }
        return true;
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Unlike the ByteString2 overload above, this overload also rejects ranges that fall
        // outside the other array before reading anything.
        if (offset < 0 || offset > size() - byteCount
            || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = segment == 0 ? 0 : segmentOffsets[segment - 1];
            int segmentSize = Math.min(byteCount, segmentOffset + (segmentOffsets[segment] - segmentOffset) - offset);
            int segmentPos = segmentOffsets[segments.length + segment];

            if (!ByteUtils.regionEquals(
                segments[segment], offset - segmentOffset + segmentPos, other, otherOffset, segmentSize)) {
                return false;
            }

            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
            segment++;
        }
        return true;
    }

    /**
     * Searches the end offsets for pos + 1. An exact match means pos is the last byte of that
     * segment; otherwise the insertion point is the first segment whose end offset is greater than
     * pos. With end offsets {5, 9}, pos 4 finds 5 at index 0, and pos 6 searches for 7, gets ~1,
     * and returns 1.
     */
    public final int segmentIndex(int pos) {
        int i = Arrays.binarySearch(segmentOffsets, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    public final ByteString2 toByteString() {
        return new ByteString2(toByteArray());
    }

    @Override
    public byte[] internalArray() {
        return toByteArray();
    }

    /**
     * Any ByteString2 with the same length and the same content is equal to this one, however
     * either of them is split into segments.
     */
    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ByteString2) {
            ByteString2 that = (ByteString2) o;
            return that.size() == size() && rangeEquals(0, that, 0, size());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means the hash has not been computed yet, so content whose hash is 0
        // is rehashed on every call. The formula starts at 1 and multiplies by 31 per byte, the
        // same as Arrays.hashCode applied to the flattened bytes.
        int result = cachedHashCode;
        if (result != 0) return result;

        result = 1;
        for (int s = 0, segmentCount = segments.length, pos = 0; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentOffset = segmentOffsets[segmentCount + s];
            int nextSegmentOffset = segmentOffsets[s];
            int segmentSize = nextSegmentOffset - pos;
            for (int i = segmentOffset, limit = segmentOffset + segmentSize; i < limit; i++) {
                result = 31 * result + segment[i];
            }
            pos = nextSegmentOffset;
        }
        cachedHashCode = result;
        return result;
    }

    @Override
    public String toString() {
        return toByteString().toString();
    }
}
