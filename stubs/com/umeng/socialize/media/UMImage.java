package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Stand-in for Umeng share's UMImage (share-core is not served by any registry): a shared image,
 * from a file or a bitmap.
 */
public class UMImage extends BaseMediaObject {
    /**
     * How the image is made smaller before it is sent.
     */
    public enum CompressStyle {
        SCALE,
        QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final File file;
    private final Bitmap bitmap;

    public UMImage(Context context, File file) {
        this.file = file;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.file = null;
        this.bitmap = bitmap;
    }

    /**
     * The image file, or null when the image is a bitmap.
     */
    public File asFileImage() {
        return file;
    }

    @Override
    public String toUrl() {
        return file == null ? null : file.getAbsolutePath();
    }
}
