package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout app_monitor_punish_setting.xml.
 */
public final class AppMonitorPunishSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView noticeSwitch;

    @NonNull
    public final Button backgroundSettingButton;

    @NonNull
    public final TextView backgroundAlphaText;

    public AppMonitorPunishSettingBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView noticeSwitch, @NonNull Button backgroundSettingButton,
            @NonNull TextView backgroundAlphaText) {
        this.rootView = rootView;
        this.noticeSwitch = noticeSwitch;
        this.backgroundSettingButton = backgroundSettingButton;
        this.backgroundAlphaText = backgroundAlphaText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppMonitorPunishSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppMonitorPunishSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_monitor_punish_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppMonitorPunishSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.notice_switch;
            SwitchTextView noticeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (noticeSwitch == null) {
                break missingId;
            }

            id = R.id.background_setting_button;
            Button backgroundSettingButton = ViewBindings.findChildViewById(rootView, id);
            if (backgroundSettingButton == null) {
                break missingId;
            }

            id = R.id.background_alpha_text;
            TextView backgroundAlphaText = ViewBindings.findChildViewById(rootView, id);
            if (backgroundAlphaText == null) {
                break missingId;
            }

            return new AppMonitorPunishSettingBinding((LinearLayout) rootView, noticeSwitch,
                    backgroundSettingButton, backgroundAlphaText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
