/*
 * Thin static wrapper that ends the Android async trace section identified by sectionName and
 * cookie; the pair must match the one used to begin the section.
 */
package app.core;

import android.os.Trace;

public final class TraceHelper {
  public static void endAsyncTrace(String sectionName, int cookie) {
    Trace.endAsyncSection(sectionName, cookie);
  }
}
