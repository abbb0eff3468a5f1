package ms.bz.bd.c.Pgl;

/**
 * Stand-in for the Pangle security component's NetworkState (not served by any registry). It
 * gathers nothing, so the network type is unknown (null) and the callers skip what needs it.
 */
final class NetworkState {

    private NetworkState() {
    }

    static Object getNetworkTypeInfo() {
        return null;
    }
}
