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

import com.haibin.calendarview.CalendarView;
import com.pl.getaway.getaway.R;

/**
 * View binding of the layout date_layout.xml.
 */
public final class DateLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView todayText;

    @NonNull
    public final TextView backToCurrentButton;

    @NonNull
    public final TextView resetButton;

    @NonNull
    public final TextView startWeekText;

    @NonNull
    public final TextView startDateText;

    @NonNull
    public final TextView endWeekText;

    @NonNull
    public final TextView endDateText;

    @NonNull
    public final CalendarView calendarView;

    public DateLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView todayText,
            @NonNull TextView backToCurrentButton, @NonNull TextView resetButton,
            @NonNull TextView startWeekText, @NonNull TextView startDateText,
            @NonNull TextView endWeekText, @NonNull TextView endDateText,
            @NonNull CalendarView calendarView) {
        this.rootView = rootView;
        this.todayText = todayText;
        this.backToCurrentButton = backToCurrentButton;
        this.resetButton = resetButton;
        this.startWeekText = startWeekText;
        this.startDateText = startDateText;
        this.endWeekText = endWeekText;
        this.endDateText = endDateText;
        this.calendarView = calendarView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DateLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.date_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DateLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.today_text;
            TextView todayText = ViewBindings.findChildViewById(rootView, id);
            if (todayText == null) {
                break missingId;
            }

            id = R.id.back_to_current_button;
            TextView backToCurrentButton = ViewBindings.findChildViewById(rootView, id);
            if (backToCurrentButton == null) {
                break missingId;
            }

            id = R.id.reset_button;
            TextView resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }

            id = R.id.start_week_text;
            TextView startWeekText = ViewBindings.findChildViewById(rootView, id);
            if (startWeekText == null) {
                break missingId;
            }

            id = R.id.start_date_text;
            TextView startDateText = ViewBindings.findChildViewById(rootView, id);
            if (startDateText == null) {
                break missingId;
            }

            id = R.id.end_week_text;
            TextView endWeekText = ViewBindings.findChildViewById(rootView, id);
            if (endWeekText == null) {
                break missingId;
            }

            id = R.id.end_date_text;
            TextView endDateText = ViewBindings.findChildViewById(rootView, id);
            if (endDateText == null) {
                break missingId;
            }

            id = R.id.calendar_view;
            CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
            if (calendarView == null) {
                break missingId;
            }

            return new DateLayoutBinding((LinearLayout) rootView, todayText, backToCurrentButton,
                    resetButton, startWeekText, startDateText, endWeekText, endDateText,
                    calendarView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
