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

/**
 * View binding of the layout app_monitor_list_default_setting.xml.
 */
public final class AppMonitorListDefaultSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final Button selectDefaultListButton;

    @NonNull
    public final Button selectAppButton;

    public AppMonitorListDefaultSettingBinding(@NonNull LinearLayout rootView,
            @NonNull TextView statusText, @NonNull Button selectDefaultListButton,
            @NonNull Button selectAppButton) {
        this.rootView = rootView;
        this.statusText = statusText;
        this.selectDefaultListButton = selectDefaultListButton;
        this.selectAppButton = selectAppButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppMonitorListDefaultSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppMonitorListDefaultSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_monitor_list_default_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppMonitorListDefaultSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.select_default_list_button;
            Button selectDefaultListButton = ViewBindings.findChildViewById(rootView, id);
            if (selectDefaultListButton == null) {
                break missingId;
            }

            id = R.id.select_app_button;
            Button selectAppButton = ViewBindings.findChildViewById(rootView, id);
            if (selectAppButton == null) {
                break missingId;
            }

            return new AppMonitorListDefaultSettingBinding((LinearLayout) rootView, statusText,
                    selectDefaultListButton, selectAppButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
