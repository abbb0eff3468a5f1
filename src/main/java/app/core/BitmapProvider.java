package app.core;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Loads a bitmap for a request, or returns null.
 */
public interface BitmapProvider {

    /**
     * A null return means no bitmap could be loaded for the request.
     */
    @Nullable
    Bitmap loadBitmap(ImageRequest request);
}
