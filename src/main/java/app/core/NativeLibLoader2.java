/*
 * Loads the named native library only on API 28 and above, or on an API 27 build whose preview SDK
 * number is above zero.
 */
package app.core;

import android.os.Build;

public class NativeLibLoader2 {

    /**
     * Android 9 及以上（以及 8.1 的预览版）加载 native 库
     */
    public static final void loadNativeLibrary() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0)) {
            System.loadLibrary("republic");
        }
    }
}
