/*
 * Static pass-through that reads the selection mode from an accessibility CollectionInfo; a null
 * info throws.
 */
package app.core;

import android.view.accessibility.AccessibilityNodeInfo.CollectionInfo;

public final class CollectionInfoHelper {
   public static int getSelectionMode(CollectionInfo info) {
      return info.getSelectionMode();
   }
}
