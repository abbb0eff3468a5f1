/*
 * Declares a buffered byte reader that is also a Source and a ReadableByteChannel. It offers
 * availability checks, reads of fixed-width integers, byte arrays, byte strings and text, parsing
 * of decimal and hexadecimal numbers, searches for a byte or byte string, and ways to move data
 * out into a Buffer, a Sink or an InputStream.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedByteSource extends Source, ReadableByteChannel {
    /**
     * Marked deprecated; the read and copyTo methods below give access to the same data.
     */
    @Deprecated
    Buffer buffer();

    boolean exhausted() throws IOException;

    /**
     * require returns nothing, while request reports its outcome as a boolean.
     */
    void require(long byteCount) throws IOException;

    boolean request(long byteCount) throws IOException;

    byte readByte() throws IOException;

    short readShort() throws IOException;

    short readShortLe() throws IOException;

    int readInt() throws IOException;

    int readIntLe() throws IOException;

    long readLong() throws IOException;

    void skip(long byteCount) throws IOException;

    ByteString2 readByteString(long byteCount) throws IOException;

    byte[] readByteArray() throws IOException;

    byte[] readByteArrayOfLength(long length) throws IOException;

    int select(Options options) throws IOException;

    void readFully(byte[] bytes) throws IOException;

    String readUtf8() throws IOException;

    String readUtf8Line(long limit) throws IOException;

    long readDecimalLong() throws IOException;

    long readHexadecimalUnsignedLong() throws IOException;

    long indexOfElement(ByteString2 byteString) throws IOException;

    boolean rangeEquals(long offset, ByteString2 byteString) throws IOException;

    long indexOfByte(byte value) throws IOException;

    long indexOfByteString(ByteString2 byteString) throws IOException;

    InputStream inputStream();

    void copyTo(Buffer buffer, long length) throws IOException;

    long readAll(Sink sink) throws IOException;

    /**
     * Returns this same interface type, so any method here can be called on the result.
     */
    BufferedByteSource peek();

    String readString(Charset charset) throws IOException;
}
