/*
 * Lets the default thread factory create each thread and renames it to the prefix, a dash and a
 * counter, such as "worker-1".
 */
package app.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
  public final String prefix;
  public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
  /**
   * Starts at 1 and is atomic, so concurrent newThread calls never get the same number.
   */
  public final AtomicInteger counter = new AtomicInteger(1);

  public NamedThreadFactory(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public Thread newThread(Runnable r) {
    Thread thread = defaultFactory.newThread(r);
    thread.setName(prefix + "-" + counter.getAndIncrement());
    return thread;
  }
}
