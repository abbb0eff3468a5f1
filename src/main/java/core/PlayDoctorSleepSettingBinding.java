package core;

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
 * View binding of the layout play_doctor_sleep_setting.xml.
 */
public final class PlayDoctorSleepSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout startMillisOfOneDay;

    @NonNull
    public final TextView startMillisOfOneDayTime;

    public PlayDoctorSleepSettingBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout startMillisOfOneDay, @NonNull TextView startMillisOfOneDayTime) {
        this.rootView = rootView;
        this.startMillisOfOneDay = startMillisOfOneDay;
        this.startMillisOfOneDayTime = startMillisOfOneDayTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayDoctorSleepSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayDoctorSleepSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.play_doctor_sleep_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayDoctorSleepSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.start_millis_of_one_day;
            LinearLayout startMillisOfOneDay = ViewBindings.findChildViewById(rootView, id);
            if (startMillisOfOneDay == null) {
                break missingId;
            }

            id = R.id.start_millis_of_one_day_time;
            TextView startMillisOfOneDayTime = ViewBindings.findChildViewById(rootView, id);
            if (startMillisOfOneDayTime == null) {
                break missingId;
            }

            return new PlayDoctorSleepSettingBinding((LinearLayout) rootView, startMillisOfOneDay,
                    startMillisOfOneDayTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
