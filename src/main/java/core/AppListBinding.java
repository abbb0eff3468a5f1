package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout app_list.xml.
 */
public final class AppListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout adviceLayout;

    @NonNull
    public final TextView adviceText;

    @NonNull
    public final RecyclerView appList;

    public AppListBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
            @NonNull LinearLayout adviceLayout, @NonNull TextView adviceText,
            @NonNull RecyclerView appList) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.adviceLayout = adviceLayout;
        this.adviceText = adviceText;
        this.appList = appList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.advice_layout;
            LinearLayout adviceLayout = ViewBindings.findChildViewById(rootView, id);
            if (adviceLayout == null) {
                break missingId;
            }

            id = R.id.advice_text;
            TextView adviceText = ViewBindings.findChildViewById(rootView, id);
            if (adviceText == null) {
                break missingId;
            }

            id = R.id.app_list;
            RecyclerView appList = ViewBindings.findChildViewById(rootView, id);
            if (appList == null) {
                break missingId;
            }

            return new AppListBinding((LinearLayout) rootView, titleText, adviceLayout, adviceText,
                    appList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
