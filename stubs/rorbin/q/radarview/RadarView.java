package rorbin.q.radarview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.RadarDataSet;

/**
 * Stand-in for rorbin's RadarView (not served by any registry): a radar chart with one axis per
 * vertex, layered rings, an icon and a text at each vertex, and the data sets drawn as filled
 * polygons. Tapping near a vertex tells the vertex listener its index.
 */
public class RadarView extends View {

    /**
     * Told the index of the vertex the user tapped.
     */
    public interface c {
        void a(int index);
    }

    private final List<RadarDataSet> dataSets = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF iconRect = new RectF();
    private List<Bitmap> vertexIcons = new ArrayList<>();
    private List<String> vertexTexts = new ArrayList<>();
    private List<Integer> vertexTextColors = new ArrayList<>();
    private List<Integer> layerLineColors = new ArrayList<>();
    private List<Integer> layerColors = new ArrayList<>();
    private float maxValue = 1f;
    private int layers = 1;
    private float vertexTextSize = 30f;
    private float vertexIconMargin;
    private float vertexTextOffset;
    private float vertexIconSize = 40f;
    private int vertexLineColor = Color.LTGRAY;
    private c vertexClickListener;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVertexIconBitmap(List<Bitmap> icons) {
        vertexIcons = new ArrayList<>(icons);
        invalidate();
    }

    public void setVertexText(List<String> texts) {
        vertexTexts = new ArrayList<>(texts);
        invalidate();
    }

    public void setVertexTextColor(List<Integer> colors) {
        vertexTextColors = new ArrayList<>(colors);
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue > 0 ? maxValue : 1f;
        invalidate();
    }

    public void setLayer(int layers) {
        this.layers = Math.max(1, layers);
        invalidate();
    }

    public void setVertexTextSize(float size) {
        vertexTextSize = size;
        invalidate();
    }

    public void setVertexIconMargin(float margin) {
        vertexIconMargin = margin;
        invalidate();
    }

    public void setVertexTextOffset(float offset) {
        vertexTextOffset = offset;
        invalidate();
    }

    public void setVertexIconSize(float size) {
        vertexIconSize = size;
        invalidate();
    }

    public void setVertexLineColor(int color) {
        vertexLineColor = color;
        invalidate();
    }

    /**
     * One colour per layer line, innermost first.
     */
    public void setLayerLineColor(List<Integer> colors) {
        layerLineColors = new ArrayList<>(colors);
        invalidate();
    }

    /**
     * One fill colour per layer ring, innermost first.
     */
    public void setLayerColor(List<Integer> colors) {
        layerColors = new ArrayList<>(colors);
        invalidate();
    }

    public void setVertexClickListener(c listener) {
        vertexClickListener = listener;
    }

    /**
     * Removes every data set.
     */
    public void n() {
        dataSets.clear();
        invalidate();
    }

    /**
     * Adds a data set.
     */
    public void k(RadarDataSet dataSet) {
        dataSets.add(dataSet);
        invalidate();
    }

    private int vertexCount() {
        return Math.max(vertexTexts.size(), vertexIcons.size());
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - vertexIconSize - vertexTextOffset - vertexIconMargin;
    }

    private float pointX(int i, int n, float r) {
        return getWidth() / 2f + (float) (r * Math.sin(2 * Math.PI * i / n));
    }

    private float pointY(int i, int n, float r) {
        return getHeight() / 2f - (float) (r * Math.cos(2 * Math.PI * i / n));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = vertexCount();
        float radius = radius();
        if (n < 3 || radius <= 0) {
            return;
        }
        for (int layer = layers; layer >= 1; layer--) {
            float r = radius * layer / layers;
            polygon(n, i -> r);
            int fill = layer - 1 < layerColors.size() ? layerColors.get(layer - 1) : Color.TRANSPARENT;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(layer - 1 < layerLineColors.size() ? layerLineColors.get(layer - 1) : vertexLineColor);
            canvas.drawPath(path, paint);
        }
        paint.setColor(vertexLineColor);
        for (int i = 0; i < n; i++) {
            canvas.drawLine(getWidth() / 2f, getHeight() / 2f, pointX(i, n, radius), pointY(i, n, radius), paint);
        }
        for (RadarDataSet set : dataSets) {
            List<Float> values = set.getValues();
            polygon(n, i -> i < values.size() ? radius * Math.min(1f, values.get(i) / maxValue) : 0f);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(128);
            canvas.drawPath(path, paint);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            if (set.isValueTextEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < Math.min(n, set.getValueTexts().size()) && i < values.size(); i++) {
                    float r = radius * Math.min(1f, values.get(i) / maxValue);
                    canvas.drawText(set.getValueTexts().get(i), pointX(i, n, r), pointY(i, n, r), paint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(vertexTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            float x = pointX(i, n, radius + vertexIconMargin + vertexIconSize / 2);
            float y = pointY(i, n, radius + vertexIconMargin + vertexIconSize / 2);
            if (i < vertexIcons.size() && vertexIcons.get(i) != null) {
                iconRect.set(x - vertexIconSize / 2, y - vertexIconSize / 2, x + vertexIconSize / 2, y + vertexIconSize / 2);
                canvas.drawBitmap(vertexIcons.get(i), null, iconRect, null);
            }
            if (i < vertexTexts.size()) {
                paint.setColor(i < vertexTextColors.size() ? vertexTextColors.get(i) : Color.DKGRAY);
                canvas.drawText(vertexTexts.get(i), x, y + vertexTextOffset, paint);
            }
        }
    }

    private interface RadiusOf {
        float at(int i);
    }

    private void polygon(int n, RadiusOf radiusOf) {
        path.reset();
        for (int i = 0; i < n; i++) {
            float r = radiusOf.at(i);
            if (i == 0) {
                path.moveTo(pointX(i, n, r), pointY(i, n, r));
            } else {
                path.lineTo(pointX(i, n, r), pointY(i, n, r));
            }
        }
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = vertexCount();
        if (vertexClickListener == null || n < 3) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float r = radius() + vertexIconMargin + vertexIconSize / 2;
            for (int i = 0; i < n; i++) {
                float dx = event.getX() - pointX(i, n, r);
                float dy = event.getY() - pointY(i, n, r);
                if (Math.hypot(dx, dy) <= vertexIconSize + vertexTextOffset) {
                    vertexClickListener.a(i);
                    break;
                }
            }
        }
        return true;
    }
}
