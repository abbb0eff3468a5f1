package app.core;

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
 * View binding of the layout history_layout.xml.
 */
public final class HistoryLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView successCountText;

    @NonNull
    public final TextView failedCountText;

    @NonNull
    public final RecyclerView historyList;

    public HistoryLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView countText,
            @NonNull TextView successCountText, @NonNull TextView failedCountText,
            @NonNull RecyclerView historyList) {
        this.rootView = rootView;
        this.countText = countText;
        this.successCountText = successCountText;
        this.failedCountText = failedCountText;
        this.historyList = historyList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HistoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.history_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.count_text;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.success_count_text;
            TextView successCountText = ViewBindings.findChildViewById(rootView, id);
            if (successCountText == null) {
                break missingId;
            }

            id = R.id.failed_count_text;
            TextView failedCountText = ViewBindings.findChildViewById(rootView, id);
            if (failedCountText == null) {
                break missingId;
            }

            id = R.id.history_list;
            RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
            if (historyList == null) {
                break missingId;
            }

            return new HistoryLayoutBinding((LinearLayout) rootView, countText, successCountText,
                    failedCountText, historyList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
