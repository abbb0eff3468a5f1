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
 * View binding of the layout pomo_rest_type_sheet.xml.
 */
public final class PomoRestTypeSheetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView help;

    @NonNull
    public final RadioGroup typeGroup;

    @NonNull
    public final RadioButton subTask;

    @NonNull
    public final RadioButton interval;

    @NonNull
    public final RadioButton workFirst;

    @NonNull
    public final RadioButton restFree;

    public PomoRestTypeSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView help,
            @NonNull RadioGroup typeGroup, @NonNull RadioButton subTask,
            @NonNull RadioButton interval, @NonNull RadioButton workFirst,
            @NonNull RadioButton restFree) {
        this.rootView = rootView;
        this.help = help;
        this.typeGroup = typeGroup;
        this.subTask = subTask;
        this.interval = interval;
        this.workFirst = workFirst;
        this.restFree = restFree;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PomoRestTypeSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PomoRestTypeSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pomo_rest_type_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PomoRestTypeSheetBinding bind(@NonNull View rootView) {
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

            id = R.id.sub_task;
            RadioButton subTask = ViewBindings.findChildViewById(rootView, id);
            if (subTask == null) {
                break missingId;
            }

            id = R.id.interval;
            RadioButton interval = ViewBindings.findChildViewById(rootView, id);
            if (interval == null) {
                break missingId;
            }

            id = R.id.work_first;
            RadioButton workFirst = ViewBindings.findChildViewById(rootView, id);
            if (workFirst == null) {
                break missingId;
            }

            id = R.id.rest_free;
            RadioButton restFree = ViewBindings.findChildViewById(rootView, id);
            if (restFree == null) {
                break missingId;
            }

            return new PomoRestTypeSheetBinding((LinearLayout) rootView, help, typeGroup, subTask,
                    interval, workFirst, restFree);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
