package app.core;

/**
 * Sends out the event statistics held back while a screen was open. This build writes its
 * statistics as they happen (UrlCounter) and reports none to outside services, so nothing is held
 * back and there is nothing to send.
 */
public class StatsFlusher {

    public static void flush() {
    }
}
