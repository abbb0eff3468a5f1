/*
 * Rendering choice with a rule that resolves AUTOMATIC from the SDK level, PNGs in the zip and the
 * bitmap pool size.
 */
package app.core;

import android.os.Build;

public enum RenderMode {
    AUTOMATIC,
    HARDWARE,
    SOFTWARE;

    /**
     * SOFTWARE yields true and HARDWARE false; AUTOMATIC yields true for a pool over 4, PNGs below
     * P, or an SDK up to N_MR1, e.g. SDK 26 with no PNGs and pool 2 gives false.
     */
    public boolean shouldUseHardwareRendering(int sdkVersion, boolean hasPngsInZip, int bitmapPoolSize) {
        switch (this) {
            case HARDWARE:
                return false;
            case SOFTWARE:
                return true;
            case AUTOMATIC:
                if (bitmapPoolSize > 4) {
                    return true;
                } else if (hasPngsInZip && sdkVersion < Build.VERSION_CODES.P) {
                    return true;
                } else if (sdkVersion <= Build.VERSION_CODES.N_MR1) {
                    return true;
                }
        }
        return false;
    }
}
