package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout app_monitor_float_setting.xml.
 */
public final class AppMonitorFloatSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView punishToastSwitch;

    public AppMonitorFloatSettingBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView punishToastSwitch) {
        this.rootView = rootView;
        this.punishToastSwitch = punishToastSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppMonitorFloatSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppMonitorFloatSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_monitor_float_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppMonitorFloatSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.punish_toast_switch;
            SwitchTextView punishToastSwitch = ViewBindings.findChildViewById(rootView, id);
            if (punishToastSwitch == null) {
                break missingId;
            }

            return new AppMonitorFloatSettingBinding((LinearLayout) rootView, punishToastSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
