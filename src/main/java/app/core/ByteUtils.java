/*
 * Static byte helpers: compare a slice of one array with a slice of another, check an offset and
 * count against a size, throw any throwable without declaring it, and reverse the byte order of
 * int and short values.
 */
package app.core;

import java.nio.charset.Charset;

public final class ByteUtils {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Does no bounds checking, so both offsets plus byteCount must fit their arrays or the loop
     * throws ArrayIndexOutOfBoundsException; a byteCount of zero returns true.
     */
    public static boolean regionEquals(
            byte[] a,
            int aOffset,
            byte[] b,
            int bOffset,
            int byteCount
    ) {
        for (int index = 0; index < byteCount; index++) {
            if (a[index + aOffset] != b[index + bOffset]) {
                return false;
            }
        }
        return true;
    }

    public static void checkBounds(long size, long offset, long byteCount) {
        // The OR is negative if either value is negative, because the sign bit survives it.
        // Testing size - offset avoids overflow in offset + byteCount: size 10, offset 8, count 3
        // throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format(
                    "size=%s offset=%s byteCount=%s",
                    size,
                    offset,
                    byteCount
            ));
        }
    }

    // Throws any throwable, checked or not, without declaring it.
    public static void sneakyThrow(Throwable throwable) {
        ByteUtils.<RuntimeException>rethrowUnchecked(throwable);
    }

    /**
     * The cast to T is erased and checks nothing, so the original throwable is thrown as it is.
     */
    public static <T extends Throwable> void rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static int reverseInt(int value) {
        // For example, 0x11223344 becomes 0x44332211; the unsigned shift keeps the top byte from
        // spreading its sign bit.
        return (value & 0xff) << 24
                | (value & 0xff00) << 8
                | (value & 0xff0000) >>> 8
                | (value & 0xff000000) >>> 24;
    }

    public static short reverseShort(short value) {
        // Masking to 16 bits first stops a negative short from sign-extending into the shifted
        // bits.
        int unsigned = value & 0xffff;
        return (short) ((unsigned & 0x00ff) << 8 | (unsigned & 0xff00) >>> 8);
    }
}
