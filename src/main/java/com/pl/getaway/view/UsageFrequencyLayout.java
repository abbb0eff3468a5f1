/*
 * Shows app usage statistics either as an animated pie chart or as a list of rows with
 * proportional bars. show stores the mode and day count, then calls updateWrappers, which sorts
 * two lists of the same entries by duration and by launch count, records the largest of each and,
 * in pie mode, builds the slices. show then either configures the pie view or refreshes the
 * adapter. The adapter reads currentWrappers, the maxima, pieWidth and dayCount from the enclosing
 * layout at bind time, so they must be set before rows bind. Every constructor runs initViews
 * first, so the child views exist before show is called.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.statistics.usage.UsageAppUtils;
import com.pl.getaway.component.Activity.statistics.usage.UsageAppUtils.UsageStatsData;
import com.pl.getaway.getaway.R;
import com.razerdp.widget.animatedpieview.AnimatedPieView;

import app.core.AppInfoUtil;
import app.core.BitmapUtil;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.PieChartConfig;
import app.core.PieSlice;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.SlideItemAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class UsageFrequencyLayout extends RelativeLayout {
    public AnimatedPieView pieView;
    public View pieChartLayout;
    public View emptyView;
    public RecyclerView detailList;

    public UsageAdapter adapter;
    /**
     * Points at durationWrappers or countWrappers itself, not a copy, depending on byDuration, or
     * at a list passed to setCurrentUsageWrappers; the adapter takes its rows from here.
     */
    public List<UsageWrapper> currentWrappers;

    /**
     * Both lists hold the same UsageWrapper objects, sorted descending by duration and by launch
     * count respectively.
     */
    public List<UsageWrapper> durationWrappers;
    public List<UsageWrapper> countWrappers;
    public List<PieSlice> pieSlices;

    public ClickListener clickListener;

    /**
     * Pixel width of the pie area, also the width of a full-length bar in the list.
     */
    public int pieWidth;
    public int indicatorSize;
    /**
     * Largest duration and launch count in the current data; bars are scaled against them so the
     * top row spans the whole pieWidth.
     */
    public long maxDuration;
    public int maxCount;
    public boolean byDuration = true;
    public boolean showPie = true;
    /**
     * Days the data covers; the adapter divides by it for daily averages and tint bands, so it
     * must not be zero.
     */
    public int dayCount;

    public interface ClickListener {
        void onItemLongClick(View view, int pos, UsageWrapper section);
        void onItemClick(View view, int pos, UsageWrapper section);
    }

    public static class UsageWrapper {
        public String packageName;
        public String label;
        public long durationMs;
        public int launchCount;
    }

    /**
     * Picks a tint by duration band: under 10 minutes the first color, 10 to 20 a blend of the
     * first and second, 20 to 40 the second, 40 to 90 a blend of the second and third, 90 and up
     * the third. Inside blend bands the mix comes from dimensionFactor, not from where the
     * duration sits in the band, so 15 minutes with factor 0.25 lies a quarter of the way from the
     * first color to the second.
     */
    public static int colorForDuration(long durationMs, float dimensionFactor) {
        int result;
        if (durationMs < 10 * 60 * 1000) {
            result = Color.parseColor("#2baf2b");
        } else if (durationMs < 20 * 60 * 1000) {
            result = blendColor(dimensionFactor, Color.parseColor("#2baf2b"), Color.parseColor("#d4e157"));
        } else if (durationMs < 40 * 60 * 1000) {
            result = Color.parseColor("#d4e157");
        } else if (durationMs < (long)90 * 60 * 1000) {
            result = blendColor(dimensionFactor, Color.parseColor("#d4e157"), Color.parseColor("#e84e40"));
        } else {
            result = Color.parseColor("#e84e40");
        }
        return result;
    }

    /**
     * Same banding as colorForDuration, applied to launch counts with bounds 5, 10, 25 and 50.
     */
    public static int colorForCount(int launchCount, float dimensionFactor) {
        int result;
        if (launchCount < 5) {
            result = Color.parseColor("#2baf2b");
        } else if (launchCount < 10) {
            result = blendColor(dimensionFactor, Color.parseColor("#2baf2b"), Color.parseColor("#d4e157"));
        } else if (launchCount < 25) {
            result = Color.parseColor("#d4e157");
        } else if (launchCount < 50) {
            result = blendColor(dimensionFactor, Color.parseColor("#d4e157"), Color.parseColor("#e84e40"));
        } else {
            result = Color.parseColor("#e84e40");
        }
        return result;
    }

    /**
     * Linear interpolation on each ARGB channel: factor 0 returns color1, factor 1 returns color2,
     * and results are truncated, so a channel going from 40 to 200 at factor 0.25 becomes 80.
     */
    public static int blendColor(float factor, int color1, int color2) {
        int r1 = Color.red(color1);
        int b1 = Color.blue(color1);
        int g1 = Color.green(color1);
        int a1 = Color.alpha(color1);
        int r2 = Color.red(color2);
        int b2 = Color.blue(color2);
        int g2 = Color.green(color2);
        int a2 = Color.alpha(color2);
        int dr = (int) (r1 + (r2 - r1) * factor);
        int dg = (int) (g1 + (g2 - g1) * factor);
        int db = (int) (b1 + (b2 - b1) * factor);
        int da = (int) (a1 + factor * (a2 - a1));
        return Color.argb(da, dr, dg, db);
    }

    /**
     * Rebuilds the sorted lists, the maxima and, in pie mode, the slice list; byDuration and
     * showPie must already be set, as show does. When showPie is false, pieSlices keeps its
     * previous value.
     */
    public final void updateWrappers(UsageStatsData usageStatsData) {
        long totalCount = usageStatsData.totalCount;
        long totalDuration = usageStatsData.totalDuration;
        HashMap<String, UsageWrapper> usageMap = usageStatsData.wrappers;
        // A null map counts as no data, giving empty lists and the fallback maxima below.
        if(usageMap == null)
            usageMap = new HashMap<>();
        durationWrappers = new ArrayList<>(usageMap.size());
        countWrappers = new ArrayList<>(usageMap.size());
        durationWrappers.addAll(usageMap.values());
        countWrappers.addAll(usageMap.values());
        // Descending order puts the largest value at index 0, which the maxima below rely on.
        Collections.sort(durationWrappers, new Comparator<UsageWrapper>() {
            @Override
            public int compare(UsageWrapper o1, UsageWrapper o2) {
                return (int) -(o1.durationMs - o2.durationMs);
            }
        });
        Collections.sort(countWrappers, new Comparator<UsageWrapper>() {
            @Override
            public int compare(UsageWrapper o1, UsageWrapper o2) {
                return -(o1.launchCount - o2.launchCount);
            }
        });
        if (!CollectionUtils.isEmpty(durationWrappers)) {
            maxDuration = durationWrappers.get(0).durationMs;
        } else {
            // Fallbacks of 30 minutes and 30 launches keep the bar factors finite when there is no
            // data.
            maxDuration = 30 * 60 * 1000;
        }
        if (!CollectionUtils.isEmpty(countWrappers)) {
            maxCount = countWrappers.get(0).launchCount;
        } else {
            maxCount = 30;
        }

        if (byDuration) {
            currentWrappers = durationWrappers;
        } else {
            currentWrappers = countWrappers;
        }
        if (showPie) {
            float otherPercent = 0f;
            List<PieSlice> sliceList = new ArrayList<>();
            // Resets app color assignment before getAppColor runs for each slice in this pass.
            UsageAppUtils.resetColors();
            String unitStr = byDuration ? getContext().getString(R.string.pomodoro_minute) : getContext().getString(R.string.pomodoro_times);
            float pieIconSize = DensityUtil.dpToPx(12);
            float pieIconRadius = DensityUtil.dpToPx(12);
            // Percent denominator: total milliseconds in duration mode, total launches otherwise.
            // totalCount is then rewritten to minutes, so the grouped slice value below uses the
            // same unit as the slice labels.
            long totalCountOrLength = byDuration ? (long) Math.ceil(totalDuration) : totalCount;
            if(byDuration)
                totalCount = (long) Math.ceil(totalDuration / 60000);
            for (UsageWrapper usageWrapper : currentWrappers) {
                int unitTotalValue = byDuration ? (int) Math.ceil(usageWrapper.durationMs / 60000) : usageWrapper.launchCount;
                // Share of the total: 30 minutes of a 120 minute total gives 25, and the label
                // becomes the name, the value with its unit, and 25.0%.
                float percent = (byDuration ? usageWrapper.durationMs : usageWrapper.launchCount) * 100f / totalCountOrLength;
                String appName = TextUtils.isEmpty(usageWrapper.label) ? UsageAppUtils.getAppName(getContext(), usageWrapper.packageName) : usageWrapper.label;
                PieSlice pieSliceItem = new PieSlice(unitTotalValue, UsageAppUtils.getAppColor(getContext(), usageWrapper.packageName), appName + " " + unitTotalValue + unitStr + " " + String.format("%.1f", percent) + "%");
                pieSliceItem.setIcon(BitmapUtil.toBitmap(AppInfoUtil.getAppIcon(getContext(), usageWrapper.packageName)))
                            .setIconWidth(pieIconSize)
                            .setIconHeight(pieIconRadius);
                sliceList.add(pieSliceItem);
                // otherPercent is the running sum of shares already added, so restPercent is what
                // the apps not yet added cover.
                otherPercent += percent;
                float  restPercent = 100f - otherPercent;
                // Folds the remaining apps into one slice when some remain, they cover under 10%,
                // and either at least 8 slices exist with more than one app left or the remaining
                // share averages 5% or less per app. Example: after 3 slices covering 94% with 3
                // apps left, 6 is under 10 and 6 / 3 = 2 is at most 5, so a fourth, grouped slice
                // for those 3 apps ends the loop.
                if (currentWrappers.size() > sliceList.size()
                        && restPercent < 10f
                        && ((sliceList.size() >= 8 && currentWrappers.size() - sliceList.size() > 1)
                                || restPercent / (currentWrappers.size() - sliceList.size()) <= 5f)) {
                    // Value of the grouped slice in the label unit, truncated: 300 total minutes
                    // at 6% gives 18.
                    int otherTotal = (int) (totalCount * restPercent / 100f);
                    // The grouped slice reuses the color of the app just added.
                    PieSlice otherItem = new PieSlice(otherTotal, UsageAppUtils.getAppColor(getContext(), usageWrapper.packageName),
                            String.format(getContext().getString(R.string.usage_frequency_other)
                                    , currentWrappers.size() - sliceList.size()
                                    , otherTotal
                                    , unitStr
                                    , String.format("%.1f", restPercent)));
                    sliceList.add(otherItem);
                    break;
                }
            }
            pieSlices = sliceList;
        }
    }

    /**
     * Inflates the layout into this view and wires the vertical list to the adapter, so these
     * fields are ready before any show call.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_usage_frequency, this);
        pieView = findViewById(R.id.animatedPieView);
        pieChartLayout = findViewById(R.id.pie_chart_layout);
        emptyView = findViewById(R.id.empty_view);
        detailList = findViewById(R.id.detail_list);
        adapter = new UsageAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        detailList.setLayoutManager(layoutManager);
        detailList.setItemAnimator(new SlideItemAnimator());
        detailList.setAdapter(adapter);
        detailList.setNestedScrollingEnabled(false);
        // Usable width of this view minus 96dp; shared by the pie and the full-length list bar.
        pieWidth = (int) (DensityUtil.getUsableWidth(DensityUtil.getViewWidth(this)) - DensityUtil.dpToPx(96));
        indicatorSize = (int)DensityUtil.dpToPx(32);
    }

    public void show(boolean byDuration, boolean showPie, UsageStatsData usageStatsData) {
        // Single-day overload; a dayCount of 1 leaves out the daily average parts of each row.
        show(byDuration, showPie, usageStatsData, 1);
    }

    /**
     * Stores the mode, rebuilds the data, then shows either the pie or the list, hiding the other.
     */
    public void show(boolean byDuration, boolean showPie, UsageStatsData usageStatsData, int dayCount) {
        this.byDuration = byDuration;
        this.showPie = showPie;
        this.dayCount = dayCount;
        updateWrappers(usageStatsData);
        if (showPie) {
            pieChartLayout.setVisibility(View.VISIBLE);
            detailList.setVisibility(View.GONE);
            PieChartConfig pieConfig = new PieChartConfig()
                    .addData(pieSlices)
                    .strokeMode(true)
                    .animatePie(true)
                    .drawText(true)
                    .autoSize(true)
                    .strokeWidth((int)DensityUtil.dpToPx(40))
                    .duration(500)
                    .startAngle(0)
                    .floatExpandSize(DensityUtil.dpToPx(8))
                    .guideLineWidth((int) DensityUtil.dpToPx(1))
                    .guidePointRadius(DensityUtil.dpToPx(1))
                    .interpolator(new DecelerateInterpolator())
                    .animOnTouch(true)
                    .floatUpDuration(300)
                    .floatDownDuration(300)
                    .canTouch(true)
                    .textGravity(Gravity.CENTER)
                    .focusAlpha(150)
                    .textSize(DensityUtil.dpToPx(5))
                    .textMargin(DensityUtil.dpToPx(5));
            pieView.b(pieConfig);
            pieView.g();
            emptyView.setVisibility(View.GONE);
        } else {
            pieChartLayout.setVisibility(View.GONE);
            detailList.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            // countWrappers holds the same entries as durationWrappers, so this emptiness check
            // holds in either sort mode.
            if (CollectionUtils.isEmpty(countWrappers)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public List<UsageWrapper> getCurrentUsageWrappers() {
        return currentWrappers;
    }

    public UsageFrequencyLayout(Context context) {
        super(context);
        initViews(context);
    }

    public UsageFrequencyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UsageFrequencyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setClickListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Swaps the rows without re-sorting or recomputing maxDuration and maxCount, so bars keep the
     * scale from the last show call.
     */
    public void setCurrentUsageWrappers(List<UsageWrapper> list){
        this.currentWrappers = list;
        adapter.notifyDataSetChanged();
    }


    /**
     * Binds one row per entry of the enclosing layout's currentWrappers, reading byDuration,
     * dayCount, the maxima and pieWidth when each row binds.
     */
    public class UsageAdapter extends RecyclerView.Adapter<UsageAdapter.UsageViewHolder> {

        public PackageManager packageManager;

        public UsageAdapter() {
            packageManager = getContext().getPackageManager();
        }
        @Override
        public UsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View v = inflater.inflate(R.layout.item_usage_statistics_frequency, parent, false);
            return new UsageViewHolder(v);
        }

        @Override
        public void onBindViewHolder(UsageViewHolder holder, int position) {
            // Positions past the end of currentWrappers leave the holder as it was.
            if (position >= currentWrappers.size()) {
                return;
            }
            UsageWrapper wrapper = currentWrappers.get(position);
            // Any failure loading the icon or name falls back to the package name and a hint icon;
            // tapping that icon shows the package name in a toast.
            try {
                holder.iconView.setImageDrawable(AppInfoUtil.getAppIcon(getContext(), wrapper.packageName));
                holder.nameView.setText(TextUtils.isEmpty(wrapper.label) ? UsageAppUtils.getAppName(getContext(), wrapper.packageName) : wrapper.label);
            } catch (Throwable e) {
                e.printStackTrace();
                holder.nameView.setText(wrapper.packageName);
                holder.iconView.setImageResource(R.drawable.ic_hint_icon);
                holder.iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(wrapper.packageName);
                    }
                });
            }

            if (byDuration) {
                // Whole minutes, truncated; under one minute gets a fixed label. With dayCount
                // above 1, a daily average is appended, also truncated: 300 minutes over 7 days
                // shows 42 per day.
                long minutes = wrapper.durationMs / 60000;
                if (minutes < 1)
                    holder.titleView.setText(R.string.usage_frequency_layout_less_than_one_minute);
                else
                    holder.titleView.setText(TimeUtil.formatMinuteLabel((int) minutes) + (dayCount == 1 ? "" : getContext().getString(R.string.usage_app_widget_daily_average_prefix) + TimeUtil.formatMinuteLabel((int) minutes / dayCount)));
                // Subtitle shows launches and, over several days, launches per day: 10 launches
                // over 3 days shows 3 per day.
                holder.subTitleView.setText(wrapper.launchCount + getContext().getString(R.string.usage_app_widget_daily_average_times_suffix) + (dayCount == 1 ? "" : getContext().getString(R.string.usage_app_widget_daily_average_prefix) + (int) Math.ceil(wrapper.launchCount / dayCount) + getContext().getString(R.string.usage_app_widget_daily_average_times_suffix)));
                // Share of the top entry: 30 minutes against a 60 minute maximum gives 0.5, so the
                // bar is half of pieWidth.
                float factor = (wrapper.durationMs * 1f) / maxDuration;
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.button_green_solid);
                // The band comes from the per-day duration, while the blend inside a band comes
                // from factor; with dayCount 1, 30 minutes lands in the 20 to 40 band and gets the
                // plain second color.
                DrawableCompat.setTint(drawable, colorForDuration(wrapper.durationMs / dayCount, factor));
                holder.barView.setImageDrawable(drawable);
                // Existing layout params are reused; a MATCH_PARENT pair is made only when the bar
                // has none, and its width is overwritten next.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.barView.getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                }
                params.width = (int) (pieWidth * factor);
                holder.barView.setLayoutParams(params);
            } else {
                // Count mode swaps the roles: launches in the title, minutes in the subtitle.
                holder.titleView.setText(wrapper.launchCount + getContext().getString(R.string.usage_app_widget_daily_average_times_suffix) + (dayCount == 1 ? "" : getContext().getString(R.string.usage_app_widget_daily_average_prefix) + (int) Math.ceil(wrapper.launchCount / dayCount) + getContext().getString(R.string.usage_app_widget_daily_average_times_suffix)));
                long minutes = wrapper.durationMs / 60000;
                if (minutes < 1)
                    holder.subTitleView.setText(R.string.usage_frequency_layout_less_than_one_minute);
                else
                    holder.subTitleView.setText(TimeUtil.formatMinuteLabel((int) minutes) + (dayCount == 1 ? "" : (getContext().getString(R.string.usage_app_widget_daily_average_prefix) + TimeUtil.formatMinuteLabel((int) minutes / dayCount))));
                // Same scaling as duration mode: 20 launches against a maximum of 80 gives a
                // quarter-width bar.
                float factor = (wrapper.launchCount * 1f) / maxCount;
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.button_green_solid);
                // The band uses launches per day, truncated: 30 launches over 2 days gives 15,
                // which falls in the 10 to 25 band.
                DrawableCompat.setTint(drawable, colorForCount(wrapper.launchCount / dayCount, factor));
                holder.barView.setImageDrawable(drawable);
                holder.barView.setImageDrawable(drawable);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.barView.getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                }
                params.width = (int) (pieWidth * factor);
                holder.barView.setLayoutParams(params);
            }
            // The listeners capture the position and wrapper from this bind; with no ClickListener
            // set, taps do nothing and long presses are still consumed.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onItemClick(v, position, wrapper);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null){
                        clickListener.onItemLongClick(v, position, wrapper);
                    }
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null currentWrappers, as before the first show, gives an empty list.
            return currentWrappers == null ? 0 : currentWrappers.size();
        }

        public class UsageViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public TextView nameView;
            public ImageView barView;
            public TextView titleView;
            public TextView subTitleView;
            public View itemView;

            public UsageViewHolder(View view) {
                super(view);
                itemView = view;
                iconView = itemView.findViewById(R.id.usage_frequency_icon);
                nameView = itemView.findViewById(R.id.usage_frequency_name);
                barView = itemView.findViewById(R.id.usage_frequency_show);
                titleView = itemView.findViewById(R.id.usage_frequency_title);
                subTitleView = itemView.findViewById(R.id.usage_frequency_sub_title);
            }
        }
    }
}
