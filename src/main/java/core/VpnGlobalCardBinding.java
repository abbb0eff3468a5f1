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
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout vpn_global_card.xml.
 */
public final class VpnGlobalCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView inAppMonitorMode;

    @NonNull
    public final TextView inAppMonitorModeValue;

    @NonNull
    public final SwitchTextView whitelistInPunishMode;

    @NonNull
    public final TextView whitelistInPunishModeValue;

    @NonNull
    public final SwitchTextView globalMode;

    @NonNull
    public final TextView globalModeValue;

    public VpnGlobalCardBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView inAppMonitorMode, @NonNull TextView inAppMonitorModeValue,
            @NonNull SwitchTextView whitelistInPunishMode,
            @NonNull TextView whitelistInPunishModeValue, @NonNull SwitchTextView globalMode,
            @NonNull TextView globalModeValue) {
        this.rootView = rootView;
        this.inAppMonitorMode = inAppMonitorMode;
        this.inAppMonitorModeValue = inAppMonitorModeValue;
        this.whitelistInPunishMode = whitelistInPunishMode;
        this.whitelistInPunishModeValue = whitelistInPunishModeValue;
        this.globalMode = globalMode;
        this.globalModeValue = globalModeValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VpnGlobalCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VpnGlobalCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vpn_global_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VpnGlobalCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.in_app_monitor_mode;
            SwitchTextView inAppMonitorMode = ViewBindings.findChildViewById(rootView, id);
            if (inAppMonitorMode == null) {
                break missingId;
            }

            id = R.id.in_app_monitor_mode_value;
            TextView inAppMonitorModeValue = ViewBindings.findChildViewById(rootView, id);
            if (inAppMonitorModeValue == null) {
                break missingId;
            }

            id = R.id.whitelist_in_punish_mode;
            SwitchTextView whitelistInPunishMode = ViewBindings.findChildViewById(rootView, id);
            if (whitelistInPunishMode == null) {
                break missingId;
            }

            id = R.id.whitelist_in_punish_mode_value;
            TextView whitelistInPunishModeValue = ViewBindings.findChildViewById(rootView, id);
            if (whitelistInPunishModeValue == null) {
                break missingId;
            }

            id = R.id.global_mode;
            SwitchTextView globalMode = ViewBindings.findChildViewById(rootView, id);
            if (globalMode == null) {
                break missingId;
            }

            id = R.id.global_mode_value;
            TextView globalModeValue = ViewBindings.findChildViewById(rootView, id);
            if (globalModeValue == null) {
                break missingId;
            }

            return new VpnGlobalCardBinding((LinearLayout) rootView, inAppMonitorMode,
                    inAppMonitorModeValue, whitelistInPunishMode, whitelistInPunishModeValue,
                    globalMode, globalModeValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
