package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps from drawables, tinted copies, and ARGB_8888 copies that can be drawn on.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * The drawable as a bitmap at its own size (1x1 when it has none).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A copy whose visible pixels all take the colour.
     */
    public static Bitmap tint(Bitmap source, int color) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(output).drawBitmap(source, 0, 0, paint);
        return output;
    }

    public static Bitmap tintBitmap(Bitmap source, int color) {
        return tint(source, color);
    }

    /**
     * An ARGB_8888 copy that can be drawn on (a loaded bitmap may be immutable or hardware).
     */
    public static Bitmap convert(Bitmap source) {
        if (source == null) {
            return null;
        }
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
