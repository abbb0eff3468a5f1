package ms.bz.bd.c.Pgl;

import android.content.Context;

/**
 * Stand-in for the Pangle security component's SdkEnvironment (not served by any registry): where
 * the component keeps the context it was started with. The component is never started in this
 * build, so it holds no context.
 */
final class SdkEnvironment {
    private static final SdkEnvironment INSTANCE = new SdkEnvironment();

    private Context context;

    private SdkEnvironment() {
    }

    static SdkEnvironment getInstance() {
        return INSTANCE;
    }

    /** The context the component was started with; null while it is not started. */
    Context getContext() {
        return context;
    }
}
