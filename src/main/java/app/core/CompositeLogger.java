/*
 * Forwards each error and info log call to two Logger4 instances, first then second, skipping
 * whichever was given as null. The pair is fixed at construction, and an exception thrown by the
 * first logger stops the call before the second one runs.
 */
package app.core;

public class CompositeLogger implements Logger4 {

    private Logger4 firstLogger;
    private Logger4 secondLogger;

    public CompositeLogger(Logger4 firstLogger, Logger4 secondLogger) {
        this.firstLogger = firstLogger;
        this.secondLogger = secondLogger;
    }

    @Override
    public void logError(String tag, Throwable thr) {
        if (firstLogger != null) {
            firstLogger.logError(tag, thr);
        }
        if (secondLogger != null) {
            secondLogger.logError(tag, thr);
        }
    }

    @Override
    public void logInfo(String msg) {
        if (firstLogger != null) {
            firstLogger.logInfo(msg);
        }
        if (secondLogger != null) {
            secondLogger.logInfo(msg);
        }
    }
}
