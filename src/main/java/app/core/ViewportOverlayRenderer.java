/*
 * Draws the chart's current viewport as a rectangle. It first fills the area with translucent
 * paint, then outlines it in the same colour at full opacity.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import lecho.lib.hellocharts.model.Viewport;

/**
 * 用于在图表上绘制当前 Viewport 范围的叠加层
 * 在 onDraw 方法中使用 Canvas.drawRect 来绘制矩形区域
 */
public class ViewportOverlayRenderer extends BaseChartRenderer {

    public Paint paint;

    public ViewportOverlayRenderer(Context context, ChartHost chart, LineDataSource dataSource) {
        super(context, chart, dataSource);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.LTGRAY);
        // The stroke width only affects the outline pass.
        paint.setStrokeWidth(DensityUtil.dpToPx(density, 2));
    }

    public int getColor() {
        return paint.getColor();
    }
    /**
     * onDraw resets alpha each frame, so any alpha in this colour is replaced.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Converts the viewport's value edges into canvas pixel positions through computator.
        Viewport viewport = computator.getCurrentViewport();
        float left = computator.computeRawX(viewport.left);
        float top = computator.computeRawY(viewport.top);
        float right = computator.computeRawX(viewport.right);
        float bottom = computator.computeRawY(viewport.bottom);

        // 64 out of 255 makes the fill about one quarter opaque.
        paint.setAlpha(64);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left,top,right,bottom,paint);

        // The outline is drawn after the fill, so it sits on top.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(255);
        canvas.drawRect(left,top,right,bottom,paint);

    }
}
