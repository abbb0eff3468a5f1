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
 * View binding of the layout protect_access.xml.
 */
public final class ProtectAccessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView protectAccess;

    @NonNull
    public final SwitchTextView protectDeviceAdmin;

    @NonNull
    public final SwitchTextView protectRunningService;

    public ProtectAccessBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView protectAccess, @NonNull SwitchTextView protectDeviceAdmin,
            @NonNull SwitchTextView protectRunningService) {
        this.rootView = rootView;
        this.protectAccess = protectAccess;
        this.protectDeviceAdmin = protectDeviceAdmin;
        this.protectRunningService = protectRunningService;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProtectAccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProtectAccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.protect_access, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProtectAccessBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.protect_access;
            SwitchTextView protectAccess = ViewBindings.findChildViewById(rootView, id);
            if (protectAccess == null) {
                break missingId;
            }

            id = R.id.protect_device_admin;
            SwitchTextView protectDeviceAdmin = ViewBindings.findChildViewById(rootView, id);
            if (protectDeviceAdmin == null) {
                break missingId;
            }

            id = R.id.protect_running_service;
            SwitchTextView protectRunningService = ViewBindings.findChildViewById(rootView, id);
            if (protectRunningService == null) {
                break missingId;
            }

            return new ProtectAccessBinding((LinearLayout) rootView, protectAccess,
                    protectDeviceAdmin, protectRunningService);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
