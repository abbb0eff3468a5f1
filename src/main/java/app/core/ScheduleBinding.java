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

/**
 * View binding of the layout schedule.xml.
 */
public final class ScheduleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView wakeUpTime;

    @NonNull
    public final TextView morningTime;

    @NonNull
    public final TextView noonTime;

    @NonNull
    public final TextView afternoonTime;

    @NonNull
    public final TextView sleepTime;

    public ScheduleBinding(@NonNull LinearLayout rootView, @NonNull TextView wakeUpTime,
            @NonNull TextView morningTime, @NonNull TextView noonTime,
            @NonNull TextView afternoonTime, @NonNull TextView sleepTime) {
        this.rootView = rootView;
        this.wakeUpTime = wakeUpTime;
        this.morningTime = morningTime;
        this.noonTime = noonTime;
        this.afternoonTime = afternoonTime;
        this.sleepTime = sleepTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScheduleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScheduleBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.wake_up_time;
            TextView wakeUpTime = ViewBindings.findChildViewById(rootView, id);
            if (wakeUpTime == null) {
                break missingId;
            }

            id = R.id.morning_time;
            TextView morningTime = ViewBindings.findChildViewById(rootView, id);
            if (morningTime == null) {
                break missingId;
            }

            id = R.id.noon_time;
            TextView noonTime = ViewBindings.findChildViewById(rootView, id);
            if (noonTime == null) {
                break missingId;
            }

            id = R.id.afternoon_time;
            TextView afternoonTime = ViewBindings.findChildViewById(rootView, id);
            if (afternoonTime == null) {
                break missingId;
            }

            id = R.id.sleep_time;
            TextView sleepTime = ViewBindings.findChildViewById(rootView, id);
            if (sleepTime == null) {
                break missingId;
            }

            return new ScheduleBinding((LinearLayout) rootView, wakeUpTime, morningTime, noonTime,
                    afternoonTime, sleepTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
