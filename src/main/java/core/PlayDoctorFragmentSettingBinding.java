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
 * View binding of the layout play_doctor_fragment_setting.xml.
 */
public final class PlayDoctorFragmentSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout fragmentDuringMillis;

    @NonNull
    public final TextView fragmentDuringMillisTime;

    @NonNull
    public final LinearLayout noEffectUnlockMillis;

    @NonNull
    public final TextView noEffectUnlockMillisTime;

    public PlayDoctorFragmentSettingBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout fragmentDuringMillis, @NonNull TextView fragmentDuringMillisTime,
            @NonNull LinearLayout noEffectUnlockMillis,
            @NonNull TextView noEffectUnlockMillisTime) {
        this.rootView = rootView;
        this.fragmentDuringMillis = fragmentDuringMillis;
        this.fragmentDuringMillisTime = fragmentDuringMillisTime;
        this.noEffectUnlockMillis = noEffectUnlockMillis;
        this.noEffectUnlockMillisTime = noEffectUnlockMillisTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayDoctorFragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayDoctorFragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.play_doctor_fragment_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayDoctorFragmentSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.fragment_during_millis;
            LinearLayout fragmentDuringMillis = ViewBindings.findChildViewById(rootView, id);
            if (fragmentDuringMillis == null) {
                break missingId;
            }

            id = R.id.fragment_during_millis_time;
            TextView fragmentDuringMillisTime = ViewBindings.findChildViewById(rootView, id);
            if (fragmentDuringMillisTime == null) {
                break missingId;
            }

            id = R.id.no_effect_unlock_millis;
            LinearLayout noEffectUnlockMillis = ViewBindings.findChildViewById(rootView, id);
            if (noEffectUnlockMillis == null) {
                break missingId;
            }

            id = R.id.no_effect_unlock_millis_time;
            TextView noEffectUnlockMillisTime = ViewBindings.findChildViewById(rootView, id);
            if (noEffectUnlockMillisTime == null) {
                break missingId;
            }

            return new PlayDoctorFragmentSettingBinding((LinearLayout) rootView,
                    fragmentDuringMillis, fragmentDuringMillisTime, noEffectUnlockMillis,
                    noEffectUnlockMillisTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
