package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.component.Activity.statistics.usage.UsageTimeLineLayout;
import com.pl.getaway.getaway.R;

/**
 * View binding of the layout activity_time_line.xml.
 */
public final class ActivityTimeLineBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final UsageTimeLineLayout timeLineLayout;

    public ActivityTimeLineBinding(@NonNull LinearLayout rootView,
            @NonNull UsageTimeLineLayout timeLineLayout) {
        this.rootView = rootView;
        this.timeLineLayout = timeLineLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTimeLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTimeLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_time_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTimeLineBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.time_line_layout;
            UsageTimeLineLayout timeLineLayout = ViewBindings.findChildViewById(rootView, id);
            if (timeLineLayout == null) {
                break missingId;
            }

            return new ActivityTimeLineBinding((LinearLayout) rootView, timeLineLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
