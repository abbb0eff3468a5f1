/*
 * Renders one day's usage statistics held in the static usageRangeData and selectedDay, which must
 * both be set before the view is created. onCreateView binds the views, reads the "isShowLength"
 * argument and wires two toggle groups. Each toggle updates showLength or showPie and calls
 * refreshCurrentView, which re-renders through showSelectedDay and showStatisticsOfDay. A render
 * copies the precomputed daily totals and per-app entries into a summary for the frequency chart,
 * fills the overall card, and swaps a single detail row into detailContainer. The fragment listens
 * on EventBus only between onResume and onPause.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.statistics.usage.UsageAppUtils;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.statistics.UsageOfApps;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.UsageRangeData;
import com.pl.getaway.view.UsageFrequencyLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AppLog;
import app.core.BaseSimpleModeFragment;
import app.core.CollectionUtils;
import app.core.DimensionKey;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.FragmentUsageRangeBinding;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.List;

public class UsageRangeFragment extends BaseSimpleModeFragment {
    /**
     * 静态变量
     */
    public static final String TAG = UsageRangeFragment.class.getSimpleName();
    public FragmentUsageRangeBinding binding;
    /**
     * Captured once when the instance is built; showStatisticsOfDay compares the day against it to
     * choose the "today" label instead of a formatted date.
     */
    public CalendarDay today = TimeUtil.today();
    /**
     * Static, so every instance of the fragment shares this data and selectedDay;
     * showStatisticsOfDay shows a retry toast and draws nothing while either is null.
     */
    public static UsageRangeData usageRangeData;
    public static CalendarDay selectedDay;
    public String currentDayLabel;
    /**
     * Passed to frequencyLayout.show to pick which measure is plotted; starts true, may be
     * overridden by the "isShowLength" argument, and is then set by the length and times toggles.
     */
    public boolean showLength = true;
    /**
     * Pie mode when true, column mode when false; only the two display-type listeners change it.
     */
    public boolean showPie = false;
    public View selectDisplayTypeLayout;
    public TextView timeTitle;
    public TextView usageTitle;
    public TextView usageAverage;
    public TextView showTypeColumn; //显示条形图
    public TextView showTypePie; //显示饼图
    public UsageFrequencyLayout frequencyLayout;
    public AppCompatImageView showTypeColumnIcon; //显示条形图
    public AppCompatImageView showTypePieIcon; //显示饼图
    public View detailLayout;
    public DividerCard detailTitleCard;
    /**
     * The detail row currently in detailContainer, kept so the next render can remove it before
     * adding a new one; null until the first render.
     */
    private View detailItemView;

    @Override
    public String getTitle() {
        return getString(R.string.usage_statistics_of_usage_range_fragment_title);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentUsageRangeBinding.inflate(LayoutInflater.from(getActivity()));
        // Inside GetAwayActivity the page is embedded, so no up arrow. This must be decided before
        // setupToolbar reads these flags.
        if (getActivity() instanceof GetAwayActivity) {
            inGetAwayActivity = true;
            showBackButton = false;
        } else {
            inGetAwayActivity = false;
            showBackButton = true;
        }
        setupToolbar(binding.getRoot());


        Bundle arguments = getArguments();
        // Without arguments, or without the key, showLength keeps its default of true.
        if (arguments != null) {
            showLength = arguments.getBoolean("isShowLength", true);
        }
        frequencyLayout = binding.getRoot().findViewById(R.id.usage_frequency);
        selectDisplayTypeLayout = binding.getRoot().findViewById(R.id.select_display_type_layout);
        timeTitle = binding.getRoot().findViewById(R.id.time_title);
        usageTitle = binding.getRoot().findViewById(R.id.usage_title);
        usageAverage = binding.getRoot().findViewById(R.id.usage_ave);
        showTypeColumn = binding.getRoot().findViewById(R.id.show_type_column);
        showTypePie = binding.getRoot().findViewById(R.id.show_type_pie);
        showTypeColumnIcon = binding.getRoot().findViewById(R.id.show_type_column_iv);
        showTypePieIcon = binding.getRoot().findViewById(R.id.show_type_pie_iv);
        detailLayout = binding.getRoot().findViewById(R.id.detail_layout);
        detailTitleCard = binding.getRoot().findViewById(R.id.detail_title);


        // Both callbacks are empty, so tapping or long-pressing a chart item has no effect on this
        // page.
        frequencyLayout.setClickListener(new UsageFrequencyLayout.ClickListener() {
            @Override
            public void onItemClick(View v, int p, UsageFrequencyLayout.UsageWrapper usageWrapper) {
            }

            @Override
            public void onItemLongClick(View v, int p, UsageFrequencyLayout.UsageWrapper label) {
            }
        });

        bindFrequencyModeListeners();

        // Column mode: the column icon gets a filled background with a white glyph, the pie icon
        // the reverse, then the page re-renders with showPie false. The label and the icon share
        // this listener, so tapping either switches the mode.
        View.OnClickListener l0 = v -> {
            showTypeColumnIcon.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));
            showTypeColumnIcon.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
            showTypePieIcon.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            showTypePieIcon.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));

            showPie = false;
            refreshCurrentView(UsageRangeFragment.this);
        };
        showTypeColumn.setOnClickListener(l0);
        showTypeColumnIcon.setOnClickListener(l0);
        // Mirror of the column listener: highlights the pie icon, resets the column icon and
        // re-renders with showPie true.
        View.OnClickListener l1 = v -> {
            showTypePieIcon.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));
            showTypePieIcon.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
            showTypeColumnIcon.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            showTypeColumnIcon.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));
            showPie = true;
            refreshCurrentView(UsageRangeFragment.this);
        };
        showTypePie.setOnClickListener(l1);
        showTypePieIcon.setOnClickListener(l1);
        // The first render happens here, with the current static data and toggle values, before
        // the view is returned.
        showSelectedDay();

        // A view that already has a parent can't be added to another one, so the root is detached
        // first if it has a parent.
        if ((ViewGroup) binding.getRoot().getParent() != null) {
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        }
        return binding.getRoot();
    }

    /**
     * Hides the unlock-times option and wires the length and times toggles. Each listener recolors
     * all three icons so that only the chosen one is highlighted, then re-renders. Nothing is
     * tinted until the first click, so the icons start with the tint the layout gives them.
     */
    public final void bindFrequencyModeListeners() {
        View frequencyLength = binding.getRoot().findViewById(R.id.frequency_length);
        View frequencyTimes = binding.getRoot().findViewById(R.id.frequency_times);
        AppCompatImageView frequencyLengthIv = binding.getRoot().findViewById(R.id.frequency_length_iv);
        AppCompatImageView frequencyTimesIv = binding.getRoot().findViewById(R.id.frequency_times_iv);
        View unlockTimes = binding.getRoot().findViewById(R.id.unlock_times);
        AppCompatImageView unlockTimesIv = binding.getRoot().findViewById(R.id.unlock_times_iv);
        unlockTimes.setVisibility(View.GONE);
        unlockTimesIv.setVisibility(View.GONE);
        View.OnClickListener l0 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLength = true;
                frequencyLengthIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                frequencyLengthIv.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                frequencyTimesIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                frequencyTimesIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                unlockTimesIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                unlockTimesIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                refreshCurrentView(UsageRangeFragment.this);
            }
        };
        frequencyLength.setOnClickListener(l0);
        frequencyLengthIv.setOnClickListener(l0);
        View.OnClickListener l1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLength = false;
                frequencyTimesIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                frequencyTimesIv.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                frequencyLengthIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                frequencyLengthIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                unlockTimesIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                unlockTimesIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                refreshCurrentView(UsageRangeFragment.this);
            }
        };
        frequencyTimes.setOnClickListener(l1);
        frequencyTimesIv.setOnClickListener(l1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so events reach the fragment only while it
        // is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }


    /**
     * Always renders the static selectedDay, not a day held by this instance.
     */
    public final void showSelectedDay() {
        showStatisticsOfDay(selectedDay);
    }


    /**
     * Static entry point used by the toggle listeners; it re-renders f with its current showLength
     * and showPie.
     */
    public static void refreshCurrentView(UsageRangeFragment f) {
        f.showSelectedDay();
    }


    /**
     * The day argument only picks the title label; every number shown comes from usageRangeData.
     * The null check runs before any view is touched, so on failure the previous content stays on
     * screen.
     */
    public final void showStatisticsOfDay(CalendarDay day) {
        if (selectedDay == null || usageRangeData == null) {
            ToastUtil.show(R.string.data_error_retry);
            return;
        }
        if (AppLog.isFileLogEnabled())
            AppLog.debug("rawShowStatisticsOfDate days=" + day);
        // When day equals today, the label is the localized "today" string; otherwise it is the
        // date written as year/month/day separated by slashes.
        if (today.equals(day)) {
            currentDayLabel = getString(R.string.today);
        } else {
            // 格式化时间部分
            currentDayLabel = formatDate(day.getDate().getTime());
        }
        frequencyLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.VISIBLE);
        // 总使用时长
        UsageAppUtils.UsageStatsData summary = new UsageAppUtils.UsageStatsData();
        // The totals come straight from the precomputed statistics rather than from the per-app
        // loop, so entries skipped below don't lower them.
        summary.totalDuration = usageRangeData.getConvertedDailyUsageStatistics().getTotalMillis();
        summary.totalCount = usageRangeData.getConvertedDailyUsageStatistics().getUseAppTimes();
        summary.unlockTimes = usageRangeData.getConvertedDailyUsageStatistics().getUnlockTimes();
        List<UsageOfApps> usageOfApps = usageRangeData.getConvertedDailyUsageStatistics().getUsageOfApps();
        // With no entries, no wrappers are added and the chart receives only the totals.
        if (!CollectionUtils.isEmpty(usageOfApps))
            for (UsageOfApps ua : usageOfApps) {
                // 跳过categoryprefix类型
                if (AppCategoryHelper.isCategoryPrefixed(ua.getP())) {
                    // Category-prefixed package names are left out of the chart.
                    continue;
                }
                UsageFrequencyLayout.UsageWrapper w = new UsageFrequencyLayout.UsageWrapper();
                w.label = ua.getN();
                w.packageName = ua.getP();
                w.durationMs = ua.getU();
                // The cast narrows the launch count to int; a value past the int range would wrap.
                w.launchCount = (int) ua.getT();
                // Keyed by package name, so a later entry with the same package replaces the
                // earlier one.
                summary.wrappers.put(ua.getP(), w);
            }
        frequencyLayout.show(showLength, showPie, summary, 1);
        // The card reads its figures from these fields: rows takes the launch count, stamp the
        // total duration and layers the unlock count.
        DimensionKey usage = new DimensionKey();
        usage.rows = (int) summary.totalCount;
        usage.stamp = summary.totalDuration;
        usage.layers = summary.unlockTimes;

        // The generation time is formatted twice, once by formatDate and once by formatInZone, and
        // both go into the upload-time text.
        String uploadTime = TimeUtil.formatDate(usageRangeData.getConvertedDailyUsageStatistics().getGenerateMillis());
        String uploadTimePInZone = TimeUtil.formatInZone(usageRangeData.getConvertedDailyUsageStatistics().getGenerateMillis());
        binding.uploadTime.setText(String.format(getString(R.string.usage_statistics_of_usage_range_fragment_upload_time_format), uploadTime, uploadTimePInZone));
        // The overall card is used as a fixed display: guide views hidden, updates off, height
        // fixed at 140dp, a title built from the day label plus a suffix, and any click listener
        // cleared.
        binding.overallCard.hideGuideViews();
        binding.overallCard.disableUpdate();
        binding.overallCard.setTotalHeight((int) DensityUtil.dpToPx(140.0F));
        binding.overallCard.setTitle(currentDayLabel + getString(R.string.usage_statistics_range_overall_situation_suffix));
        binding.overallCard.setUsageWrapper(usage);
        binding.overallCard.setOnClickListener(null);

        // One UsageRangeNormalItem is bound to the whole usageRangeData at position 0; the rank
        // number, medal and divider are hidden because there is only this one row.
        RangeAdapter.RangeAdapterViewHolder holder = UsageRangeNormalItem.createNormalViewHolder(getActivity().getLayoutInflater(), binding.detailContainer);
        UsageRangeNormalItem normalItem = new UsageRangeNormalItem(0, usageRangeData, 9);
        normalItem.bindViewHolder(holder, 0, getActivity(), null);
        holder.itemView.findViewById(R.id.range_number).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.range_medal).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.divider_view).setVisibility(View.GONE);
        // Removing the previous row first keeps exactly one detail row; without it, every toggle
        // click would append another.
        if (detailItemView != null) {
            binding.detailContainer.removeView(detailItemView);
        }
        detailItemView = holder.itemView;
        binding.detailContainer.addView(holder.itemView);
        detailTitleCard.setText(R.string.app_usage_detail);
    }

    /**
     * Uses the fixed pattern yyyy/MM/dd, which labels every day other than today.
     */
    @NonNull
    public static String formatDate(long date) {
        return TimeUtil.formatWithPattern(date, "yyyy/MM/dd");
    }
}
