package com.xiaomi.push;

/**
 * Stand-in for the Xiaomi push SDK's obfuscated task class {@code bh} (not served by any registry):
 * a task that the SDK's handlers run.
 */
public abstract class bh implements Runnable {
}
