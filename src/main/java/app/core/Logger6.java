/*
 * Forwards each static call to the shared Logger3 held in the public static field logger, a
 * LogcatSink at first; reassigning that field redirects all four methods.
 */
package app.core;

public class Logger6 {
    public static  Logger3 logger = new LogcatSink();

    public static void error(String msg, Throwable e) {
        logger.error(msg, e);
    }

    public static void info(String msg) {
        logger.info(msg);
    }

    public static void debug(String msg) {
        logger.debug(msg);
    }

    public static void warn(String msg, Throwable e) {
        logger.warn(msg, e);
    }
}
