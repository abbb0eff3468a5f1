/*
 * A card that draws a ring-shaped pie chart from a map of label to count, with an optional spinner
 * above it. setDateAndShow stores the map and sums the counts into total, and setUnit sets the
 * text suffix; neither redraws. refresh then either builds one slice per entry or five grey
 * placeholder slices when the map is null or empty. It writes them into the shared chartConfig and
 * finally calls chartView.g().
 */
package com.pl.getaway.component.fragment.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pl.getaway.component.Activity.statistics.usage.UsageAppUtils;
import com.pl.getaway.component.baseCard.AbsCard;
import com.pl.getaway.getaway.R;
import com.razerdp.widget.animatedpieview.AnimatedPieView;

import app.core.DensityUtil;
import app.core.PieChartConfig;
import app.core.PieInfo;
import app.core.PieSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JobTagTrendCard extends AbsCard {

    public AnimatedPieView chartView;
    public Spinner spinner;
    public PieChartConfig chartConfig;
    public List<PieInfo> items;
    public HashMap<String, Integer> data;
    public int total;
    public String unit;

    public JobTagTrendCard(Context context) {
        super(context);
        initView(context);
    }

    public final void updateChart() {
        UsageAppUtils.resetColors();
        List<PieInfo> tempItems = new ArrayList<>();
        for (String appName : data.keySet()) {
            // Slice size is count * 0.1 / total; for {a=30, b=10}, total is 40 and a gets 3.0 / 40
            // = 0.075. If every count is 0, total is 0 and each fraction is NaN.
            double packageUsage = data.get(appName).intValue() * 0.1;

            // Every slice asks UsageAppUtils for a color with the same empty key, after the reset
            // done at the top of this method.
            int color = UsageAppUtils.getAppColor(getContext(), "");
            // Label and count are joined without a separator, e.g. "a" + "30" + unit; if setUnit
            // was never called the text ends in "null".
            String desc = appName + String.valueOf(data.get(appName)) + unit;

            tempItems.add(new PieSlice((float) (packageUsage / total), color, desc));
        }
        items = tempItems;

        chartConfig.canTouch(true);
        chartConfig.drawText(true);
        chartConfig.animatePie(true);
        chartConfig.getItems().clear();
        chartConfig.addItems(items);
    }

    public final void showEmptyChart() {
        List<PieInfo> tempItems = new ArrayList<>();
        // The slices get values 0 to 4 in the divider color with no text, and touch and animation
        // are off, so the ring reads as an inactive placeholder.
        for (int i = 0; i < 5; ++i) {
            int color = getContext().getResources().getColor(R.color.new_ui_divider_light);
            String desc = "";

            tempItems.add(new PieSlice(i, color, desc));
        }

        items = tempItems;
        chartConfig.canTouch(false);
        chartConfig.drawText(false);
        chartConfig.animatePie(false);

        chartConfig.getItems().clear();
        chartConfig.addItems(items);
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_column_trend_chart, this);
        spinner = (Spinner) findViewById(R.id.trend_spinner);
        chartView = (AnimatedPieView) findViewById(R.id.trend_chart);

        chartConfig = new PieChartConfig();
        // strokeMode with a 40dp stroke draws a ring instead of a filled pie; touched slices float
        // out by 10dp over 300ms.
        chartConfig.strokeMode(true).animatePie(true).drawText(true).autoSize(true).strokeWidth(((int) DensityUtil.dpToPx(40))).duration(300).startAngle(0).floatExpandSize(DensityUtil.dpToPx(10)).guideLineWidth(((int) DensityUtil.dpToPx(1))).guidePointRadius(DensityUtil.dpToPx(1)).interpolator(new DecelerateInterpolator()).animOnTouch(true).floatExpandAngle(1).floatUpDuration(300).floatDownDuration(300).canTouch(true).textGravity(Gravity.CENTER).focusAlpha(150).textSize(DensityUtil.dpToPx(10)).textMargin(DensityUtil.dpToPx(10));
        chartView.b(chartConfig);
    }

    public JobTagTrendCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JobTagTrendCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setSpinnerData(List<String> data, int defaultSelect, AdapterView.OnItemSelectedListener listener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_weekly_report_trend_menu, data);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(listener);

        spinner.setSelection(defaultSelect);
        spinner.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On the first touch down, parents are asked not to intercept, so a scrolling
            // container does not steal gestures meant for the pie.
            requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void refresh() {
        // Chooses placeholder or real slices from the map stored by setDateAndShow; chartView.g()
        // runs in both cases.
        if (data == null || data.size() == 0) {
            showEmptyChart();
        } else {
            updateChart();
        }
        chartView.g();
    }

    /**
     * The map is kept by reference, so later edits to it show up in the next refresh, but total
     * stays at the sum taken here.
     */
    public void setDateAndShow(HashMap<String, Integer> data) {
        this.data = data;
        total = 0;
        if (data == null || data.size() == 0) {
            total = 0;
        } else {
            for (String key : data.keySet()) {
                // A null value in the map throws here when it is unboxed.
                total += data.get(key);
            }
        }
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
