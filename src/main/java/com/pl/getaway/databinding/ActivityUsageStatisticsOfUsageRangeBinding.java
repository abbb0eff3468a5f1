package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.usage.UsageStatisticsTodayCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.UsageFrequencyLayout;

/**
 * View binding of the layout activity_usage_statistics_of_usage_range.xml.
 */
public final class ActivityUsageStatisticsOfUsageRangeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView uploadTime;

    @NonNull
    public final UsageStatisticsTodayCard overallUsageCard;

    @NonNull
    public final TextView timeTitle;

    @NonNull
    public final LinearLayout selectDisplayTypeLayout;

    @NonNull
    public final AppCompatImageView showTypeColumnIv;

    @NonNull
    public final TextView showTypeColumn;

    @NonNull
    public final AppCompatImageView showTypePieIv;

    @NonNull
    public final TextView showTypePie;

    @NonNull
    public final TextView usageTitle;

    @NonNull
    public final TextView usageAve;

    @NonNull
    public final AppCompatImageView frequencyLengthIv;

    @NonNull
    public final TextView frequencyLength;

    @NonNull
    public final AppCompatImageView frequencyTimesIv;

    @NonNull
    public final TextView frequencyTimes;

    @NonNull
    public final AppCompatImageView unlockTimesIv;

    @NonNull
    public final TextView unlockTimes;

    @NonNull
    public final UsageFrequencyLayout usageFrequency;

    @NonNull
    public final LinearLayout detailLayout;

    @NonNull
    public final DividerCard detailTitle;

    @NonNull
    public final LinearLayout rangeItemContainer;

    public ActivityUsageStatisticsOfUsageRangeBinding(@NonNull LinearLayout rootView,
            @NonNull TextView uploadTime, @NonNull UsageStatisticsTodayCard overallUsageCard,
            @NonNull TextView timeTitle, @NonNull LinearLayout selectDisplayTypeLayout,
            @NonNull AppCompatImageView showTypeColumnIv, @NonNull TextView showTypeColumn,
            @NonNull AppCompatImageView showTypePieIv, @NonNull TextView showTypePie,
            @NonNull TextView usageTitle, @NonNull TextView usageAve,
            @NonNull AppCompatImageView frequencyLengthIv, @NonNull TextView frequencyLength,
            @NonNull AppCompatImageView frequencyTimesIv, @NonNull TextView frequencyTimes,
            @NonNull AppCompatImageView unlockTimesIv, @NonNull TextView unlockTimes,
            @NonNull UsageFrequencyLayout usageFrequency, @NonNull LinearLayout detailLayout,
            @NonNull DividerCard detailTitle, @NonNull LinearLayout rangeItemContainer) {
        this.rootView = rootView;
        this.uploadTime = uploadTime;
        this.overallUsageCard = overallUsageCard;
        this.timeTitle = timeTitle;
        this.selectDisplayTypeLayout = selectDisplayTypeLayout;
        this.showTypeColumnIv = showTypeColumnIv;
        this.showTypeColumn = showTypeColumn;
        this.showTypePieIv = showTypePieIv;
        this.showTypePie = showTypePie;
        this.usageTitle = usageTitle;
        this.usageAve = usageAve;
        this.frequencyLengthIv = frequencyLengthIv;
        this.frequencyLength = frequencyLength;
        this.frequencyTimesIv = frequencyTimesIv;
        this.frequencyTimes = frequencyTimes;
        this.unlockTimesIv = unlockTimesIv;
        this.unlockTimes = unlockTimes;
        this.usageFrequency = usageFrequency;
        this.detailLayout = detailLayout;
        this.detailTitle = detailTitle;
        this.rangeItemContainer = rangeItemContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUsageStatisticsOfUsageRangeBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUsageStatisticsOfUsageRangeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_usage_statistics_of_usage_range, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUsageStatisticsOfUsageRangeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.upload_time;
            TextView uploadTime = ViewBindings.findChildViewById(rootView, id);
            if (uploadTime == null) {
                break missingId;
            }

            id = R.id.overall_usage_card;
            UsageStatisticsTodayCard overallUsageCard =
                    ViewBindings.findChildViewById(rootView, id);
            if (overallUsageCard == null) {
                break missingId;
            }

            id = R.id.time_title;
            TextView timeTitle = ViewBindings.findChildViewById(rootView, id);
            if (timeTitle == null) {
                break missingId;
            }

            id = R.id.select_display_type_layout;
            LinearLayout selectDisplayTypeLayout = ViewBindings.findChildViewById(rootView, id);
            if (selectDisplayTypeLayout == null) {
                break missingId;
            }

            id = R.id.show_type_column_iv;
            AppCompatImageView showTypeColumnIv = ViewBindings.findChildViewById(rootView, id);
            if (showTypeColumnIv == null) {
                break missingId;
            }

            id = R.id.show_type_column;
            TextView showTypeColumn = ViewBindings.findChildViewById(rootView, id);
            if (showTypeColumn == null) {
                break missingId;
            }

            id = R.id.show_type_pie_iv;
            AppCompatImageView showTypePieIv = ViewBindings.findChildViewById(rootView, id);
            if (showTypePieIv == null) {
                break missingId;
            }

            id = R.id.show_type_pie;
            TextView showTypePie = ViewBindings.findChildViewById(rootView, id);
            if (showTypePie == null) {
                break missingId;
            }

            id = R.id.usage_title;
            TextView usageTitle = ViewBindings.findChildViewById(rootView, id);
            if (usageTitle == null) {
                break missingId;
            }

            id = R.id.usage_ave;
            TextView usageAve = ViewBindings.findChildViewById(rootView, id);
            if (usageAve == null) {
                break missingId;
            }

            id = R.id.frequency_length_iv;
            AppCompatImageView frequencyLengthIv = ViewBindings.findChildViewById(rootView, id);
            if (frequencyLengthIv == null) {
                break missingId;
            }

            id = R.id.frequency_length;
            TextView frequencyLength = ViewBindings.findChildViewById(rootView, id);
            if (frequencyLength == null) {
                break missingId;
            }

            id = R.id.frequency_times_iv;
            AppCompatImageView frequencyTimesIv = ViewBindings.findChildViewById(rootView, id);
            if (frequencyTimesIv == null) {
                break missingId;
            }

            id = R.id.frequency_times;
            TextView frequencyTimes = ViewBindings.findChildViewById(rootView, id);
            if (frequencyTimes == null) {
                break missingId;
            }

            id = R.id.unlock_times_iv;
            AppCompatImageView unlockTimesIv = ViewBindings.findChildViewById(rootView, id);
            if (unlockTimesIv == null) {
                break missingId;
            }

            id = R.id.unlock_times;
            TextView unlockTimes = ViewBindings.findChildViewById(rootView, id);
            if (unlockTimes == null) {
                break missingId;
            }

            id = R.id.usage_frequency;
            UsageFrequencyLayout usageFrequency = ViewBindings.findChildViewById(rootView, id);
            if (usageFrequency == null) {
                break missingId;
            }

            id = R.id.detail_layout;
            LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailLayout == null) {
                break missingId;
            }

            id = R.id.detail_title;
            DividerCard detailTitle = ViewBindings.findChildViewById(rootView, id);
            if (detailTitle == null) {
                break missingId;
            }

            id = R.id.range_item_container;
            LinearLayout rangeItemContainer = ViewBindings.findChildViewById(rootView, id);
            if (rangeItemContainer == null) {
                break missingId;
            }

            return new ActivityUsageStatisticsOfUsageRangeBinding((LinearLayout) rootView,
                    uploadTime, overallUsageCard, timeTitle, selectDisplayTypeLayout,
                    showTypeColumnIv, showTypeColumn, showTypePieIv, showTypePie, usageTitle,
                    usageAve, frequencyLengthIv, frequencyLength, frequencyTimesIv, frequencyTimes,
                    unlockTimesIv, unlockTimes, usageFrequency, detailLayout, detailTitle,
                    rangeItemContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
