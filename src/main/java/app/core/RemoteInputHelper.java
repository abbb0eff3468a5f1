/*
 * Static wrapper that adds data results for a RemoteInput to a fill-in Intent.
 */
package app.core;

import android.app.RemoteInput;
import android.content.Intent;

import java.util.Map;

public final class RemoteInputHelper {
    public static void addDataResult(RemoteInput remoteInput, Intent fillInIntent, Map result) {
        RemoteInput.addDataResultToIntent(remoteInput, fillInIntent, result);
    }
}
