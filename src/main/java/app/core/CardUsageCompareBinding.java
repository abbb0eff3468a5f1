package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ldoublem.ringPregressLibrary.RingProgress;
import com.pl.getaway.getaway.R;

/**
 * View binding of the layout card_usage_compare.xml.
 */
public final class CardUsageCompareBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView statisticsTitle;

    @NonNull
    public final LinearLayout ringLayout;

    @NonNull
    public final RingProgress targetRing;

    @NonNull
    public final TextView targetPercentText;

    @NonNull
    public final RingProgress compareRing;

    @NonNull
    public final TextView comparePercentText;

    @NonNull
    public final TextView usedTimeTitle;

    @NonNull
    public final TextView targetPercentTitle;

    @NonNull
    public final TextView comparePercentTitle;

    @NonNull
    public final TextView usedTimeText;

    public CardUsageCompareBinding(@NonNull LinearLayout rootView,
            @NonNull TextView statisticsTitle, @NonNull LinearLayout ringLayout,
            @NonNull RingProgress targetRing, @NonNull TextView targetPercentText,
            @NonNull RingProgress compareRing, @NonNull TextView comparePercentText,
            @NonNull TextView usedTimeTitle, @NonNull TextView targetPercentTitle,
            @NonNull TextView comparePercentTitle, @NonNull TextView usedTimeText) {
        this.rootView = rootView;
        this.statisticsTitle = statisticsTitle;
        this.ringLayout = ringLayout;
        this.targetRing = targetRing;
        this.targetPercentText = targetPercentText;
        this.compareRing = compareRing;
        this.comparePercentText = comparePercentText;
        this.usedTimeTitle = usedTimeTitle;
        this.targetPercentTitle = targetPercentTitle;
        this.comparePercentTitle = comparePercentTitle;
        this.usedTimeText = usedTimeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardUsageCompareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardUsageCompareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_usage_compare, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardUsageCompareBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.statistics_title;
            TextView statisticsTitle = ViewBindings.findChildViewById(rootView, id);
            if (statisticsTitle == null) {
                break missingId;
            }

            id = R.id.ring_layout;
            LinearLayout ringLayout = ViewBindings.findChildViewById(rootView, id);
            if (ringLayout == null) {
                break missingId;
            }

            id = R.id.target_ring;
            RingProgress targetRing = ViewBindings.findChildViewById(rootView, id);
            if (targetRing == null) {
                break missingId;
            }

            id = R.id.target_percent_text;
            TextView targetPercentText = ViewBindings.findChildViewById(rootView, id);
            if (targetPercentText == null) {
                break missingId;
            }

            id = R.id.compare_ring;
            RingProgress compareRing = ViewBindings.findChildViewById(rootView, id);
            if (compareRing == null) {
                break missingId;
            }

            id = R.id.compare_percent_text;
            TextView comparePercentText = ViewBindings.findChildViewById(rootView, id);
            if (comparePercentText == null) {
                break missingId;
            }

            id = R.id.used_time_title;
            TextView usedTimeTitle = ViewBindings.findChildViewById(rootView, id);
            if (usedTimeTitle == null) {
                break missingId;
            }

            id = R.id.target_percent_title;
            TextView targetPercentTitle = ViewBindings.findChildViewById(rootView, id);
            if (targetPercentTitle == null) {
                break missingId;
            }

            id = R.id.compare_percent_title;
            TextView comparePercentTitle = ViewBindings.findChildViewById(rootView, id);
            if (comparePercentTitle == null) {
                break missingId;
            }

            id = R.id.used_time_text;
            TextView usedTimeText = ViewBindings.findChildViewById(rootView, id);
            if (usedTimeText == null) {
                break missingId;
            }

            return new CardUsageCompareBinding((LinearLayout) rootView, statisticsTitle, ringLayout,
                    targetRing, targetPercentText, compareRing, comparePercentText, usedTimeTitle,
                    targetPercentTitle, comparePercentTitle, usedTimeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
