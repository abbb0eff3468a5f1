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
 * View binding of the layout play_doctor_app_setting.xml.
 */
public final class PlayDoctorAppSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout tooLongADay;

    @NonNull
    public final TextView tooLongADayTime;

    @NonNull
    public final LinearLayout tooManyTimes;

    @NonNull
    public final TextView tooManyTimesTime;

    @NonNull
    public final LinearLayout tooLongOneTime;

    @NonNull
    public final TextView tooLongOneTimeTime;

    public PlayDoctorAppSettingBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout tooLongADay, @NonNull TextView tooLongADayTime,
            @NonNull LinearLayout tooManyTimes, @NonNull TextView tooManyTimesTime,
            @NonNull LinearLayout tooLongOneTime, @NonNull TextView tooLongOneTimeTime) {
        this.rootView = rootView;
        this.tooLongADay = tooLongADay;
        this.tooLongADayTime = tooLongADayTime;
        this.tooManyTimes = tooManyTimes;
        this.tooManyTimesTime = tooManyTimesTime;
        this.tooLongOneTime = tooLongOneTime;
        this.tooLongOneTimeTime = tooLongOneTimeTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayDoctorAppSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayDoctorAppSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.play_doctor_app_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayDoctorAppSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.too_long_a_day;
            LinearLayout tooLongADay = ViewBindings.findChildViewById(rootView, id);
            if (tooLongADay == null) {
                break missingId;
            }

            id = R.id.too_long_a_day_time;
            TextView tooLongADayTime = ViewBindings.findChildViewById(rootView, id);
            if (tooLongADayTime == null) {
                break missingId;
            }

            id = R.id.too_many_times;
            LinearLayout tooManyTimes = ViewBindings.findChildViewById(rootView, id);
            if (tooManyTimes == null) {
                break missingId;
            }

            id = R.id.too_many_times_time;
            TextView tooManyTimesTime = ViewBindings.findChildViewById(rootView, id);
            if (tooManyTimesTime == null) {
                break missingId;
            }

            id = R.id.too_long_one_time;
            LinearLayout tooLongOneTime = ViewBindings.findChildViewById(rootView, id);
            if (tooLongOneTime == null) {
                break missingId;
            }

            id = R.id.too_long_one_time_time;
            TextView tooLongOneTimeTime = ViewBindings.findChildViewById(rootView, id);
            if (tooLongOneTimeTime == null) {
                break missingId;
            }

            return new PlayDoctorAppSettingBinding((LinearLayout) rootView, tooLongADay,
                    tooLongADayTime, tooManyTimes, tooManyTimesTime, tooLongOneTime,
                    tooLongOneTimeTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
