/*
 * Thread that builds a result string from the context, key and value through ResultBuilder and
 * sends it with a new ResultSender, so both steps run off the calling thread.
 */
package app.core;

import android.content.Context;

public final class ResultSenderThread extends Thread {
  public final Context context;

  public final String key;

  public final String value;

  public ResultSenderThread(Context context, String key, String value) {
    this.context = context;
    this.key = key;
    this.value = value;
  }

  @Override
  public void run() {
    String result = ResultBuilder.build(this.context, this.key, this.value);
    // A fresh sender is created, with false, on each run instead of being shared.
    new ResultSender(false).send(result);
  }
}
