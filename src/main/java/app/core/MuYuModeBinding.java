package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout mu_yu_mode.xml.
 */
public final class MuYuModeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout muYuModeTypeRl;

    @NonNull
    public final TextView modeTypeText;

    @NonNull
    public final LinearLayout muYuAutoModeSpeedRl;

    @NonNull
    public final TextView speedText;

    @NonNull
    public final SwitchCompat backgroundAutoSwitch;

    public MuYuModeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout muYuModeTypeRl,
            @NonNull TextView modeTypeText, @NonNull LinearLayout muYuAutoModeSpeedRl,
            @NonNull TextView speedText, @NonNull SwitchCompat backgroundAutoSwitch) {
        this.rootView = rootView;
        this.muYuModeTypeRl = muYuModeTypeRl;
        this.modeTypeText = modeTypeText;
        this.muYuAutoModeSpeedRl = muYuAutoModeSpeedRl;
        this.speedText = speedText;
        this.backgroundAutoSwitch = backgroundAutoSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MuYuModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MuYuModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mu_yu_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MuYuModeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.mu_yu_mode_type_rl;
            LinearLayout muYuModeTypeRl = ViewBindings.findChildViewById(rootView, id);
            if (muYuModeTypeRl == null) {
                break missingId;
            }

            id = R.id.mode_type_text;
            TextView modeTypeText = ViewBindings.findChildViewById(rootView, id);
            if (modeTypeText == null) {
                break missingId;
            }

            id = R.id.mu_yu_auto_mode_speed_rl;
            LinearLayout muYuAutoModeSpeedRl = ViewBindings.findChildViewById(rootView, id);
            if (muYuAutoModeSpeedRl == null) {
                break missingId;
            }

            id = R.id.speed_text;
            TextView speedText = ViewBindings.findChildViewById(rootView, id);
            if (speedText == null) {
                break missingId;
            }

            id = R.id.background_auto_switch;
            SwitchCompat backgroundAutoSwitch = ViewBindings.findChildViewById(rootView, id);
            if (backgroundAutoSwitch == null) {
                break missingId;
            }

            return new MuYuModeBinding((LinearLayout) rootView, muYuModeTypeRl, modeTypeText,
                    muYuAutoModeSpeedRl, speedText, backgroundAutoSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
