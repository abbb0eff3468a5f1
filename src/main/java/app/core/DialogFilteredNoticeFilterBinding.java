package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout dialog_filtered_notice_filter.xml.
 */
public final class DialogFilteredNoticeFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout startTimeLayout;

    @NonNull
    public final TextView startDateText;

    @NonNull
    public final TextView startTimeText;

    @NonNull
    public final LinearLayout endTimeLayout;

    @NonNull
    public final TextView endDateText;

    @NonNull
    public final TextView endTimeText;

    @NonNull
    public final TextView selectInverse;

    @NonNull
    public final RecyclerView appList;

    public DialogFilteredNoticeFilterBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout rootLayout, @NonNull LinearLayout startTimeLayout,
            @NonNull TextView startDateText, @NonNull TextView startTimeText,
            @NonNull LinearLayout endTimeLayout, @NonNull TextView endDateText,
            @NonNull TextView endTimeText, @NonNull TextView selectInverse,
            @NonNull RecyclerView appList) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.startTimeLayout = startTimeLayout;
        this.startDateText = startDateText;
        this.startTimeText = startTimeText;
        this.endTimeLayout = endTimeLayout;
        this.endDateText = endDateText;
        this.endTimeText = endTimeText;
        this.selectInverse = selectInverse;
        this.appList = appList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFilteredNoticeFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFilteredNoticeFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_filtered_notice_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFilteredNoticeFilterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            LinearLayout rootLayout = (LinearLayout) rootView;
            id = R.id.start_time_layout;
            LinearLayout startTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (startTimeLayout == null) {
                break missingId;
            }

            id = R.id.start_date_text;
            TextView startDateText = ViewBindings.findChildViewById(rootView, id);
            if (startDateText == null) {
                break missingId;
            }

            id = R.id.start_time_text;
            TextView startTimeText = ViewBindings.findChildViewById(rootView, id);
            if (startTimeText == null) {
                break missingId;
            }

            id = R.id.end_time_layout;
            LinearLayout endTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (endTimeLayout == null) {
                break missingId;
            }

            id = R.id.end_date_text;
            TextView endDateText = ViewBindings.findChildViewById(rootView, id);
            if (endDateText == null) {
                break missingId;
            }

            id = R.id.end_time_text;
            TextView endTimeText = ViewBindings.findChildViewById(rootView, id);
            if (endTimeText == null) {
                break missingId;
            }

            id = R.id.select_inverse;
            TextView selectInverse = ViewBindings.findChildViewById(rootView, id);
            if (selectInverse == null) {
                break missingId;
            }

            id = R.id.app_list;
            RecyclerView appList = ViewBindings.findChildViewById(rootView, id);
            if (appList == null) {
                break missingId;
            }

            return new DialogFilteredNoticeFilterBinding((LinearLayout) rootView, rootLayout,
                    startTimeLayout, startDateText, startTimeText, endTimeLayout, endDateText,
                    endTimeText, selectInverse, appList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
