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

/**
 * View binding of the layout open_switch_hint_card.xml.
 */
public final class OpenSwitchHintCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout hintContainer;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final View confirmIndicator;

    @NonNull
    public final TextView confirmHint;

    public OpenSwitchHintCardBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout hintContainer, @NonNull TextView hintText,
            @NonNull View confirmIndicator, @NonNull TextView confirmHint) {
        this.rootView = rootView;
        this.hintContainer = hintContainer;
        this.hintText = hintText;
        this.confirmIndicator = confirmIndicator;
        this.confirmHint = confirmHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OpenSwitchHintCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OpenSwitchHintCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.open_switch_hint_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OpenSwitchHintCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.hint_container;
            LinearLayout hintContainer = ViewBindings.findChildViewById(rootView, id);
            if (hintContainer == null) {
                break missingId;
            }

            id = R.id.hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.confirm_indicator;
            View confirmIndicator = ViewBindings.findChildViewById(rootView, id);
            if (confirmIndicator == null) {
                break missingId;
            }

            id = R.id.confirm_hint;
            TextView confirmHint = ViewBindings.findChildViewById(rootView, id);
            if (confirmHint == null) {
                break missingId;
            }

            return new OpenSwitchHintCardBinding((LinearLayout) rootView, hintContainer, hintText,
                    confirmIndicator, confirmHint);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
