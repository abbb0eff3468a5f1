package app.core;

/**
 * Reset returns the state to value 2 with an empty zero-length buffer.
 */
public final class ResetCommand extends ResettableState {
    @Override
    public void reset() throws Exception {
        this.state = 2;
        this.data = new byte[0];
        this.length = 0;
    }
}
