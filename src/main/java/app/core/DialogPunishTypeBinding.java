package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout dialog_punish_type.xml.
 */
public final class DialogPunishTypeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView hintView;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final RadioButton continuousRadio;

    @NonNull
    public final RadioButton cumulativeRadio;

    @NonNull
    public final RadioButton simultaneousRadio;

    public DialogPunishTypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView hintView,
            @NonNull RadioGroup radioGroup, @NonNull RadioButton continuousRadio,
            @NonNull RadioButton cumulativeRadio, @NonNull RadioButton simultaneousRadio) {
        this.rootView = rootView;
        this.hintView = hintView;
        this.radioGroup = radioGroup;
        this.continuousRadio = continuousRadio;
        this.cumulativeRadio = cumulativeRadio;
        this.simultaneousRadio = simultaneousRadio;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPunishTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPunishTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_punish_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPunishTypeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.hint_view;
            ImageView hintView = ViewBindings.findChildViewById(rootView, id);
            if (hintView == null) {
                break missingId;
            }

            id = R.id.radio_group;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.continuous_radio;
            RadioButton continuousRadio = ViewBindings.findChildViewById(rootView, id);
            if (continuousRadio == null) {
                break missingId;
            }

            id = R.id.cumulative_radio;
            RadioButton cumulativeRadio = ViewBindings.findChildViewById(rootView, id);
            if (cumulativeRadio == null) {
                break missingId;
            }

            id = R.id.simultaneous_radio;
            RadioButton simultaneousRadio = ViewBindings.findChildViewById(rootView, id);
            if (simultaneousRadio == null) {
                break missingId;
            }

            return new DialogPunishTypeBinding((LinearLayout) rootView, hintView, radioGroup,
                    continuousRadio, cumulativeRadio, simultaneousRadio);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
