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
 * View binding of the layout self_discipline_check_setting.xml.
 */
public final class SelfDisciplineCheckSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout checkTimeItem;

    @NonNull
    public final TextView checkTimeText;

    public SelfDisciplineCheckSettingBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout checkTimeItem, @NonNull TextView checkTimeText) {
        this.rootView = rootView;
        this.checkTimeItem = checkTimeItem;
        this.checkTimeText = checkTimeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelfDisciplineCheckSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelfDisciplineCheckSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.self_discipline_check_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelfDisciplineCheckSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.check_time_item;
            LinearLayout checkTimeItem = ViewBindings.findChildViewById(rootView, id);
            if (checkTimeItem == null) {
                break missingId;
            }

            id = R.id.check_time_text;
            TextView checkTimeText = ViewBindings.findChildViewById(rootView, id);
            if (checkTimeText == null) {
                break missingId;
            }

            return new SelfDisciplineCheckSettingBinding((LinearLayout) rootView, checkTimeItem,
                    checkTimeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
