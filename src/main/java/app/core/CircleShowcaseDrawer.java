/*
 * Draws a circular showcase highlight onto a bitmap as two concentric circles whose radii come
 * from dimension resources, and reports its size from the outer radius.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.github.amlcurran.showcaseview.R;

public class CircleShowcaseDrawer extends ShowcaseDrawer {

    public final float outerRadius;
    public final float innerRadius;

    public CircleShowcaseDrawer(Resources resources, Resources.Theme theme) {
        super(resources, theme);
        outerRadius = resources.getDimension(R.dimen.showcase_radius_outer);
        innerRadius = resources.getDimension(R.dimen.showcase_radius_inner);
    }

    @Override
    public int getShowcaseWidth() {
        // Truncates to whole pixels, so an outer radius of 94.5 gives 189; the height is computed
        // the same way.
        return (int) (outerRadius * 2);
    }

    @Override
    public void setShowcaseColour(int showcaseColor) {
        paint.setColor(showcaseColor);
    }

    @Override
    public void drawShowcase(Bitmap bitmap, float x, float y, float scaleMultiplier) {
        Canvas canvas = new Canvas(bitmap);

        // The outer circle is drawn at alpha 153 of 255, then the inner circle at alpha 0 over the
        // same centre, both with the shared paint whose colour setShowcaseColour sets.
        paint.setAlpha(153);
        canvas.drawCircle(x, y, outerRadius, paint);

        paint.setAlpha(0);
        canvas.drawCircle(x, y, innerRadius, paint);

    }

    @Override
    public float getBlockedRadius() {
        return innerRadius;
    }

    @Override
    public int getShowcaseHeight() {
        return (int) (outerRadius * 2);
    }
}
