/*
 * Logging contract with separate methods for info messages and errors.
 */
package app.core;

/**
 * 日志输出接口
 */
public interface Logger4 {
    void logInfo(String msg);

    void logError(String msg, Throwable twr);
}
