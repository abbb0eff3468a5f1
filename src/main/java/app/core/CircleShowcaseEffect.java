/*
 * Renders a showcase highlight as a transparent circle in an overlay bitmap. erase fills the
 * bitmap with the stored background color, drawShowcase paints the fixed-radius circle over it,
 * and drawToCanvas copies the bitmap onto the target canvas, so callers erase, then draw the
 * showcase, then draw to canvas. Width, height and blocked radius all come from the radius
 * dimension read once in the constructor.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.github.amlcurran.showcaseview.R;

public class CircleShowcaseEffect implements ShowcaseRenderer {

    public final float radius;
    public final Paint clearPaint;
    public final Paint bitmapPaint;
    public int color;

    public CircleShowcaseEffect(Resources resources) {
        radius = resources.getDimension(R.dimen.showcase_radius_material);
        clearPaint = new Paint();

        clearPaint.setColor(0x00FFFFFF);
        clearPaint.setAlpha(0);
        // With MULTIPLY the result alpha is source alpha times destination alpha, so an alpha-0
        // source clears the circle area to fully transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        clearPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
    }

    @Override
    public int getShowcaseWidth() {
        // The cast truncates, so a radius of 40.5 gives a width of 81.
        return (int) (radius * 2);
    }

    @Override
    public void setHighlightColor(int y) {

    }

    @Override
    public void drawShowcase(Bitmap bitmap, float cx, float cy, float scaleMultiplier) {
        new Canvas(bitmap).drawCircle(cx, cy, radius, clearPaint);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    @Override
    public void erase(Bitmap bitmap) {
        bitmap.eraseColor(this.color);
    }

    @Override
    public float getBlockedRadius() {
        return radius;
    }

    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
    }

    @Override
    public int getShowcaseHeight() {
        return (int) (radius * 2);
    }
}
