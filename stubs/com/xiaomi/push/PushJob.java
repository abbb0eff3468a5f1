package com.xiaomi.push;

/**
 * Stand-in for the Xiaomi push SDK's PushJob (not served by any registry): a unit of work that the
 * SDK's scheduler runs.
 */
public abstract class PushJob implements Runnable {
}
