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
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout vpn_job_card.xml.
 */
public final class VpnJobCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView settingInJob;

    public VpnJobCardBinding(@NonNull LinearLayout rootView, @NonNull SwitchTextView settingInJob) {
        this.rootView = rootView;
        this.settingInJob = settingInJob;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VpnJobCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VpnJobCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vpn_job_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VpnJobCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.setting_in_job;
            SwitchTextView settingInJob = ViewBindings.findChildViewById(rootView, id);
            if (settingInJob == null) {
                break missingId;
            }

            return new VpnJobCardBinding((LinearLayout) rootView, settingInJob);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
