/*
 * Callback that receives a Context on create and on destroy.
 */
package app.core;

import android.content.Context;

public interface ContextCallback {
    void onCreate(Context context);
    void onDestroy(Context context);
}
