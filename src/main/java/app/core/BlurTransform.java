package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for blurred backgrounds: the image is blurred (a box blur over a
 * scaled-down copy, with the given radius in pixels) and a colour is drawn over it, e.g. a
 * translucent black that keeps text on top readable. width and height are the target size and
 * name the cache key.
 */
public class BlurTransform implements Transformation {
    private static final int SCALE = 4;
    private final int overlayColor;
    private final int width;
    private final int height;
    private final int radius;

    public BlurTransform(int overlayColor, int width, int height, int radius) {
        this.overlayColor = overlayColor;
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int r = Math.max(1, radius / SCALE);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, r);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true), 0, 0, null);
        canvas.drawColor(overlayColor);
        if (small != source) {
            small.recycle();
        }
        blurred.recycle();
        source.recycle();
        return result;
    }

    /** Horizontal then vertical running-average blur of the ARGB pixels. */
    private static void boxBlur(int[] pixels, int w, int h, int r) {
        int[] tmp = new int[pixels.length];
        blurPass(pixels, tmp, w, h, r, true);
        blurPass(tmp, pixels, w, h, r, false);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    public String key() {
        return "blur-" + overlayColor + "-" + width + "x" + height + "-" + radius;
    }
}
