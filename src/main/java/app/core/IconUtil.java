package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Icons for list rows: the lock icon of a close-condition state, and an app icon cut to a circle.
 */
public final class IconUtil {
    private IconUtil() {
    }

    public static int getIconResId(int state) {
        return LockStateResources.getIconRes(state);
    }

    public static int get(int state) {
        return getIconResId(state);
    }

    /**
     * The drawable drawn into a round bitmap (its shorter side is the diameter).
     */
    public static Bitmap toCircleBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap source = BitmapUtil.toBitmap(drawable);
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }
}
