package app.core;

import android.graphics.RectF;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A spotlight on one view of a guide page: the view's bounds in its window, grown by the padding
 * on every side, drawn in the given shape with the given corner radius.
 */
public class ViewSpotlight implements SpotlightShape {
    public final View view;
    public final ShapeType shapeType;
    public final int padding;
    public final int radius;
    public ViewConfig options;

    public ViewSpotlight(View view, ShapeType shapeType, int padding, int radius) {
        this.view = view;
        this.shapeType = shapeType;
        this.padding = padding;
        this.radius = radius;
    }

    /** Keeps the options (guide layout, click listener) of this target; null means none. */
    public void applyOptions(@Nullable ViewConfig options) {
        this.options = options;
    }

    /**
     * Window coordinates, as the guide overlay covers the whole decor view. A null target
     * measures the view this spotlight was made for.
     */
    @Override
    public RectF getHighlightBounds(View target) {
        View measured = target != null ? target : view;
        if (measured == null) {
            return new RectF();
        }
        int[] location = new int[2];
        measured.getLocationInWindow(location);
        return new RectF(location[0] - padding, location[1] - padding,
                location[0] + measured.getWidth() + padding, location[1] + measured.getHeight() + padding);
    }

    @Override
    public ShapeType getShape() {
        return shapeType;
    }

    @Nullable
    @Override
    public ViewConfig getOptions() {
        return options;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public int getMargin() {
        return padding;
    }
}
