package app.core;

/**
 * What a stream does with values that its observer is not ready for: LATEST keeps only the newest
 * (see Observable.toFlowable).
 */
public enum BackpressureMode {
    MISSING,
    ERROR,
    BUFFER,
    DROP,
    LATEST
}
