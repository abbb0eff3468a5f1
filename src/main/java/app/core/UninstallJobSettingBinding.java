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
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout uninstall_job_setting.xml.
 */
public final class UninstallJobSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView defaultListCard;

    @NonNull
    public final TextView defaultListStatus;

    @NonNull
    public final SwitchTextView settingInJobs;

    public UninstallJobSettingBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView defaultListCard, @NonNull TextView defaultListStatus,
            @NonNull SwitchTextView settingInJobs) {
        this.rootView = rootView;
        this.defaultListCard = defaultListCard;
        this.defaultListStatus = defaultListStatus;
        this.settingInJobs = settingInJobs;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UninstallJobSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UninstallJobSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.uninstall_job_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UninstallJobSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.default_list_card;
            SwitchTextView defaultListCard = ViewBindings.findChildViewById(rootView, id);
            if (defaultListCard == null) {
                break missingId;
            }

            id = R.id.default_list_status;
            TextView defaultListStatus = ViewBindings.findChildViewById(rootView, id);
            if (defaultListStatus == null) {
                break missingId;
            }

            id = R.id.setting_in_jobs;
            SwitchTextView settingInJobs = ViewBindings.findChildViewById(rootView, id);
            if (settingInJobs == null) {
                break missingId;
            }

            return new UninstallJobSettingBinding((LinearLayout) rootView, defaultListCard,
                    defaultListStatus, settingInJobs);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
