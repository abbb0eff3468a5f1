/*
 * Draws usage charts as plain Android views. buildChart works out one shared vertical range from
 * the entries and an optional limit, then builds a LinearLayout with one equal-width UsageBarView
 * per entry. The layout draws grid lines and a dashed limit line, and each bar view draws its own
 * dot or bar, value text and split label. Both use the same insets (32dp from the top, 50dp from
 * the bottom), so the marks line up. createUsageBar is a separate horizontal bar for used versus
 * allowed time, and the create methods only choose buildChart's flags.
 */
package com.pl.getaway.advice.analysis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.getaway.R;

import app.core.UsageStatsUtil;

import java.util.List;

public final class UsageChart {

    public static View createChart(Context context, List<ChartEntry> entries, boolean showHourLabels) {
        return createChartWithLimit(context, entries, showHourLabels, null, null);
    }

    public static View createChartWithLimit(Context context, List<ChartEntry> entries, boolean showHourLabels, Double limitMinutes, String limitLabel) {
        return buildChart(context, entries, showHourLabels, limitMinutes, limitLabel, false);
    }

    /**
     * With showHourLabels, the axis starts at the smallest non-null value rounded down to a
     * multiple of 60 (0 if all are null). It ends at least 60 above that and is rounded up to a
     * multiple of 60; otherwise the range runs from 0 to at least 1. A limit widens the range to
     * include it. Example: values 75 and 130 give min 60 and max 180, and limit 45 then lowers min
     * to 0. fixedAxis sets max to 60 and keeps min.
     */
    public static View buildChart(Context context, List<ChartEntry> entries, boolean showHourLabels, Double limitMinutes, String limitLabel, boolean fixedAxis) {
        double min = 0;
        if (showHourLabels) {
            double smallest = Double.MAX_VALUE;
            for (ChartEntry chartEntry : entries) {
                if (chartEntry.value != null) {
                    smallest = Math.min(smallest, chartEntry.value);
                }
            }
            if (smallest != Double.MAX_VALUE) {
                min = smallest;
            }
            min = Math.floor(min / 60.0) * 60.0;
        }
        double max = showHourLabels ? min + 60.0 : 1;
        for (ChartEntry chartEntry : entries) {
            if (chartEntry.value != null) {
                max = Math.max(max, chartEntry.value);
            }
        }
        if (limitMinutes != null) {
            min = Math.min(min, Math.floor(limitMinutes / 60.0) * 60.0);
            max = Math.max(max, limitMinutes);
        }
        if (showHourLabels) {
            max = Math.ceil(max / 60.0) * 60.0;
        }
        if (fixedAxis) {
            max = 60.0;
        }
        // Final copies let the anonymous view read the range in onDraw.
        final double axisMin = min;
        final double axisMax = max;

        LinearLayout chart = new LinearLayout(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                float top = dpToPx(context, 32);
                float bottom = getHeight() - dpToPx(context, 50);
                paint.setStrokeWidth(dpToPx(context, 1));
                paint.setColor(getResources().getColor(R.color.new_ui_divider));
                // Three lines: at the top, the middle and the bottom of the plotting area.
                for (int index = 0; index < 3; index++) {
                    float y = top + (bottom - top) * index / 2f;
                    canvas.drawLine(0, y, getWidth(), y, paint);
                }
                if (fixedAxis) {
                    paint.setColor(getResources().getColor(R.color.secondary_text));
                    paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 10);
                    canvas.drawText("60", 0, dpToPx(context, 24), paint);
                }
                if (limitMinutes == null) {
                    return;
                }
                // Uses the same mapping as UsageBarView.onDraw, so the dashed line sits where a
                // bar for the limit value would end.
                float y = bottom - (float) ((limitMinutes - axisMin) / (axisMax - axisMin)) * (bottom - top);
                paint.setColor(getResources().getColor(R.color.new_ui_accent_color));
                paint.setStrokeWidth(dpToPx(context, 1));
                paint.setPathEffect(new DashPathEffect(new float[]{dpToPx(context, 5), dpToPx(context, 4)}, 0));
                canvas.drawLine(0, y, getWidth(), y, paint);
                // The paint is reused on every draw, so the dash effect must be cleared before the
                // text.
                paint.setPathEffect(null);
                paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
                canvas.drawText(limitLabel, dpToPx(context, 4), dpToPx(context, 16), paint);
            }
        };
        // LinearLayout skips onDraw by default, so the grid and limit line need this.
        chart.setWillNotDraw(false);
        chart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Labels are centered on narrow columns but can be up to 44dp wide, so children may draw
        // past their bounds.
        chart.setClipChildren(false);
        chart.setClipToPadding(false);
        for (ChartEntry chartEntry : entries) {
            UsageBarView barView = new UsageBarView(context, chartEntry, min, max, showHourLabels, fixedAxis);
            float fontScale = Math.max(1f, context.getResources().getConfiguration().fontScale);
            // Width 0 with weight 1 gives every bar the same share of the row; the height grows
            // with font scale but never drops below 196dp.
            chart.addView(barView, new LinearLayout.LayoutParams(0, dpToPx(context, 196 * fontScale), 1));
        }
        return chart;
    }

    public static View createChartNoAxis(Context context, List<ChartEntry> entries) {
        return buildChart(context, entries, false, null, null, true);
    }

    /**
     * minValue and maxValue must be the range the parent used, so the dot or bar matches the grid
     * and limit line.
     */
    public static final class UsageBarView extends View {
        public final ChartEntry entry;
        public final double minValue;
        public final double maxValue;
        public final boolean alwaysLabels;
        public final boolean noAxis;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public UsageBarView(Context context, ChartEntry entry, double minValue, double maxValue, boolean alwaysLabels, boolean noAxis) {
            super(context);
            this.entry = entry;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.alwaysLabels = alwaysLabels;
            this.noAxis = noAxis;
            // Label and value text together let each column be read aloud on its own.
            setContentDescription(entry.label + ", " + entry.valueText);
            setFocusable(true);
            if (entry.onClick != null) {
                setOnClickListener(view -> entry.onClick.run());
            }
        }

        /**
         * setOnClickListener makes the view clickable, so only entries with onClick are announced
         * as buttons.
         */
        @Override
        public CharSequence getAccessibilityClassName() {
            return (isClickable() ? Button.class : TextView.class).getName();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float centerX = getWidth() / 2f;
            float top = dpToPx(getContext(), 32);
            float bottom = getHeight() - dpToPx(getContext(), 50);
            if (entry.value != null) {
                // Linear map: minValue lands on bottom and maxValue on top; with range 60..180,
                // value 120 lands halfway.
                float y = bottom - (float) ((entry.value - minValue) / (maxValue - minValue)) * (bottom - top);
                paint.setColor(getResources().getColor(R.color.usage_green));
                // Hour-label charts show a 5dp dot. Other charts show a bar from the value down to
                // bottom, at most 20dp wide and at most 60% of the view width.
                if (alwaysLabels) {
                    canvas.drawCircle(centerX, y, dpToPx(getContext(), 5), paint);
                } else {
                    float half = Math.min(dpToPx(getContext(), 10), getWidth() * 0.3f);
                    canvas.drawRect(centerX - half, y, centerX + half, bottom, paint);
                }
                if (!noAxis && hasRoomForLabel()) {
                    drawLabel(canvas, entry.valueText, centerX, y - dpToPx(getContext(), 10));
                }
            } else if (!noAxis && hasRoomForLabel()) {
                // Entries with no value still show their text, centered vertically.
                drawLabel(canvas, entry.valueText, centerX, (top + bottom) / 2f);
            }
            // With no axis, the hour label appears on every sixth column (index 0, 6, 12, ...);
            // otherwise it appears wherever hasRoomForLabel allows.
            boolean showHour = noAxis
                    ? ((LinearLayout) getParent()).indexOfChild(this) % 6 == 0
                    : hasRoomForLabel();
            if (showHour) {
                // A label containing an en dash is drawn on two lines, the second starting with
                // the dash; a label without one sits 8dp above the bottom.
                String[] parts = entry.label.split("–", 2);
                drawLabel(canvas, parts[0], centerX, getHeight() - dpToPx(getContext(), parts.length > 1 ? 25 : 8));
                if (parts.length > 1) {
                    drawLabel(canvas, "–" + parts[1], centerX, getHeight() - dpToPx(getContext(), 8));
                }
            }
            if (isFocused()) {
                paint.setColor(getResources().getColor(R.color.new_ui_accent_color));
                canvas.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2, paint);
            }
        }

        /**
         * Casts getParent, so this works only while the view is a child of a LinearLayout. It
         * passes the index, child count, parent width and a 48dp label width scaled by font size
         * to UsageStatsUtil.shouldShowLabel.
         */
        public final boolean hasRoomForLabel() {
            LinearLayout parent = (LinearLayout) getParent();
            return UsageStatsUtil.shouldShowLabel(parent.indexOfChild(this), parent.getChildCount(), parent.getWidth(), dpToPx(getContext(), 48 * Math.max(1f, getResources().getConfiguration().fontScale)));
        }

        /**
         * Text wider than the view (at least 44dp) minus 4dp is split at half its character count,
         * with the first half 13dp above y; "Monday" becomes "Mon" and "day".
         */
        public final void drawLabel(Canvas canvas, String text, float centerX, float y) {
            paint.setColor(getResources().getColor(R.color.secondary_text));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
            float maxWidth = Math.max(getWidth(), dpToPx(getContext(), 44)) - dpToPx(getContext(), 4);
            if (paint.measureText(text) > maxWidth) {
                int middle = text.length() / 2;
                canvas.drawText(text.substring(0, middle), centerX, y - dpToPx(getContext(), 13), paint);
                canvas.drawText(text.substring(middle), centerX, y, paint);
            } else {
                canvas.drawText(text, centerX, y, paint);
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 5dp at density 2.5 gives 12.5 +
     * 0.5 = 13.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Draws a 6dp track and fills it in the divider color up to the allowed share of totalMinutes.
     * Use past that point shows in yellow, and a 1dp tick 12dp tall marks the allowed point. Each
     * x is a UsageStatsUtil.ratio value times the width.
     */
    public static View createUsageBar(Context context, long usedMinutes, long allowedMinutes, long totalMinutes) {
        View view = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                float centerY = getHeight() / 2f;
                float width = getWidth();
                paint.setColor(Color.rgb(245, 245, 245));
                canvas.drawRect(0, centerY - dpToPx(context, 3), width, centerY + dpToPx(context, 3), paint);
                float allowedX = (float) UsageStatsUtil.ratio(allowedMinutes, totalMinutes) * width;
                float usedX = width * (float) UsageStatsUtil.ratio(usedMinutes, totalMinutes);
                paint.setColor(getResources().getColor(R.color.new_ui_divider));
                canvas.drawRect(0, centerY - dpToPx(context, 3), allowedX, centerY + dpToPx(context, 3), paint);
                paint.setColor(getResources().getColor(R.color.usage_yellow));
                // When used is less than allowed, this rectangle has zero width.
                canvas.drawRect(allowedX, centerY - dpToPx(context, 3), Math.max(allowedX, usedX), centerY + dpToPx(context, 3), paint);
                paint.setColor(getResources().getColor(R.color.secondary_text));
                canvas.drawRect(allowedX, centerY - dpToPx(context, 6), allowedX + dpToPx(context, 1), centerY + dpToPx(context, 6), paint);
            }
        };
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 20)));
        return view;
    }

    /**
     * A null value draws no dot or bar, but valueText is still shown and read; onClick may be
     * null.
     */
    public static final class ChartEntry {
        public final String label;
        public final String valueText;
        public final Double value;
        public final Runnable onClick;

        public ChartEntry(String label, String valueText, Double value, Runnable onClick) {
            this.label = label;
            this.valueText = valueText;
            this.value = value;
            this.onClick = onClick;
        }
    }
}
