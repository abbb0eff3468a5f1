package app.core;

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
 * View binding of the layout guide_card.xml.
 */
public final class GuideCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView guideEntry;

    public GuideCardBinding(@NonNull LinearLayout rootView, @NonNull TextView guideEntry) {
        this.rootView = rootView;
        this.guideEntry = guideEntry;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuideCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuideCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.guide_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuideCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.guide_entry;
            TextView guideEntry = ViewBindings.findChildViewById(rootView, id);
            if (guideEntry == null) {
                break missingId;
            }

            return new GuideCardBinding((LinearLayout) rootView, guideEntry);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
