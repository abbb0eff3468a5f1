/*
 * Adds to BaseCallback one method that takes a request code, a result code and an Intent.
 */
package app.core;

import android.content.Intent;

public interface ResultCallback2 extends BaseCallback {
    void onResult(int requestCode, int resultCode, Intent data);
}
