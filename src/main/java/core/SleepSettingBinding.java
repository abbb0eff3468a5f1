package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.closecondition.CloseConditionSwitchTextView;

/**
 * View binding of the layout sleep_setting.xml.
 */
public final class SleepSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CloseConditionSwitchTextView sleepSwitch;

    public SleepSettingBinding(@NonNull LinearLayout rootView,
            @NonNull CloseConditionSwitchTextView sleepSwitch) {
        this.rootView = rootView;
        this.sleepSwitch = sleepSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SleepSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SleepSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sleep_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SleepSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.sleep_switch;
            CloseConditionSwitchTextView sleepSwitch = ViewBindings.findChildViewById(rootView, id);
            if (sleepSwitch == null) {
                break missingId;
            }

            return new SleepSettingBinding((LinearLayout) rootView, sleepSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
