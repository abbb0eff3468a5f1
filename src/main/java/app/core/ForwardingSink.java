/*
 * Abstract ByteSink decorator whose write, flush and close pass straight to a non-null delegate,
 * so subclasses override only the calls they need to intercept.
 */
package app.core;

import java.io.IOException;

public abstract class ForwardingSink implements ByteSink {
  public final ByteSink delegate;

  public ForwardingSink(ByteSink delegate) {
    if (delegate == null) throw new IllegalArgumentException("delegate == null");
    this.delegate = delegate;
  }

  @Override public void write(DataBuffer source, long byteCount) throws IOException {
    delegate.write(source, byteCount);
  }

  @Override public void flush() throws IOException {
    delegate.flush();
  }

  @Override public void close() throws IOException {
    delegate.close();
  }

  @Override public String toString() {
    // E.g. a subclass named CountingSink around a sink printing as S gives CountingSink(S).
    return getClass().getSimpleName() + "(" + delegate.toString() + ")";
  }
}
