/*
 * Declares a byte buffer source with its command format and state flags.
 */
package app.core;

import java.nio.ByteBuffer;

public interface BufferSource {

    CommandType getFormat();
    ByteBuffer getBuffer();
    boolean isEnabled();
    boolean isEmpty();
    boolean isClosed();
    boolean isValid();

}
