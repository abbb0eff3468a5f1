package app.core;

/**
 * One field of a binary record: its type, its bytes and their length, which encode sets.
 */
public abstract class ResettableState {
    public int type;
    public byte[] value;
    public byte length;

    public abstract void encode() throws Exception;
}
