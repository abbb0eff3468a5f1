/*
 * Builds one message into a byte sink. write first appends the raw bytes, then lets the message
 * write itself through a writer built over that same sink, and closes the writer even when a write
 * throws.
 */
package app.core;

public class MessageSink {
    public final ByteSink buffer;
    public final StreamWriter output;

    public MessageSink(WriterFactory writerFactory) {
        this.buffer = new ByteSink();
        this.output = writerFactory.create(buffer);
    }

    public void write(Transferable message, byte[] bytes) throws WriteException {
        try {
            buffer.write(bytes);
            message.writeTo(output);
        } finally {
            output.close();
        }
    }
}
