package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout mu_yu_in_punish_card.xml.
 */
public final class MuYuInPunishCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchCompat showInPunishSwitch;

    public MuYuInPunishCardBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchCompat showInPunishSwitch) {
        this.rootView = rootView;
        this.showInPunishSwitch = showInPunishSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MuYuInPunishCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MuYuInPunishCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mu_yu_in_punish_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MuYuInPunishCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.show_in_punish_switch;
            SwitchCompat showInPunishSwitch = ViewBindings.findChildViewById(rootView, id);
            if (showInPunishSwitch == null) {
                break missingId;
            }

            return new MuYuInPunishCardBinding((LinearLayout) rootView, showInPunishSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
