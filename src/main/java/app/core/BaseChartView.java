package app.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A view that draws a column chart: the entries of its model producer as columns, the start axis
 * labels at the left and the bottom axis labels under it, the lines the chart holds (such as an
 * average line), and a marker with a label over the picked column. A tap picks the column under
 * it and tells the click listener.
 */
public class BaseChartView<C extends ColumnChart> extends View {
    public final ChartType.Kind chartType;
    public final ThemeHandler themeHandler;
    public C chart;
    public ChartEntryModelProducer entryProducer;
    public List<List<ChartEntry>> model;
    public List<ChartEntry> shownEntries = Collections.emptyList();
    public final BottomAxis bottomAxis = new BottomAxis();
    public final StartAxis startAxis = new StartAxis();
    public HorizontalLayout horizontalLayout = HorizontalLayout.Segmented.INSTANCE;
    public boolean zoomEnabled;
    public ChartScrollSpec<?> chartScrollSpec;
    public ChartMarker marker;
    public boolean selectMarkOnlyOnTap;
    public ChartClickListener chartClickListener;
    public Float selectedX;

    private final Paint columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private float downX;
    private float downY;

    // Layout of the last draw, used to map a tap back to a column.
    private float plotLeft;
    private float plotRight;
    private float minXShown;
    private float maxXShown;

    public BaseChartView(Context context, AttributeSet attrs, int defStyle, ChartType.Kind chartType) {
        super(context, attrs, defStyle);
        this.chartType = chartType;
        this.themeHandler = new ThemeHandler();
        float density = getResources().getDisplayMetrics().density;
        labelPaint.setTextSize(11 * density);
        labelPaint.setColor(Color.parseColor("#999999"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        linePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
    }

    /**
     * Makes the chart of the theme: the app's column colours.
     */
    public static class ThemeHandler {
        public ColumnChart createChart() {
            return new ColumnChart(Color.parseColor("#5FB7FE"), Color.parseColor("#FFC212"));
        }
    }

    public ThemeHandler getThemeHandler() {
        return themeHandler;
    }

    public C getChart() {
        return chart;
    }

    public void setChart(C chart) {
        this.chart = chart;
        invalidate();
    }

    public List<List<ChartEntry>> getModel() {
        return model;
    }

    /**
     * Shows the given series directly (the entry producer's, if one is set later, replace them).
     */
    public void setModel(List<List<ChartEntry>> model) {
        this.model = model;
        showEntries(model == null || model.isEmpty() ? Collections.<ChartEntry>emptyList() : model.get(0), null);
    }

    /**
     * Shows the producer's first series, moving to it from what was shown over the scroll spec's
     * animation time (at once when there is none).
     */
    public void setEntryProducer(ChartEntryModelProducer producer) {
        this.entryProducer = producer;
        showEntries(producer == null ? Collections.<ChartEntry>emptyList() : producer.getFirstSeries(),
                producer == null ? null : producer.diffProcessor);
    }

    private void showEntries(List<ChartEntry> target, DiffProcessor diffProcessor) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        long duration = chartScrollSpec == null ? 0L : chartScrollSpec.effectiveDuration();
        if (diffProcessor == null || duration <= 0L) {
            shownEntries = new ArrayList<>(target);
            invalidate();
            return;
        }
        final List<ChartEntry> from = shownEntries;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (chartScrollSpec.interpolator != null) {
            animator.setInterpolator(chartScrollSpec.interpolator);
        }
        animator.addUpdateListener(animation -> {
            shownEntries = diffProcessor.interpolate(from, target, (float) animation.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setChartScrollSpec(ChartScrollSpec<?> chartScrollSpec) {
        this.chartScrollSpec = chartScrollSpec;
    }

    public BottomAxis getBottomAxis() {
        return bottomAxis;
    }

    public StartAxis getStartAxis() {
        return startAxis;
    }

    public void setHorizontalLayout(HorizontalLayout horizontalLayout) {
        this.horizontalLayout = horizontalLayout;
        invalidate();
    }

    public void setMarker(ChartMarker marker) {
        this.marker = marker;
        invalidate();
    }

    public void setSelectMarkOnlyOnTap(boolean selectMarkOnlyOnTap) {
        this.selectMarkOnlyOnTap = selectMarkOnlyOnTap;
    }

    public void setChartClickListener(ChartClickListener chartClickListener) {
        this.chartClickListener = chartClickListener;
    }

    public void setSelectedX(Float x) {
        this.selectedX = x;
        invalidate();
    }

    public void clearSelection() {
        setSelectedX(null);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<ChartEntry> entries = shownEntries;
        if (chart == null || entries.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        ChartRange range = chart.axisValuesOverrider;
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minData = 0f;
        float maxData = 0f;
        for (ChartEntry entry : entries) {
            minX = Math.min(minX, entry.getX());
            maxX = Math.max(maxX, entry.getX());
            minData = Math.min(minData, entry.getY());
            maxData = Math.max(maxData, entry.getY());
        }
        if (range != null && range.minX != null) minX = range.minX;
        if (range != null && range.maxX != null) maxX = range.maxX;
        float minY = range != null && range.minY != null ? range.minY : minData;
        float maxY = range != null && range.maxY != null ? range.maxY : maxData;
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        ChartContext context = new ChartContext(minY, maxY, density);

        // Start axis labels, spread evenly from minY to maxY.
        int labelCount = startAxis.itemPlacer.maxItemCount;
        String[] yLabels = new String[labelCount];
        float labelWidth = 0f;
        for (int i = 0; i < labelCount; i++) {
            float value = minY + (maxY - minY) * i / (labelCount - 1);
            yLabels[i] = String.valueOf(startAxis.valueFormatter.formatValue(value, context));
            labelWidth = Math.max(labelWidth, labelPaint.measureText(yLabels[i]));
        }
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float left = getPaddingLeft() + labelWidth + 4 * density;
        float right = getWidth() - getPaddingRight() - 4 * density;
        float top = getPaddingTop() + textHeight + 8 * density;
        float bottom = getHeight() - getPaddingBottom() - textHeight - 6 * density;
        if (right <= left || bottom <= top) {
            return;
        }
        plotLeft = left;
        plotRight = right;
        minXShown = minX;
        maxXShown = maxX;

        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < labelCount; i++) {
            float value = minY + (maxY - minY) * i / (labelCount - 1);
            float y = yPixel(value, minY, maxY, top, bottom);
            canvas.drawText(yLabels[i], left - 4 * density, y - (metrics.ascent + metrics.descent) / 2, labelPaint);
            if (startAxis.guideline != null) {
                linePaint.setColor(Color.parseColor("#E7E7E7"));
                canvas.drawLine(left, y, right, y, linePaint);
            }
        }

        // Columns.
        float columnWidth = columnWidth(minX, maxX, left, right, density);
        float baseline = yPixel(Math.max(minY, Math.min(0f, maxY)), minY, maxY, top, bottom);
        ChartEntry selected = null;
        for (ChartEntry entry : entries) {
            float cx = xCenter(entry.getX(), minX, maxX, left, right);
            float y = yPixel(Math.max(minY, Math.min(maxY, entry.getY())), minY, maxY, top, bottom);
            boolean isSelected = selectedX != null && selectedX == entry.getX();
            if (isSelected) {
                selected = entry;
            }
            columnPaint.setColor(isSelected ? chart.selectedColumnColor : chart.columnColor);
            rect.set(cx - columnWidth / 2, Math.min(y, baseline), cx + columnWidth / 2, Math.max(y, baseline));
            canvas.drawRoundRect(rect, 2 * density, 2 * density, columnPaint);
        }

        // Bottom axis labels at the placer's x values.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        int steps = Math.round(maxX - minX);
        for (int i = 0; i <= steps; i++) {
            if (!bottomAxis.itemPlacer.isLabeled(i)) {
                continue;
            }
            float x = minX + i;
            float cx = xCenter(x, minX, maxX, left, right);
            String label = String.valueOf(bottomAxis.valueFormatter.formatValue(x, context));
            canvas.drawText(label, cx, bottom + 4 * density - metrics.ascent, labelPaint);
            if (bottomAxis.guideline != null) {
                linePaint.setColor(Color.parseColor("#E7E7E7"));
                canvas.drawLine(cx, top, cx, bottom, linePaint);
            }
        }

        // Lines held by the chart.
        for (ChartMarkers.Line line : chart.decorations) {
            if (line.y < minY || line.y > maxY) {
                continue;
            }
            float y = yPixel(line.y, minY, maxY, top, bottom);
            linePaint.setColor(line.color);
            canvas.drawLine(left, y, right, y, linePaint);
        }

        // Marker over the picked column.
        if (marker != null && selected != null) {
            String label = marker.labelFor(new ChartHighlight.Entry(selected, 0));
            if (label != null) {
                float cx = xCenter(selected.getX(), minX, maxX, left, right);
                float y = yPixel(Math.max(minY, Math.min(maxY, selected.getY())), minY, maxY, top, bottom);
                labelPaint.setColor(marker.color);
                float half = labelPaint.measureText(label) / 2;
                float textX = Math.max(half, Math.min(getWidth() - half, cx));
                canvas.drawText(label, textX, Math.min(y, baseline) - 4 * density, labelPaint);
                labelPaint.setColor(Color.parseColor("#999999"));
            }
        }
    }

    private static float yPixel(float value, float minY, float maxY, float top, float bottom) {
        return bottom - (value - minY) / (maxY - minY) * (bottom - top);
    }

    private float xCenter(float x, float minX, float maxX, float left, float right) {
        if (horizontalLayout instanceof HorizontalLayout.Fixed) {
            HorizontalLayout.Fixed fixed = (HorizontalLayout.Fixed) horizontalLayout;
            float start = left + fixed.startPadding;
            float end = right - fixed.endPadding;
            if (maxX <= minX) {
                return (start + end) / 2;
            }
            return start + (x - minX) / (maxX - minX) * (end - start);
        }
        float slot = (right - left) / (maxX - minX + 1);
        return left + (x - minX + 0.5f) * slot;
    }

    private float columnWidth(float minX, float maxX, float left, float right, float density) {
        if (horizontalLayout instanceof HorizontalLayout.Fixed) {
            HorizontalLayout.Fixed fixed = (HorizontalLayout.Fixed) horizontalLayout;
            float spacing = maxX <= minX ? right - left : (right - left - fixed.startPadding - fixed.endPadding) / (maxX - minX);
            return Math.max(density, Math.min(spacing * 0.6f, 16 * density));
        }
        return (right - left) / (maxX - minX + 1) * 0.6f;
    }

    // ---- taps ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    onTap(event.getX());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Picks the column whose slot holds the tapped x, or nothing when the tap is beside them.
     */
    private void onTap(float x) {
        ChartEntry picked = null;
        if (!shownEntries.isEmpty() && plotRight > plotLeft) {
            float best = Float.MAX_VALUE;
            float halfSlot = horizontalLayout instanceof HorizontalLayout.Fixed || maxXShown <= minXShown
                    ? (plotRight - plotLeft) / 2
                    : (plotRight - plotLeft) / (maxXShown - minXShown + 1) / 2;
            if (horizontalLayout instanceof HorizontalLayout.Fixed && maxXShown > minXShown) {
                HorizontalLayout.Fixed fixed = (HorizontalLayout.Fixed) horizontalLayout;
                halfSlot = (plotRight - plotLeft - fixed.startPadding - fixed.endPadding) / (maxXShown - minXShown) / 2;
            }
            for (ChartEntry entry : shownEntries) {
                float distance = Math.abs(xCenter(entry.getX(), minXShown, maxXShown, plotLeft, plotRight) - x);
                if (distance <= halfSlot && distance < best) {
                    best = distance;
                    picked = entry;
                }
            }
        }
        if (picked == null) {
            setSelectedX(null);
            if (chartClickListener != null) {
                chartClickListener.onChartClick(null, Collections.<ChartHighlight.Entry>emptyList());
            }
            return;
        }
        setSelectedX(picked.getX());
        List<ChartHighlight.Entry> highlights = Collections.singletonList(new ChartHighlight.Entry(picked, 0));
        if (chartClickListener != null) {
            chartClickListener.onChartClick(new ChartHighlight(picked.getX(), highlights), highlights);
        }
    }
}
