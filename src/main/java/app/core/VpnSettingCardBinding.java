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

/**
 * View binding of the layout vpn_setting_card.xml.
 */
public final class VpnSettingCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout vpnModeItem;

    @NonNull
    public final TextView vpnModeText;

    @NonNull
    public final LinearLayout appMonitorItem;

    @NonNull
    public final TextView appMonitorText;

    @NonNull
    public final LinearLayout punishWhiteItem;

    @NonNull
    public final TextView punishWhiteText;

    public VpnSettingCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout vpnModeItem,
            @NonNull TextView vpnModeText, @NonNull LinearLayout appMonitorItem,
            @NonNull TextView appMonitorText, @NonNull LinearLayout punishWhiteItem,
            @NonNull TextView punishWhiteText) {
        this.rootView = rootView;
        this.vpnModeItem = vpnModeItem;
        this.vpnModeText = vpnModeText;
        this.appMonitorItem = appMonitorItem;
        this.appMonitorText = appMonitorText;
        this.punishWhiteItem = punishWhiteItem;
        this.punishWhiteText = punishWhiteText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VpnSettingCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VpnSettingCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vpn_setting_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VpnSettingCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.vpn_mode_item;
            LinearLayout vpnModeItem = ViewBindings.findChildViewById(rootView, id);
            if (vpnModeItem == null) {
                break missingId;
            }

            id = R.id.vpn_mode_text;
            TextView vpnModeText = ViewBindings.findChildViewById(rootView, id);
            if (vpnModeText == null) {
                break missingId;
            }

            id = R.id.app_monitor_item;
            LinearLayout appMonitorItem = ViewBindings.findChildViewById(rootView, id);
            if (appMonitorItem == null) {
                break missingId;
            }

            id = R.id.app_monitor_text;
            TextView appMonitorText = ViewBindings.findChildViewById(rootView, id);
            if (appMonitorText == null) {
                break missingId;
            }

            id = R.id.punish_white_item;
            LinearLayout punishWhiteItem = ViewBindings.findChildViewById(rootView, id);
            if (punishWhiteItem == null) {
                break missingId;
            }

            id = R.id.punish_white_text;
            TextView punishWhiteText = ViewBindings.findChildViewById(rootView, id);
            if (punishWhiteText == null) {
                break missingId;
            }

            return new VpnSettingCardBinding((LinearLayout) rootView, vpnModeItem, vpnModeText,
                    appMonitorItem, appMonitorText, punishWhiteItem, punishWhiteText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
