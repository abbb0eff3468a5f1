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
 * View binding of the layout pomo_run_type_sheet.xml.
 */
public final class PomoRunTypeSheetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView help;

    @NonNull
    public final RadioGroup typeGroup;

    @NonNull
    public final RadioButton manual;

    @NonNull
    public final RadioButton autoExecute;

    @NonNull
    public final RadioButton remind;

    public PomoRunTypeSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView help,
            @NonNull RadioGroup typeGroup, @NonNull RadioButton manual,
            @NonNull RadioButton autoExecute, @NonNull RadioButton remind) {
        this.rootView = rootView;
        this.help = help;
        this.typeGroup = typeGroup;
        this.manual = manual;
        this.autoExecute = autoExecute;
        this.remind = remind;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PomoRunTypeSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PomoRunTypeSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pomo_run_type_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PomoRunTypeSheetBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.help;
            ImageView help = ViewBindings.findChildViewById(rootView, id);
            if (help == null) {
                break missingId;
            }

            id = R.id.type_group;
            RadioGroup typeGroup = ViewBindings.findChildViewById(rootView, id);
            if (typeGroup == null) {
                break missingId;
            }

            id = R.id.manual;
            RadioButton manual = ViewBindings.findChildViewById(rootView, id);
            if (manual == null) {
                break missingId;
            }

            id = R.id.auto_execute;
            RadioButton autoExecute = ViewBindings.findChildViewById(rootView, id);
            if (autoExecute == null) {
                break missingId;
            }

            id = R.id.remind;
            RadioButton remind = ViewBindings.findChildViewById(rootView, id);
            if (remind == null) {
                break missingId;
            }

            return new PomoRunTypeSheetBinding((LinearLayout) rootView, help, typeGroup, manual,
                    autoExecute, remind);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
