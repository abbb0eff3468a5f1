/*
 * Sends Lottie log calls to Android Log under the tag "LOTTIE". Warnings are checked against a
 * static set shared by all instances, and the one-argument form goes through that check as well.
 * Debug output appears only while LottieFlags.enabled is set.
 */
package app.core;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class LottieLogcatLogger implements LogHandler {
  public static final Set<String> loggedMessages = new HashSet<>();

  @Override public void debug(String s, Throwable throwable) {
    logDebug(s, throwable);
  }

  @Override public void warning(String s) {
    warning(s, null);
  }

  @Override public void debug(String s) {
    logDebug(s, null);
  }

  // Each distinct warning is logged only once
  @Override public void warning(String s, Throwable throwable) {
    if (!loggedMessages.contains(s)) {
      Log.w("LOTTIE", s, throwable);
      loggedMessages.add(s);
    }
  }

  public void logDebug(String s, Throwable throwable) {
    if (LottieFlags.enabled) {
      Log.d("LOTTIE", s, throwable);
    }
  }
}
