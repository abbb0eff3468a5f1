package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.component.fragment.usage.UsageStatisticsTodayCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.UsageFrequencyLayout;

/**
 * View binding of the layout fragment_usage_range.xml.
 */
public final class FragmentUsageRangeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ContentLoadingProgressBar loading;

    @NonNull
    public final LinearLayout roomListLayout;

    @NonNull
    public final RecyclerView roomList;

    @NonNull
    public final UsageStatisticsTodayCard overallCard;

    @NonNull
    public final TextView uploadTime;

    @NonNull
    public final LinearLayout detailContainer;

    @NonNull
    public final TextView timeTitle;

    @NonNull
    public final LinearLayout selectDisplayTypeLayout;

    @NonNull
    public final TextView showTypeColumn;

    @NonNull
    public final AppCompatImageView showTypeColumnIv;

    @NonNull
    public final TextView showTypePie;

    @NonNull
    public final AppCompatImageView showTypePieIv;

    @NonNull
    public final TextView usageTitle;

    @NonNull
    public final TextView usageAve;

    @NonNull
    public final TextView frequencyLength;

    @NonNull
    public final AppCompatImageView frequencyLengthIv;

    @NonNull
    public final TextView frequencyTimes;

    @NonNull
    public final AppCompatImageView frequencyTimesIv;

    @NonNull
    public final TextView unlockTimes;

    @NonNull
    public final AppCompatImageView unlockTimesIv;

    @NonNull
    public final UsageFrequencyLayout usageFrequency;

    @NonNull
    public final LinearLayout detailLayout;

    @NonNull
    public final DividerCard detailTitle;

    @NonNull
    public final FloatingActionButton situationAdd;

    public FragmentUsageRangeBinding(@NonNull FrameLayout rootView,
            @NonNull ContentLoadingProgressBar loading, @NonNull LinearLayout roomListLayout,
            @NonNull RecyclerView roomList, @NonNull UsageStatisticsTodayCard overallCard,
            @NonNull TextView uploadTime, @NonNull LinearLayout detailContainer,
            @NonNull TextView timeTitle, @NonNull LinearLayout selectDisplayTypeLayout,
            @NonNull TextView showTypeColumn, @NonNull AppCompatImageView showTypeColumnIv,
            @NonNull TextView showTypePie, @NonNull AppCompatImageView showTypePieIv,
            @NonNull TextView usageTitle, @NonNull TextView usageAve,
            @NonNull TextView frequencyLength, @NonNull AppCompatImageView frequencyLengthIv,
            @NonNull TextView frequencyTimes, @NonNull AppCompatImageView frequencyTimesIv,
            @NonNull TextView unlockTimes, @NonNull AppCompatImageView unlockTimesIv,
            @NonNull UsageFrequencyLayout usageFrequency, @NonNull LinearLayout detailLayout,
            @NonNull DividerCard detailTitle, @NonNull FloatingActionButton situationAdd) {
        this.rootView = rootView;
        this.loading = loading;
        this.roomListLayout = roomListLayout;
        this.roomList = roomList;
        this.overallCard = overallCard;
        this.uploadTime = uploadTime;
        this.detailContainer = detailContainer;
        this.timeTitle = timeTitle;
        this.selectDisplayTypeLayout = selectDisplayTypeLayout;
        this.showTypeColumn = showTypeColumn;
        this.showTypeColumnIv = showTypeColumnIv;
        this.showTypePie = showTypePie;
        this.showTypePieIv = showTypePieIv;
        this.usageTitle = usageTitle;
        this.usageAve = usageAve;
        this.frequencyLength = frequencyLength;
        this.frequencyLengthIv = frequencyLengthIv;
        this.frequencyTimes = frequencyTimes;
        this.frequencyTimesIv = frequencyTimesIv;
        this.unlockTimes = unlockTimes;
        this.unlockTimesIv = unlockTimesIv;
        this.usageFrequency = usageFrequency;
        this.detailLayout = detailLayout;
        this.detailTitle = detailTitle;
        this.situationAdd = situationAdd;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUsageRangeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUsageRangeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_usage_range, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUsageRangeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.loading;
            ContentLoadingProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.room_list_layout;
            LinearLayout roomListLayout = ViewBindings.findChildViewById(rootView, id);
            if (roomListLayout == null) {
                break missingId;
            }

            id = R.id.room_list;
            RecyclerView roomList = ViewBindings.findChildViewById(rootView, id);
            if (roomList == null) {
                break missingId;
            }

            id = R.id.overall_card;
            UsageStatisticsTodayCard overallCard = ViewBindings.findChildViewById(rootView, id);
            if (overallCard == null) {
                break missingId;
            }

            id = R.id.upload_time;
            TextView uploadTime = ViewBindings.findChildViewById(rootView, id);
            if (uploadTime == null) {
                break missingId;
            }

            id = R.id.detail_container;
            LinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
            if (detailContainer == null) {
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

            id = R.id.show_type_column;
            TextView showTypeColumn = ViewBindings.findChildViewById(rootView, id);
            if (showTypeColumn == null) {
                break missingId;
            }

            id = R.id.show_type_column_iv;
            AppCompatImageView showTypeColumnIv = ViewBindings.findChildViewById(rootView, id);
            if (showTypeColumnIv == null) {
                break missingId;
            }

            id = R.id.show_type_pie;
            TextView showTypePie = ViewBindings.findChildViewById(rootView, id);
            if (showTypePie == null) {
                break missingId;
            }

            id = R.id.show_type_pie_iv;
            AppCompatImageView showTypePieIv = ViewBindings.findChildViewById(rootView, id);
            if (showTypePieIv == null) {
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

            id = R.id.frequency_length;
            TextView frequencyLength = ViewBindings.findChildViewById(rootView, id);
            if (frequencyLength == null) {
                break missingId;
            }

            id = R.id.frequency_length_iv;
            AppCompatImageView frequencyLengthIv = ViewBindings.findChildViewById(rootView, id);
            if (frequencyLengthIv == null) {
                break missingId;
            }

            id = R.id.frequency_times;
            TextView frequencyTimes = ViewBindings.findChildViewById(rootView, id);
            if (frequencyTimes == null) {
                break missingId;
            }

            id = R.id.frequency_times_iv;
            AppCompatImageView frequencyTimesIv = ViewBindings.findChildViewById(rootView, id);
            if (frequencyTimesIv == null) {
                break missingId;
            }

            id = R.id.unlock_times;
            TextView unlockTimes = ViewBindings.findChildViewById(rootView, id);
            if (unlockTimes == null) {
                break missingId;
            }

            id = R.id.unlock_times_iv;
            AppCompatImageView unlockTimesIv = ViewBindings.findChildViewById(rootView, id);
            if (unlockTimesIv == null) {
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

            id = R.id.situation_add;
            FloatingActionButton situationAdd = ViewBindings.findChildViewById(rootView, id);
            if (situationAdd == null) {
                break missingId;
            }

            return new FragmentUsageRangeBinding((FrameLayout) rootView, loading, roomListLayout,
                    roomList, overallCard, uploadTime, detailContainer, timeTitle,
                    selectDisplayTypeLayout, showTypeColumn, showTypeColumnIv, showTypePie,
                    showTypePieIv, usageTitle, usageAve, frequencyLength, frequencyLengthIv,
                    frequencyTimes, frequencyTimesIv, unlockTimes, unlockTimesIv, usageFrequency,
                    detailLayout, detailTitle, situationAdd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
