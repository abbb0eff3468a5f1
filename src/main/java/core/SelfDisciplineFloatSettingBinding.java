package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout self_discipline_float_setting.xml.
 */
public final class SelfDisciplineFloatSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchCompat floatSwitch;

    public SelfDisciplineFloatSettingBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchCompat floatSwitch) {
        this.rootView = rootView;
        this.floatSwitch = floatSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelfDisciplineFloatSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelfDisciplineFloatSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.self_discipline_float_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelfDisciplineFloatSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.float_switch;
            SwitchCompat floatSwitch = ViewBindings.findChildViewById(rootView, id);
            if (floatSwitch == null) {
                break missingId;
            }

            return new SelfDisciplineFloatSettingBinding((LinearLayout) rootView, floatSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
