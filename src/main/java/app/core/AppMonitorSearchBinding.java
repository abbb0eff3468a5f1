package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout app_monitor_search.xml.
 */
public final class AppMonitorSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final ImageView clearButton;

    @NonNull
    public final LinearLayout sortButton;

    @NonNull
    public final TextView sortTypeText;

    public AppMonitorSearchBinding(@NonNull LinearLayout rootView, @NonNull EditText searchInput,
            @NonNull ImageView clearButton, @NonNull LinearLayout sortButton,
            @NonNull TextView sortTypeText) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.clearButton = clearButton;
        this.sortButton = sortButton;
        this.sortTypeText = sortTypeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppMonitorSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppMonitorSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_monitor_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppMonitorSearchBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.search_input;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.clear_button;
            ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.sort_button;
            LinearLayout sortButton = ViewBindings.findChildViewById(rootView, id);
            if (sortButton == null) {
                break missingId;
            }

            id = R.id.sort_type_text;
            TextView sortTypeText = ViewBindings.findChildViewById(rootView, id);
            if (sortTypeText == null) {
                break missingId;
            }

            return new AppMonitorSearchBinding((LinearLayout) rootView, searchInput, clearButton,
                    sortButton, sortTypeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
