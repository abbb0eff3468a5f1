package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout app_monitor_punish_setting_entrance.xml.
 */
public final class AppMonitorPunishSettingEntranceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button entranceButton;

    public AppMonitorPunishSettingEntranceBinding(@NonNull LinearLayout rootView,
            @NonNull Button entranceButton) {
        this.rootView = rootView;
        this.entranceButton = entranceButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppMonitorPunishSettingEntranceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppMonitorPunishSettingEntranceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_monitor_punish_setting_entrance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppMonitorPunishSettingEntranceBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.entrance_button;
            Button entranceButton = ViewBindings.findChildViewById(rootView, id);
            if (entranceButton == null) {
                break missingId;
            }

            return new AppMonitorPunishSettingEntranceBinding((LinearLayout) rootView,
                    entranceButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
