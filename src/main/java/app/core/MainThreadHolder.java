/*
 * Shares one Handler on the main looper for posting work to the UI thread; currentSession returns
 * null.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHolder {
  public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

  public static SessionInfo currentSession() {
    return null;
  }
}
