/*
 * Draws a solid rectangle the size of the shape data, filled with its color. The paint alpha
 * combines the color alpha, the animated opacity and the parent alpha. A COLOR_FILTER value
 * callback can supply an animated color filter. getBounds and drawLayer both build the rectangle
 * from the shape's width and height, then map it through a matrix.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

public class ShapeLayer extends BaseLayer {
    /**
     * Set only by addValueCallback. While non-null, its current value is applied to the paint on
     * each draw.
     */
    @Nullable
    public BaseAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    public final ShapeFill shape;
    public final Path path = new Path();
    public final RectF rect = new RectF();
    public final Paint paint = new SolidPaint();
    /**
     * Holds the four corners as x,y pairs in the order (0,0), (w,0), (w,h), (0,h). It is reused on
     * every draw instead of allocating a new array.
     */
    public final float[] points = new float[8];

    public ShapeLayer(AnimationHost animationHost, ShapeFill shapeFill) {
        super(animationHost, shapeFill);
        this.shape = shapeFill;
        // The alpha starts at 0. drawLayer sets the real alpha before any draw.
        this.paint.setAlpha(0);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(shapeFill.getColor());
    }

    @Override
    public void getBounds(RectF rectF, Matrix matrix, boolean applyParents) {
        // The base call runs first. rectF is then overwritten with the shape rectangle mapped
        // through boundsMatrix.
        super.getBounds(rectF, matrix, applyParents);
        this.rect.set(0.0f, 0.0f, this.shape.getWidth(), this.shape.getHeight());
        this.boundsMatrix.mapRect(this.rect);
        rectF.set(this.rect);
    }

    @Override
    public <T> void addValueCallback(T t, @Nullable ValueCallback<T> valueCallback) {
        super.addValueCallback(t, (ValueCallback<T>) valueCallback);
        // The key is compared by reference. A null callback removes the animated filter.
        if (t == PropertyKeys.COLOR_FILTER) {
            if (valueCallback == null) {
                this.colorFilterAnimation = null;
            } else {
                this.colorFilterAnimation = new CallbackColorFilter<>(valueCallback);
            }
        }
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix matrix, int i) {
        int opacity;
        int alpha = Color.alpha(this.shape.getColor());
        // A fully transparent shape color draws nothing, whatever the opacity or parent alpha.
        if (alpha == 0) {
            return;
        }
        // With no opacity animation, the opacity counts as 100 percent.
        if (this.transform.getOpacity() == null) {
            opacity = 100;
        } else {
            opacity = ((Integer) this.transform.getOpacity().getValue()).intValue();
        }
        // Color alpha, opacity percent and parent alpha multiply, then the result is truncated.
        // For example, alpha 255, opacity 50 and i 255 give 127.5, so 127. Alpha 128, opacity 100
        // and i 255 give 128.
        int paintAlpha = (int) ((((alpha / 255.0f) * opacity) / 100.0f) * (i / 255.0f) * 255.0f);
        this.paint.setAlpha(paintAlpha);
        BaseAnimation<ColorFilter, ColorFilter> baseAnimation = this.colorFilterAnimation;
        if (baseAnimation != null) {
            this.paint.setColorFilter(baseAnimation.getValue());
        }
        // The paint alpha is still set above when it is 0, but no path is built or drawn.
        if (paintAlpha > 0) {
            float[] corners = this.points;
            corners[0] = 0.0f;
            corners[1] = 0.0f;
            corners[2] = this.shape.getWidth();
            float[] rightCorners = this.points;
            rightCorners[3] = 0.0f;
            rightCorners[4] = this.shape.getWidth();
            this.points[5] = this.shape.getHeight();
            float[] lowerCorners = this.points;
            lowerCorners[6] = 0.0f;
            lowerCorners[7] = this.shape.getHeight();
            // The corners are mapped one by one rather than as a rectangle, so rotation or skew in
            // the matrix yields a general quadrilateral in canvas coordinates.
            matrix.mapPoints(this.points);
            this.path.reset();
            Path path = this.path;
            float[] firstCorner = this.points;
            path.moveTo(firstCorner[0], firstCorner[1]);
            Path secondEdge = this.path;
            float[] secondCorner = this.points;
            secondEdge.lineTo(secondCorner[2], secondCorner[3]);
            Path thirdEdge = this.path;
            float[] thirdCorner = this.points;
            thirdEdge.lineTo(thirdCorner[4], thirdCorner[5]);
            Path fourthEdge = this.path;
            float[] fourthCorner = this.points;
            fourthEdge.lineTo(fourthCorner[6], fourthCorner[7]);
            Path closingEdge = this.path;
            float[] closingCorner = this.points;
            closingEdge.lineTo(closingCorner[0], closingCorner[1]);
            this.path.close();
            canvas.drawPath(this.path, this.paint);
        }
    }
}
