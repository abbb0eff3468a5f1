/*
 * Static byte helpers. They check an offset and count against a size, compare two byte ranges
 * element by element, and rethrow any throwable without declaring it.
 */
package app.core;

import java.nio.charset.Charset;

public final class ByteStrings {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR of offset and byteCount is negative when either one is. Testing size - offset
        // instead of offset + byteCount avoids long overflow. For example, size 10, offset 4 and
        // byteCount 7 give 6 < 7, so it throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
                    size, offset, byteCount));
        }
    }

    public static void rethrow(Throwable t) {
        // T is inferred as RuntimeException, so callers need no throws clause. The cast is erased,
        // so the original throwable is thrown unchanged, checked or not.
        ByteStrings.<RuntimeException>sneakyThrow2(t);
    }

    // Throws any throwable without having to declare it as checked.
    public static <T extends Throwable> void sneakyThrow2(Throwable t) throws T {
        throw (T) t;
    }

    public static boolean rangeEquals(byte[] segmentBytes, int segmentPos, byte[] bytesOther,
                               int bytesOffset, int byteCount) {
        // Nothing is bounds-checked here: ranges past either array end throw
        // ArrayIndexOutOfBoundsException. A byteCount of 0 returns true.
        for (int i = 0; i < byteCount; i++) {
            if (segmentBytes[i + segmentPos] != bytesOther[i + bytesOffset]) return false;
        }
        return true;
    }
}
