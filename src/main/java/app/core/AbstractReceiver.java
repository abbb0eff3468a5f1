/*
 * Base PushCallback whose intent hook does nothing unless a subclass overrides it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

public abstract class AbstractReceiver implements PushCallback {
   public void onReceiveIntent(Context context, Intent intent) {
   }
}
