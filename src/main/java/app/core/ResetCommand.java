package app.core;

/**
 * Encodes as type 2 with an empty zero-length buffer.
 */
public final class ResetCommand extends ResettableState {
    @Override
    public void encode() throws Exception {
        this.type = 2;
        this.value = new byte[0];
        this.length = 0;
    }
}
