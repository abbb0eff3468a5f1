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

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout app_monitor_reset_time.xml.
 */
public final class AppMonitorResetTimeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView startTimeLayout;

    @NonNull
    public final TextView startTimeText;

    public AppMonitorResetTimeBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView startTimeLayout, @NonNull TextView startTimeText) {
        this.rootView = rootView;
        this.startTimeLayout = startTimeLayout;
        this.startTimeText = startTimeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppMonitorResetTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppMonitorResetTimeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_monitor_reset_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppMonitorResetTimeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.start_time_layout;
            SwitchTextView startTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (startTimeLayout == null) {
                break missingId;
            }

            id = R.id.start_time_text;
            TextView startTimeText = ViewBindings.findChildViewById(rootView, id);
            if (startTimeText == null) {
                break missingId;
            }

            return new AppMonitorResetTimeBinding((LinearLayout) rootView, startTimeLayout,
                    startTimeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
