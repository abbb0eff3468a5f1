/*
 * Shows a seven-day statistics line chart on a card, with an animated title. loadData fills the
 * shared dayValues and dayLabels arrays for the card's type in oldest-to-today order, and puts
 * random sample values in their place when the week sums to zero. The inner ChartCardHolder builds
 * two line sets from those arrays and plays the show animation. When that animation ends, it runs
 * the stored action, pins a tooltip and writes the provider's title. The loading flag, checked by
 * postRefresh and playAnimation, stops a second show animation from starting while one is running.
 */
package com.pl.getaway.component.Activity.statistics;

import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.db.chart.tooltip.Tooltip;
import com.db.chart.view.AxisController;
import com.db.chart.view.LineChartView;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.BounceEase;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.WeekDay;

import app.core.TimeUtil;
import app.core.DensityUtil;
import app.core.ChartCard;
import app.core.Analytics2;
import app.core.ChartLineSet;

/**
 * 更新统计信息的卡片
 */
public class StatisticsCardWithType extends AbsFrameLayoutCard {
    /**
     * Palettes are read by index: 0 to 2 color the dashed set's line, dots and dot stroke, 3 to 5
     * do the same for the solid set, and 6 is the card background.
     */
    public static final String[] ORANGE_COLORS = {"#FF9800", "#FFFFFF","#FF9800","#FF9800","#FFFFFF","#FF9800","#FFFFFF",};
    public static final String[] GREEN_COLORS = {"#4CAF50", "#FFFFFF","#4CAF50","#4CAF50","#FFFFFF","#4CAF50","#FFFFFF",};
    public static final String[] PURPLE_COLORS = {"#9C27B0", "#FFFFFF","#9C27B0","#9C27B0","#FFFFFF","#9C27B0","#FFFFFF",};
    /**
     * dayCount must stay at most 7, the fixed length of dayValues and dayLabels that loadData
     * indexes with it.
     */
    public int dayCount = 7;
    public float[] dayValues = new float[7];
    public String[] dayLabels = new String[7];
    public float maxValue = 0;
    public float minValue = 0;

    public Context context;
    public String[] colors;
    public ChartCardHolder cardHolder;
    public int total;
    /**
     * Set true by playAnimation and cleared only in its show-end runnable, so a refresh requested
     * during that window is dropped.
     */
    public boolean loading = false;
    public Handler handler = new Handler();
    /**
     * True when loadData replaced an all-zero week with random values; buildTitle then appends a
     * sample marker.
     */
    public boolean sampleData = false;

    /**
     * Supplies the palette, the type key that selects the data source, and a title built from the
     * weekly total.
     */
    public interface StatisticsDataProvider {
        String[] getColors();
        String getLabel(int times);
        String getType();
    }

    public StatisticsDataProvider provider;
    public String type;

    @Override
    public void refresh() {
        postRefresh();
    }

    public final void loadData() {
        total = 0;
        sampleData = false;
        // Float.MIN_VALUE is the smallest positive float, so a week of zeros leaves maxValue
        // unchanged while minValue drops to 0.
        maxValue = Float.MIN_VALUE;
        minValue = Float.MAX_VALUE;
        int[] eachDays;
        // For this type, each day's monitor time is read from that day's start, with i = 0 as
        // today, and converted from milliseconds to whole minutes.
        if(TextUtils.equals(type, "statistics_type_punish")) {
            eachDays = new int[7];
            for (int i = 0; i < 7; i++) {
                MonitorStatisticsSaver save = MonitorStatisticsSaver.getTimeFromMonitorTableWithDate(TimeUtil.getTodayStartMillis() - i * 24 * 60 * 60 * 1000L);
                eachDays[i] = save == null ? 0 : (int) (save.getMonitor_time() / 60000);
            }
        } else {
            // The loop below reads the first seven entries and, as with the branch above, treats
            // index 0 as today.
            eachDays = PunishStatisticsSaver.getLast7DayEachLengthCountWithType(type);

        }
        WeekDay.values();
        int todayWeekDay = TimeUtil.getCurrentWeekDayIndex();
        for (int i = 0; i < dayCount ; i++) {
            int time1 = eachDays[i];
            // Slots are filled in reverse, so slot 6 is today and slot 0 is six days ago. Example:
            // today index 2 and i = 3 gives (7 + 2 - 3) % 7 = 6, so slot 3 gets weekday 6.
            dayLabels[dayCount - i - 1] = WeekDay.values()[(dayCount + todayWeekDay - i) % 7].getWeekDayCH();
            dayValues[dayCount - i - 1] = time1;
            total += time1;
            if(dayValues[dayCount - i - 1] > maxValue) {
                maxValue = dayValues[dayCount - i - 1];
            }
            if(dayValues[dayCount - i - 1] < minValue) {
                minValue = dayValues[dayCount - i - 1];
            }
        }
        // Weekday labels from the loop above are kept. Because min and max are not reset, minValue
        // stays 0 from the real zeros.
        if(total == 0) {
            sampleData = true;
            total = 0;
            for (int i = 0; i < dayCount; i++) {
                // Math.random() * 51 is in [0, 51), which truncates to 0..50, so each sample value
                // is 10..60.
                int time1 = (int) (Math.random() * 51) + 10;
                dayValues[i] = time1;
                total += time1;
                if(dayValues[i] > maxValue) {
                    maxValue = dayValues[i];
                }
                if(dayValues[i] < minValue) {
                    minValue = dayValues[i];
                }
            }
        }
    }

    public class ChartCardHolder extends ChartCard {

        public final Context context;
        public final LineChartView chart;
        public Tooltip tooltip;
        public Runnable pendingAction;
        public TextView titleView;

        public ChartCardHolder(CardView card, Context context) {
            super(card);

            this.context = context;
            this.chart = (LineChartView) card.findViewById(R.id.chart1);
            // Parsing colors[6] here means colors must already be set before init builds this
            // holder.
            card.setCardBackgroundColor(Color.parseColor(getColors(StatisticsCardWithType.this)[6]));
            titleView = StatisticsCardWithType.this.findViewById(R.id.statistics_title);
            titleView.setTextColor(Color.parseColor("#333333"));
            playButton.setImageResource(R.drawable.ic_play_grey);
            refreshButton.setImageResource(R.drawable.ic_refresh_grey);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openJobActivity();
                    Analytics2.onEvent("click_statistic_card_play");
                }
            });
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is reset, then the chart is dismissed with the inherited
                    // showAction as its end action.
                    titleView.setText(R.string.card_title_statistics);
                    dismissChart(showAction);
                    Analytics2.onEvent("click_statistic_card_update");
                }
            });

        }

        @Override
        public void dismissChart(Runnable action) {
            super.dismissChart(action);

            // Errors are printed, not thrown. If dismissAllTooltips throws, dismiss is never
            // reached and action does not run.
            try {
                chart.dismissAllTooltips();
                chart.dismiss(new Animation()
                        .setEasing(new BounceEase())
                        .setAlpha(1)
                        .setEndAction(action));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setupChart(Runnable action) {
            super.setupChart(action);
            reloadData(StatisticsCardWithType.this);
            tooltip = new Tooltip(context, R.layout.linechart_three_tooltip, R.id.value);
            TextView label = (TextView) tooltip.findViewById(R.id.cross);
            tooltip.l(Tooltip.b.BOTTOM_TOP);
            // Both branches set the same label and differ only in the width argument passed to i,
            // 65 versus 85 dp.
            if(TextUtils.equals(getType(StatisticsCardWithType.this), "statistics_type_punish")) {
                label.setText("Min");
                tooltip.i((int) DensityUtil.dpToPx(65), (int) DensityUtil.dpToPx(25));
            } else {
                label.setText("Min");
                tooltip.i((int) DensityUtil.dpToPx(85), (int) DensityUtil.dpToPx(25));
            }
            tooltip.j(PropertyValuesHolder.ofFloat(View.ALPHA, 1),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1)).setDuration(200);
            tooltip.k(PropertyValuesHolder.ofFloat(View.ALPHA, 0),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0)).setDuration(200);

            // The pivot uses the 65 dp width in both branches, putting it at the bottom centre of
            // the narrower tooltip.
            tooltip.setPivotX(DensityUtil.dpToPx(65) / 2);
            tooltip.setPivotY(DensityUtil.dpToPx(25));

            // Both sets share the same label and value arrays. The dashed one begins at index 5
            // and the solid one ends at 6, so they overlap near the latest days.
            ChartLineSet dataset0 = new ChartLineSet(dayLabels, dayValues);
            dataset0.setColor(Color.parseColor(getColors(StatisticsCardWithType.this)[0]))
                    .setDotsColor(Color.parseColor(getColors(StatisticsCardWithType.this)[1]))
                    .setDotsStrokeColor(Color.parseColor(getColors(StatisticsCardWithType.this)[2]))
                    .setThickness((float) 4).setSmooth(true).setValueSuffix("Min").setDashed(new float[]{10f,10f}).beginAt(5);
            chart.addData(dataset0);
            ChartLineSet dataset = new ChartLineSet(dayLabels, dayValues);
            dataset.setColor(Color.parseColor(getColors(StatisticsCardWithType.this)[3]))
                    .setDotsColor(Color.parseColor(getColors(StatisticsCardWithType.this)[4]))
                    .setDotsStrokeColor(Color.parseColor(getColors(StatisticsCardWithType.this)[5]))
                    .setThickness((float) 4).setSmooth(true).setValueSuffix("Min").endAt(6);
            chart.addData(dataset);
            // The y-axis runs from 0 to the truncated max plus 3, so a max of 42.7 gives a top of
            // 45.
            chart.setBorderSpacing((int) DensityUtil.dpToPx(8)).setAxisBorderValues(0, (int) getMaxValue(StatisticsCardWithType.this) + 3).setYLabels(AxisController.LabelPosition.NONE).setLabelsColor(Color.parseColor("#666666")).setXAxis(false).setYAxis(false);
            // Stored so that playAnimation and updateChart can run it when their animations end.
            pendingAction = action;
            chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics2.onEvent("click_statistic_card_chart");
                    openJobActivity();
                }
            });
            playAnimation();
        }

        @Override
        public void updateChart() {
            // Reloads data and pushes the same arrays into set 0 and set 1, then re-attaches
            // pendingAction as the end action before notifying.
            super.updateChart();

            reloadData(StatisticsCardWithType.this);
            chart.dismissAllTooltips();
            // Both branches make identical calls, so expanded does not change the result.
            if(expanded) {
                chart.updateValues(0, dayValues);
                chart.updateValues(1, dayValues);
            } else {
                chart.updateValues(0, dayValues);
                chart.updateValues(1, dayValues);
            }
            chart.getChartAnimation().setEndAction(pendingAction);
            chart.notifyDataUpdate();
        }

        public final String buildTitle() {
            // total is the real weekly sum, or the sample sum when sampleData is true.
            String label = provider.getLabel(total);
            if(sampleData) {
                label = label + context.getString(R.string.sample_data_label);
            }
            return label;
        }

        public void playAnimation() {
            // Guarded by loading so that overlapping calls from postRefresh do not restart the
            // show animation.
            if(loading) {
                return;
            }
            loading = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // pendingAction is the action that setupChart stored, so setupChart must have
                    // run first.
                    pendingAction.run();
                    // The tooltip is anchored at entry 5 of set 0, the day before today, and shows
                    // that day's value.
                    tooltip.h(chart.getEntriesArea(0).get(5), dayValues[5]);
                    titleView.setAlpha(0);
                    titleView.setScaleX(0);
                    titleView.setScaleY(0);
                    titleView.animate().alpha(1).scaleX(1).scaleY(1).setDuration(300).setInterpolator(new OvershootInterpolator()).start();
                    titleView.setText(buildTitle());
                    loading = false;
                }
            };
            Animation animator = new Animation()
                    .setEasing(new BounceEase())
                    .setAlpha(1)
                    .setEndAction(runnable);
            chart.show(animator);
        }

        public final void openJobActivity() {
            // The cast needs context to be an Activity.
            JobStaticticsActivityWithType.start((Activity) context, type);
        }

    }

    public StatisticsCardWithType(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatisticsCardWithType(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public StatisticsCardWithType(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * provider, type and colors are assigned before init because the holder's constructor parses
     * colors[6]. The other constructors leave them null.
     */
    public StatisticsCardWithType(Context context, StatisticsDataProvider provider) {
        super(context);
        this.provider = provider;
        type = provider.getType();
        colors = provider.getColors();
        init(context);
    }

    /**
     * Inflates the card layout into this view, then creates the holder and calls initCard on it.
     */
    public void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.card_statics, this);
        CardView card = (CardView) findViewById(R.id.statics_card);
        cardHolder = new ChartCardHolder(card, context);
        cardHolder.initCard();
    }

    public void postRefresh() {
        // loading is checked here when the refresh is posted and again in playAnimation after the
        // 500 ms delay.
        if(!loading) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    cardHolder.playAnimation();
                }
            }, 500);
        }
    }

    /**
     * These static accessors expose the card's fields to the inner holder and to outside callers.
     */
    public static String[] getColors(StatisticsCardWithType cardWithType) {
        return cardWithType.colors;
    }

    public static int getTotal(StatisticsCardWithType cardWithType) {
        return cardWithType.total;
    }

    public static StatisticsDataProvider getProvider(StatisticsCardWithType cardWithType) {
        return cardWithType.provider;
    }

    public static boolean isSampleData(StatisticsCardWithType cardWithType) {
        return cardWithType.sampleData;
    }

    public static void reloadData(StatisticsCardWithType cardWithType) {
        cardWithType.loadData();
    }

    public static String getType(StatisticsCardWithType cardWithType) {
        return cardWithType.type;
    }

    public static float getMaxValue(StatisticsCardWithType cardWithType) {
        return cardWithType.maxValue;
    }

    public static boolean isLoading(StatisticsCardWithType cardWithType) {
        return cardWithType.loading;
    }

    /**
     * Returns the value it assigned.
     */
    public static boolean setLoading(StatisticsCardWithType cardWithType, boolean loading) {
        return cardWithType.loading = loading;
    }
}
