package app.core;

import android.graphics.RectF;
import android.view.View;

import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public interface SpotlightShape {
    /**
     * Bounds of the highlight drawn around the target view.
     */
    RectF getHighlightBounds(View target);

    /**
     * Get the shape type.
     *
     * @return the type of the shape
     */
    ShapeType getShape();


    @Nullable
    ViewConfig getOptions();

    /**
     * Gets the radius of the spotlight.
     *
     * @return the radius.
     */
    float getRadius();

    /**
     * Extra space around the highlight.
     */
    int getMargin();

    /**
     * The shape type.
     */
    enum ShapeType {
        CIRCLE,//圆
        RECTANGLE,//矩形
        OVAL,//椭圆
        ROUND_RECTANGLE;//圆角盒子
    }
}
