/*
 * A card that plots an ordered map of date label to count as a scrollable hellocharts line chart.
 * The label size, Y-axis name and viewport width must be set before showChart, because getData and
 * the viewport logic read them. showChart builds one line with a point per entry, fixes the
 * maximum viewport and animates to the last viewportWidth entries. setCurrentDate selects a point
 * and slides the viewport to it. Touching a different point updates currentDate and notifies the
 * TrendSelectCallback. maxValue and dataCount are recomputed by getData and reused by showChart
 * and setCurrentDate.
 */
package com.pl.getaway.component.fragment.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.animation.ChartAnimationListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class JobTrendStatisticsCardOnTop extends AbsFrameLayoutCard {
    public LineChartView chartView;
    public LineChartData chartData;
    public LinkedHashMap<String, Integer> data;
    public TextView titleView;

    public String yLabelName;
    public int maxValue = 0;
    public TrendSelectCallback callback;
    public int labelSize;
    public int currentDate;
    public int dataCount;
    public String title;
    public int viewportWidth;

    public JobTrendStatisticsCardOnTop(Context context) {
        super(context);
        initView();
    }

    public JobTrendStatisticsCardOnTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public JobTrendStatisticsCardOnTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.card_trend_statistics, this);
        chartView = findViewById(R.id.chart);
        titleView = findViewById(R.id.trend_title);
    }

    private void getData() {
        maxValue = 0;
        List<Line> lines = new ArrayList<>();
        List<PointValue> values = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        dataCount = data.size();

        int value;
        int index = 0;
        LinkedHashMap<String, Integer> mm = data;
        // The x position is the entry's place in the map's insertion order, and a null count is
        // plotted as 0.
        for (String date : mm.keySet()) {
            if (mm.get(date) != null) {
                value = mm.get(date);
            } else {
                value = 0;
            }
            values.add(new PointValue(index, value));
            if (maxValue < value)
                maxValue = value;

            axisValues.add(new AxisValue(index).setLabel(date));
            index++;
        }

        Line line = new Line(values);
        line.setColor(context.getResources().getColor(R.color.colorAccent));
        line.setStrokeWidth(2);
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setFilled(false);
        line.setHasLabels(true);
        // Values are labelled only on the selected point, which setCurrentDate and touches choose.
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);

        line.setPointRadius(3);
        line.setPointColor(context.getResources().getColor(R.color.colorAccent));
        lines.add(line);

        chartData = new LineChartData(lines);
        chartData.setAxisXBottom(new Axis(axisValues).setHasLines(true).setTextSize(labelSize).setTextColor(context.getResources().getColor(R.color.secondary_text)).setMaxLabelChars(8));
        // Y axis leaves headroom above the highest value
        chartData.setAxisYLeft(Axis.generateAxisFromRange(0, maxValue + Math.max(4, (int) ((double) maxValue * 0.2)), 1).setHasLines(true).setName(yLabelName).setTextSize(8).setTextColor(context.getResources().getColor(R.color.secondary_text)));
        chartView.setLineChartData(chartData);
    }

    public void showChart() {
        // With no map set, nothing is built and the chart stays as it was.
        if (data == null) return;
        getData();
        chartView.setZoomEnabled(false);
        chartView.setScrollEnabled(true);
        // Automatic viewport calculation is turned off so the manual viewport below is not
        // overwritten.
        chartView.setViewportCalculationEnabled(false);
        chartView.setValueSelectionEnabled(true);
        chartView.setOnValueTouchListener(new ValueTouchListener());

        Viewport port = new Viewport(chartView.getMaximumViewport());

        port.top = maxValue + Math.max(4, (int) ((double) maxValue * 0.2));
        // With 7 entries (x 0 to 6), the range runs from -1 to 7, giving a unit of padding on each
        // side and a max zoom of 8.
        port.right = dataCount;
        port.bottom = 0;
        port.left = -1;
        chartView.setMaximumViewport(port);
        chartView.setMaxZoom(port.width());


        // Initially show the last viewportWidth entries
        port = new Viewport(chartView.getMaximumViewport());
        // With viewportWidth 5 and right 7, left becomes 2. Fewer entries than the width leave
        // left at -1 and show everything, while a width of 0 makes left equal right.
        if (port.right >= viewportWidth) {
            port.left = port.right - viewportWidth;
        }
        chartView.setViewportAnimationListener(new ChartAnimationListener() {
            @Override
            public void onAnimationStarted() {

            }

            @Override
            public void onAnimationFinished() {
                // The listener removes itself once the first viewport animation ends.
                chartView.setViewportAnimationListener(null);

            }
        });
        chartView.setCurrentViewportWithAnimation(port);
    }

    public void setCurrentDate(int select) {
        currentDate = select;
        // An index outside 0..dataCount-1 selects -1, so dataCount from the last showChart must be
        // current.
        if (currentDate >= 0 && currentDate < dataCount)
            chartView.selectValue(new SelectedValue(0, currentDate, SelectedValue.SelectedValueType.LINE));
        else chartView.selectValue(new SelectedValue(0, -1, SelectedValue.SelectedValueType.LINE));
        Viewport port = chartView.getCurrentViewport();
        // The viewport slides but keeps its width: with a view of 2..7, selecting 0 gives 0..5,
        // and with 0..5, selecting 6 gives 1..6.
        if (port.left > currentDate) {
            port.right -= (port.left - currentDate);
            port.left = currentDate;
        } else if (port.right < currentDate) {
            port.left += (currentDate - port.right);
            port.right = currentDate;
        }
        chartView.setCurrentViewportWithAnimation(port);
    }

    @Override
    public void refresh() {

    }

    public void setDate(LinkedHashMap<String, Integer> data) {
        this.data = data;
    }

    public void setLabelSize(int labelSize) {
        this.labelSize = labelSize;
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setTrendSelectCallback(TrendSelectCallback trendSelectCallback) {
        this.callback = trendSelectCallback;
    }

    public void setViewPortWidth(int width) {
        viewportWidth = width;
    }

    public void setyLableName(String name) {
        yLabelName = name;
    }

    public class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int selectLine, int selectDate, PointValue value) {
            // The callback fires only when the touched index differs from currentDate; with no
            // callback set, currentDate is not updated either.
            if (currentDate != selectDate && callback != null) {
                currentDate = selectDate;
                callback.onTrendSelected(selectDate);
            }
        }

        @Override
        public void onValueDeselected() {
        }
    }

    /**
     * The index passed is the point's x position, meaning its place in the data map.
     */
    public interface TrendSelectCallback {
        void onTrendSelected(int index);
    }
}
