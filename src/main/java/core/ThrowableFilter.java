package core;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Tells the errors that only say the network is down or slow, which are not worth a report, from
 * real faults.
 */
public class ThrowableFilter {

    /**
     * True when the error or one of its causes is a missing, refused, dropped or timed-out
     * connection.
     */
    public static boolean isIgnorable(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof UnknownHostException || t instanceof ConnectException || t instanceof NoRouteToHostException
                    || t instanceof SocketException || t instanceof InterruptedIOException || t instanceof SSLException) {
                return true;
            }
        }
        return false;
    }
}
