/*
 * Abstract task carrying a byte payload and a one-byte type that subclasses act on in execute.
 */
package app.core;

public abstract class BytePayloadTask {

    public byte[] data;
    public byte type;

    public abstract void execute();
}
