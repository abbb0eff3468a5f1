/*
 * Declares a byte sink built on RawSink whose write methods return the sink itself, so calls such
 * as writeUtf8 followed by writeDecimalLong can be chained.
 */
package app.core;

import java.io.IOException;

public interface ByteSink2 extends RawSink {

    ByteSink2 writeUtf8(String string) throws IOException;

    ByteSink2 writeBytesRange(byte[] source, int offset, int byteCount) throws IOException;

    SinkBuffer buffer();

    long writeAll(RawSource source) throws IOException;

    ByteSink2 writeByteString(ByteSequence byteString) throws IOException;

    ByteSink2 writeBytes(byte[] source) throws IOException;

    ByteSink2 writeDecimalLong(long v) throws IOException;
}
