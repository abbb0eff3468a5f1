/*
 * Fixed retry delays doubling from 2 to 8 seconds; default from DelayDefaults.
 */
package app.core;

public class RetryDelays {
    public static final int[] RETRY_DELAYS_MS = {2000, 4000, 8000};

    public static int getDefault() {
            return DelayDefaults.get();
    }
}
