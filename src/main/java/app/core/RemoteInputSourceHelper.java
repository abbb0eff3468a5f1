/*
 * Forwards to RemoteInput.setResultsSource, which exists only from Android API level 28.
 */
package app.core;

import android.app.RemoteInput;
import android.content.Intent;

public final class RemoteInputSourceHelper {
  public static void setResultsSource(Intent intent, int source) {
    RemoteInput.setResultsSource(intent, source);
  }
}
