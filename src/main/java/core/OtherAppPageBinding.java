package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding of the layout other_app_page.xml.
 */
public final class OtherAppPageBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView desc;

    @NonNull
    public final TextView descDetail;

    @NonNull
    public final TextView marketButton;

    public OtherAppPageBinding(@NonNull CardView rootView, @NonNull ImageView icon,
            @NonNull TextView name, @NonNull TextView desc, @NonNull TextView descDetail,
            @NonNull TextView marketButton) {
        this.rootView = rootView;
        this.icon = icon;
        this.name = name;
        this.desc = desc;
        this.descDetail = descDetail;
        this.marketButton = marketButton;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static OtherAppPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OtherAppPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.other_app_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OtherAppPageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.desc;
            TextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.desc_detail;
            TextView descDetail = ViewBindings.findChildViewById(rootView, id);
            if (descDetail == null) {
                break missingId;
            }

            id = R.id.market_button;
            TextView marketButton = ViewBindings.findChildViewById(rootView, id);
            if (marketButton == null) {
                break missingId;
            }

            return new OtherAppPageBinding((CardView) rootView, icon, name, desc, descDetail,
                    marketButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
