/*
 * Draws the current viewport as a highlighted box over a chart preview. The computator converts
 * the viewport's data edges into pixels. The one shared paint then draws a translucent fill
 * followed by an opaque outline. Alpha is set on every draw, so only the colour set through
 * setPaintColor carries over between draws.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import lecho.lib.hellocharts.model.Viewport;

public class PreviewViewportRenderer extends ChartRendererBase {

    public Paint paint = new Paint();

    public PreviewViewportRenderer(Context context, ChartData chart,
            LineChartDataProvider dataProvider) {
        super(context, chart, dataProvider);

        paint.setAntiAlias(true);
        paint.setColor(Color.LTGRAY);
        // The 2 dp outline width is converted to pixels using the base class's density.
        paint.setStrokeWidth(DimenUtil.dpToPx(density, 2));
    }
    
    public int getPaintColor() {
    	return paint.getColor();
    }

    public void setPaintColor(int color) {
        // setColor also replaces the alpha, but drawOverlay sets the alpha again before each
        // rectangle.
        paint.setColor(color);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);

        final Viewport tempViewport = computator.getCurrentViewport();
        float left = computator.computeRawX(tempViewport.left);
        float top = computator.computeRawY(tempViewport.top);
        float right = computator.computeRawX(tempViewport.right);
        float bottom = computator.computeRawY(tempViewport.bottom);

        // An alpha of 64 out of 255 is about 25% opacity, so the chart shows through the fill.
        paint.setAlpha(64);
        paint.setStyle(Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);

        // The outline is drawn after the fill so it sits on top at full opacity.
        paint.setStyle(Style.STROKE);
        paint.setAlpha(255);
        canvas.drawRect(left, top, right, bottom, paint);
    }

}
