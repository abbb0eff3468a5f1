package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.closecondition.CloseConditionSwitchTextView;

/**
 * View binding of the layout punish_setting_card.xml.
 */
public final class PunishSettingCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CloseConditionSwitchTextView punishSwitch;

    public PunishSettingCardBinding(@NonNull LinearLayout rootView,
            @NonNull CloseConditionSwitchTextView punishSwitch) {
        this.rootView = rootView;
        this.punishSwitch = punishSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PunishSettingCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PunishSettingCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.punish_setting_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PunishSettingCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.punish_switch;
            CloseConditionSwitchTextView punishSwitch =
                    ViewBindings.findChildViewById(rootView, id);
            if (punishSwitch == null) {
                break missingId;
            }

            return new PunishSettingCardBinding((LinearLayout) rootView, punishSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
