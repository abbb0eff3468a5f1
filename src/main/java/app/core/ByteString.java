/*
 * Wraps a byte array as a value compared by content. of and ofRange copy their input into a fresh
 * array, equals compares lengths and then each byte, and hashCode computes a content hash once and
 * caches it. The public constructor stores the given array itself, so later writes to that array
 * change this value and its hash may go stale.
 */
package app.core;

public final class ByteString {
    public static final ByteString EMPTY = new ByteString(new byte[0]);
    public final byte[] data;
    /**
     * Zero means not yet computed; hashCode never stores 0, so this check stays valid.
     */
    public volatile int hash = 0;

    /**
     * Keeps the caller's array as is, unlike of and ofRange, which copy.
     */
    public ByteString(byte[] bArr) {
        this.data = bArr;
    }

    public static ByteString of(byte[] bArr) {
        return ofRange(bArr, 0, bArr.length);
    }

    /**
     * Copies i2 bytes starting at index i; arraycopy throws if that range runs past the end of
     * bArr.
     */
    public static ByteString ofRange(byte[] bArr, int i, int i2) {
        byte[] bArr2 = new byte[i2];
        System.arraycopy(bArr, i, bArr2, 0, i2);
        return new ByteString(bArr2);
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ByteString)) {
            return false;
        }
        ByteString byteString = (ByteString) obj;
        byte[] bArr = this.data;
        int length = bArr.length;
        byte[] bArr2 = byteString.data;
        if (length != bArr2.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (bArr[i] != bArr2[i]) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        int i = this.hash;
        if (i == 0) {
            byte[] bArr = this.data;
            // Seeds with the length and then folds in each signed byte: for {1, 2} it goes 2, then
            // 2*31+1=63, then 63*31+2=1955.
            i = bArr.length;
            for (byte b : bArr) {
                i = (i * 31) + b;
            }
            // A real hash of 0 becomes 1 so the cache does not read as empty and force a recount
            // on every call.
            if (i == 0) {
                i = 1;
            }
            this.hash = i;
        }
        return i;
    }

    public final int size() {
        return this.data.length;
    }

    /**
     * Returns a copy, so writes to the result never reach data.
     */
    public final byte[] toByteArray() {
        byte[] bArr = this.data;
        byte[] bArr2 = new byte[bArr.length];
        System.arraycopy(bArr, 0, bArr2, 0, bArr.length);
        return bArr2;
    }
}
