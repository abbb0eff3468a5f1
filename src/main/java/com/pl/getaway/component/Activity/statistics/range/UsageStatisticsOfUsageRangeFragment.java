/*
 * Shows one day's usage summary from a shared UsageRangeData: an overall card, a per-app frequency
 * chart, a single range row and the upload time. The static selectedDay and usageRangeData must
 * both be set before the view is created, because onCreateView binds every view, attaches the tab
 * listeners and then renders once through showSelectedDay. Each tab click flips showLength or
 * showPie, recolours its icons and re-renders through refreshSelectedDay. The fragment receives
 * EventBus events only while it is resumed.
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
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsModel;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.BaseSimpleModeRecyclerFragment;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.databinding.ActivityUsageStatisticsOfUsageRangeBinding;
import com.pl.getaway.db.statistics.UsageOfApps;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.UsageRangeData;
import com.pl.getaway.view.UsageFrequencyLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import app.core.TimeUtil;

import app.core.DateFormatUtil;
import de.greenrobot.event.EventBus;
import app.core.CollectionUtils;
import app.core.ToastUtil;
import app.core.AppLog;
import g.UsageWrapper;
import app.core.DensityUtil;

import java.util.List;

public class UsageStatisticsOfUsageRangeFragment extends BaseSimpleModeRecyclerFragment {
    public static final String TAG = UsageStatisticsOfUsageRangeFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it; it is read only for the date label, and if it is null,
     * showStatisticsOfDate shows an error toast and leaves the views unfilled.
     */
    public static CalendarDay selectedDay;
    /**
     * Static source of every figure shown; the day passed to showStatisticsOfDate does not select
     * which data is read, so this must already hold the wanted day's statistics.
     */
    public static UsageRangeData usageRangeData;
    public View detailLayout;
    public DividerCard detailTitleCard;
    public String dateLabel;
    public TextView usageTitle, usageAverage, timeTitle;
    public View selectDisplayTypeLayout;
    public UsageFrequencyLayout frequencyLayout;
    public AppCompatImageView showTypeColumnIcon, showTypePieIcon;
    public TextView showTypeColumn, showTypePie;
    /**
     * True charts usage duration and false charts use counts; it starts from the "isShowLength"
     * argument and is passed on to frequencyLayout.setData.
     */
    public boolean showLength = true;
    public boolean showPie = false;
    /**
     * Captured once, when the fragment is constructed, and used only to decide whether the label
     * reads as "today" or as a formatted date.
     */
    public CalendarDay today = TimeUtil.today();
    public ActivityUsageStatisticsOfUsageRangeBinding binding;

    public UsageStatisticsOfUsageRangeFragment() {
    }

    public static void refreshSelectedDay(final UsageStatisticsOfUsageRangeFragment fragment) {
        fragment.showSelectedDay();
    }

    @NonNull
    public static String formatDate(long time) {
        // Produces a slash-separated year/month/day string, with a four-digit year and two-digit
        // month and day.
        return DateFormatUtil.format(time, "yyyy/MM/dd");
    }

    @Override
    public String getTitle() {
        return getString(R.string.usage_statistics_of_usage_range_fragment_title);
    }

    /**
     * 绑定点击事件
     */
    public final void bindFrequencyTabs() {
        // The unlock-times tab is hidden and gets no listener, yet both listeners below still
        // reset its icon tint. Each listener is attached to both the text label and the icon, so a
        // tap on either one switches the mode.
        TextView frequencyLength = binding.getRoot().findViewById(R.id.frequency_length);
        TextView frequencyTimes = binding.getRoot().findViewById(R.id.frequency_times);
        AppCompatImageView frequencyLengthIv = binding.getRoot().findViewById(R.id.frequency_length_iv);
        AppCompatImageView frequencyTimesIv = binding.getRoot().findViewById(R.id.frequency_times_iv);
        TextView unlockTimes = binding.getRoot().findViewById(R.id.unlock_times);
        AppCompatImageView unlockTimesIv = binding.getRoot().findViewById(R.id.unlock_times_iv);
        unlockTimes.setVisibility(View.GONE);
        unlockTimesIv.setVisibility(View.GONE);
        View.OnClickListener frequencyLengthClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the refresh call because the re-render reads it when it
                // chooses the chart metric.
                showLength = true;
                frequencyLengthIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                frequencyLengthIv.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                frequencyTimesIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                frequencyTimesIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                unlockTimesIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                unlockTimesIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                refreshSelectedDay(UsageStatisticsOfUsageRangeFragment.this);
            }
        };
        frequencyLength.setOnClickListener(frequencyLengthClick);
        frequencyLengthIv.setOnClickListener(frequencyLengthClick);
        View.OnClickListener frequencyTimesClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLength = false;
                frequencyTimesIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                frequencyTimesIv.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                frequencyLengthIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                frequencyLengthIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                unlockTimesIv.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                unlockTimesIv.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#FF795E")));
                refreshSelectedDay(UsageStatisticsOfUsageRangeFragment.this);
            }
        };
        frequencyTimes.setOnClickListener(frequencyTimesClick);
        frequencyTimesIv.setOnClickListener(frequencyTimesClick);
    }

    /**
     * Builds a DailySummary from the converted daily statistics and hands it to the frequency
     * chart. It then fills the overall card and replaces the single range row. The whole rebuild
     * runs again on every tab click.
     */
    public final void showStatisticsOfDate(final CalendarDay days) {
        // Both static fields are checked, even though only the day and usageRangeData are used
        // below; the method returns before any view is touched.
        if (selectedDay == null || usageRangeData == null) {
            ToastUtil.show(R.string.data_error_retry);
            return;
        }
        if (AppLog.isDebug()) {
            AppLog.debug("rawShowStatisticsOfDate days=" + days);
        }
        // The label is used as the overall card's title prefix; for example, a non-today day
        // becomes "yyyy/MM/dd" followed by the overall-situation suffix.
        if (today.equals(days)) {
            dateLabel = getString(R.string.today);
        } else {
            dateLabel = formatDate(days.getDate().getTime());
        }
        frequencyLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.VISIBLE);
        UsageStatisticsModel.DailySummary dailySummary = new UsageStatisticsModel.DailySummary();
        dailySummary.totalMillis = usageRangeData.getConvertedDailyUsageStatistics().getTotalMillis();
        dailySummary.useAppTimes = usageRangeData.getConvertedDailyUsageStatistics().getUseAppTimes();
        dailySummary.unlockTimes = usageRangeData.getConvertedDailyUsageStatistics().getUnlockTimes();
        // 使用情况级使用时长
        List<UsageOfApps> usageOfAppsList = usageRangeData.getConvertedDailyUsageStatistics().getUsageOfApps();
        if (!CollectionUtils.isEmpty(usageOfAppsList)) {
            for (UsageOfApps usageOfApps : usageOfAppsList) {
                // Entries whose package carries a category prefix are skipped, so only real apps
                // appear in the chart. The totals, which are copied above, are not reduced by the
                // skipped entries.
                if (AppCategoryHelper.isCategoryPrefixed(usageOfApps.getP()))
                    continue;
                UsageFrequencyLayout.FrequencyItem frequencyItem = new UsageFrequencyLayout.FrequencyItem();
                frequencyItem.appName = usageOfApps.getN();
                frequencyItem.packageName = usageOfApps.getP();
                frequencyItem.usageMillis = usageOfApps.getU();
                // The use count is narrowed to int; a value above Integer.MAX_VALUE would wrap.
                frequencyItem.useTimes = (int) usageOfApps.getT();
                // Entries are keyed by package name, so two entries for the same package map to a
                // single key.
                dailySummary.appUsages.put(usageOfApps.getP(), frequencyItem);
            }
        }
        frequencyLayout.setData(showLength, showPie, dailySummary, 1);

        // The same totals are repackaged in the form the overall card accepts; useAppTimes is
        // narrowed to int.
        UsageWrapper usageWrapper = new UsageWrapper();
        usageWrapper.useAppTimes = (int) dailySummary.useAppTimes;
        usageWrapper.totalMillis = dailySummary.totalMillis;
        usageWrapper.unlockTimes = dailySummary.unlockTimes;
        // The generation time is split into a date part and a time part, which fill the two
        // placeholders of the format string.
        binding.uploadTime.setText(String.format(getString(R.string.usage_statistics_of_usage_range_fragment_upload_time_format),
                DateFormatUtil.formatDate(usageRangeData.getConvertedDailyUsageStatistics().getGenerateMillis()),
                DateFormatUtil.formatTime(usageRangeData.getConvertedDailyUsageStatistics().getGenerateMillis())));
        // The card is reset and cleared before it is filled, so repeated refreshes do not stack
        // old details or chart content on top of the new data.
        binding.overallUsageCard.reset();
        binding.overallUsageCard.clearDetails();
        binding.overallUsageCard.clearChart();
        binding.overallUsageCard.setTotalHeight((int) DensityUtil.dpToPx(140.0F));
        binding.overallUsageCard.setTitle(dateLabel + getString(R.string.usage_statistics_range_overall_situation_suffix));
        binding.overallUsageCard.setUsageWrapper(usageWrapper);
        binding.overallUsageCard.setOnClickListener(null);

        // A fresh row is built and bound at position 0 on every call. Its rank number, medal and
        // divider are then hidden, so it reads as a standalone item rather than a list entry.
        UsageRangeAdapter.UsageRangeViewHolder viewHolder = UsageRangeBinder.createViewHolder(getActivity().getLayoutInflater(), binding.rangeItemContainer);
        new UsageRangeBinder(0, usageRangeData, 9).bind(viewHolder, 0, getActivity(), null);
        viewHolder.itemView.findViewById(R.id.range_number)
                .setVisibility(View.GONE);
        viewHolder.itemView.findViewById(R.id.range_medal)
                .setVisibility(View.GONE);
        viewHolder.itemView.findViewById(R.id.divider_view)
                .setVisibility(View.GONE);
        // The container is emptied first, so it holds exactly one row however many times the day
        // is re-rendered.
        binding.rangeItemContainer.removeAllViews();
        binding.rangeItemContainer.addView(viewHolder.itemView);

        detailTitleCard.setText(R.string.app_usage_detail);
    }

    public final void showSelectedDay() {
        showStatisticsOfDate(selectedDay);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root can be attached by the base class
        // through setRootView.
        binding = ActivityUsageStatisticsOfUsageRangeBinding.inflate(LayoutInflater.from(getActivity()));
        // Inside GetAwayActivity the host supplies the toolbar; any other host is a standalone
        // activity and needs the fragment's own toolbar.
        if (getActivity() instanceof GetAwayActivity) {
            inGetAwayActivity = true;
            showToolbar = false;
        } else {
            //独立的activity，需要有toolbar
            showToolbar = true;
            inGetAwayActivity = false;
        }
        setRootView(binding.getRoot());
        Bundle bundle = getArguments();
        // Without arguments, showLength keeps its default of true.
        if (bundle != null) {
            showLength = bundle.getBoolean("isShowLength", true);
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
        // The chart items react to neither taps nor long presses; the empty listener is still
        // installed.
        frequencyLayout.setClickListener(new UsageFrequencyLayout.FrequencyClickListener() {
            @Override
            public void onClick(View v, int index, UsageFrequencyLayout.FrequencyItem frequencyItem) {

            }

            @Override
            public void onLongClick(View v, int index, UsageFrequencyLayout.FrequencyItem frequencyItem) {

            }
        });
        bindFrequencyTabs();

        // Column and pie are mutually exclusive: each listener highlights its own icon, clears the
        // other icon, sets showPie and re-renders.
        View.OnClickListener showTypeColumnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeColumnIcon.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));
                showTypeColumnIcon.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                showTypePieIcon.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                showTypePieIcon.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));
                showPie = false;
                refreshSelectedDay(UsageStatisticsOfUsageRangeFragment.this);
            }
        };
        showTypeColumn.setOnClickListener(showTypeColumnClick);
        showTypeColumnIcon.setOnClickListener(showTypeColumnClick);
        View.OnClickListener showTypePieClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePieIcon.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));
                showTypePieIcon.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE));
                showTypeColumnIcon.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                showTypeColumnIcon.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#5FB7FE")));
                showPie = true;
                refreshSelectedDay(UsageStatisticsOfUsageRangeFragment.this);
            }
        };
        showTypePie.setOnClickListener(showTypePieClick);
        showTypePieIcon.setOnClickListener(showTypePieClick);
        // This runs only after every view field is bound, because showStatisticsOfDate
        // dereferences frequencyLayout, detailLayout and detailTitleCard.
        showSelectedDay();
        // If the root is still attached to an earlier parent, it is detached before being
        // returned, because the fragment manager cannot add a view that already has a parent.
        if (((ViewGroup) binding.getRoot().getParent()) != null) {
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        }
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        // The fragment is unregistered here and registered again in onResume, so it receives
        // events only while it is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

}
