package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout dialog_force_open_access.xml.
 */
public final class DialogForceOpenAccessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout forceOpenAccessRoot;

    @NonNull
    public final SwitchCompat accessSwitch;

    @NonNull
    public final LinearLayout detailLayout;

    @NonNull
    public final TextView accessValueText;

    @NonNull
    public final SeekBar accessSeekBar;

    @NonNull
    public final SwitchCompat vpnSwitch;

    @NonNull
    public final LinearLayout vpnSettings;

    @NonNull
    public final TextView vpnValueText;

    @NonNull
    public final SeekBar vpnSeekBar;

    public DialogForceOpenAccessBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout forceOpenAccessRoot, @NonNull SwitchCompat accessSwitch,
            @NonNull LinearLayout detailLayout, @NonNull TextView accessValueText,
            @NonNull SeekBar accessSeekBar, @NonNull SwitchCompat vpnSwitch,
            @NonNull LinearLayout vpnSettings, @NonNull TextView vpnValueText,
            @NonNull SeekBar vpnSeekBar) {
        this.rootView = rootView;
        this.forceOpenAccessRoot = forceOpenAccessRoot;
        this.accessSwitch = accessSwitch;
        this.detailLayout = detailLayout;
        this.accessValueText = accessValueText;
        this.accessSeekBar = accessSeekBar;
        this.vpnSwitch = vpnSwitch;
        this.vpnSettings = vpnSettings;
        this.vpnValueText = vpnValueText;
        this.vpnSeekBar = vpnSeekBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogForceOpenAccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogForceOpenAccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_force_open_access, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogForceOpenAccessBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            LinearLayout forceOpenAccessRoot = (LinearLayout) rootView;
            id = R.id.access_switch;
            SwitchCompat accessSwitch = ViewBindings.findChildViewById(rootView, id);
            if (accessSwitch == null) {
                break missingId;
            }

            id = R.id.detail_layout;
            LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailLayout == null) {
                break missingId;
            }

            id = R.id.access_value_text;
            TextView accessValueText = ViewBindings.findChildViewById(rootView, id);
            if (accessValueText == null) {
                break missingId;
            }

            id = R.id.access_seek_bar;
            SeekBar accessSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (accessSeekBar == null) {
                break missingId;
            }

            id = R.id.vpn_switch;
            SwitchCompat vpnSwitch = ViewBindings.findChildViewById(rootView, id);
            if (vpnSwitch == null) {
                break missingId;
            }

            id = R.id.vpn_settings;
            LinearLayout vpnSettings = ViewBindings.findChildViewById(rootView, id);
            if (vpnSettings == null) {
                break missingId;
            }

            id = R.id.vpn_value_text;
            TextView vpnValueText = ViewBindings.findChildViewById(rootView, id);
            if (vpnValueText == null) {
                break missingId;
            }

            id = R.id.vpn_seek_bar;
            SeekBar vpnSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (vpnSeekBar == null) {
                break missingId;
            }

            return new DialogForceOpenAccessBinding((LinearLayout) rootView, forceOpenAccessRoot,
                    accessSwitch, detailLayout, accessValueText, accessSeekBar, vpnSwitch,
                    vpnSettings, vpnValueText, vpnSeekBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
