package app.core;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

public class ShapeWrapper {

    public ShapeDrawable shape;
    public float offsetX = 0;
    public float offsetY = 0;
    /**
     * Starts with no offset and a scale of 1.
     */
    public float scale = 1;
    public Paint paint;

    public ShapeWrapper(ShapeDrawable shape) {
        this.shape = shape;
    }

    /**
     * Get the height of the shape.
     */
    public float getHeight() {
        // Reads the Shape's own height, not the drawable's bounds.
        return shape.getShape().getHeight();
    }

    /**
     * Get the shape itself.
     */
    public ShapeDrawable getShape() {
        return shape;
    }

    /**
     * Get the width of the shape.
     */
    public float getWidth() {
        return shape.getShape().getWidth();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * <p>
     * Sets the new size of the shape.
     * </p>
     */
    public void setSize(float width, float height) {
        // Resizes the underlying Shape only; offsets and scale stay as they are.
        shape.getShape().resize(width , height);
    }

    /**
     * <p>
     * Stores the paint object.
     * </p>
     */
    public void setPaint(Paint paint) {
        // Only stored here; the drawable's own paint is not changed.
        this.paint = paint;
    }

    /**
     * <p>This method sets the X-Offset.</p>
     *
     * @param offsetX the x-offset value
     */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * <p>This method sets the Y-Offset.</p>
     *
     * @param offsetY the y-Offset value
     */
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

}
